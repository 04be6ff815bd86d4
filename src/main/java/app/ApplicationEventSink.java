/*
 * Routes environment-management messages to an EnvironmentListener. Each envelope whose family is
 * EnvironmentListener.FAMILY is cast to a Message, and its numeric ID selects which listener
 * method to call, with the parameters cast to the types that method expects. Envelopes of any
 * other family are ignored.
 */
package app;

import cip.sys.Envelope;
import cip.sys.Message;

public final class ApplicationEventSink implements cip.sys.MessageSink {
	private final EnvironmentListener target;
	
	public ApplicationEventSink ( final EnvironmentListener target ) {
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope ) {
		handleMessage( target, envelope );
	}
	
	private static void handleMessage( final EnvironmentListener target,
																		 final Envelope            envelope ) {
		
		// The family is compared by reference, and the cast to Message happens only after that
		// check passes.
		if ( envelope.getFamily() == EnvironmentListener.FAMILY ) {
			
			final Message         message  = (Message)envelope;
			final int             id = message.getID();
			final Object          environment;
			final Object          argument;
			final Object          state;
			
			// IDs 0 to 6 map to add, remove, switch, set state, set priority, raise and close, and
			// any other ID is dropped without notice. A parameter of the wrong type throws
			// ClassCastException. A null Boolean in case 3 or a null Integer in case 4 throws
			// NullPointerException when unboxed.
			switch( id ) {
					
				case 0 :
					
					environment = (ApplicationEnvironment)message.getParam1();
					target.addEnvironment( (ApplicationEnvironment)environment );
					break;
					
				case 1 :
					
					environment = (ApplicationEnvironment)message.getParam1();
					target.removeEnvironment( (ApplicationEnvironment)environment );
					break;
					
				case 2 :
					
					environment = (ApplicationEnvironment)message.getParam1();
					// For a switch, param1 is the first environment and param2 the second, and
					// both must be ApplicationEnvironment.
					argument = (ApplicationEnvironment)message.getParam2();
					target.switchEnvironment( (ApplicationEnvironment)environment, (ApplicationEnvironment)argument );
					break;
					
				case 3 :
					
					environment = (ApplicationEnvironment)message.getParam1();
					argument = (Boolean)message.getParam2();
					state = (ApplicationState)message.getParam3();
					target.setState( (ApplicationEnvironment)environment, ((Boolean)argument).booleanValue(), (ApplicationState)state );
					break;
					
				case 4 :
					
					environment = (ApplicationEnvironment)message.getParam1();
					argument = (Integer)message.getParam2();
					target.setPriority( (ApplicationEnvironment)environment, ((Integer)argument).intValue() );
					break;
					
				case 5 :
					
					environment = (ApplicationEnvironment)message.getParam1();
					target.raiseEnvironment( (ApplicationEnvironment)environment );
					break;
				case 6 :
					environment = (ApplicationEnvironment)message.getParam1();
					target.closeEnvironment( (ApplicationEnvironment)environment );
					break;
			}
		}
	}

}
