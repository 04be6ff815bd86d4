package cip.sccp;

import cip.io.IpAddress;

import java.io.IOException;

/**
 * Message used for exchanging IP addresses.
 * 
 */
final class IpAddressMessage extends CapabilityMapper {

	/** IP address. */
	private IpAddress ipAddress;

	/** Port number. */
	private int portNumber;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		// The address is read before the port; this order must match the payload layout.
		ipAddress = readAddress(in);
		portNumber = in.readInt();
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {
	}
}
