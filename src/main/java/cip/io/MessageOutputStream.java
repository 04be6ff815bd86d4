package cip.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds messages in memory, with numbers in little-endian order (the byte
 * order of the call control protocol), and sends what was built as one
 * write: flush sends it and flushes the stream below, flushBuffered only
 * sends it.
 */
public class MessageOutputStream extends RawOutputStream
{
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream( 512 );

    public MessageOutputStream( OutputStream out )
    {
        super( out );
    }

    @Override
    public void write( int b ) throws IOException
    {
        synchronized ( buffer )
        {
            buffer.write( b );
        }
    }

    @Override
    public void write( byte[] b, int off, int len ) throws IOException
    {
        synchronized ( buffer )
        {
            buffer.write( b, off, len );
        }
    }

    public void writeByte( int v ) throws IOException
    {
        write( v & 0xff );
    }

    /** Writes the low 16 bits, low byte first. */
    public void writeShort( int v ) throws IOException
    {
        synchronized ( buffer )
        {
            buffer.write( v & 0xff );
            buffer.write( (v >>> 8) & 0xff );
        }
    }

    /** Writes the int, low byte first. */
    public void writeInt( int v ) throws IOException
    {
        synchronized ( buffer )
        {
            buffer.write( v & 0xff );
            buffer.write( (v >>> 8) & 0xff );
            buffer.write( (v >>> 16) & 0xff );
            buffer.write( (v >>> 24) & 0xff );
        }
    }

    /** @return the number of bytes built and not yet sent */
    public int size()
    {
        synchronized ( buffer )
        {
            return buffer.size();
        }
    }

    /**
     * Sends the bytes built so far to the stream below, without flushing it.
     */
    public void flushBuffered() throws IOException
    {
        byte[] data;
        synchronized ( buffer )
        {
            data = buffer.toByteArray();
            buffer.reset();
        }
        if ( data.length > 0 )
            out.write( data, 0, data.length );
    }

    @Override
    public void flush() throws IOException
    {
        flushBuffered();
        out.flush();
    }
}
