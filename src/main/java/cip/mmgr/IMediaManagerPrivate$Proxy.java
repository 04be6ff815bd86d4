package cip.mmgr;

import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Turns each interface call into a message for the sink. It returns the typed result read back
 * from that message, or rethrows the stored MediaManagerException.
 */
public final class IMediaManagerPrivate$Proxy extends MessageSource implements IMediaManagerPrivate {

	public IMediaManagerPrivate$Proxy(MessageSink sink) {
		super(sink);
	}

	private static final short ID_GET_MEDIA_CAPABILITY_LIST = 1;
	/**
	 * These ids must match the dispatcher switch: 2 is dispatched to getChannelCount, 3 to
	 * getDspState and 4 to getChannelState.
	 */
	private static final short ID_ICMP_UNREACHABLE = 2;
	private static final short ID_DSP_STARTED = 3;
	private static final short ID_RINGER_DONE = 4;
	private static final short ID_GET_VIDEO_CAPABILITY_LIST = 5;

	@Override
	public MediaCapabilities$CapabilityList getMediaCapabilityList() throws MediaManagerException {
		IMediaManagerPrivate$MediaInterfaceMessage msg =
			new IMediaManagerPrivate$MediaInterfaceMessage(this, ID_GET_MEDIA_CAPABILITY_LIST);
		getSink().sinkMessage(msg);
		return msg.getCapabilityListResult();
	}

	@Override
	public int []getVideoCapabilityList() throws MediaManagerException {
		IMediaManagerPrivate$MediaInterfaceMessage msg =
			new IMediaManagerPrivate$MediaInterfaceMessage(this, ID_GET_VIDEO_CAPABILITY_LIST);
		getSink().sinkMessage(msg);
		return msg.getIntArrayResult();
	}
	
	@Override
	public int getChannelCount() throws MediaManagerException {
		IMediaManagerPrivate$MediaInterfaceMessage msg =
			new IMediaManagerPrivate$MediaInterfaceMessage(this, ID_ICMP_UNREACHABLE);
		getSink().sinkMessage(msg);
		return msg.getIntResult();
	}

	@Override
	public int getChannelState(int param1, int param2) throws MediaManagerException {
		// The arguments are boxed as Integer in this order. The dispatcher unboxes param1 as the
		// channel id and param2 as the timeout.
		IMediaManagerPrivate$MediaInterfaceMessage msg =
			new IMediaManagerPrivate$MediaInterfaceMessage(
			    this, 
			    ID_RINGER_DONE, 
			    new Integer(param1), 
			    new Integer(param2));
		getSink().sinkMessage(msg);
		return msg.getIntResult();
	}

	@Override
	public int getDspState() throws MediaManagerException {
		IMediaManagerPrivate$MediaInterfaceMessage msg =
			new IMediaManagerPrivate$MediaInterfaceMessage(this, ID_DSP_STARTED);
		getSink().sinkMessage(msg);
		return msg.getIntResult();
	}
}
