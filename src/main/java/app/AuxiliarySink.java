/*
 * Forwards each handleString call to the sink given at construction as a message with code 0 and
 * the text as payload.
 */
package app;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

/**
 * Queued {@link PromptClient}; {@link StringMessageSink} delivers its messages.
 */
public final class AuxiliarySink extends MessageSource implements PromptClient {
	public AuxiliarySink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void handleString(String text) {
		getSink().sinkMessage(new Message( PromptClient.FAMILY, this, (short) 0, text));
	}
}
