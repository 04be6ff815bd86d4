package cip.io;

/**
 * This class contains the native methods for the SecureSocketImpl
 * class
 */
final class NativeSecureSocketImpl 
{
    /**
     * load the module SecurityDll which contains all the native
     * implementations for the methods
     */
    static
    {
	// The load failure is only printed, so this class still initializes. Every native method here
	// then throws UnsatisfiedLinkError on its first call.
	try 
	{
	    System.loadLibrary("SecurityDll");
	}
	catch (Throwable t) 
	{
	    // The Throwable is swallowed so that class loading never fails here. A missing library
	    // therefore shows up only at the first socket call, not at load time.
	    t.printStackTrace();
	}
    }

    /**
     * don't allow instantiation
     */
    private NativeSecureSocketImpl() {}

    /**
     * Create a TCP connection and connect.
     *
     * @param host the host name
     * @param port the ssl port number of the host
     * @param timeOut the time to wait for connection
     * @param options contains the peer capability information
     * @param protocol contains the supported protocols information
     * @return the connection result
     */
    static native int socketConnect( final String host, 
				     final int port,
				     final int timeOut, 
				     final int options,
				     final int protocol ) ;

    /**
     * close a TCP connection.
     */
    static native void socketClose(int handle) ;
    /**
     * receive the data over a the TCP connection and update the
     * <i>buffer</i>.
     *
     * @param 	handle	the TCP socket handle
     * @param 	buffer	the receive buffer
     * @param 	offset	the index which specifies where the data offset is in the buffer
     * @param 	count	the length of the data expected
     * @return the number of bytes received
     */
    static native int socketRead(int handle, byte[] buffer, int offset, int count );

    /**
     * send the data over a the TCP connection.
     * 
     * @param handle	the TCP socket handle
     * @param buffer	the send buffer
     * @param offset	a <i>offset</i> into the byte to send
     * @param count	number of char to send from the buffer
     */
    static native void socketWrite(int handle, byte[] buffer, int offset, int count);
}
