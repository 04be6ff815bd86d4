/*
 * Carries camera changes as messages. Proxy packs the ImageState into a Message of this family
 * with id 1 and hands it to its sink. Dispatcher unpacks it and calls the listener. The family id
 * is IMediaManager.ID_FAMILY plus 7, which is 2568.
 */
package cip.mmgr;

import app.ImageState;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.Message;
import cip.sys.Envelope;

public interface IMediaCameraListener
        extends ConfigSubsystem 
{
	ComponentFamily FAMILY = new ComponentFamily()
	{
		@Override
		public short getId() {return IMediaManager.ID_FAMILY + 7;}
		@Override
		public MessageSource create(MessageSink destination) {return new Proxy(destination);}
	};

	// messages
	void onCameraChanged(ImageState message);

	public final class Proxy
		extends MessageSource
		implements IMediaCameraListener
	{
		// messages
		private static final short ID_CAMERA = 1;

		public Proxy(MessageSink channel) {super(channel);}

		@Override
		public void onCameraChanged(ImageState value) {getSink().sinkMessage(new Message(IMediaCameraListener.FAMILY, this, ID_CAMERA, value));}
	}

	public final class Dispatcher
		implements MessageSink
	{
		private IMediaCameraListener listener;

		public Dispatcher() {}

		public Dispatcher(IMediaCameraListener listener) {this.listener = listener;}

		@Override
		public void sinkMessage(Envelope message) {sinkMessage(listener, message);}

		public static void sinkMessage(IMediaCameraListener listener, Envelope message) {
			ComponentFamily family = message.getFamily();
			// Messages of any other family, or with any id other than 1, are dropped without
			// effect.
			if (family.getId() == IMediaCameraListener.FAMILY.getId()) {
				Message m = (Message)message;
				switch (message.getID()) {
					case 1:	// see IMediaCameraListener.onCameraChanged
						// The cast to ImageState matches what Proxy.onCameraChanged places in
						// param1.
						listener.onCameraChanged(((ImageState)m.getParam1()));
						break;
				}
			}
		}
	}
}
