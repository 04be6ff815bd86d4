/*
 * Delivers each ActivityMonitor-family message to an ActivityMonitor by passing its first
 * parameter, as an Integer, to updateActivityTime. Envelopes of other families are ignored.
 */
package app;

import cip.sys.Envelope;
import cip.sys.Message;

public final class IntegerMessageSink implements cip.sys.MessageSink {
	private final ActivityMonitor target;
	
	public IntegerMessageSink ( final ActivityMonitor target ) {
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope ) {
		handleMessage( target, envelope );
	}
	
	private static void handleMessage( final ActivityMonitor target,
																		 final Envelope            envelope ) {
		
		if ( envelope.getFamily() == ActivityMonitor.FAMILY ) {
			
			final Message         message  = (Message)envelope;
			
			// The parameter must be an Integer or null, or the cast throws ClassCastException.
			target.updateActivityTime( (Integer)message.getParam1() );
		}
	}

}
