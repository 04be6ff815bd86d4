package cip.io;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/** 
 * ProxiedSocket allows a socket to be connected through a proxy.
 */
public class ProxiedSocket extends Socket {
    SocketImplementation proxy;

    /**
     * Creates a connected socket like the Socket constructor,
     * but the tc (traffic class) parameter is included.
     */
	public static ProxiedSocket createSocket(String host, int port, int tc,
			int type) {
		// A plain createSocket always passes proxyType 0.
		return createSocketWithProxy(host, port, tc, type, 0);
	}

    /**
     * Creates a connected socket like the Socket constructor,
     * but the tc (traffic class) parameter is included and applied.
     */
	public static ProxiedSocket createSocketWithProxy(final String host, final int port, final int tc,
			final int type, final int proxyType) {
		ProxiedSocket ps;
		/* check port in range */
        if (port < 0 || port > 0xffff) {
            throw new IllegalArgumentException ("port out range:" + port);
        }
		
		// Type 0 builds a plain Socket. Any other type goes through a SocketImplementation
		// configured with the same type and traffic class.
		if (type == 0) {
			ps = new ProxiedSocket(host, port, tc); // type 0 -Normal connection
		} else {
			SocketImplementation proxy;

			proxy = new SocketImplementation();
            proxy.setConnectionType(type); // type of connection
            proxy.setTrafficClass(tc); // traffic class
            
			try {
				ps = new ProxyConnectedSocket(host, port, proxy);
			} catch (SocketException se) {
				// sneakyThrow never returns. The "throw" exists only to satisfy the compiler, and
				// the original SocketException reaches callers even though it is not declared.
				throw sneakyThrow(se);
			}
			
		}
		return ps;
	}

	/**
	 * Used for the creation of non Proxy connections
	 */
    private ProxiedSocket(String host, int port, int tc) {
        super();
        try {
            try {
                // The traffic class is applied before connect. On an IOException the socket is
                // closed before rethrow.
                setTrafficClass(tc);
                connect(new InetSocketAddress(host, port));
            } catch (IOException se) {
                close();
                throw se;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected ProxiedSocket (SocketImplementation imp) throws SocketException {
        super (imp);
        proxy = imp;
    }

    /**
     * Retrive error messages from proxied sockets. If this is
     * called on non proxied sockets, no messages will be returned.
     * @param type -The error message type
     */
    public String getProxyInfo(int type) {
	// While the proxy field is null, this returns "" and getProxyState returns -1.
	if (proxy != null) {
	    return proxy.getProxyInfo(type);
	}
	return new String("");
    }

    /**
     * Retrieve the state of the proxy. 
     * If this is called on non proxied sockets, will return -1.
     */
    public int getProxyState() {
	if (proxy != null) {
	    return proxy.getProxyState ();
	} else return -1;
    }

    /**
     * Rethrows the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original checked throwable is thrown unchanged
        // and unwrapped.
        throw (T) thrown;
    }
}
