package cip.push;

import cip.logger.LogLevel;
import cip.sys.SystemManager;
import elrovio.xml.XmlDocument;

import java.util.Hashtable;

/**
 * Static registry of the PushDispatcher entries,
 * keyed by the XmlDocument class they handle.
 */
public class XmlRegistry {
	/**
	 * Global Push message registry contained
	 * in a hashtable.  The key is the target
	 * java.lang.Class.
	 */
	private static Hashtable registry = new Hashtable();
	/**
	 * Global default listener to be used then
	 * asynchronous internal message dispatching
	 * is required.
	 */
	private static PushListener defaultListener = new ResponseLogger();

	// Implementation
	static void log(String ms) {
		if (PushLog.isLoggable(LogLevel.INFO))
			PushLog.debugService.info("XmlRegistry", "?", ms);
	}
	private XmlRegistry() {}
	
	/**
	 * Release ressources currently allocated by the
	 * handler registry
	 */
	public static void reset() {
		// After reset, execute still dispatches events for newly registered classes, but they
		// carry a null listener.
		registry.clear();
		defaultListener = null;
	}
	
	/**
	 * Register a new message type in the table.
	 * If an entry with the same key already exist, nothing
	 * happens.
	 * 
	 * @param clss The Class that will be used as the
	 * registry key 
	 * @param entry new entry
	 */
	protected static void register(Class clss, PushDispatcher entry) {
		log("Register: " + clss + " entry=" + entry);
		// The first registration for a class wins. A later one is ignored until unregister removes
		// the key.
		if (!registry.containsKey(clss))
			registry.put(clss, entry);
	}

	/**
	 * Get a message table entry for a document.
	 * @param body The document whose class is used as a registry key
	 * @return The PushDispatcher found in the registry
	 */
	protected static PushDispatcher findEntry(XmlDocument body) {
	    // Checks the exact class first, then the entry for XmlDocument itself. Intermediate
	    // superclasses are never tried. Returns null if neither is registered. body must be
	    // non-null.
	    Class key;
	    
	    // First look for an entry using the actual class
	    // in the registry
	    if (registry.containsKey (body.getClass ()))
	        key = body.getClass ();
	    else
	        // try with the generic case
	        key = XmlDocument.class;
		
	    return (PushDispatcher)registry.get(key);
	}

	/**
	 * Dispatches only when findEntry finds a handler. The event goes through the registered
	 * PushService, and defaultListener receives the response.
	 */
	public static void execute(XmlDocument body) {
	    if (findEntry (body) != null) {
	        log ("Executing " + body.toString ());
	        // At this point we have not 'received' response 
	        // from callAgent so we must create the dummy as ok
	        PushEvent evt = new PushEvent(
	                new PushPayload(body, true),
	                new PushMessage(0),
	                defaultListener);
	        ((IPushService)SystemManager.getRegisteredInterface(IPushService.class).
	                getInterface(IPushService.class)).push(evt);
	    } else
	        log ("Didn't execute " + body.toString () + ". No listener.");
	}
	
	/**
	 * Unregister a specific PushDispatcher identified
	 * by the target class that is associated to it. 
	 */
	protected static void unregister(PushDispatcher registration) {
		// Removes whatever entry holds this target class, even if it is a different dispatcher
		// from the one passed in.
		registry.remove (registration.getTargetClass ());
	}

}
