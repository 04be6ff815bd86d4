package cip.props;

import cip.core.ArrayObjectList;
import cip.core.BoundedQueue;
import cip.core.ObjectIterator;
import cip.core.ObjectList;
import cip.logger.LogLevel;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.PollTimer;
import cip.sys.QueueHandle;
import cip.sys.QueueWrapper;
import cip.sys.ResetStatus;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.microedition.rms.RecordStoreException;

/**
 * PropertyManager controls access to registered properties and determines
 * which ones need to be stored in the record store.
 * 
 */

public final class PropertyManager extends SystemModule implements PropertyManagerServices, TimerEvents {


	/**
	 * A TreeMap is used since we have to traverse the set of properties by
	 * name for queries based on name.
	 */

	private TreeMap properties = new TreeMap();

	/**
	 * Properties added at runtime are bound to this store, and removeProperty deletes only
	 * properties whose store equals it. timerFired also locks on this object while flushing.
	 */
	private PropertyStore primaryStore = null;
	/**
	 * Properties loaded from the native store keep it as their store, so removeProperty rejects
	 * them with InvalidPropertyTypeException.
	 */
	private PropertyStore nativeStore = null;

  	private PropertyChangeWatcher storeThread;

  	private TimerMessageSink timerMessageSink;
  	private PollTimer flushTimer;
  	private ScheduledTask flushQueue;
	/**
	 * The most recently constructed manager. The static enQueue and isStoreBusy read it, so they
	 * fail if no PropertyManager has been constructed.
	 */
	static PropertyManager instance;

	/**
	 * The queue served by the property change watcher thread.
	 */
	static BoundedQueue commitQueue;		

	/**
	 * Registered listeners for property changes.
	 */
	private ObjectList listeners = new ArrayObjectList();
	
	/**
	 * We use the ModuleControl to be notified when it's time to start.
	 */
	private ModuleControl moduleControl;
	/**
	 * Registered with moduleControl in onLoad so module events reach eventListener.
	 */
	private QueueHandle queueHandle;
	/**
	 * isStoreBusy treats null as "not busy".
	 */
	ResetStatus busyChecker = null;

	public PropertyManager() {
		instance = this;
	}

	/**
	 * Register with TraceProvider.
	 */
	protected boolean onPreload() {
		// If the superclass preload fails, none of the trace, registration or store setup below
		// runs.
		boolean temp = super.onPreload();
   		if(temp){
          	TraceDefaults.logManager.registerListener(TraceDefaults.debugTrace, TraceDefaults.traceListener);
			TraceDefaults.logManager.unregisterListener(TraceDefaults.configTrace, TraceDefaults.traceListener);
			TraceDefaults.logManager.unregisterListener(TraceDefaults.outOfServiceTrace, TraceDefaults.traceListener);
			// Register ourselves as the property manager
			SystemManager.setPropertyManager(this);
			NativePropertyManager.init();
			// On failure no flush queue or timer is created, so the periodic flush never runs.
			if ( ! buildStoreTree()){
				if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
					String myName = getClass().getName();
					TraceDefaults.errorLogger.error(myName, "?", "BUILD TREE FAILED! Can't load Module.");
				}
				temp = false;
			}
			else {
				timerMessageSink = new TimerMessageSink(this);
				// Timer events on this queue reach timerFired through the TimerMessageSink built
				// with this manager.
				flushQueue   = (ScheduledTask)getQueueManager().createMessageQueue(timerMessageSink, TIMER_FAMILY);
				flushTimer = new PollTimer(flushQueue, 30000, "PropertyManager.onPreLoad");
				// Flushes every 30 seconds until the module unloads.
				flushTimer.start(30000, 0);
			}
		}
		return temp;
	}

	/**
	 * Start the property change watcher and load the manifests.
	 */
	protected boolean onLoad() {
		// The watcher must exist before the queue is built, because BoundedQueue takes it as its
		// consumer.
		storeThread = new PropertyChangeWatcher(this, this);
		// Static, so a later onLoad replaces the queue that enQueue feeds.
		commitQueue = new BoundedQueue("PropertyManager", 10, 10, storeThread);

		storeThread.start();

		//Load default values from manifest
		new ManifestParser("manifest.xml", true);
		new ManifestParser("targetManifest.xml", true);
		new ManifestParser("callControlManifest.xml", true);
		
		// subscribe for state machine notification

		moduleControl = (ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class);

		queueHandle = (QueueHandle)getQueueManager().createMessageQueue(new QueueWrapper(eventListener), EventListener.FAMILY);

		moduleControl.addStatusListener(queueHandle);
		
		// Load always reports success once it gets here.
		return true;
	}

	/**
	 * Shut down the commit queue and release the properties.
	 */
	protected void onUnload() {
		super.onUnload();

		// Closed before the watcher stops, so enQueue, which checks isClosed, stops adding
		// requests for a thread that is going away.
		commitQueue.close();
		storeThread.shutDown();

		//commit any remaining property changes
		try {
			// Only names under "device." are committed and disposed here. getProperties throws
			// when nothing matches, and PropertyException failures are logged only at DEBUG.
			Enumeration props = getProperties("device.*");
			//iterate through the device properties
			while(props.hasMoreElements()) {
				Property target = (Property)props.nextElement();
				//commit any pending data
				if (target.isPersisted() && target.isCommitPending()) {
					target.commit();
				}
				//dispose of the property
				target.dispose();
			}
		} catch (PropertyException usep) {
			if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
				TraceDefaults.errorLogger.logException(usep);
			}
		}

		// Closed only after the pending commits above have gone through.
		if (primaryStore != null)
			primaryStore.close();
		if (flushTimer != null)
			flushTimer.cancel();
		getQueueManager().destroyQueue(flushQueue);
		moduleControl.removeStatusListener(queueHandle);
		getQueueManager().destroyQueue(queueHandle);

		TraceDefaults.logManager.register(TraceDefaults.debugTrace);
		TraceDefaults.logManager.unregister(TraceDefaults.configTrace);
		TraceDefaults.logManager.unregister(TraceDefaults.outOfServiceTrace);
	}

	/**
	 * Cause all of the pending data in the record store to be flushed to disk.
	 */
	public void timerFired(PollTimer timer){
		if (primaryStore != null) {
			// The lock on the store keeps a timer flush and a direct flushProperties call from
			// running at the same time.
			synchronized(primaryStore) {
				// An inactive store is skipped, so after one failed flush later timer ticks do
				// nothing.
				if (primaryStore.getActive()) {
					try {
						primaryStore.flush();
					} catch (RecordStoreException rse) {
						if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
							String errorMsg = "Exception flushing RMS." + rse.toString() 
							+ "deleting primary RMS and requesting hardreset to load backup RMS.";
							TraceDefaults.errorLogger.error("PropertyManager", "timerFired", errorMsg);
						}
						// Marking the store inactive stops further flushes before the module
						// control is restarted.
						primaryStore.setActive(false);
						moduleControl.hardResetRequest();
					}
				}
			}
		}
	}

	/**
	 * Required by TimerEvents
	 */
	public void timerCanceled(PollTimer t){}

	/**
	 * Loads the native store first and then the primary store. If a name exists in both, the later
	 * put replaces the native entry with the primary one. Returns false when the primary store is
	 * still not writable after rebuildStore, or when its enumeration cannot be created.
	 */
	private boolean buildStoreTree() {

		nativeStore = new NativePropertyStore();
		if ( null == nativeStore)	{
			if (TraceDefaults.isEnabled(LogLevel.WARN)) {
				String myName = getClass().getName();
				TraceDefaults.errorLogger.warn(myName, "?", "Could not create native property store");
			}
			return false;
		}
		Enumeration keys = new NativePropertyEnumeration();
		if (null == keys){
			if (TraceDefaults.isEnabled(LogLevel.WARN)) {
				String myName = getClass().getName();
				TraceDefaults.errorLogger.warn(myName, "?", "Could not create native property store enumeration.");
			}
			return false;
		}
		loadProperties(keys, nativeStore);

		primaryStore = PropertyStoreFactory.createStore();

		if (!primaryStore.isWritable()) {
			rebuildStore();
			//Check again after the rebuild
			if (!primaryStore.isWritable()) {
				if (TraceDefaults.isEnabled(LogLevel.WARN)) {
					String myName = getClass().getName();
					TraceDefaults.errorLogger.warn(myName, "?", "Could not create property store");
				}
				return false;
			}
		}

		keys = PropertyStoreFactory.createEnumeration();
		if ( null == keys)
		{
			if (TraceDefaults.isEnabled(LogLevel.WARN)) {
				String myName = getClass().getName();
				TraceDefaults.errorLogger.warn(myName, "?", "Could not create property store enumeration");
			}
			return false;
		}
		// Entries already loaded from the native store that have the same name are replaced here.
		loadProperties(keys, primaryStore);
		return true;
	}

	/**
	 * A quick way to determine if a named property exists or not.
	 * 
	 * @param name Name of the property to look for.
	 * @return boolean If true, the property exists; otherwise, it does not.
	 */
	public boolean propertyExists(String name){
		// Any lookup failure becomes false. This includes a null or empty name, which getProperty
		// rejects.
		synchronized (PropertyManager.class) {
			try {
				getProperty(name);
			}
			catch(InvalidPropertyNameException ipne){
				if (TraceDefaults.isEnabled(LogLevel.INFO)) {
					String myName = getClass().getName();
					TraceDefaults.errorLogger.info(myName, "?", "Invalid Property Name: " + ipne.toString());
				}
				return false;
			}
			catch(NoSuchPropertyException  nspe){
				if (TraceDefaults.isEnabled(LogLevel.INFO)) {
					String myName = getClass().getName();
					TraceDefaults.errorLogger.info(myName, "?", "No such Property Name: " + nspe.toString());
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * Retrieve a named property. If the property name isn't valid or the
	 * property doesn't exist, throw the corresponding Exception.
	 *
	 * @param name Property name to retrieve. Names are not case-sensitive.
	 * @return The named Property.
	 * @throws InvalidPropertyNameException If the name is the wrong length.
	 * @throws NoSuchPropertyException If the property doesn't exist.
	 * 
	 */
	public Property getProperty(String name) {
		synchronized(properties){
			Property result = null;
			if(null == name || name.length() == 0) {
				throw new InvalidPropertyNameException("Property name cannot be of 0 length");
			}
			// Lookups are lowercased, so "Device.Foo" finds the entry that addProperty stored as
			// "device.foo".
			name = name.toLowerCase();
			result = (Property) properties.get(name);
			if(null == result) {
				throw new NoSuchPropertyException("Property \"" + name + "\" does not exist");
			}
			return result;
		}
	}

	/**
	 * Retrieve properties matching a given substring or group name.  The substring query always
	 * begins at the start of the property name.  A trailing wildcard character "*" is
	 * removed before matching.  Queries are not case-sensitive.
	 *
	 * @param name Property group  or property name to query for.
	 * @return an Enumeration of all Properties with names matching the substring.
	 * @throws NoSuchPropertyException If no property matches.
	 * 
	 */
	public Enumeration getProperties(String name) {
		synchronized(properties) {
			if(null == name || name.length() == 0)
				throw new InvalidPropertyNameException("Property name cannot be of 0 length");
			// Only one trailing '*' is removed. A bare "*" passes the length check above and
			// becomes "", which matches every property.
			if (name.endsWith("*"))
				name = name.substring(0, name.length() - 1);

			name = name.toLowerCase();

			// Using a TreeMap we can see this list sorted by key in order
			// we can jump immediately to any key substring but from then
			// on we stop when the keys stop matching.
			SortedMap trackMap = properties.tailMap(name);
			// Keys sharing a prefix are contiguous in sorted order. For example, "device.net"
			// starts at "device.netmask" and stops at the first key, such as "device.phone", that
			// does not start with it.
			Iterator iterator = trackMap.values().iterator();
			ObjectList list = new ArrayObjectList();
			while (iterator.hasNext()) {
				Property property = (Property)iterator.next();
				if (!property.getName().startsWith(name))
					break;
				list.add(property);
			}
			// An empty result throws instead of returning an empty enumeration, and every bulk
			// operation below passes that exception on.
			if (list.size() == 0)
				throw new NoSuchPropertyException("No Property matches \"" + name + "\"");

			// The list is filled under the lock and is separate from the map, so later adds and
			// removes do not change what this enumeration returns.
			return new PropertyEnumeration(this, list.iterator());
		}
	}
	/**
	 * Add a Property to the PropertyManager properties database. The name of
	 * the property must begin with "device.". If the name doesn't start correctly
	 * or is already in use we throw InvalidPropertyNameException.
	 *
	 * @param p Property to be added.
	 * @param name Property name - use this name to retrieve property, names are not 
	 * case-sensitive.
	 * @param defaultValue 
	 * @throws InvalidPropertyNameException 
	 */
	public void addProperty(Property p, String name, Object defaultValue) {
		addProperty(p, name, false, defaultValue);
	}

	/**
	 * save returns the record reference that becomes the property ID, or null. A null result gets
	 * one retry after rebuildStore. If that also fails, the ID is Integer -1 and the property is
	 * still marked as persisted.
	 */
	private void assignPropertyId(Property p) {
		Object ref = primaryStore.save(p);
       		if (null != ref){
			p.setPropertyId(ref);
			// This must be set here as it is not saved to the store.
           		p.setPersist(true);
		} else {
			rebuildStore();
			ref = primaryStore.save(p);
   		if (null != ref)
   		{
	   		p.setPropertyId(ref);
	   		// This must be set here as it is not saved to the store.
	   		p.setPersist(true);
   		}
   		else {
			if (TraceDefaults.isEnabled(LogLevel.INFO)) {
				String myName = getClass().getName();
				TraceDefaults.errorLogger.info(myName, "?",
				"ERROR ADDING " + p + " After rebuilding the RMS");
	   		}
			ref = new Integer(-1);
   		p.setPropertyId(ref);
   		p.setPersist(true);
   		}
		}
	}

	/**
	 * Add a Property to the PropertyManager properties database. The name of
	 * the property must begin with "device.". If the name doesn't start correctly
	 * or is already in use we throw InvalidPropertyNameException.
	 *
	 * @param p Property to be added.
	 * @param name Property name - use this name to retrieve property, names are not 
	 * case-sensitive.
	 */
	public void addProperty(Property p, String name) {
		addProperty(p, name, false);
	}

	private void rebuildStore() {
		if (TraceDefaults.isEnabled(LogLevel.INFO)) {
			String myName = getClass().getName();
			TraceDefaults.errorLogger.info(myName, "?", "Rebuilt RecordStore");
		}
	}

	/**
	 * Add a Property to the PropertyManager properties database. The name of
	 * the property must begin with "device.". If the name doesn't start correctly
	 * or is already in use we throw InvalidPropertyNameException.
	 *
	 * @param p Property to be added.
	 * @param name Property name - use this name to retrieve property, names are not 
	 * case-sensitive.
	 * @param persist Boolean: If true, the Property is persisted to record store.
	 */
	public void addProperty(Property p, String name, boolean persist) {
		synchronized (properties){
			// The prefix check sees the name as passed, before it is lowercased, so "DEVICE.x" fails
			// the prefix test.
			if (properties.get(name.toLowerCase()) != null)
				throw new InvalidPropertyNameException("Property \"" + name + "\" already exists");
			if(!name.startsWith("device."))
				throw new InvalidPropertyNameException("Name must begin with \"device.\"");

			name = name.toLowerCase();
			p.setName(name);

	        	// Assign versioning information
	        	p.setVersion(p.getClassVersion() + p.versionOffset());
			// Every property added here is bound to the primary store, persisted or not, which is
			// what lets removeProperty delete it later.
			p.setPropertyStore(primaryStore);
			p.setQueueManager(getQueueManager());
	        	// Initialize the property for first use
        		p.onReset();
        		p.onStart();
			// Register the property into the properties table
			properties.put(name, p);
		}
		// This runs after the lock is released, so getProperty can return the property before it
		// has an ID or its listeners.
		if (persist)
			assignPropertyId(p);
		attachListeners(p);
		// Called after attachListeners, so listeners registered by prefix are already attached.
		p.notifyAdded();
	}


	/**
	 * Add a Property to the PropertyManager properties database. The name of
	 * the property must begin with "device.". If the name doesn't start correctly
	 * or is already in use we throw InvalidPropertyNameException.
	 *
	 * @param p Property to be added.
	 * @param name Property name - use this name to retrieve property, names are not 
	 * case-sensitive.
	 * @param persist Boolean: If true, the Property is persisted to record store.
	 * @param defaultValue 
	 */
	public void addProperty(final Property p, final String name, final boolean persist, final  Object defaultValue) {
		// The default is set before addProperty calls onReset.
		p.getDefaultableIF().setDefaultValue(defaultValue);
		addProperty(p, name, persist);
	}

	/**
	 * Remove a property using its name. This name should be identical to the
	 * one used when the property was added.
	 *
	 * @param name Property name.
	 */
	public void removeProperty(String name){
		synchronized(properties) {
			Property p = null;
			name = name.toLowerCase();
			p = (Property) properties.get(name);
			if(null == p)
				throw new NoSuchPropertyException("Property \"" + name + "\" does not exist");
			// Called while the properties lock is held, which removeProperty(Property) takes again.
			removeProperty(p);
	    }
	}

	/**
	 * Remove the given property from the properties store.
	 *
	 * @param p Property to remove.
	 * @throws InvalidPropertyTypeException 
	 */
	public void removeProperty(Property p) {
		// Native-store properties are rejected; only primary-store properties can be deleted.
		if (p.getPropertyStore().equals(primaryStore)){
			// under the lock getProperties iterates the map with (removeProperties does not hold it)
			synchronized(properties) {
				properties.remove(p.getName());
			}
			if ( p.isPersisted()){
				primaryStore.remove(p.getPropertyId());
			}
			p.notifyRemoved();
			p.dispose();
		}
		else {
			throw new InvalidPropertyTypeException("Property \"" + p.getName() + "\" is of a type that cannot be deleted");
		}
	}

	/**
	 * Remove all of the properties matching the given name (using * to define
	 * the substring). The name should match the substring used earlier to query
	 * the PropertyManager to obtain a list of properties to alter, then remove.
	 *
	 * @param pattern Query string defining target set. (See getProperties())
	 */
	public void removeProperties(String pattern) {
		// Throws if nothing matches. Properties that cannot be deleted are skipped without a
		// message.
		Enumeration e = getProperties(pattern);
		while (e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			try {
				removeProperty(target);
			} catch (InvalidPropertyTypeException ipte) {
			}
		}
	}

	/**
	 * Commit all properties matching given query immediately.
	 * @param name Property name or query string matching set of Properties to commit.
	 */
	public void commit(String name){
		// If nothing matches, this throws before any property is committed.
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			target.commit();
		}
	}

	/**
	 * Commit all properties matching given query after delay elapses.
	 * @param name Property name or query string matching set of Properties to commit.
	 * @param delay Timer delay in milliseconds.
	 * @param repeat number of timer repetitions.
	 */
	public void commit(String name, long delay, int repeat){
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			target.startCommitTimer(delay, repeat);
		}
	}

	/**
	 * Commit all properties matching given query after commit delay elapsed.
	 *
	 * @param name Property name or query string matching set of Properties to commit.
	 * @param delay Timer delay in milliseconds.
	 */
	public void commit(String name, long delay){
		// Uses a repeat count of 0.
		commit(name, delay, 0);
	}

	/**
	 * Cancel pending commit of properties matching given query.
	 * @param name Property name or query string.
	 */
	public void cancelCommit(String name){
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			target.cancelCommitTimer();
		}
	}

	/**
	 * Flush all cached data to the underlying Record Store.
	 */
	public void flushProperties() {
		// Flushes on the caller's thread. timerFired ignores its argument.
		timerFired(flushTimer);
	}
	
	/**
	 * Revert all properties matching given query immediately.
	 * @param name Property name or query string matching set of Properties to revert.
	 */
	public void revert(String name){
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			target.revert();
		}
	}

	/**
	 * Revert all properties matching given query after delay elapses.
	 * @param name Property name or query string matching set of Properties to revert.
	 * @param delay Timer delay in milliseconds.
	 * @param repeat number of timer repetitions.
	 */
	public void revert(String name, long delay, int repeat){
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			target.startRevertTimer(delay, repeat);
		}
	}

	/**
	 * Revert all properties matching given query after revert delay elapsed.
	 *
	 * @param name Property name or query string matching set of Properties to revert.
	 * @param delay Timer delay in milliseconds.
	 */
	public void revert(String name, long delay){
		revert(name, delay, 0);
	}
	
	/**
	 * Cancel pending revert of properties matching given query.
	 * @param name Property name or query string.
	 */
	public void cancelRevert(String name){
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			Property target = (Property)e.nextElement();
			target.cancelRevertTimer();
		}
	}

	/**
	 * Set property persistence at runtime.
	 * @param name Property name or query string matching set of Properties to persist
	 */
	public void setPersistProperty(String name, boolean persist) {
		Property target;
		Enumeration e = getProperties(name);
		while(e.hasMoreElements()) {
			target = (Property)e.nextElement();
			// Properties already in the requested state are left alone. Turning persistence off
			// deletes the record, clears the ID to "" and sets persist to false.
			if (target.isPersisted() == false && persist == true)
				assignPropertyId(target);
			else if (target.isPersisted() == true && persist == false) {
				primaryStore.remove(target.getPropertyId());
				target.setPropertyId("");
				target.setPersist(persist);
			}
		}
	}

	/**
	 * Register a listener to receive notification of all property changes.
	 * @param listener The listener to be registered.
	 */
	public void addListener(IPropertyListener listener){
		// Without '*', this takes the exact-name path. The lookup of "device." fails and is only
		// logged, but the stored entry keeps the prefix "device.", so attachListeners adds the
		// listener to every property added later.
		addListener(listener, "device.");
	}

	/**
	 * Register a listener to receive notification of property changes for
	 * a subset of all properties.
	 * @param listener The listener to be registered.
	 * @param name Property target name or query string matching set.
	 * @throws NoSuchPropertyException 
	 */
	public void addListener(IPropertyListener listener, String name){
		Property p = null;
		// Without a determination of a substring, assume that we're looking for
		// an exact match. So, we'll search for that name.
		if (name.endsWith("*")){
			// If we had a wildcard match, we'll go through our properties looking
			// for matching names.
			try {
				// getProperties removes the '*' itself. If nothing matches, the failure is logged
				// and the entry below is still recorded.
				Enumeration en = getProperties(name);
				while(en.hasMoreElements()) {
					p = (Property) en.nextElement();
					p.addListener(listener);
				}
			}
			catch(PropertyException ipne){
				if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
					String myName = getClass().getName();
					TraceDefaults.errorLogger.log(myName, "?", "Invalid Property Name: " + ipne.toString());
				}
			}
			// Remember to connect up to any new listeners.
			String temp = name.substring(0, name.length() - 1);
			// The prefix is stored without the '*', because attachListeners compares it literally.
			PrefixListener l = new PrefixListener(this, listener, temp);
			listeners.add(l);
		}
		else {
			// Do an exact match
			try {
				p = getProperty(name);
				p.addListener(listener);
			} catch (NoSuchPropertyException nspe) {
				if (TraceDefaults.isEnabled(LogLevel.INFO)) {
					String myName = getClass().getName();
					TraceDefaults.errorLogger.info(myName, "?", "Failed to get property: "
					+ name + " or add a corresponding listener");
				}
			}
  			// The full name becomes the prefix, so "device.vol" also attaches to a later
  			// "device.volume". The name is not lowercased, while stored names are, so a mixed-case
  			// name never matches.
  			PrefixListener l = new PrefixListener(this, listener, name);
  			listeners.add(l);
		}
	}

	/**
	 * Unregister a previously registered listener for all property changes.
	 * @param listener The listener to be removed.
	 */
	public void removeListener(IPropertyListener listener){
		removeListener(listener, "device.*");
	}

	/**
	 * Unregister a previously registered listener for a previously registered
	 * property change.
	 * @param listener The listener to be removed.
	 * @param name Property target name or query string matching set.
	 * @throws NoSuchPropertyException 
	 */
	public void removeListener(IPropertyListener listener, String name){
		Property p = null;
		if (name.endsWith("*")){
			String temp = name.substring(0, name.length() - 1);
  			PrefixListener l = new PrefixListener(this, listener, temp);
			listeners.remove(l);
			try {
				// If nothing matches, this is not treated as an error.
				Enumeration en = getProperties(temp);
				while(en.hasMoreElements()) {
					p = (Property) en.nextElement();
					p.removeListener(listener);
				}
			} catch (PropertyException pe) {
			}
		}
		else {
  			listeners.remove(new PrefixListener(this, listener, name));
			p = getProperty(name);

  			if (p == null)
  				throw new NoSuchPropertyException("Property \"" + name + "\" does not exist");
  			try {
				p.removeListener(listener);
  			} catch (PropertyException pe) {
  			}
		}
	}

	/**
	 * Gives a new property every stored listener whose prefix begins its name; the comparison is
	 * case-sensitive.
	 */
	private void attachListeners(Property p){
		ObjectIterator i = listeners.iterator();
		while(i.hasNext()){
			PrefixListener l = (PrefixListener) i.next();
  			if(l.prefix.length()<=p.getName().length() && p.getName().substring(0, l.prefix.length()).equals(l.prefix))
  				p.addListener((IPropertyListener) l.listener);
		}
	}

	/**
	 * A record that loads as null or throws a RuntimeException is deleted from its store, so one
	 * bad record does not stop the load. Names are registered as loaded, without lowercasing, and
	 * no lock is taken.
	 */
	private void loadProperties(Enumeration e, PropertyStore store) {
		Property p;
		Object propertyId;
		while (e.hasMoreElements()){
			propertyId = e.nextElement();
			p = null;
			try {
				p = store.load(propertyId, p);
				if ( null != p){
					// Need to establish this before we try and register the Property
					p.setPropertyId(propertyId);
					p.setPersist(true);
					p.setPropertyStore(store);
					p.setQueueManager(getQueueManager());
					p.onReset(); //Not in add property, so it must be done explicitly.
					p.onStart();
					// Register the property into the properties table
					properties.put(p.getName(), p);
					attachListeners(p);
				}
				else {
					store.remove(propertyId);
				}
			} catch (RuntimeException e1) {
				// Logged at every trace level.
				TraceDefaults.errorLogger.log(getClass().getName(), "?", e1.getMessage());
				store.remove(propertyId);
			}
		}
	}

	/**
	 * Busy only when a checker is set and a factory reset has been requested or is pending.
	 */
	private static boolean isStoreBusy(){
		if(instance.busyChecker != null && (instance.busyChecker.isFactoryResetRequest() || instance.busyChecker.isFactoryResetPending())){
			return true;
		} else {
			return false;
		}
	}

	public void triggerFetch(){
		enQueue();
	}

	/**
	 * Each accepted call puts one Integer(0) token for the watcher thread. Calls made while not
	 * running, while a reset is busy, or after the queue is closed are dropped.
	 */
	public static void enQueue() {
		//do not dequeue if the module and the system are not in the running state (3)
		if (instance.getState() != 3 ||
				SystemManager.getSystemState() != 3 ||
				isStoreBusy() ){
			if(TraceDefaults.isEnabled(LogLevel.INFO)) {
				String s = "System NOT running ... bypass SIGIPCFG!!!";
				String myName = "PropertyManager";
				TraceDefaults.errorLogger.info(myName, "enQueue", s);
			}
			return;
		}
		else {
			if (!commitQueue.isClosed()) {
				try {
					commitQueue.put(new Integer(0));
				} catch (InterruptedException e) {
					// a queue closed meanwhile throws this too; only a real interrupt is passed on
					if (!commitQueue.isClosed())
						Thread.currentThread().interrupt();
					if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
						String myName = "PropertyManager";
						TraceDefaults.errorLogger.error(myName, "enQueue", e.toString());
					}
				}
			}
		}
	}

	/**
	 * Return a queue quantity hint for this module.
	 */
	protected int getQueueSize() {
		return 5;
	}

	/**
	 * Static, so it is created once when the class loads and shared by every instance.
	 */
	private static EventListener eventListener = new ResetStatusTracker();

}
