package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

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
		public MessageSource create(MessageSink destination) {return(new IMediaRingerRequestListener$Proxy(destination));}
	};

	// messages
	void onRingerComplete(MediaRingerRequest request);
}
