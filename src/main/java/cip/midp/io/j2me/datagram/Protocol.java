package cip.midp.io.j2me.datagram;

import cip.midp.io.j2me.MidpConnectionBase;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Hashtable;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

/**
 * An implementation of UDPDatagramConnection working with
 * for the UDP datagram protocol. There is support the URI format:
 *
 *                      datagram://{host}[:{port}][;mode={mode}]
 *
 */
public class Protocol extends MidpConnectionBase implements UDPDatagramConnection
{
    private String host= null;
    private int port;
    private boolean serverMode;
    private boolean closed= false;

    /* Prefix for the address part of the URI. */
    private static final String URI_PREFIX= "datagram://";
    /* Name of the optional ";mode=" parameter. */
    private static final String MODE_PARAM_NAME= ";mode=";
    /* Valid parameter value name for "mode=server" */
    private static final String MODE_PARAM_VALUE_SERVER= "server";

    static private final Hashtable queuedConnections = new Hashtable();

    MulticastSocket endpoint;

    /**
     * Get the server name from an address string. The address string is of the
     * form {hostname}:{port}[;parm=value]*
     *
     * @param addr the address spec with any title pieces stripped off
     */
    protected static String getAddress(String addr)
    {
        int portPos= addr.indexOf(':');
        if (portPos < 0) {
            throw new IllegalArgumentException
                ("No ':' in protocol name "+addr);
        }

        // no host part before the colon
        if (portPos == 0) return null;

        return addr.substring(0, portPos);
    }

    /**
     * Get the port part form an address string.
     */
    protected static int getPort(String addr)
    {
        int portPos= addr.indexOf(':');
        if (portPos < 0) {
            throw new IllegalArgumentException
                ("No ':' in protocol name "+addr);
        }
        // Find and extract the port value
        String temp;
        int paramsPos= addr.indexOf(';');
        if (paramsPos == -1) {
            temp= addr.substring(portPos+1);
        } else {
            temp= addr.substring(portPos+1, paramsPos);
        }
        if (temp.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(temp);
        } catch (NumberFormatException ndf) {
            throw new IllegalArgumentException("Invalid port: "+temp);
        }
    }

    /**
     * Get the "mode" prarmteter value.
     *
     * @param addr the URI pieces after the protocol part.
     * @return the value of the "mode" parameter, if present, or null.
     */
    protected static String getModeParam(String addr)
    {
        int optionsPos= addr.indexOf(MODE_PARAM_NAME);
        if (optionsPos == -1) {
            return null;
        }

        String temp= addr.substring(optionsPos+MODE_PARAM_NAME.length());
        int endPos= temp.indexOf(';');
        if (endPos != -1) {
            temp= temp.substring(0, endPos);
        }

        return temp;
    }

    /**
     * Parse a string of the form [00-255].[00-255].[00-255].[00-255]
     *
     * @return An array of four ints in the range of an unsigned byte, or null.
     */
    protected static int[] getIpAddress(String ipStr) {
        if (ipStr == null) {
            return null;
        }

        int oldPos= 0;
        int newPos;
        int parts[]= new int[4];
        int pieces;
        for (pieces= 0; pieces < 3; pieces++) {
            newPos= ipStr.indexOf('.', oldPos);
            if (newPos == -1) break;

            try {
                parts[pieces]= Integer.parseInt(
                                        ipStr.substring(oldPos, newPos));
            } catch (Exception e) {
                break;
            }

            if (parts[pieces] < 0 || parts[pieces] > 255) {
                break;
            }

            oldPos= newPos+1;
        }

        if (pieces == 3) {
            return parts;
        } else {
            return null;
        }

    }

    /**
     * Is it legal to use this socket as a multicast sender or receiver?
     */
    protected static boolean isValidMcastIpAddress(String host)
    {
        int[] result= getIpAddress(host);
        if (result == null) {
            return false;
        }

        if (result[0] < 224 || result[0] > 239) {
            return false;
        }

        return true;
    }

    /**
     * Open a connection for UDP datagram communication.
     *
     * @param url the address part of the URI, starting with "//"
     */
    @Override
    public void open(String url, int mode, boolean timeouts) throws IOException
    {
    	
        if (url.charAt(0) != '/' || url.charAt(1) != '/') {
            throw new IllegalArgumentException
                ("Protocol must start with \"//\" "+url);
        }
        String addr= url.substring(2);

        /*
         * Get the host part of the address.
         */
        host= getAddress(addr);
        this.port= getPort(addr);

        if (this.port < 0) {
            throw new IllegalArgumentException
                ("Bad port number \"//\" "+addr);
        }

        /*
         * Determine the mode for this connection.
         * serverMode == true if the ";mode=server" paramter is specified.
         * or no host address is specified.
         */
        serverMode= (host == null || (getModeParam(addr) != null
                     && getModeParam(addr).equals(MODE_PARAM_VALUE_SERVER)));

        /*
         * Authorize the datagram usage
         */
        checkPermission();

        if (serverMode == true) {
            try {
                if ((DatagramObject) queuedConnections.get(new Integer(this.port)) != null) {
                    // A datagram is queued for this port through PushRegistry.
                    endpoint= new MulticastSocket(this.port);
                } else {
                    endpoint = new MulticastSocket(null);
                    endpoint.setReuseAddress(false);
                    endpoint.bind(new InetSocketAddress(this.port));
                }
            } catch (SocketException se) {
                if (endpoint != null) {
                    endpoint.close();
                }
                // Probably because a second attempt was made to allocate a
                // UDPConnection on the same port.
                throw new IOException("Second attempt to allocate UDPDatagramConnection on the same port will fail");
            }
            // Try to use the socket as a multicast socket if this is a
            // valid multicast address.
            if (isValidMcastIpAddress(host)) {
                try {
                    endpoint.joinGroup(InetAddress.getByName(host));
                } catch (IOException e) {
                    endpoint.close();
                    throw e;
                }
            }
        } else {
            endpoint= new MulticastSocket(0);
        }
    }

    /**
     * Returns the maximum length of a datagram that can be sent.
     *
     * @return the maximum length of a datagram that can be sent
     */
    @Override
    public int getMaximumLength() throws IOException
    {
        checkClosed();
        try {
            return endpoint.getReceiveBufferSize();
        } catch (SocketException se) {
            throw new IOException(se.getMessage());
        }
    }

    /**
     * Returns the nominal length of a datagram.
     *
     * @return the nominal length of a datagram
     */
    @Override
    public int getNominalLength() throws IOException
    {
        checkClosed();
        return getMaximumLength();
    }
    /**
     * Send a datagram.
     * <p>
     * The length field of the <code>dgram</code> argument indicates the 
     * number of bytes to be sent.
     * </p>
     * @param dgram a datagram object
     */
    @Override
    public void send(Datagram dgram) throws IOException
    {
        /* Give reader a chance to catch up. */
        try {
        	Thread.currentThread().sleep(100); 
        } catch (Exception e) {
        }
        
        checkClosed();
        DatagramObject thisDgram= (DatagramObject) dgram;
        endpoint.send(thisDgram.dgram);
    }

    /**
     * Receive a datagram.
     * <p>
     * The length field of the <code>dgram</code> argument indicates the 
     * maximum number of bytes to read. The method returns after the 
     * specified amount of data is received or an error condition is 
     * detected.
     * <br>
     * If the caller calls <code>receive()</code> with length set to
     * zero then the datagram object will be empty when <code>receive()</code>
     * returns.
     * </p>
     * @param dgram a datagram object
     */
    @Override
    public void receive(Datagram dgram) throws IOException
    {
    	
        /* Give reader a chance to catch up. */
        try {
        	Thread.currentThread().sleep(100); 
        } catch (Exception e) {
        }
        
        checkClosed();

        DatagramObject thisDgram= (DatagramObject) dgram;
        DatagramObject qDgram= null;
        synchronized (queuedConnections) {
            qDgram= (DatagramObject) queuedConnections.remove(new Integer(port));
        }

        if (qDgram != null) {
            // Use the datagram passed through PushRegistry.
            thisDgram.setAddress(qDgram);
            thisDgram.setData(qDgram.getData(), 0, qDgram.getLength());
        } else {
            // Normal data gram receive operation.
            endpoint.receive(thisDgram.dgram);
            thisDgram.pointer = 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean queueConnection (Object connection)
    {
        synchronized (queuedConnections) {
            DatagramObject qDgram= (DatagramObject) queuedConnections.get(new Integer(port));
            
            if (qDgram != null) {
                // a datagram is already queued, don't allow any more connections.
                return false;
            }
            
            queuedConnections.put(new Integer(this.port), connection);
            
        	return true;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object removeQueuedConnection ()
    {
        synchronized (queuedConnections) {
        	return queuedConnections.remove(new Integer(this.port));
        }
    }
    
    /**
     * Returns true if any datagram is queued through PushRegistry.
     */
    public boolean hasQueuedConnection ()
    {
        return !queuedConnections.isEmpty();
    }

    /**
     * Close the connection.
     * After doing that the underlying <code>MulticastSocket</code> is closed.
     */
    @Override
    public void close()
    {
        try {
            if (closed == true) {
                return;
            }

            if (serverMode == true && isValidMcastIpAddress(host)) {
                endpoint.leaveGroup(InetAddress.getByName(host));
            }

            endpoint.close();

            closed= true;
        } catch (IOException ioe) {
            throw rethrowUnchecked(ioe);
        }
    }

    /** 
     * Returns a <code>Datagram</code> object suitable for this connection
     * with an individual buffer of a given size.
     * <p>
     * The length of the buffer passed to this method precisely indicates
     * the max length of a datagram.
     * </p>
     * 
     * @param size the maximum length of the datagram data buffer
     * @throws IllegalArgumentException if size is negative
     * @return a new datagam
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Datagram newDatagram(int size) throws IOException
    {
        if (size < 0)
            throw new IllegalArgumentException("param size cannot be -ve");
            
        byte[] buffer = new byte[size];
        return newDatagram(buffer, size);
    }

    /**
     * Returns a <code>Datagram</code> object suitable for this connection
     * with an individual buffer of a given size initialized with the
     * address where it will be sent to.
     * <p>
     * The length of the buffer passed to this method precisely indicates
     * the max length of a datagram.
     * </p>
     * 
     * @param size the maximum length of the datagram data buffer
     * @param addr a protocol address
     * @throws IllegalArgumentException if size is negative
     * @return a new datagram
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Datagram newDatagram(int size, String addr) throws IOException
    {
        if (size < 0)
            throw new IllegalArgumentException("param size cannot be -ve");
            
        if (null == addr || addr.length() == 0)
            throw new IllegalArgumentException("param addr cannot be null or zero length");
        
        byte[] buffer = new byte[size];
        return newDatagram(buffer, size, addr);
    }

    /**
     * Returns a <code>Datagram</code> object suitable for this connection
     * with an individual buffer of a given size initialized with the
     * address where it will be sent to.
     * 
     * <p>
     * The length of the buffer passed to this method precisely indicates
     * the max length of a datagram.
     * </p>
     * 
     * @param buf the buffer
     * @param size the maximum length of the datagram data buffer
     * @throws IllegalArgumentException if size is negative
     * @return a new datagram
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Datagram newDatagram(byte[] buf, int size) throws IOException
    {
        if (null == buf)
            throw new IllegalArgumentException("param buf cannot be null");
            
        if (size < 0)
            throw new IllegalArgumentException("param size cannot be -ve");
        
        checkClosed();
        
        DatagramObject dgram= new DatagramObject(new DatagramPacket(buf, size));
        if (host != null) {
            try {            	
                dgram.setAddress(URI_PREFIX + host + ":" + port);
            } catch (IOException e) {
                // report a failed address setup as an unchecked exception
                throw new RuntimeException
                    ("IOException in datagram::newDatagram");
            }
        }
        return  (Datagram)dgram;
    }

    /**
     * Returns a <code>Datagram</code> object suitable for this connection
     * with an individual buffer of a given size initialized with the
     * address where it will be sent to.
     * 
     * <p>
     * The length of the buffer passed to this method precisely indicates
     * the max length of a datagram.
     * </p>
     * 
     * @param buf the buffer
     * @param size the maximum length of the datagram data buffer
     * @param addr a protocol address
     * @throws IllegalArgumentException if size is negative
     * @return a new datagram
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Datagram newDatagram(byte[] buf, int size, String addr) throws IOException
    {
        if (null == buf)
            throw new IllegalArgumentException("param buf cannot be null");
            
        if (size < 0)
            throw new IllegalArgumentException("param size cannot be -ve");
            
        if (null == addr || addr.length() == 0)
            throw new IllegalArgumentException("param addr cannot be null or zero length");
        
        checkClosed();

        DatagramObject dgram = (DatagramObject)this.newDatagram(buf, size);
        dgram.setAddress(addr);
        return (Datagram)dgram;
    }

    /**
     * Returns the address of the interface to which this
     * connection is bound.
     * 
     * @return the local address as text
     */
    @Override
    public String getLocalAddress() throws IOException
    {
        checkClosed();
        return endpoint.getLocalAddress().getHostAddress();
    }

    /**
     * Gets the local port number.
     *
     * @return the local port number
     */
    @Override
    public int getLocalPort() throws IOException
    {
        checkClosed();
        return endpoint.getLocalPort();
    }

    private void checkClosed() throws IOException
    {
        if (closed == true) {
            throw new IOException("connection is closed");
        }
    }

    @Override
    protected String getPermissionName()
    {
        return serverMode ? "javax.microedition.io.Connector.datagramreceiver" : "javax.microedition.io.Connector.datagram";
    }

    @Override
    public boolean isSupportedPushConnection (String url)
    {
        if (url == null)
        {
            return false;
        }
        
        if (url.indexOf(URI_PREFIX) != 0)
        {
            return false;
        }
        
        String uri = url.substring(URI_PREFIX.length());
        String host = null;
        int port = 0;
        
        try
        {
            host = getAddress(uri);
            port = getPort(uri);
        }
        catch (Exception e)
        {
            return false;
        }
        
        /*
         * port MUST be specified
         */
        if (port < 1)
        {
            return false;
        }
        
        /*
         * If host address isn't specified, must be using LOCAL port
         */
        if (host == null || isValidMcastIpAddress(host))
        {
            return true;
        }
        
        return false;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
