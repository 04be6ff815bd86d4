/*
 * Turns queued ModuleControl messages into direct calls on a ModuleControl target. An envelope is
 * acted on only when its family id equals the id of ModuleControl.family. It is then treated as a
 * Message whose ID selects the target method, and param1 is cast to the argument type where the
 * method takes one.
 */
package cip.sys;

public final class ModuleMessageDispatcher implements MessageSink
{
	private final ModuleControl target; 
	
	public ModuleMessageDispatcher (ModuleControl target)
	{
		this.target = target;
	}

	public void sinkMessage(Envelope env)
	{
		ModuleMessageDispatcher.dispatch(target, env);
	}

	public static void dispatch(ModuleControl target, Envelope env)
	{
		// Envelopes of any other family return without effect.
		if (env.getFamily().getId() == ModuleControl.family.getId())
		{
			// The cast assumes every envelope of this family is a Message; any other Envelope type
			// throws ClassCastException.
			Message msg = (Message)env;
			
			// ID 9 and any ID not listed reach default and are ignored without error.
			switch (msg.getID())
			{
			case 1:
		    	target.hardResetRequest();
		    	break;
		  
			case 2:
		    	target.softResetRequest();
		    	break;
		  
			case 3:
		    	target.dhcpRequest((DhcpOption)msg.getParam1());
		    	break;
		  
			case 4:
		    	target.resetComplete();
		    	break;
		  
			case 5:
		    	target.stopRegistration();
		    	break;

			case 6:
		    	target.startRegistration();
		    	break;
		  
			case 7:
		    	target.pauseRegistration();
		    	break;
		  
			case 8:
		    	target.resetReady();
		    	break;

			case 10:
				target.addStatusListener((EventListener)msg.getParam1());
				break;
			 
			case 11:
				target.removeStatusListener((EventListener)msg.getParam1());
				break;

			case 12:
				target.clearPendingReset();
				break;
				
			case 13:
			    target.factoryResetRequest();
			    break;
				
			case 14:					
			    target.loadUpdateResetRequest();
			    break;

			// IDs 15 and 16 request a dual-stack reset with dead stack 0 and 1 respectively.
			case 15:
				target.dualStackPhoneResetRequest(0);
		    	break;
		
			case 16:
				target.dualStackPhoneResetRequest(1);
		    	break;
		    	
			default: 
		    	break;
			}
		}
	}
}
