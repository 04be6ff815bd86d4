/*
 * Reads one int from the payload into value; dispatch does nothing with it.
 */
package cip.sccp;

import java.io.IOException;

final class IntPayloadMessage extends SccpMessage
{

	private int value;

	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		value = sccpinputstream.readInt();
	}

	@Override
	void dispatch()
	{
	}
}
