package cip.io;

import java.io.IOException;
import java.net.SocketException;

/**
 * This is a socket class, which spawns a socket connection through proxy 
 * servers.  
 */
public class ProxyConnectedSocket extends ProxiedSocket {

    private SocketImplementation impl = null;

    private Object closeLock = new Object();
    
	    public ProxyConnectedSocket(String host, int port, SocketImplementation impl)
			throws SocketException {
		// The Socket wraps impl first. create and connect run on it only afterwards.
		super(impl);
		this.impl = impl;
	
		try {
			impl.create(true);
			impl.connect (host, port);
        } catch (SocketException se) {
			// impl is closed before rethrowing, so a failed connect does not leave its handle
			// open.
			impl.close ();
			throw se;
		}
	}
	
	 /**
     * Checks if a connection exists or not.
     */
	public boolean isConnected() {
	    // State comes only from the handle. A handle of 0 or below counts as closed, so
	    // isConnected and isClosed are always opposite, even before connect.
	    return impl.getSocketHandle() > 0;
	}

	/**
	 * Checks if socket is closed or not.
	 */
	public boolean isClosed() {
	    return impl.getSocketHandle() <= 0;
	}

	
	public boolean isOutputShutdown() {
	    // The shutdown states are always false for this socket type.
	    return false;
	}
	
	public boolean isInputShutdown() {
	    return false;
	}

   /**
    * Closes a socket and releases it's FD.
    */    
	public synchronized void close() throws IOException {

        // The check and both closes run under closeLock, so a repeated or concurrent close returns
        // early once the handle reads as closed.
        synchronized (closeLock) {
            if (isClosed()) {
                return;
            }
            if (impl != null) {
                impl.close ();
            }
            super.close();
        }
	}
}
