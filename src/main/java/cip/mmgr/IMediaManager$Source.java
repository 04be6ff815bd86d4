package cip.mmgr;

import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Marker type for the media manager service source; it adds no members.
 */
public abstract class IMediaManager$Source
	extends MessageSource {
	protected IMediaManager$Source(MessageSink sink) {super(sink);}
}
