/*
 * Reads stream id, port id, call-agent id and one flow-control int in that order, then forwards
 * all four to the multimedia component; media-manager and empty-queue failures are logged, not
 * rethrown.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class FlowControlMessage extends SccpMessage
{

	private int streamId;
	private int portId;
	private int flowParam;

	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		streamId = sccpinputstream.readInt();
		portId = sccpinputstream.readInt();
		callManager = sccpinputstream.readCallAgentId();
		// The flow parameter follows the call-agent id on the wire, so swapping these reads would
		// misparse both.
		flowParam = sccpinputstream.readInt();
	}

	@Override
	void dispatch()
	{
		try
		{
			multiMediaValue().flowControl(streamId, portId, callManager, flowParam);
		}
		catch(MediaManagerException mediamanagerexception)
		{
			MessageRegistry.logInfo(getClass().getName(), mediamanagerexception.toString());
		}
		catch(QueueEmptyException queueemptyexception)
		{
			MessageRegistry.logInfo(getClass().getName(), (new StringBuilder(" FlowControlCommandMessage")).append(queueemptyexception.toString()).toString());
		}
	}

	FlowControlMessage()
	{
	}
}
