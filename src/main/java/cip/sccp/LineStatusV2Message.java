package cip.sccp;

import java.io.IOException;

/**
 * <p/>
 * Message carrying a call id, flags and the calling and called party strings.
 */
final class LineStatusV2Message extends LineStatusMessage
{

	/** default constructor */
	LineStatusV2Message()
	{
	}

	/**
	 * reads its message from an arbitrary input stream.
	 */
	void readPayload( SccpInputStream in ) throws IOException
	{
		// Wire order is call id, flags, then three zero-terminated strings; no called number is
		// read.
		callId = in.readInt();
		flags = in.readInt();
		callingName = in.readZeroTerminatedString();
		callingNumber = in.readZeroTerminatedString();
		calledName = in.readZeroTerminatedString();
	}

}
