package cip.mmgr;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

public final class IMediaRingerRequestListener$Proxy
	extends MessageSource
	implements IMediaRingerRequestListener
{
	// messages
	private static final short ID_RINGER_COMPLETE = 1;

	public IMediaRingerRequestListener$Proxy(MessageSink channel) {super(channel);}

	/**
	 * Packs the request as param1 of message 1, which the dispatcher casts back.
	 */
	@Override
	public void onRingerComplete(MediaRingerRequest request) {getSink().sinkMessage(new Message(IMediaRingerRequestListener.FAMILY, this, ID_RINGER_COMPLETE, request));}
}
