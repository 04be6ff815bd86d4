package cip.mmgr;

import app.ImageState;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

public interface IMediaBrightListener
        extends ConfigSubsystem 
{
	/**
	 * Family id is IMediaManager.ID_FAMILY + 8 (2569). Dispatchers match on it, so it must differ
	 * from other media families.
	 */
	ComponentFamily FAMILY = new ComponentFamily() {
		@Override
		public short getId() {return(IMediaManager.ID_FAMILY + 8);}
		@Override
		public MessageSource create(MessageSink destination) {return(new IMediaBrightListener$Proxy(destination));}
	};

	// messages
	void onBrightChanged(ImageState message);
}
