package cip.mmgr;

/**
 * Raised when the media device refuses a request. The code is MediaTermination's error code
 * (see MediaManager.getErrorMessage).
 */
public class MediaManagerException extends RuntimeException
{
    private final int code;

    public MediaManagerException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public int getErrorCode()
    {
        return code;
    }

    @Override
    public String toString()
    {
        return "MediaManagerException(" + code + "): " + getMessage();
    }
}
