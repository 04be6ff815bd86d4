package cip.io;

import java.io.IOException;

/**
 * A connection gave no answer in the time allowed.
 */
public class SocketTimeoutException extends IOException
{
    public SocketTimeoutException()
    {
    }

    public SocketTimeoutException( String message )
    {
        super( message );
    }
}
