package cip.sccp;

import java.io.IOException;

/**
 * <p/>
 * CallInfo message carrying a call id, an address and a name.
 */
class SpeedDialStatusMessage extends SccpMessage
{

	protected int callId;

	protected String address;

	protected String name;

	/**
	 * default constructor
	 */
	SpeedDialStatusMessage()
	{
	}

	/**
	 * reads its message from an arbitrary input stream.
	 */
	void readPayload( SccpInputStream in ) throws IOException
	{
		callId = in.readInt();
		// Address and name are read as fixed fields of 24 and 40, in that order.
		address = in.readFixedString(24);
		name = in.readFixedString(40);

	}

	/**
	 * dispatches the message to the media listener.
	 */
	final void dispatch()
	{
		// If the media listener has been cleared, the name pair is dropped.
		if (this.messageSinkTableValue() !=null)
		{
		this.messageSinkTableValue().onSpeedDialStatus(callId, address, name);
		}
	}
}
