package cip.sys;

/**
 * Thrown when a wait for a result or a queued item ends without one.
 */
public class QueueEmptyException extends RuntimeException
{
    public QueueEmptyException()
    {
        super();
    }

    public QueueEmptyException(String message)
    {
        super(message);
    }
}
