package cip.mmgr;

import app.ImageState;
import cip.sys.Message;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

public final class IMediaBrightListener$Proxy
	extends MessageSource
	implements IMediaBrightListener
{
	// messages
	private static final short ID_BRIGHT = 1;

	public IMediaBrightListener$Proxy(MessageSink channel) {super(channel);}

	/**
	 * Packs the value as param1 of message 1, which the dispatcher casts back to ImageState.
	 */
	@Override
	public void onBrightChanged(ImageState value) {getSink().sinkMessage(new Message(IMediaBrightListener.FAMILY, this, ID_BRIGHT, value));}
}
