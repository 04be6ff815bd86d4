/*
 * Carries one request between a source and a target environment, with an index, an
 * ApplicationAction, the owning ApplicationManager and an optional cip.core.Signal result.
 */
package app;

class ApplicationRequest {
	
	final ApplicationManager manager;
	
	private ApplicationEnvironment source;
	private ApplicationEnvironment target;
	private int                    index;
	private cip.core.Signal      result;
	private ApplicationAction         action;
	
	ApplicationRequest( ApplicationManager manager, ApplicationEnvironment source, ApplicationEnvironment target, int index, ApplicationAction action ) {
		this.manager = manager;
		
		// Initialize the result and action...
		result = null;
		// The action is cleared here and then set from the argument below, so the argument always
		// decides its value.
		this.action = null;
		
		this.source = source;
		this.target = target;
		this.index  = index;
		this.action = action;
	}
	
	final ApplicationEnvironment getSource() {
		return source;
	}
	
	final ApplicationEnvironment getTarget() {
		return target;
	}
	
	final int getIndex() {
		return index;
	}
	
	final ApplicationAction getAction() {
		return action;
	}
	
	/**
	 * The result stays null until this is called. Calling it again replaces the earlier signal.
	 */
	final void createResult() {
		result = new cip.core.Signal();
	}
	
	final cip.core.Signal getResult() {
		return result;
	}

}
