package cip.mmgr;

import app.ImageState;
import cip.sys.ComponentFamily;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class IMediaCameraListener$Dispatcher
	implements MessageSink
{
	private IMediaCameraListener listener;

	public IMediaCameraListener$Dispatcher() {}

	public IMediaCameraListener$Dispatcher(IMediaCameraListener listener) {this.listener = listener;}

	@Override
	public void sinkMessage(Envelope message) {sinkMessage(listener, message);}

	/**
	 * Envelopes of other families and unknown ids are ignored. Id 1 must match ID_CAMERA in the
	 * proxy.
	 */
	public static void sinkMessage(IMediaCameraListener listener, Envelope message) {
		ComponentFamily family = message.getFamily();
		if (family.getId() == IMediaCameraListener.FAMILY.getId()) {
			Message m = (Message)message;
			switch (message.getID()) {
				case 1:	// see IMediaCameraListener.onCameraChanged
					listener.onCameraChanged(((ImageState)m.getParam1()));
					break;
			}
		}
	}
}
