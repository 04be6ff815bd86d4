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

	/**
	 * Only ModuleControl-family envelopes are handled, and they are cast to Message. Unknown IDs,
	 * including 9, are ignored. IDs 3, 10 and 11 take their argument from param1.
	 */
	public static void dispatch(ModuleControl target, Envelope env)
	{
		if (env.getFamily().getId() == ModuleControl.family.getId())
		{
			Message msg = (Message)env;
			
			switch (msg.getID())
			{
			case 1:
		    	target.start();
		    	break;
		  
			case 2:
		    	target.stop();
		    	break;
		  
			case 3:
		    	target.setMode((DhcpOption)msg.getParam1());
		    	break;
		  
			case 4:
		    	target.pause();
		    	break;
		  
			case 5:
		    	target.resume();
		    	break;

			case 6:
		    	target.reset();
		    	break;
		  
			case 7:
		    	target.suspend();
		    	break;
		  
			case 8:
		    	target.restart();
		    	break;

			case 10:
				target.addTarget((EventListener)msg.getParam1());
				break;
			 
			case 11:
				target.removeTarget((EventListener)msg.getParam1());
				break;

			case 12:
				target.flush();
				break;
				
			case 13:
			    target.init();
			    break;
				
			case 14:					
			    target.close();
			    break;

			// IDs 15 and 16 set priority 0 and 1 respectively.
			case 15:
				target.setPriority(0);
		    	break;
		
			case 16:
				target.setPriority(1);
		    	break;
		    	
			default: 
		    	break;
			}
		}
	}
}
