/*
 * Reads a stream id, a port id and, on channel number 5 or higher, a call-agent id, then asks the
 * streaming component to close the ingress channel. Media-manager and empty-queue failures are
 * only logged.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class CloseIngressChannelMessage extends CapabilityMapper
{

	private int streamId;
	private int portId;

	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		streamId = sccpinputstream.readInt();
		portId = sccpinputstream.readInt();
		// Below 5, no call-agent id is read and callManager is not assigned here.
		if(sccpinputstream.getChannelNumber() >= 5)
		{
			callManager = sccpinputstream.readCallAgentId();
		}
	}

	@Override
	void dispatch()
	{
		try
		{
			streamingValue().closeIngressChannel(streamId, portId, callManager, 1);
		}
		catch(MediaManagerException mediamanagerexception)
		{
			MessageRegistry.logInfo(getClass().getName(), mediamanagerexception.toString());
		}
		catch(QueueEmptyException queueemptyexception)
		{
			MessageRegistry.logInfo(getClass().getName(), (new StringBuilder(" closeIngressChannel")).append(queueemptyexception.toString()).toString());
		}
	}

	CloseIngressChannelMessage()
	{
	}
}
