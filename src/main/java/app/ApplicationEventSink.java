package app;

import cip.sys.Envelope;
import cip.sys.Message;

public final class ApplicationEventSink implements cip.sys.MessageSink {
	private final CallFeaturesListener target;
	
	public ApplicationEventSink ( final CallFeaturesListener target ) {
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope ) {
		handleMessage( target, envelope );
	}
	
	private static void handleMessage( final CallFeaturesListener target,
																		 final Envelope            envelope ) {
		
		if ( envelope.getFamily() == CallFeaturesListener.FAMILY ) {
			
			final Message         message  = (Message)envelope;
			final int             id = message.getID();
			final Object          param1;
			final Object          param2;
			final Object          param3;
			
			// The message ID picks the call: 0 add, 1 remove, 2 switch with both environments, 3
			// setState with a Boolean and an ApplicationState, 4 setPriority with an Integer, 5
			// raise. Other IDs are ignored. A null Boolean or Integer throws when unboxed.
			switch( id ) {
					
				case 0 :
					
					param1 = (ApplicationEnvironment)message.getParam1();
					target.addEnvironment( (ApplicationEnvironment)param1 );
					break;
					
				case 1 :
					
					param1 = (ApplicationEnvironment)message.getParam1();
					target.removeEnvironment( (ApplicationEnvironment)param1 );
					break;
					
				case 2 :
					
					param1 = (ApplicationEnvironment)message.getParam1();
					param2 = (ApplicationEnvironment)message.getParam2();
					target.switchEnvironment( (ApplicationEnvironment)param1, (ApplicationEnvironment)param2 );
					break;
					
				case 3 :
					
					param1 = (ApplicationEnvironment)message.getParam1();
					param2 = (Boolean)message.getParam2();
					param3 = (ApplicationState)message.getParam3();
					target.setState( (ApplicationEnvironment)param1, ((Boolean)param2).booleanValue(), (ApplicationState)param3 );
					break;
					
				case 4 :
					
					param1 = (ApplicationEnvironment)message.getParam1();
					param2 = (Integer)message.getParam2();
					target.setPriority( (ApplicationEnvironment)param1, ((Integer)param2).intValue() );
					break;
					
				case 5 :
					
					param1 = (ApplicationEnvironment)message.getParam1();
					target.raiseEnvironment( (ApplicationEnvironment)param1 );
					break;
				case 6 :
					param1 = (ApplicationEnvironment)message.getParam1();
					target.closeEnvironment( (ApplicationEnvironment)param1 );
					break;
			}
		}
	}

}
