package cip.sys;

import cip.logger.LogLevel;

import java.util.Hashtable;
import java.util.Vector;

/**
     A very small helper class for managing listeners of a specific class.
 */
public class ListenerRegistry
 {

    /**
     * Types in this vector and keys of listenersByType are added and removed together in
     * registerType() and unregisterType().
     */
    private final Vector registeredTypes = new Vector(5);
    private final Hashtable listenersByType = new Hashtable(5);


    /**
     * One-entry cache holding the last array that getListeners() returned, keyed by type. It is
     * cleared whenever listeners of that type change.
     */
    private Class cachedType = null;
    private ConfigSubsystem[] cachedListeners = null;

    private static final ConfigSubsystem[] EMPTY_LISTENERS = new ConfigSubsystem[0];

    /**
        The constructor registers the specified type.

        @param forClass The listeners managed by this registry will be of kind forClass.
     */

    public ListenerRegistry(Class forClass) {
        registerType(forClass);
     }

    /**
        Add a specified listener to the list with a given type.

        @param listener The listener object to be added to the registry.
        @param forType The class with which the listener is associated.
     */

    public synchronized void addListener(ConfigSubsystem listener, Class forType) {

        Vector listeners = (Vector) listenersByType.get(forType);
        // A listener for a type that was never registered is dropped without notice.
        if (listeners != null)
        {
            synchronized (listeners)
            {
                if (listeners.contains(listener))
                {
                    if (LogSupport.isLoggable(LogLevel.DEBUG))
                        LogSupport.debugService.debug(getClass().getName(),
                            "?", "DUPLICATE LISTENER: " + listener.toString() + " NOT ADDED");
                }
                else
                {
                    listeners.addElement(listener);

                    // Only the cached type is invalidated. Cached arrays of other types stay
                    // valid.
                    if (cachedType != null && cachedType.equals(forType))
                    {
                        cachedType = null; // force array refresh
                        cachedListeners = null;
                    }
                }
            }
        }

    }

    /**
        Remove the specified ConfigSubsystem listener.
     */

    public synchronized void removeListener(ConfigSubsystem listener, Class forType)
    {
        Vector listeners = (Vector) listenersByType.get(forType);
        if (listeners != null)
        {
            synchronized (listeners)
            {
                listeners.removeElement(listener);
            }

            if (cachedType != null && cachedType.equals(forType))
            {
                cachedType = null; // force array refresh
                cachedListeners = null;
            }
        }
    }

    /**
        Get an array of all the ConfigSubsystem listeners for the given type.
     */

    public ConfigSubsystem[] getListeners(Class forType)
    {
        ConfigSubsystem[] listeners = null;

        synchronized (this)
        {
            // All callers get the same cached array instance until a change for this type clears
            // it.
            if ((cachedType != null) && cachedType.equals(forType))
                listeners = cachedListeners;

            if (listeners == null)
            {
                Vector listVector
                    = (Vector) listenersByType.get(forType);

                if (listVector != null)
                {
                    // Sizing and copying under the vector's lock keeps a concurrent add or remove
                    // from changing the size between the two steps.
                    synchronized (listVector) // prevent add/remove
                    {
                        listeners = new ConfigSubsystem[listVector.size()];
                        listVector.copyInto(listeners);
                    }
                }
            }

            // An unregistered type yields the shared empty array, and that result is cached as
            // well.
            if (listeners == null)
                listeners = EMPTY_LISTENERS;

            // cache this
            cachedType = forType;
            cachedListeners = listeners;
        }

        return listeners;
    }

    /**
        Register a type for which this listener manager can receive listeners
     */

    public void registerType(Class forClass)
     {
        synchronized (registeredTypes)
        {
            // Registering a type again keeps its existing listeners.
            if (!registeredTypes.contains(forClass))
            {
                registeredTypes.addElement(forClass);
                listenersByType.put(forClass, new Vector(4));
            }
        }
     }


    /**
        Unregister a type for which this listener manager can receive listeners.
        @param forClass The class for which listener were registered.
     */
    public synchronized void unregisterType(Class forClass)
    {
        synchronized (registeredTypes)
        {
            if (registeredTypes.contains(forClass))
            {
                registeredTypes.removeElement(forClass);
                // The type's listeners are dropped together with the type.
                listenersByType.remove(forClass);

                if (cachedType != null && cachedType.equals(forClass))
                {
                    cachedType = null; // force array refresh
                    cachedListeners = null;
                }

            }
        }
    }
 }
