package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.Envelope;

/**
 * Told when a MediaRingerRequest it was given has completed: the ring played to its end, or the
 * request was stopped or released. Requests usually hold the proxy of this family, so the call
 * reaches the listener on its own queue.
 */
public interface IMediaRingerRequestListener
        extends ConfigSubsystem
{
	/**
	 * Family id is IMediaManager.ID_FAMILY + 9 (2570), beside the camera (+7) and bright (+8)
	 * listener families.
	 */
	ComponentFamily FAMILY = new ComponentFamily() {
		@Override
		public short getId() {return(IMediaManager.ID_FAMILY + 9);}
		@Override
		public MessageSource create(MessageSink destination) {return(new Proxy(destination));}
	};

	// messages
	void onRingerComplete(MediaRingerRequest request);

	public final class Proxy
		extends MessageSource
		implements IMediaRingerRequestListener
	{
		// messages
		private static final short ID_RINGER_COMPLETE = 1;

		public Proxy(MessageSink channel) {super(channel);}

		/**
		 * Packs the request as param1 of message 1, which the dispatcher casts back.
		 */
		@Override
		public void onRingerComplete(MediaRingerRequest request) {getSink().sinkMessage(new Message(IMediaRingerRequestListener.FAMILY, this, ID_RINGER_COMPLETE, request));}
	}

	public final class Dispatcher
		implements MessageSink
	{
		private final IMediaRingerRequestListener listener;

		public Dispatcher(IMediaRingerRequestListener listener) {this.listener = listener;}

		@Override
		public void sinkMessage(Envelope message) {sinkMessage(listener, message);}

		/**
		 * Envelopes of other families and unknown ids are ignored. Id 1 must match ID_RINGER_COMPLETE
		 * in the proxy.
		 */
		public static void sinkMessage(IMediaRingerRequestListener listener, Envelope message) {
			ComponentFamily family = message.getFamily();
			if (family.getId() == IMediaRingerRequestListener.FAMILY.getId()) {
				Message m = (Message)message;
				switch (message.getID()) {
					case 1:	// see IMediaRingerRequestListener.onRingerComplete
						listener.onRingerComplete(((MediaRingerRequest)m.getParam1()));
						break;
				}
			}
		}
	}
}
