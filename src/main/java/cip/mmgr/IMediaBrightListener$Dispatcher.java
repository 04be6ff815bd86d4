package cip.mmgr;

import app.ImageState;
import cip.sys.ComponentFamily;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class IMediaBrightListener$Dispatcher
	implements MessageSink
{
	private IMediaBrightListener listener;

	public IMediaBrightListener$Dispatcher() {}

	public IMediaBrightListener$Dispatcher(IMediaBrightListener listener) {this.listener = listener;}

	@Override
	public void sinkMessage(Envelope message) {sinkMessage(listener, message);}

	/**
	 * Envelopes of other families and unknown ids are ignored. Id 1 must match ID_BRIGHT in the
	 * proxy.
	 */
	public static void sinkMessage(IMediaBrightListener listener, Envelope message) {
		ComponentFamily family = message.getFamily();
		if (family.getId() == IMediaBrightListener.FAMILY.getId()) {
			Message m = (Message)message;
			switch (message.getID()) {
				case 1:	// see IMediaBrightListener.onBrightChanged
					listener.onBrightChanged(((ImageState)m.getParam1()));
					break;
			}
		}
	}
}
