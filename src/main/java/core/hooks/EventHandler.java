package core.hooks;

/**
 * Base class for an event handler; all methods do nothing by default.
 * 
 * 
 */
public class EventHandler {

	/**
	 * Subclasses override only the hooks they need; these defaults ignore every call.
	 */
	public void dispatch(String eventName, String[] source,
			String[] parameters) {

	}

	public void reset() {

	}

	public void register(Class listenerClazz) {

	}
}
