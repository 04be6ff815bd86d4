/*
 * Passes the first parameter of each PromptClient-family message, as a String, to the client's
 * handleString. Envelopes of other families are ignored.
 */
package app;

import cip.sys.Envelope;
import cip.sys.Message;

public final class StringMessageSink implements cip.sys.MessageSink {
	private final PromptClient target;
	
	public StringMessageSink ( final PromptClient target ) {
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope ) {
		handleMessage( target, envelope );
	}
	
	private static void handleMessage( final PromptClient target,
																		 final Envelope            envelope ) {
		
		if ( envelope.getFamily() == PromptClient.FAMILY ) {
			
			final Message         message  = (Message)envelope;
			
			// A null parameter is passed on as null, and a non-String throws ClassCastException.
			target.handleString( (String)message.getParam1() );
		}
	}

}
