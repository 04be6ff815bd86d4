/*
 * Handles the connection's whole lifecycle through the native library, keyed by one integer
 * handle. The setters and setOption only store values, and connect passes them on, so they must be
 * set before connecting. connect keeps the positive handle the library returns. The streams and
 * close then work on that handle, and each stream checks it on every call, so they stop working
 * once it is cleared.
 */
package cip.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketOptions;

/**
 * Socket implementation for the connections that do not go straight through
 * the Java socket (connection type other than 0): the connection is made and
 * used through the secure socket functions of the native security library
 * (NativeSecureSocketImpl). The connection type is handed to the library as
 * the protocol, the traffic class as the option. A failed connect keeps the
 * library's result as the proxy state.
 */
public class SocketImplementation extends SocketImpl
{
    /**
     * These three values are read only inside connect, so changing them later has no effect on a
     * connection that is already open.
     */
    private int connectionType = 0;
    private int trafficClass = 0;
    private int timeout = 0;

    /** handle of the native connection; 0 or below when there is none */
    private int handle = 0;

    /** last result of the native library (0 when connected) */
    private int proxyState = 0;

    /**
     * Message of the last failed connect. A successful connect sets it back to "".
     */
    private String proxyInfo = "";

    public void setConnectionType( int type )
    {
        connectionType = type;
    }

    public void setTrafficClass( int tc )
    {
        trafficClass = tc;
    }

    public int getSocketHandle()
    {
        return handle;
    }

    public int getProxyState()
    {
        return proxyState;
    }

    /**
     * @return the message of the last connection error ("" if none); the
     *         type is not distinguished
     */
    public String getProxyInfo( int type )
    {
        return proxyInfo;
    }

    @Override
    protected void create( boolean stream ) throws SocketException
    {
        if ( !stream )
            throw new SocketException( "datagram sockets are not supported" );
    }

    @Override
    protected void connect( String host, int port ) throws SocketException
    {
        this.port = port;
        // A positive result is the connection handle. Zero or below is a failure code: for
        // example, -3 sets proxyState to -3 and handle to 0, then throws with that code in the
        // message.
        int result = NativeSecureSocketImpl.socketConnect( host, port, timeout, trafficClass, connectionType );
        if ( result <= 0 )
        {
            proxyState = result;
            proxyInfo = "connection to " + host + ":" + port + " failed (" + result + ")";
            handle = 0;
            throw new SocketException( proxyInfo );
        }
        handle = result;
        proxyState = 0;
        proxyInfo = "";
        try
        {
            // The host is only looked up to fill in the address. If the lookup fails, address is
            // left null but the native connection stays open and usable.
            address = InetAddress.getByName( host );
        }
        catch ( java.net.UnknownHostException e )
        {
            address = null;
        }
    }

    @Override
    protected void connect( InetAddress address, int port ) throws IOException
    {
        connect( address.getHostAddress(), port );
    }

    @Override
    protected void connect( SocketAddress address, int timeout ) throws IOException
    {
        // Any other SocketAddress type fails this cast with a ClassCastException.
        InetSocketAddress a = (InetSocketAddress) address;
        // A timeout of zero or below keeps the value set earlier through SO_TIMEOUT or a previous
        // connect.
        if ( timeout > 0 )
            this.timeout = timeout;
        connect( a.getHostString(), a.getPort() );
    }

    @Override
    protected void bind( InetAddress host, int port ) throws IOException
    {
        throw new SocketException( "bind is not supported" );
    }

    @Override
    protected void listen( int backlog ) throws IOException
    {
        throw new SocketException( "listen is not supported" );
    }

    @Override
    protected void accept( SocketImpl s ) throws IOException
    {
        throw new SocketException( "accept is not supported" );
    }

    @Override
    protected InputStream getInputStream() throws IOException
    {
        return new InputStream()
        {
            public int read() throws IOException
            {
                byte[] b = new byte[1];
                int n = read( b, 0, 1 );
                // A read of no bytes (end of stream) gives -1, like a closed stream. Otherwise the
                // byte is masked to 0..255.
                return n <= 0 ? -1 : (b[0] & 0xff);
            }

            public int read( byte[] b, int off, int len ) throws IOException
            {
                if ( handle <= 0 )
                    throw new SocketException( "socket closed" );
                if ( len == 0 )
                    return 0;
                // A negative native result is an error and throws. Zero is taken as end of stream
                // and returned as -1.
                int n = NativeSecureSocketImpl.socketRead( handle, b, off, len );
                if ( n < 0 )
                    throw new SocketException( "read failed (" + n + ")" );
                return n == 0 ? -1 : n;
            }
        };
    }

    @Override
    protected OutputStream getOutputStream() throws IOException
    {
        return new OutputStream()
        {
            public void write( int b ) throws IOException
            {
                write( new byte[] { (byte) b }, 0, 1 );
            }

            public void write( byte[] b, int off, int len ) throws IOException
            {
                if ( handle <= 0 )
                    throw new SocketException( "socket closed" );
                NativeSecureSocketImpl.socketWrite( handle, b, off, len );
            }
        };
    }

    @Override
    protected int available() throws IOException
    {
        // Always reports 0, so callers cannot poll for waiting bytes and have to block in read.
        return 0;
    }

    @Override
    protected void close() throws SocketException
    {
        if ( handle > 0 )
        {
            // The handle is cleared before the native close. From then on the streams throw
            // "socket closed", and a second close does nothing.
            int h = handle;
            handle = 0;
            NativeSecureSocketImpl.socketClose( h );
        }
    }

    @Override
    protected void sendUrgentData( int data ) throws IOException
    {
        throw new SocketException( "urgent data is not supported" );
    }

    @Override
    public void setOption( int optID, Object value ) throws SocketException
    {
        // The value must be an Integer. Options other than these two are ignored.
        if ( optID == SocketOptions.SO_TIMEOUT )
            timeout = ((Integer) value).intValue();
        else if ( optID == SocketOptions.IP_TOS )
            trafficClass = ((Integer) value).intValue();
    }

    @Override
    public Object getOption( int optID ) throws SocketException
    {
        // Options other than SO_TIMEOUT and IP_TOS give null.
        if ( optID == SocketOptions.SO_TIMEOUT )
            return new Integer( timeout );
        if ( optID == SocketOptions.IP_TOS )
            return new Integer( trafficClass );
        return null;
    }
}
