package cip.mmgr;

import cip.sys.MessageSource;

/**
 * Marks a source of streaming messages and adds nothing to MessageSource.
 */
public interface IMediaManagerStreaming$Source extends MessageSource {


}
