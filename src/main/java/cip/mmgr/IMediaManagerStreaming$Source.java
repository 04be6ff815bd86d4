package cip.mmgr;

import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Marks a source of streaming messages and adds nothing to MessageSource.
 */
public abstract class IMediaManagerStreaming$Source extends MessageSource {

	protected IMediaManagerStreaming$Source(MessageSink sink) {super(sink);}
}
