package cip.sccp;

import cip.io.IpAddress;

import java.io.IOException;

/**
 * <p/>
 * Carries a network address and a logical port. Dispatching has no effect.
 */
final class NetworkAddressMessage extends SccpMessage
{

	/* the network address of the binding. */
	private IpAddress address;

	/* the logical port of the binding. */
	private int port;

	/**
	 * default constructor
	 */
    NetworkAddressMessage()
    {
    }

    /**
     * reads its message from an arbitrary input stream.
     */
    void readPayload( SccpInputStream in ) throws IOException
    {
        // The address length depends on the channel number, so the port's position in the payload
        // moves with it.
        this.address = readAddress(in);
        this.port    = in.readInt();
    }

    void dispatch()
    {
    }
}
