package cip.props;

import cip.sys.ConfigSubsystem;
import cip.sys.ListenerRegistry;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* Abstract property class. All new property types should inherit from this.
 **/
public abstract class Property implements IPropertyListener.Source, Persistable {


    private            String                  name                = null;
    private            PropertyStore           propertyStore       = null;
    private            boolean                 persist             = false;
	private			   boolean				   changed             = false;
    private            Object                  propertyId          = "";
    /**
     * Stays -1 until readProperty or writeProperty sets it.
     */
    private            int                     storedVersion       = -1;

	private TimerEvents commitTask;
    private TimerMessageSink commitTaskWrapper;
    ScheduledTask commitFuture;
    PollTimer commitTimer = null;

    private TimerEvents revertTask;
    private TimerMessageSink revertTaskWrapper;
    ScheduledTask revertFuture;
    PollTimer revertTimer = null;

    // Validator used by setPersistentValue.
    // Subclasses can implement different validation logic by creating a new validator
    // and associating it with the property, cf. setValidator(ValidatorIF)
    protected ValidatorIF validator = AcceptAllValidator.INSTANCE;

    // Property may provide more detail on why it failed validation - certain subclasses
    // may require an additional message to be displayed.
    private String validateError = "";

    Object persistentValue;

	MessageQueueManager queueManager;

	protected Property(Object persistentValue) {
		this();
		this.persistentValue = persistentValue;
	}

	protected Property() {
		// Built here so both constructors have the commit and revert tasks ready before any timer
		// starts.
		commitTask = new CommitAction(this);
        commitTaskWrapper = new TimerMessageSink(commitTask);
        revertTask = new RevertAction(this);
        revertTaskWrapper = new TimerMessageSink(revertTask);
	}

	protected final void setQueueManager(MessageQueueManager qm) {
		queueManager = qm;
	}

    /**
     * Only one commit timer at a time: while commitTimer is set, this returns false and schedules
     * nothing. queueManager must be set through setQueueManager first. A priority of 0 picks the
     * PollTimer constructor without a priority.
     */
    protected final boolean startCommitTimer(long delay, int priority) {
        if (commitTimer == null) {
            commitFuture = (ScheduledTask)queueManager.createMessageQueue(commitTaskWrapper, TimerEvents.TIMER_FAMILY);

            if (priority != 0) {
                commitTimer = new PollTimer(commitFuture, delay, priority, "Property Commit Timer");
            } else {
                commitTimer = new PollTimer(commitFuture, delay, "Property Commit Timer");
            }
            commitTimer.start();
            return true;
        }
        return false;
    }

    /**
     * Same rules as startCommitTimer, applied to the revert timer.
     */
    protected final boolean startRevertTimer(long delay, int priority) {
        if (revertTimer == null) {
            revertFuture = (ScheduledTask)queueManager.createMessageQueue(revertTaskWrapper, TimerEvents.TIMER_FAMILY);

            if (priority != 0) {
                revertTimer = new PollTimer(revertFuture, delay, priority, "Property Revert Timer");
            } else {
                revertTimer = new PollTimer(revertFuture, delay, "Property Revert Timer");
            }
            revertTimer.start();
            return true;
        }
        return false;
    }

    /**
     * commitTimer is cancelled and cleared, so a later startCommitTimer schedules again.
     */
    protected final boolean cancelCommitTimer() {
        if (commitTimer != null) {
            commitTimer.cancel();
            queueManager.destroyQueue(commitFuture);
            commitTimer = null;
            return true;
        }
        return false;
    }

    protected final boolean cancelRevertTimer() {
        if (revertTimer != null) {
            revertTimer.cancel();
            queueManager.destroyQueue(revertFuture);
            revertTimer = null;
            return true;
        }
        return false;
    }

    /**
     * This is not a plain query. A pending timer is cancelled and cleared, and the result tells
     * whether one existed.
     */
    protected final boolean isCommitPending() {
        if (commitTimer != null) {
            commitTimer.cancel();
            queueManager.destroyQueue(commitFuture);
            commitTimer = null;
            return true;
        }
        return false;
    }

    private final ListenerRegistry listenerManager = new ListenerRegistry(IPropertyListener.class);

    @Override
    public final void addListener(IPropertyListener listener) {
        listenerManager.addListener(listener, IPropertyListener.class);
    }

    @Override
    public final void removeListener(IPropertyListener listener) {
        listenerManager.removeListener(listener, IPropertyListener.class);
    }

  	// ConfigListener protocol

    @Override
    public final void addListener(ConfigSubsystem listener, Class listenerClass) {
        if (listenerClass.equals(IPropertyListener.class)) {
            addListener((IPropertyListener)listener);
        }
    }

    @Override
    public final void removeListener(ConfigSubsystem listener, Class listenerClass) {
        if (listenerClass.equals(IPropertyListener.class)) {
            removeListener((IPropertyListener)listener);
        }
    }

    public final Object getPropertyId () {
        return(propertyId);
    }
    protected final void setPropertyId (Object id) {
        propertyId = id;
    }

    public final String getName () {
        return(name);
    }
    protected final void setName (String id) {
        name = id;
    }

    protected final PropertyStore getPropertyStore () {
        return(propertyStore);
    }

    protected final void setPropertyStore (PropertyStore ps) {
        propertyStore = ps;
    }

    // Version accessor methods:
    // Version used when loading from/saving to persistence (does not lose any information)
    private final int getStoredVersion() { return storedVersion; }

    // Implementation version - used by subclasses of Property
    public final int getVersion() { return storedVersion - versionOffset(); }
    /**
     * Takes the stored form, which includes versionOffset. With the default offset of 1, class
     * version 3 is stored as 4 and getVersion returns 3.
     */
    protected final void setVersion(int storedVersion) { this.storedVersion = storedVersion; }

	protected final void setPersist(boolean persist) {
		this.persist = persist;
	}

    public final boolean isPersisted() {
        return (persist);
    }

    /**
     * Internal event codes, used only to choose the listener callback.
     */
    final static private  char ADDED   = '0';
    final static private  char REMOVED = '1';
    final static private  char CHANGED = '2';

    protected final void notifyAdded() {
        notifyListeners(ADDED);
    }
    protected final void notifyRemoved() {
        notifyListeners(REMOVED);
    }
    protected final void notifyChanged() {
        notifyListeners(CHANGED);
    }

    /**
     * Null listener slots are skipped. Any code other than ADDED or REMOVED is delivered as
     * propertyChanged.
     */
    private final void notifyListeners(char listenerType) {
        ConfigSubsystem[] listeners = listenerManager.getListeners(IPropertyListener.class);
        for (int i = 0; i < listeners.length; i++) {
            IPropertyListener listenerInstance = (IPropertyListener)listeners[i];
            if (listenerInstance != null) {
                if (listenerType == ADDED) {
                    listenerInstance.propertyAdded(this);
                }
                else if (listenerType == REMOVED) {
                    listenerInstance.propertyRemoved(this);
                }
                else {
                    listenerInstance.propertyChanged(this);
                }
            }
        }
    }

    /**
    * Save property to permanent storage after a delay.
    */
    @Override
    public final void commit(long delay, int priority) {
		startCommitTimer(delay, priority);
    }
    /**
    * Save property to permanent storage after a delay.
    */
    @Override
    public final void commit(long delay) {
        commit(delay, 0);
    }
    /**
    * Cancel a pending delayed commit.
    */
    @Override
    public final void cancelCommit() {
        cancelCommitTimer();
    }

    /**
    * Save property to permanent storage if needed.
    */
    @Override
    public final void commit() {
		// Push property to persistent store

		if (changed) {
			// changed is cleared even when nothing is stored because persist is off or there is no
			// store. A repeat commit then writes nothing.
			if (persist && propertyStore != null) {
				propertyStore.store(getPropertyId(), this);
			}
			changed = false;

		}
    }

	/**
	 * Forces a store and a change notification even when the value is unchanged.
	 */
	public final void commitPropertyAndNotify() {
		changed = true;
		commit();
		notifyChanged();
	}

    /**
    * Revert to the previous property value after a delay.
    */
    @Override
    public final void revert(long delay, int priority) {
        startRevertTimer(delay, priority);
    }
    /**
    * Revert to the previous property value after a delay.
    */
    @Override
    public final void revert(long delay) {
        revert(delay, 0);
    }
    /**
    * Cancel a pending delayed revert.
    */
    @Override
    public final void cancelRevert() {
        cancelRevertTimer();
    }

    /**
    * Revert to the previous property value.
    */
    @Override
    public final void revert() {
		// Reload property from persistent store and notify listeners
		if (changed) {
			// Reloads into this instance. Listeners are notified even if nothing was reloaded.
			if (persist && propertyStore != null) {
				propertyStore.load(getPropertyId(), this);
			}
			changed = false;
			notifyChanged();
		}
    }

    /**
     * Configure the property's validation strategy. To prevent invalid property
     * values e.g. user-attempted edits failing validation prior to persisting
     * attach an appropriate ValidatorIF implementation.
     *
     * @param validator
     */
    public final void setValidator(ValidatorIF validator) {
        this.validator = validator;
    }

    /**
     * Read order must mirror writeProperty: name, version, attributes, default flag, then the
     * optional default value.
     */
    protected final void readProperty (DataInput data_in) throws IOException {

        setName(data_in.readUTF ());
        setVersion(data_in.readInt());

        // The version is checked before any attributes are read. On a mismatch,
        // PropertyVersionException lets the caller drop the stale entry.
        if (removeOnVersionMismatch() && getStoredVersion() != (getClassVersion() + versionOffset())) {
            throw(new PropertyVersionException(name + " Versions do not match " +
                getStoredVersion() + " " + (getClassVersion() + versionOffset())));
        }

        /**
        * Read the attributes of the property.
        * These methods are implemented by the subclasses.
        */
        readAttributes(data_in);

        /**
        * Restore the default value only if one was written.
        */
        if(data_in.readBoolean()) {
            // Reached only when the flag written by writeProperty is true.
            getDefaultableIF().readDefaultValue (data_in);
        }
    }


    protected final void writeProperty(DataOutput data_out) throws IOException {
        data_out.writeUTF(getName ());

        // Writing also updates storedVersion to the current class version.
        setVersion(getClassVersion() + versionOffset());
        data_out.writeInt(getStoredVersion());

        writeAttributes(data_out);

        // The flag tells readProperty whether a default value follows.
        if (getDefaultableIF().equals(this.defaultable)
             || getDefaultableIF().getDefaultValue() == null) {
             data_out.writeBoolean(false);
        } else {
            data_out.writeBoolean(true);
            getDefaultableIF().writeDefaultValue(data_out);
        }
    }
    protected final void writeClass(DataOutput data_out) throws IOException {
        data_out.writeUTF(getClass().getName());
    }
    /**
    * Mark the property as changed and notify listeners.
    */
    @Override
    public final void setPropertyChanged() {
		// Marks the property changed and notifies, but does not persist; commit does that.
		changed = true;
		notifyChanged();
    }

	/**
	 * Sets the flag without notifying listeners.
	 */
	final void setPropertyChanged(boolean value) {
		changed = value;
    }

    /**
     * Has the Property been changed?
     * @return true if changed.
     */
     public final boolean hasChanged() {
		return changed;
    }

    /**
    * Default method to reset property.
    */
    protected void onReset() { }

    /**
     * Start of the property's use, once it is added to or loaded into the property manager.
     */
    protected void onStart() { }

    /**
     * End of the property's use, when it is disposed.
     */
    protected void onStop() { }

    /**
     * Only timers that were started are unregistered. All property listeners are then dropped.
     */
    protected void dispose () {
		// A property whose end of use fails (for example a listener on a property already gone)
		// is still disposed.
		try {
			onStop();
		} catch (PropertyException e) {
			if (TraceDefaults.isEnabled(cip.logger.LogLevel.DEBUG))
				TraceDefaults.errorLogger.debug(getClass().getName(), "dispose", e.toString());
		}
		if( commitTimer != null) {
			commitTimer.cancel();
			queueManager.destroyQueue(commitFuture);
		}
		if (revertTimer != null) {
			revertTimer.cancel();
			queueManager.destroyQueue(revertFuture);
		}

        listenerManager.unregisterType(IPropertyListener.class);
    }

    // Specialized parsing for ASCII string encoding
    public void fromString(String str) {
        throw(new PropertyFormatException("fromString not supported"));
    }

    public Provisional getProvisionalIF() {
        return provisional;
    }

    private Provisional provisional = new PropertyProvisionalValue(this);

    /**
     * Created on first use, so a property never asked for defaults has none.
     */
    public Defaultable getDefaultableIF() {
        // Created lazily on first use
        if (defaultable == null) {
            defaultable = new DefaultableImpl(this);
        }

        return defaultable;
    }

    private Defaultable defaultable = null;

    /**
     * Get the exact validation error message.
     * @return A String
     */
     public final String getValidateError () {
         return validateError;
    }

    /**
     * Set validation error message.
     * @param error A String
     */
    public final void setValidateError (String error) {
        validateError = error;
    }


// PropertyManager convenience methods
    public static boolean propertyExists(String name) {
        return SystemManager.getPropertyManager().propertyExists(name);
    }
    public static Property getProperty(String name) {
        return SystemManager.getPropertyManager().getProperty(name);
    }
    public static void addProperty(String propertyName, Property prop) {
        SystemManager.getPropertyManager().addProperty(prop, propertyName);
    }
    public static void addProperty(String propertyName, Property prop, boolean persist) {
        SystemManager.getPropertyManager().addProperty(prop, propertyName, persist);
    }
    public static void removeProperty(String propertyName) { SystemManager.getPropertyManager().removeProperty(propertyName); }

    // Helpers for Persistable implementations

    @Override
    public final boolean setPersistentValue(Object newValue) {
        return setPersistentValue(newValue, true);
    }

    /**
     * With validate false the validator is bypassed. A rejected value leaves both the value and
     * the changed flag untouched. An accepted one marks the property changed and notifies.
     */
    final boolean setPersistentValue(Object newValue, boolean validate) {
        if (validate) {
            if (validator.isValid(this, newValue)) {
                persistentValue = newValue;
                setPropertyChanged();
                return true;
            }
            return false;
        } else {
            persistentValue = newValue;
            setPropertyChanged();
            return true;
        }
    }

    @Override
    public final Object getPersistentValue() {
        return persistentValue;
    }

    /**
     * Added to the class version in the stored form. Subclass overrides change what readProperty
     * expects.
     */
    int versionOffset() { return 1; }

    // persist/restart semantics require removing on version change
    // default implementation returns true
    @Override
    public boolean removeOnVersionMismatch() {
        // Returning false lets readProperty accept entries stored under another version.
        return true;
    }

    /**
     * The default value of a property whose attributes are its persistent value. The default is
     * written and read in the same form as the value, through the property's own attribute methods.
     */
    static final class DefaultableImpl implements Defaultable {

        private final Property property;
        private Object defaultValue;

        DefaultableImpl(Property property) {
            this.property = property;
        }

        @Override
        public void setDefaultValue(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }

        /**
         * Sets the property to its default, bypassing the validator; without a default nothing
         * changes.
         */
        @Override
        public void revertToDefault() {
            if (defaultValue != null) {
                property.setPersistentValue(defaultValue, false);
            }
        }

        @Override
        public void readDefaultValue(DataInput in) throws IOException {
            Object value = property.persistentValue;
            try {
                property.readAttributes(in);
                defaultValue = property.persistentValue;
            } finally {
                property.persistentValue = value;
            }
        }

        @Override
        public void writeDefaultValue(DataOutput out) throws IOException {
            Object value = property.persistentValue;
            try {
                property.persistentValue = defaultValue;
                property.writeAttributes(out);
            } finally {
                property.persistentValue = value;
            }
        }
    }
}
