package app;

import cip.sys.Envelope;
import cip.sys.Message;

public final class FeatureEventSink implements cip.sys.MessageSink {
	private final WindowListener target;
	
	public FeatureEventSink ( final WindowListener target ) {
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope ) {
		handleMessage( target, envelope );
	}
	
	private static void handleMessage( final WindowListener target,
																		 final Envelope            envelope ) {
		
		if ( envelope.getFamily() == WindowListener.FAMILY ) {
			
			final Message         message  = (Message)envelope;
			final AppEvent        feature = (AppEvent)message.getParam1();
			final int             reason = (Integer)message.getParam2();
			
			// Throttling runs before the listener, with the same event and type. The reason must be a
			// non-null Integer, since it is unboxed above.
			InvocationThrottle.throttle( feature, reason );
			target.featureInvoked( feature, reason );
		}
	}

}
