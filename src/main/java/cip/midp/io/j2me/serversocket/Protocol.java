/*
 * Opens listening TCP sockets from URLs such as "//:5000" and hands out the connections they
 * accept. open parses the port, checks permission and binds a ServerSocket, unless a connection
 * queued for the push registry already holds that port. acceptAndOpen takes that queued connection
 * first and only then blocks on accept. The static table keyed by port is shared by every
 * instance, so the push listener and the instance a MIDlet opens meet through queueConnection,
 * removeQueuedConnection and hasQueuedConnection. All of these key on the port that open sets, so
 * open must run first.
 */
package cip.midp.io.j2me.serversocket;

import cip.midp.io.j2me.MidpConnectionBase;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Hashtable;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.StreamConnection;

/**
 * Server sockets, "socket://:port" (port 0 or none: any free port). For the push registry it keeps
 * one accepted connection per port, queued until the started MIDlet opens the same URL and calls
 * acceptAndOpen.
 */
public class Protocol extends MidpConnectionBase implements ServerSocketConnection
{
    private static final String URI_PREFIX = "socket://";

    /** accepted connections queued through the push registry, by port */
    private static final Hashtable queuedConnections = new Hashtable();

    private ServerSocket serverSocket;
    /**
     * After binding this holds the real port, so for "//:" the port the system chose (not 0) is
     * what getLocalPort reports and what the queue is keyed on.
     */
    private int port;
    private boolean closed;

    @Override
    public void open(String name, int mode, boolean timeouts) throws IOException
    {
        port = parsePort(name);
        if (port < 0)
        {
            throw new IllegalArgumentException("Invalid server socket URL " + name);
        }
        checkPermission();
        // Port 0 is skipped here because any-port never matches a queued entry. On this path
        // serverSocket stays null, so once the queued connection is taken, acceptAndOpen throws
        // "not bound".
        if (port != 0 && queuedConnections.get(new Integer(port)) != null)
        {
            // the push listener holds the port; the queued connection is handed over on accept
            return;
        }
        serverSocket = new ServerSocket();
        try
        {
            // Must come before bind to take effect; it lets a port still in TIME_WAIT be bound
            // again.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        }
        catch (IOException e)
        {
            // The unbound socket is closed and the field cleared, so a failed open leaves nothing
            // open.
            serverSocket.close();
            serverSocket = null;
            throw e;
        }
        port = serverSocket.getLocalPort();
    }

    /**
     * The port of "//:port", 0 for "//" or "//:", -1 when invalid.
     */
    private static int parsePort(String name)
    {
        // Traces: "//" and "//:" give 0, "//:8080;x" gives 8080, "//host:80" gives -1, "//:70000"
        // and "//:-1" give -1 through the range check.
        if (!name.startsWith("//"))
        {
            return -1;
        }
        String addr = name.substring(2);
        if (addr.length() == 0)
        {
            return 0;
        }
        if (addr.charAt(0) != ':')
        {
            return -1;
        }
        String p = addr.substring(1);
        int semi = p.indexOf(';');
        if (semi >= 0)
        {
            p = p.substring(0, semi);
        }
        if (p.length() == 0)
        {
            return 0;
        }
        try
        {
            int n = Integer.parseInt(p);
            return n >= 0 && n <= 65535 ? n : -1;
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    @Override
    public StreamConnection acceptAndOpen() throws IOException
    {
        checkClosed();
        // Checked before serverSocket, so a queued connection is returned even when this instance
        // never bound.
        Object queued = removeQueuedConnection();
        if (queued != null)
        {
            return (StreamConnection) queued;
        }
        if (serverSocket == null)
        {
            throw new IOException("server socket not bound");
        }
        return new cip.midp.io.j2me.socket.Protocol(serverSocket.accept());
    }

    @Override
    public String getLocalAddress() throws IOException
    {
        checkClosed();
        if (serverSocket == null || serverSocket.getInetAddress().isAnyLocalAddress())
        {
            return java.net.InetAddress.getLocalHost().getHostAddress();
        }
        return serverSocket.getInetAddress().getHostAddress();
    }

    @Override
    public int getLocalPort() throws IOException
    {
        checkClosed();
        return port;
    }

    @Override
    public void close() throws IOException
    {
        if (closed)
        {
            return;
        }
        closed = true;
        if (serverSocket != null)
        {
            serverSocket.close();
        }
    }

    @Override
    public boolean queueConnection(Object connection)
    {
        synchronized (queuedConnections)
        {
            Integer key = new Integer(port);
            // Only one connection waits per port; a second one is refused and the first stays
            // queued.
            if (queuedConnections.get(key) != null)
            {
                return false;
            }
            queuedConnections.put(key, connection);
            return true;
        }
    }

    @Override
    public Object removeQueuedConnection()
    {
        synchronized (queuedConnections)
        {
            return queuedConnections.remove(new Integer(port));
        }
    }

    /**
     * Returns true if a connection accepted for the push registry waits on this port.
     */
    public boolean hasQueuedConnection()
    {
        return queuedConnections.get(new Integer(port)) != null;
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
        return "javax.microedition.io.Connector.serversocket";
    }

    @Override
    public boolean isSupportedPushConnection(String url)
    {
        if (url == null || !url.startsWith(URI_PREFIX))
        {
            return false;
        }
        return parsePort(url.substring(URI_PREFIX.length() - 2)) > 0;
    }

    @Override
    public String toString()
    {
        return URI_PREFIX + ":" + port;
    }
}
