/*
 * Carries brightness changes as messages. Proxy packs the ImageState into a Message of this family
 * with id 1 and hands it to its sink. Dispatcher unpacks it and calls the listener. The family id
 * is IMediaManager.ID_FAMILY plus 8, which is 2569.
 */
package cip.mmgr;

import app.ImageState;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.Message;
import cip.sys.Envelope;

public interface IMediaBrightListener
        extends ConfigSubsystem 
{
	ComponentFamily FAMILY = new ComponentFamily() {
		@Override
		public short getId() {return(IMediaManager.ID_FAMILY + 8);}
		@Override
		public MessageSource create(MessageSink destination) {return(new Proxy(destination));}
	};

	// messages
	void onBrightChanged(ImageState message);

	public final class Proxy
		extends MessageSource
		implements IMediaBrightListener
	{
		// messages
		private static final short ID_BRIGHT = 1;

		public Proxy(MessageSink channel) {super(channel);}

		@Override
		public void onBrightChanged(ImageState value) {getSink().sinkMessage(new Message(IMediaBrightListener.FAMILY, this, ID_BRIGHT, value));}
	}

	public final class Dispatcher
		implements MessageSink
	{
		private IMediaBrightListener listener;

		public Dispatcher() {}

		public Dispatcher(IMediaBrightListener listener) {this.listener = listener;}

		@Override
		public void sinkMessage(Envelope message) {sinkMessage(listener, message);}

		public static void sinkMessage(IMediaBrightListener listener, Envelope message) {
			ComponentFamily family = message.getFamily();
			// Messages of any other family, or with any id other than 1, are dropped without
			// effect.
			if (family.getId() == IMediaBrightListener.FAMILY.getId()) {
				Message m = (Message)message;
				switch (message.getID()) {
					case 1:	// see IMediaBrightListener.onBrightChanged
						// The cast to ImageState matches what Proxy.onBrightChanged places in
						// param1.
						listener.onBrightChanged(((ImageState)m.getParam1()));
						break;
				}
			}
		}
	}
}
