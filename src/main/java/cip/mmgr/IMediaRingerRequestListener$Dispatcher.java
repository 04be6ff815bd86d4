package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class IMediaRingerRequestListener$Dispatcher
	implements MessageSink
{
	private final IMediaRingerRequestListener listener;

	public IMediaRingerRequestListener$Dispatcher(IMediaRingerRequestListener listener) {this.listener = listener;}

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
