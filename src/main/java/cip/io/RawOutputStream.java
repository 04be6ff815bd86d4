package cip.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that hands whole byte arrays on to the stream below it.
 */
public class RawOutputStream extends FilterOutputStream
{
    public RawOutputStream( OutputStream out )
    {
        super( out );
    }

    @Override
    public void write( byte[] b, int off, int len ) throws IOException
    {
        out.write( b, off, len );
    }
}
