package cip.callui;

import cip.comp.Feature;
import cip.sys.SystemManager;

/**
 * Feature implementation that allows for use of the registered help interface
 */
public class HelpAwareCommand extends Feature {

	/**
	 * Whatever is passed as label, the feature is built labelled.
	 */
	public HelpAwareCommand(final String name, final boolean label, final int type, final Object data) {
		// the label flag is always passed as true
		super(name, true, type, data);
	}
	
	@Override
	public void onEvent(int signal) { 
		// While help is active, the data (which must be an AppEvent) shows help instead of running
		// the command. Without a help manager, the command runs normally.
		if(wantsInvocation(signal)) {
			if(SystemManager.getHelpManager() != null) {
				if(SystemManager.getHelpManager().isHelpActive()) {
					((app.AppEvent)getData()).setHelpIndex(getHelpIndex()); 
		    		((app.AppEvent)getData()).showHelp();
				} else {
					super.onEvent(signal);	
				}
			} else {
				super.onEvent(signal);
			}
		}
	}

}
