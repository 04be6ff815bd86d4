package cip.sccp;

import java.io.IOException;

/**
 * <p/>
 * SCCP message from Unified CM carrying a call manager id. Dispatching has no
 * effect.
 */
final class CallManagerIdMessage extends SccpMessage
{

	/**
	 * default constructor
	 */
    CallManagerIdMessage()
    {
    }

    /**
     * reads its message from an arbitrary input stream.
     */
    void readPayload( SccpInputStream in ) throws IOException
    {
        // Only the id pair is read; dispatch does nothing with it.
        callManager = in.readIdPair();
    }

    void dispatch()
    {
    }
}
