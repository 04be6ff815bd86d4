/*
 * Reads a stream id, port id and call-agent id and passes them to the multimedia component to
 * close the ingress stream.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class CloseMultiMediaIngressMessage extends SccpMessage
{

	private int streamId;
	private int portId;

	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		streamId = sccpinputstream.readInt();
		portId = sccpinputstream.readInt();
		callManager = sccpinputstream.readCallAgentId();
	}

	@Override
	void dispatch()
	{
		// Failures do not leave dispatch: both exception types are caught and logged at info level
		// with the class name.
		try
		{
			multiMediaValue().closeMultiMediaIngress(streamId, portId, callManager);
		}
		catch(MediaManagerException mediamanagerexception)
		{
			MessageRegistry.logInfo(getClass().getName(), mediamanagerexception.toString());
		}
		catch(QueueEmptyException queueemptyexception)
		{
			MessageRegistry.logInfo(getClass().getName(), (new StringBuilder(" closeMultiMediaIngress")).append(queueemptyexception.toString()).toString());
		}
	}

	CloseMultiMediaIngressMessage()
	{
	}
}
