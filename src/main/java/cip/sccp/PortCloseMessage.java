package cip.sccp;

import cip.callagent.NamedId;
import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * <p/>
 * Unsolicited SCCP message from Unified CM to close one or both ports of the
 * MMoIP device.
 */
final class PortCloseMessage extends CapabilityMapper
{

	/* call identifier */
	private int callId;

	/* the port that is being closed */
	private int port;

	/* close mode. Close one or both ports */
	private int mode;

	/**
	 * default constructor
	 */
PortCloseMessage()
{
}

	/**
	 * reads its message from an arbitrary input stream.
	 */
	void readPayload( SccpInputStream in ) throws IOException
	{
		/* read the call id. */
		callId = in.readInt();

		/* read the call manager id */
		callManager = in.readCallAgentId();

		/* read media port. */
		int aPort   = in.readInt();
		// Also used as the id for mode 1 when the call manager is NONE.
		port = aPort;

		/* read media port mode; unknown values fall back to 0 */
		switch (in.readInt()) {
		case 0:
			mode = 0;
			break;
		case 1:
			mode = 1;
			break;
		case 2:
			mode = 2;
			break;
		case 3:
			mode = 3;
			break;
		// Any value outside 0 to 3 becomes 0, which dispatch treats as nothing to close.
		default:
			mode = 0;
		}
	}

	/**
	 * dispatches this message to release the appropriate ports.
	 */
	void dispatch()
	{
		/* release the native stream. */
		if (mode == 1)
		{
			// Mode 1 goes to the streaming interface; modes 2 and 3 go to the multimedia close;
			// mode 0 does nothing.
			try
			{
				// Passes the call manager id, or the port when the call manager is NONE.
				streamingValue().releaseChannel(callId, !callManager.equals(NamedId.NONE) ?callManager.getId():port,1);
			}
			catch (MediaManagerException aException)
			{
				MessageRegistry.logInfo( this.getClass().getName(), aException.toString() );
			}
			catch(QueueEmptyException aException )
			{
				MessageRegistry.logInfo( this.getClass().getName()," releaseChannel" + aException.toString());
			}
		
		}
		else if (mode != 0)
		{
			try
			{
				multiMediaValue().closeMultiMediaPort(callId,callManager,port,mode);
			}
			catch (MediaManagerException aException)
			{
				MessageRegistry.logInfo( this.getClass().getName()," PortCloseMessage" + aException.toString() );
			}
			catch(QueueEmptyException aException )
			{
				MessageRegistry.logInfo( this.getClass().getName()," PortCloseMessage" + aException.toString() );
			}
		}
	}
}
