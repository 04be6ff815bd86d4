/*
 * Reads a stream id, port id and call-agent id, in that order, then asks the multimedia component
 * to close the egress stream; media-manager and empty-queue failures are logged at info level, not
 * rethrown.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class CloseMultiMediaEgressMessage extends SccpMessage
{

	private int streamId;
	private int portId;

	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		streamId = sccpinputstream.readInt();
		portId = sccpinputstream.readInt();
		// Unlike the ingress-channel close, the call-agent id is read whatever the channel number.
		callManager = sccpinputstream.readCallAgentId();
	}

	@Override
	void dispatch()
	{
		try
		{
			multiMediaValue().closeMultiMediaEgress(streamId, portId, callManager);
		}
		catch(MediaManagerException mediamanagerexception)
		{
			MessageRegistry.logInfo(getClass().getName(), mediamanagerexception.toString());
		}
		catch(QueueEmptyException queueemptyexception)
		{
			MessageRegistry.logInfo(getClass().getName(), (new StringBuilder(" closeMultiMediaEgress")).append(queueemptyexception.toString()).toString());
		}
	}

	CloseMultiMediaEgressMessage()
	{
	}
}
