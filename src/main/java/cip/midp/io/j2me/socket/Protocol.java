/*
 * A TCP client connection over java.net.Socket, made either by connecting to "//host:port" or by
 * wrapping a socket that a server socket accepted. openPrim sends host-less URLs to the server
 * socket Protocol instead. Each connection hands out at most one input and one output stream.
 * openStreams counts those not yet closed, and the socket is closed only once the connection is
 * closed and that count is zero, in whichever order that happens. Socket options map the MIDP
 * option bytes to java.net socket settings.
 */
package cip.midp.io.j2me.socket;

import cip.midp.io.j2me.MidpConnectionBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

/**
 * TCP client connections, "socket://host:port". A URL without a host, "socket://:port", is a
 * server socket and is served by the serversocket Protocol.
 *
 * The socket is released when the connection and every stream opened from it are closed.
 */
public class Protocol extends MidpConnectionBase implements SocketConnection
{
    private static final String URI_PREFIX = "socket://";

    private Socket socket;
    private String host;
    private int port;
    private boolean closed;
    /**
     * Streams handed out and not yet closed; read and changed only inside synchronized methods.
     */
    private int openStreams;
    /**
     * The two flags are never reset, so a stream cannot be opened again even after the first one
     * is closed.
     */
    private boolean inputOpened;
    private boolean outputOpened;

    public Protocol()
    {
    }

    /**
     * Wraps a socket accepted by a server socket.
     */
    public Protocol(Socket accepted)
    {
        socket = accepted;
        // For an accepted socket, host and port are the remote peer's, so getAddress and getPort
        // describe the client.
        host = accepted.getInetAddress().getHostAddress();
        port = accepted.getPort();
    }

    @Override
    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException
    {
        // Both "//:5000" and "//" go to the server socket; "//host:80" goes on to super.openPrim.
        if (name.startsWith("//:") || name.equals("//"))
        {
            cip.midp.io.j2me.serversocket.Protocol server = new cip.midp.io.j2me.serversocket.Protocol();
            server.open(name, mode, timeouts);
            return server;
        }
        return super.openPrim(name, mode, timeouts);
    }

    @Override
    public void open(String name, int mode, boolean timeouts) throws IOException
    {
        if (!name.startsWith("//"))
        {
            throw new IllegalArgumentException("Protocol must start with \"//\" " + name);
        }
        String addr = name.substring(2);
        // The port follows the last colon. A colon at index 0 ("//:80", no host) or no colon at
        // all ("//host") gives colon <= 0 and is rejected.
        int colon = addr.lastIndexOf(':');
        if (colon <= 0)
        {
            throw new IllegalArgumentException("Missing host or port in " + name);
        }
        host = addr.substring(0, colon);
        try
        {
            port = Integer.parseInt(addr.substring(colon + 1));
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("Invalid port in " + name);
        }
        // Port 0 is valid for a server but not as a client destination, so the range here starts
        // at 1.
        if (port <= 0 || port > 65535)
        {
            throw new IllegalArgumentException("Invalid port in " + name);
        }
        // Done after parsing, so a malformed URL fails with IllegalArgumentException before any
        // permission check.
        checkPermission();
        socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(host, port));
        }
        catch (IOException e)
        {
            // Releases the unconnected socket before rethrowing the connect failure.
            socket.close();
            throw e;
        }
    }

    @Override
    public synchronized InputStream openInputStream() throws IOException
    {
        checkClosed();
        if (inputOpened)
        {
            throw new IOException("Input stream already opened");
        }
        inputOpened = true;
        openStreams++;
        // This close does not close the socket's stream. It only reports to streamClosed, and done
        // makes a repeated close count once.
        return new FilterInputStream(socket.getInputStream())
        {
            private boolean done;

            @Override
            public void close() throws IOException
            {
                if (!done)
                {
                    done = true;
                    streamClosed();
                }
            }
        };
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException
    {
        return new DataInputStream(openInputStream());
    }

    @Override
    public synchronized OutputStream openOutputStream() throws IOException
    {
        checkClosed();
        if (outputOpened)
        {
            throw new IOException("Output stream already opened");
        }
        outputOpened = true;
        openStreams++;
        return new FilterOutputStream(socket.getOutputStream())
        {
            private boolean done;

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                // Passes the whole array in one call; FilterOutputStream's own version writes byte
                // by byte.
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException
            {
                if (!done)
                {
                    done = true;
                    // Flushed before reporting, because streamClosed may close the socket.
                    out.flush();
                    streamClosed();
                }
            }
        };
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException
    {
        return new DataOutputStream(openOutputStream());
    }

    private synchronized void streamClosed() throws IOException
    {
        // Example: the connection is closed while both streams are open (count 2). Closing the
        // input leaves 1; closing the output reaches 0 and closes the socket.
        openStreams--;
        if (closed && openStreams == 0)
        {
            socket.close();
        }
    }

    @Override
    public synchronized void close() throws IOException
    {
        if (closed)
        {
            return;
        }
        closed = true;
        // socket is null only for a no-arg instance that failed in open before creating its
        // socket.
        if (openStreams == 0 && socket != null)
        {
            socket.close();
        }
    }

    @Override
    public void setSocketOption(byte option, int value) throws IOException
    {
        checkClosed();
        // Negative values are rejected for every option, before the option itself is checked.
        if (value < 0)
        {
            throw new IllegalArgumentException("Negative option value");
        }
        switch (option)
        {
            case DELAY:
                // MIDP DELAY 0 means no delay, so it turns TCP_NODELAY on; getSocketOption maps it
                // back the same way.
                socket.setTcpNoDelay(value == 0);
                break;
            case LINGER:
                // The value is linger seconds; 0 switches lingering off.
                socket.setSoLinger(value != 0, value);
                break;
            case KEEPALIVE:
                socket.setKeepAlive(value != 0);
                break;
            case RCVBUF:
                // java.net rejects sizes of zero or less, so 0 is raised to 1.
                socket.setReceiveBufferSize(Math.max(1, value));
                break;
            case SNDBUF:
                socket.setSendBufferSize(Math.max(1, value));
                break;
            default:
                throw new IllegalArgumentException("Unknown option " + option);
        }
    }

    @Override
    public int getSocketOption(byte option) throws IOException
    {
        checkClosed();
        switch (option)
        {
            case DELAY:
                return socket.getTcpNoDelay() ? 0 : 1;
            case LINGER:
                // getSoLinger returns -1 when lingering is off; this reports that as 0, matching
                // the value that switches it off.
                return Math.max(0, socket.getSoLinger());
            case KEEPALIVE:
                return socket.getKeepAlive() ? 1 : 0;
            case RCVBUF:
                return socket.getReceiveBufferSize();
            case SNDBUF:
                return socket.getSendBufferSize();
            default:
                throw new IllegalArgumentException("Unknown option " + option);
        }
    }

    @Override
    public String getLocalAddress() throws IOException
    {
        checkClosed();
        return socket.getLocalAddress().getHostAddress();
    }

    @Override
    public int getLocalPort() throws IOException
    {
        checkClosed();
        return socket.getLocalPort();
    }

    @Override
    public String getAddress() throws IOException
    {
        checkClosed();
        // The host exactly as written in the URL (or the peer address, if accepted), not a
        // resolved address.
        return host;
    }

    @Override
    public int getPort() throws IOException
    {
        checkClosed();
        return port;
    }

    private void checkClosed() throws IOException
    {
        if (closed)
        {
            throw new IOException("connection is closed");
        }
    }

    @Override
    protected String getPermissionName()
    {
        return "javax.microedition.io.Connector.socket";
    }

    @Override
    public boolean isSupportedPushConnection(String url)
    {
        // client sockets cannot be pushed; "socket://:port" is a server socket
        return false;
    }

    @Override
    public String toString()
    {
        return URI_PREFIX + host + ":" + port;
    }
}
