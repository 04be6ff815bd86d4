package cip.mmgr;

import app.ImageState;
import cip.sys.Message;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

public final class IMediaCameraListener$Proxy
	extends MessageSource
	implements IMediaCameraListener
{
	// messages
	private static final short ID_CAMERA = 1;

	public IMediaCameraListener$Proxy(MessageSink channel) {super(channel);}

	/**
	 * Packs the value as param1 of message 1, which the dispatcher casts back to ImageState.
	 */
	@Override
	public void onCameraChanged(ImageState value) {getSink().sinkMessage(new Message(IMediaCameraListener.FAMILY, this, ID_CAMERA, value));}
}
