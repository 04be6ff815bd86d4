/*
 * Process-wide singleton that keeps one PushRegistry per MIDlet suite in a synchronized map and
 * serves as both the Timer source for alarms and the listener for incoming push connections. start
 * loads a registry for each installed suite and activates all their entries with this object as
 * callback. A fired alarm or accepted connection then returns through activateMIDlet or
 * connectionReceived, which check the enabled and acceptConnections flags and launch the target
 * MIDlet by registering an application URI. The public register, unregister and query methods find
 * the caller's suite from the current thread's SystemThreadGroup.
 */
package cip.midp.push;

import cip.logger.LogLevel;
import cip.push.UriRegistry;
import cip.sys.SystemThreadGroup;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.SuiteId;
import midp.midletsuite.MidletInstaller;
import midp.midletsuite.MidletSuite;
import midp.midletsuite.SuiteDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class PushRegistryManager implements TimerSource, ConnectionListener {
    /**
     * Maps each SuiteDescriptor to its PushRegistry. Compound steps synchronize on the map itself,
     * which is also the lock Collections.synchronizedMap uses for its own calls.
     */
    private final Map registries;
    /**
     * One Timer shared by the alarms this manager activates.
     */
    private final Timer timer;
    private static PushRegistryManager instance;
    /**
     * Both flags are volatile so that a change made on one thread is seen by timer and connection
     * threads. acceptConnections starts false and enabled starts true.
     */
    private volatile boolean acceptConnections;
    private volatile boolean enabled;

    private PushRegistryManager() {
        enabled = true;
        registries = Collections.synchronizedMap(new HashMap());
        timer = new Timer();
    }


    public void setAcceptConnections(boolean accept) {
        PushLog.debugLog.notice(this.getClass().getName(), "?", "setAcceptConnections - " + (accept ? "ENABLED" : "DISABLED"));
        acceptConnections = accept;
    }

    /**
     * Creates the instance on the first call. It is synchronized so that concurrent first calls
     * still yield a single manager.
     */
    public static synchronized PushRegistryManager getInstance() {
        if (instance == null)
            instance = new PushRegistryManager();
        return instance;
    }


    /**
     * Connections are refused with code 2 while registries load and activate. They stay refused
     * until the phone is fully registered (the installer module calls setAcceptConnections).
     */
    public void start() {
        PushLog.debugLog.notice(this.getClass().getName(), "?", "Starting MIDP PushRegistry ...");
        setAcceptConnections(false);
        loadRegistries();
        activateRegistries();
        PushLog.debugLog.notice(this.getClass().getName(), "?", "MIDP PushRegistry started successfully.");
    }


    /**
     * Rebuilds the map from the installer's suite list, clearing it first so a repeated start does
     * not keep stale suites. An exception aborts the loop and keeps only the suites added before
     * it.
     */
    private void loadRegistries() {
        MidletInstaller installer;
        SuiteId suites[];
        synchronized (registries) {
            try {
                MidletSuite suite;
                PushRegistry pushreg;
                registries.clear();
                installer = MidletInstaller.getInstance();
                suites = installer.getInstalledSuites();
                for (int i = 0; i < suites.length; i++) {
                    if (PushLog.isEnabled(LogLevel.INFO))
                        PushLog.debugLog.info(this.getClass().getName(), "?", "  loading PushRegistry for suite: " + suites[i]);
                    suite = new MidletSuite(suites[i]);
                    pushreg = new PushRegistry(suite);
                    registries.put(suite, pushreg);
                }

            } catch (Exception ex) {
                PushLog.debugLog.error(this.getClass().getName(), "?", "Exception loading registries: " + ex.toString());
            }
        }
    }

    /**
     * Failures from a single entry are caught inside activateEntry. Only an error reading a
     * registry reaches this catch, and it stops the remaining suites.
     */
    private void activateRegistries() {
        Iterator iter;
        try {

            iter = registries.values().iterator();

            while (iter.hasNext()) {
                activateSuite((PushRegistry) iter.next());
            }

        } catch (Exception ex) {
            PushLog.debugLog.error(this.getClass().getName(), "?", "Exception activating registries: " + ex.toString());
        }
    }


    private void activateSuite(PushRegistry suiteReg) {
        RegistryEntry[] entries;
        entries = suiteReg.getEntries();
        for (int i = 0; i < entries.length; i++)
            activateEntry(entries[i]);
    }


    /**
     * Activates only the entries whose name equals the MIDlet's class name. An unknown suite gets
     * an empty registry, and nothing is activated.
     */
    public void activateMidletEntries(MidletInfo midlet) {
        PushRegistry suiteReg;
        RegistryEntry[] entries;
        suiteReg = getSuiteRegistry(midlet.getSuite());
        entries = suiteReg.getEntriesByName(midlet.classname);
        for (int i = 0; i < entries.length; i++)
            activateEntry(entries[i]);
    }


    // Result: 0 accepted, 2 phone not registered, 3 push disabled
    @Override
    public int connectionReceived(ConnectionEntry conn) {
        if (PushLog.isEnabled(LogLevel.NOTICE))
            PushLog.debugLog.notice(this.getClass().getName(), "connectionReceived", conn.toString());
        // The enabled check comes first, so when push is disabled and the phone is not registered
        // the result is 3.
        if (!enabled) {
            PushLog.debugLog.notice(this.getClass().getName(), "?", "PushRegistry is disabled - connection rejected");
            return 3;
        }
        if (!acceptConnections) {
            PushLog.debugLog.notice(this.getClass().getName(), "?", "Phone not fully registered - connection rejected");
            return 2;
        }
        if (PushLog.isEnabled(LogLevel.INFO))
            PushLog.debugLog.notice(this.getClass().getName(), "?", "Connection received: uri=" + conn.getUrl());
        // Returns 0 even when launchMIDlet ignores the request because the MIDlet is already
        // running.
        launchMIDlet(conn);
        return 0;
    }


    @Override
    public void activateMIDlet(AlarmEntry entry) {
        // Alarms check only enabled, not acceptConnections, so they can launch MIDlets before the
        // phone is fully registered.
        if (!enabled) {
            PushLog.debugLog.notice(this.getClass().getName(), "?", "PushRegistry is disabled - alarm rejected");
            return;
        }
        if (PushLog.isEnabled(LogLevel.INFO))
            PushLog.debugLog.notice(this.getClass().getName(), "?", "Alarm received: alarmTime=" + entry.getAlarmTime());
        launchMIDlet(entry);
    }


    @Override
    public Timer getTimer() {
        return timer;
    }


    /**
     * A MIDlet already running with the same suite and class name blocks the launch. Otherwise the
     * suite attribute named after the class gives the number used in the URI. For example, vendor
     * V, suite name N and attribute value 2 give Application:V/N/2, which is passed to
     * UriRegistry.registerDefault.
     */
    protected void launchMIDlet(RegistryEntry entry) {
        MidletInfo midlets[];
        midlets = MidletManager.getMidlets();
        for (int i = 0; i < midlets.length; i++)
            if (midlets[i].getSuite() != null && midlets[i].getSuite().equals(entry.getMidletSuite()) && midlets[i].classname.equals(entry.getName())) {
                if (PushLog.isEnabled(LogLevel.NOTICE))
                    PushLog.debugLog.notice(this.getClass().getName(), "?", "MIDlet already running - ignoring launch request:" + entry.getName());
                return;
            }

        SuiteDescriptor suite;
        SuiteId suiteId;
        int classno;
        String uri;
        suite = entry.getMidletSuite();
        suiteId = suite.getSuite();
        classno = suite.getIntAttribute(entry.getName());
        uri = "Application:" + suiteId.getVendor() + "/" + suiteId.getName() + "/" + classno;
        if (PushLog.isEnabled(LogLevel.NOTICE))
            PushLog.debugLog.notice(this.getClass().getName(), "?", "Launching MIDlet uri=" + uri);
        UriRegistry.registerDefault(uri);
    }


    /**
     * Checks run in this order: empty class name, argument validation, the PushRegistry attribute,
     * loading the class with the MIDlet's own class loader (static initializers run), and being a
     * MIDlet subclass. registerConnectionInternal then repeats validation and also requires a
     * suite attribute named after the class.
     */
    public void registerConnection(String connection, String midletClass, String filter)
            throws IOException, ClassNotFoundException {
        if (midletClass == null || midletClass.equals(""))
            throw new ClassNotFoundException("Invalid MIDlet class name");
        validateRegistration(connection, midletClass, filter);
        MidletSuite suite;
        Class midletClassObj;
        // The caller's MIDlet is taken from the current thread's group, so a thread outside a
        // SystemThreadGroup causes a ClassCastException.
        MidletInfo currentMidlet = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
        suite = currentMidlet.getSuite();
        if (!currentMidlet.hasAttribute("javax.microedition.io.PushRegistry"))
            throw new SecurityException("MIDlet suite does not have PushRegistry permissions");
        try {
            midletClassObj = Class.forName(midletClass, true, currentMidlet.midletClass.getClassLoader());
        } catch (ClassNotFoundException ex) {
            String msg = "Register connection failed. Unable to load class '" + midletClass + "'";
            PushLog.debugLog.error(this.getClass().getName(), "?", msg);
            throw new ClassNotFoundException(msg);
        }

        if (!Class.forName("javax.microedition.midlet.MIDlet").isAssignableFrom(midletClassObj)) {
            String msg = "Register connection failed. '" + midletClass + "' is not a MIDlet";
            PushLog.debugLog.error(this.getClass().getName(), "?", msg);
            throw new ClassNotFoundException(msg);
        }
        registerConnectionInternal(suite, connection, midletClass, filter, false);
    }

    /**
     * A missing MIDlet gives ClassNotFoundException; other problems give IllegalArgumentException.
     * The filter may hold only digits, '.', '?' and '*': 192.168.*.? passes, while 10.0.0.a is
     * rejected at the a.
     */
    static void validateRegistration(String connection, String midlet, String filter) throws ClassNotFoundException {
        if (midlet == null || midlet.length() == 0)
            throw new ClassNotFoundException("MIDlet missing");
        if (connection == null || connection.length() == 0)
            throw new IllegalArgumentException("Connection missing");
        if (filter == null || filter.length() == 0)
            throw new IllegalArgumentException("Filter missing");
        for (int i = 0; i < filter.length(); i++) {
            char c = filter.charAt(i);
            if (c != '?' && c != '*' && c != '.' && ('0' > c || c > '9'))
                throw new IllegalArgumentException("Filter invalid");
        }

    }

    public void registerConnectionInternal(SuiteDescriptor suite, String connection, String midletClass, String filter, boolean trusted)
            throws IOException, ClassNotFoundException {
        // Trusted callers skip both the argument checks and the class attribute check.
        if (!trusted) {
            validateRegistration(connection, midletClass, filter);
            if (!suite.hasAttribute(midletClass)) {
                String msg = "No MIDLet-<n> registration";
                PushLog.debugLog.error(this.getClass().getName(), "?", "No MIDLet-<n> registration");
                throw new ClassNotFoundException("No MIDLet-<n> registration");
            }
        }
        // Holding the map lock makes the in-use check and the insertion one step, so two calls
        // here for the same URI cannot both pass.
        synchronized (registries) {
            if (isConnectionInUse(connection))
                throw new IOException("Connection already in use");
            ConnectionEntry connEntry = new ConnectionEntry(midletClass, connection, filter);
            // When register fails, the entry is not stored, a log line records it and an
            // IOException reaches the caller.
            if (connEntry.activate(this)) getSuiteRegistry(suite).addEntry(connEntry);
            else {
                PushLog.debugLog.error(this.getClass().getName(), "?", "Add connection failed: " + connEntry);
                throw new IOException("Add connection failed");
            }
        }
        if (PushLog.isEnabled(LogLevel.NOTICE))
            PushLog.debugLog.notice(this.getClass().getName(), "registerConnectionInternal", midletClass + "," + connection + ", " + filter);
    }


    /**
     * Stores the entry before activating it. An activation failure is only logged, so the entry
     * stays in the registry.
     */
    public void addEntry(SuiteDescriptor suite, RegistryEntry entry) {
        getSuiteRegistry(suite).addEntry(entry);
        activateEntry(entry);
    }

    /**
     * The boolean returned by activate is ignored. Exceptions are logged and not rethrown, so
     * callers looping over entries continue.
     */
    private void activateEntry(RegistryEntry entry) {
        try {
            entry.activate(this);
        } catch (Exception ex) {
            PushLog.debugLog.error(this.getClass().getName(), "?", "Unable to activate entry: " + entry);
        }
    }


    /**
     * Searches every suite and returns the first entry with that URI. Iterating a synchronizedMap
     * view needs the map lock held, as here.
     */
    private ConnectionEntry findConnection(String connection) {
        PushRegistry reg;
        ConnectionEntry conn;
        synchronized (registries) {
            for (Iterator iter = registries.values().iterator(); iter.hasNext(); )
                if ((conn = (reg = (PushRegistry) iter.next()).findEntryByUri(connection)) != null)
                    return conn;
        }

        return null;
    }


    private boolean isConnectionInUse(String connection) {
        return findConnection(connection) != null;
    }


    /**
     * Returns false for a null or empty URI, or when no suite has it. Only the first match is
     * considered: it is deactivated and removed when it belongs to the caller's suite, and
     * otherwise a SecurityException is thrown. The loop walks a copy of the values so that removal
     * cannot disturb iteration.
     */
    public boolean unregisterConnection(String connection) {
        MidletInfo currentMidlet;
        ConnectionEntry conn;
        MidletSuite currentSuite;
        if (connection == null || connection.length() == 0)
            return false;
        currentMidlet = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
        currentSuite = currentMidlet.getSuite();
        PushRegistry reg;
        for (Iterator iter = new ArrayList(registries.values()).iterator(); iter.hasNext(); )
            if ((conn = (reg = (PushRegistry) iter.next()).findEntryByUri(connection)) != null) {
                if (reg.getMidletSuite().equals(currentSuite)) {
                    conn.deactivate();
                    reg.removeEntry(conn);
                    return true;
                } else {
                    throw new SecurityException("Connection belongs to different suite");
                }
            }

        return false;
    }

    /**
     * Returns null when the calling MIDlet has no suite; getConnectionUrls turns that into an
     * empty array.
     */
    public ConnectionEntry[] getConnections(boolean available) {
        MidletInfo currentMidlet = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
        MidletSuite suite = currentMidlet.getSuite();
        if (suite == null)
            return null;
        else
            return getSuiteConnections(suite, available);
    }

    public String[] getConnectionUrls(boolean available) {
        ConnectionEntry entries[] = getConnections(available);
        if (entries == null)
            return new String[0];
        String urls[] = new String[entries.length];
        for (int i = 0; i < entries.length; i++)
            urls[i] = entries[i].getUrl();
        return urls;
    }

    public ConnectionEntry[] getSuiteConnections(SuiteDescriptor suite, boolean available) {
        return getSuiteRegistry(suite).getConnectionEntries(available);
    }


    public void removeSuiteConnections(SuiteDescriptor suite) {
        getSuiteRegistry(suite).removeConnectionEntries();
    }


    /**
     * Connection entries are removed before the registry is cleared and dropped from the map. For
     * an unknown suite, getSuiteRegistry first creates an empty registry, which is then removed.
     */
    public void unregisterSuite(SuiteDescriptor suite) {
        removeSuiteConnections(suite);
        getSuiteRegistry(suite).clear();
        registries.remove(suite);
    }


    public void unregisterAll() {
        SuiteDescriptor key;
        // iterate over a snapshot, unregisterSuite removes entries from the map
        for (Iterator iter = new ArrayList(registries.entrySet()).iterator(); iter.hasNext(); unregisterSuite(key)) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
            key = (SuiteDescriptor) entry.getKey();
        }

    }

    /**
     * Never returns null: an unknown suite gets a new empty registry that is stored in the map.
     */
    public PushRegistry getSuiteRegistry(SuiteDescriptor suite) {
        PushRegistry registry = (PushRegistry) registries.get(suite);
        if (registry == null) {
            registry = new PushRegistry(suite);
            registries.put(suite, registry);
        }
        return registry;
    }

    /**
     * Both lookups return null for a null or empty URI, or when no registry holds it.
     */
    public String getConnectionName(String connection) {
        if (connection == null || connection.length() == 0)
            return null;
        ConnectionEntry conn = findConnection(connection);
        if (conn != null)
            return conn.getName();
        else
            return null;
    }

    /**
     * Returns the filter stored on the matching entry.
     */
    public String getConnectionMidlet(String connection) {
        if (connection == null || connection.length() == 0)
            return null;
        ConnectionEntry conn = findConnection(connection);
        if (conn != null)
            return conn.getFilter();
        else
            return null;
    }

    /**
     * Needs the PushRegistry permission and a suite attribute named after the class. The class is
     * loaded without initialization and must be a MIDlet subclass. The alarm is activated before
     * it is added, and the result of activate is not checked, so an alarm whose scheduling failed
     * is still stored.
     */
    public long registerAlarm(String midlet, long earliest) throws ClassNotFoundException {
        MidletInfo currentMidlet;
        MidletSuite currentSuite;
        Class midletClass;
        AlarmEntry alarm;
        currentMidlet = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
        currentSuite = currentMidlet.getSuite();
        if (!currentSuite.hasPermission("javax.microedition.io.PushRegistry")) {
            throw new SecurityException("MIDlet suite does not have PushRegistry permissions");
        } else {
            if (midlet == null || midlet.length() == 0)
                throw new ClassNotFoundException("MIDlet missing");
            if (!currentSuite.hasAttribute(midlet))
                throw new ClassNotFoundException("No MIDLet-<n> registration");
            midletClass = currentMidlet.midletClass.getClassLoader().loadClass(midlet);
            if (!Class.forName("javax.microedition.midlet.MIDlet").isAssignableFrom(midletClass))
                throw new ClassNotFoundException("Not a MIDlet");
            alarm = new AlarmEntry(midlet, earliest);
            alarm.activate(this);
            return getSuiteRegistry(currentSuite).addAlarmEntry(alarm);
        }
    }

    /**
     * While false, connections get code 3 and alarms are dropped, but entries stay registered and
     * scheduled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
