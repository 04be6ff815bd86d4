/*
 * Ties MIDlet suite installation and removal to device settings, and copies selected device
 * settings into Java system properties. onPreload creates and registers the suite-event queue,
 * onLoad subscribes to the relevant properties, builds the provisioning caches and starts the
 * retry and finalizer threads, and onUnload reverses this work. When the phone-services property
 * changes, propertyChanged rebuilds the caches from the parsed service list, removes installed
 * suites that are not installable, and passes each installable service to sendConfiguration.
 * Installer status reports arrive in handleMessage, which records failed and completed installs;
 * isProvisionedMidlet reads those records before it allows an uninstall. The static
 * externallyProvisioned flag is set from the service list and makes sendPermissionRequest refuse
 * user-requested installs.
 */
package midp.midletsuite;

import cip.cfg.FeatureFlags;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.core.ArrayItemList;
import cip.core.ItemList;
import cip.logger.LogLevel;
import cip.midp.io.TraceDefaults;
import cip.midp.media.MidpMediaLog;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletLogger;
import cip.midp.midlet.MidletManager;
import cip.midp.push.PushLog;
import cip.midp.push.PushRegistryManager;
import cip.midp.rms.FileStoreManager;
import cip.midp.rms.RmsLog;
import cip.midp.rms.SuiteId;
import cip.midp.ui.LcduiLog;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.service.ParameterizedUrl;
import cip.service.ServiceUrl;
import cip.service.ServiceUtil;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.vpn.VpnService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * One object acts as the system module, the status listener given to MidletInstaller, the
 * SuiteEvents provider and the property listener, so installer callbacks and property
 * notifications all reach the same cache fields.
 */
public final class InstallerModule extends SystemModule implements SuiteService, SuiteEvents, IPropertyListener, ComponentHandle {
    /**
     * Created and started in onLoad, and shut down and set to null in onUnload; propertyChanged
     * resets its interval and interrupts it when the device becomes fully registered.
     */
    private RetryInstallerThread retryThread;
    /**
     * Started in onLoad and shut down and set to null in onUnload; no other method here uses it.
     */
    private FinalizerThread pollThread;
    /**
     * Message-queue proxy built in onPreload over an InstallMessageSink for this module;
     * getInterface returns it for SuiteEvents, and onUnload destroys it.
     */
    private SuiteEventSender installerService;
    /**
     * Queue proxy through which notifications for the properties subscribed in onLoad reach this
     * object's listener methods; the mapped settings in applyPropertyMappings register this object
     * directly instead.
     */
    private IPropertyListener.Proxy propertyProxy;
    /**
     * Every category "1" service from the latest phone-services list; clearProvisioningCaches
     * empties it, and propertyChanged refills it on each change.
     */
    private ItemList provisionedServices;
    /**
     * Category "1" services whose URL parses as a ParameterizedUrl on a device where
     * ServiceUtil.isSupported holds; these are the suites installed and kept by propertyChanged.
     */
    private ItemList installableMidlets;
    /**
     * Category "1" services that were left out of installableMidlets, because the URL is not
     * parameterized or the device is unsupported.
     */
    private ItemList unsupportedServices;
    /**
     * Services for which the installer reported status 11.
     */
    private ItemList completedMidlets;
    /**
     * Services whose install reported status 8 or 9, removed again on status 11; the set is
     * synchronized, but code that iterates it must hold its monitor, as isProvisionedMidlet does.
     */
    Set errorMidlets;
    /**
     * Looked up again from the registered VpnService interface on each send call.
     */
    private VpnService vpnClient;
    // Device setting -> system property that mirrors it
    private static final String[][] propertyMappings = new String[][]{
        { "device.settings.network.hostname", "microedition.hostname" },
        { "device.settings.config.localization.userlocale.languagecode", "microedition.locale"  },
        { "device.settings.config.localization.userlocale.charset", "microedition.encoding" },
        { "device.settings.modelnumber", "microedition.platform" },
        { "device.settings.config.userid", "com.cisco.device.settings.config.userid" },
        { "device.settings.network.macaddress", "com.cisco.device.settings.network.macaddress" },
        { "device.callagent.messages.0", "com.cisco.device.callagent.messages" } };
    /**
     * Static and volatile, so every instance and thread sees the latest value; set on each
     * phone-services change whose list parses, true when the provisioning type is "1".
     */
    private static volatile boolean externallyProvisioned = false;

    @Override
    public ConfigSubsystem getInterface(Class type) {
        // Only SuiteEvents.class gets the queue proxy; any other type, or a call made before
        // onPreload succeeds, yields null.
        SuiteEventSender intf = null;
        if (type.equals(SuiteEvents.class)) {
            intf = this.installerService;
        }
        return intf;
    }

    @Override
    protected int getQueueSize() {
        return 5;
    }

    @Override
    protected boolean usesSimpleQueue() {
        return false;
    }

    @Override
    protected boolean onPreload() {
        // The queue and the interface registration depend on the superclass preload; when it
        // fails, nothing is registered and false is passed on.
        boolean output = super.onPreload();
        if (output) {
            InstallMessageSink sink = new InstallMessageSink(this);
            // Messages sent through the proxy are delivered to the sink, which holds this module;
            // SystemManager gets this object, and its getInterface hands out the proxy.
            this.installerService = (SuiteEventSender)this.getQueueManager().createMessageQueue(sink, SuiteEvents.factory);
            SystemManager.registerInterface(SuiteEvents.class, this);
        }
        return output;
    }

    @Override
    protected boolean onLoad() {
        // Each logger registered here has a matching unregister call in onUnload.
        TraceDefaults.register();
        LcduiLog.enableLogging();
        MidpMediaLog.registerLogger();
        MidletLogger.registerLogger();
        Log.register();
        PushLog.enableLogging();
        RmsLog.attachListener();
        this.propertyProxy = (IPropertyListener.Proxy)this.getQueueManager().createMessageQueue(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // These four properties, and the VPN mode one, go through the queue proxy; onUnload
        // removes the same set.
        SystemManager.getPropertyManager().addListener(this.propertyProxy, "device.settings.config.userid");
        SystemManager.getPropertyManager().addListener(this.propertyProxy, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().addListener(this.propertyProxy, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener(this.propertyProxy, "device.callagent.messages.0");
        // The VPN listener is added only with the VPN client feature, and onUnload checks the same
        // flag before it removes it.
        if (FeatureFlags.hasVpnClient()) {
            SystemManager.getPropertyManager().addListener(this.propertyProxy, "device.settings.security.vpn.mode");
        }
        this.provisionedServices = new ArrayItemList();
        this.installableMidlets = new ArrayItemList();
        this.unsupportedServices = new ArrayItemList();
        this.completedMidlets = new ArrayItemList();
        this.errorMidlets = Collections.synchronizedSet(new HashSet());
        // Seeds the mirrored system properties from current values before the worker threads
        // start.
        this.applyPropertyMappings();
        this.retryThread = new RetryInstallerThread(this);
        this.retryThread.start();
        this.pollThread = new FinalizerThread();
        this.pollThread.start();
        return true;
    }

    /**
     * Works in two passes: first it registers this object directly for each mapped setting except
     * userid, which onLoad already subscribed through the proxy; then it copies each current value
     * into its system property.
     */
    private void applyPropertyMappings() {
        for (int i = 0; i < InstallerModule.propertyMappings.length; ++i) {
            if (!InstallerModule.propertyMappings[i][0].equals("device.settings.config.userid")) {
                SystemManager.getPropertyManager().addListener(this, InstallerModule.propertyMappings[i][0]);
            }
        }
        for (int i = 0; i < InstallerModule.propertyMappings.length; ++i) {
            try {
                final Property prop = SystemManager.getPropertyManager().getProperty(InstallerModule.propertyMappings[i][0]);
                // Any exception is swallowed per entry, so a missing setting leaves its system
                // property unset without stopping the later mappings.
                this.setSystemProperty2(InstallerModule.propertyMappings[i][1], prop);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Teardown order: ask running MIDlets to exit, drop the suite-event queue and interface,
     * remove listeners, clear caches, unregister loggers, destroy the property queue, stop both
     * threads, then unload the superclass.
     */
    @Override
    protected void onUnload() {
        // the running MIDlets end with the modules (destroyApp, their record stores closed)
        final MidletInfo[] running = MidletManager.getMidlets();
        for (int i = 0; i < running.length; ++i) {
            running[i].appProxy.requestState(app.ApplicationState.EXIT_INACTIVE);
        }
        this.getQueueManager().destroyQueue(this.installerService);
        SystemManager.unregisterInterface(SuiteEvents.class);
        // Only the phone-services and call-agent removals check existence first; a
        // PropertyException from any removal skips the rest of this block, including the VPN
        // listener, and is logged at debug level only.
        try {
            SystemManager.getPropertyManager().removeListener(this.propertyProxy, "device.settings.config.userid");
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
                SystemManager.getPropertyManager().removeListener(this.propertyProxy, "device.settings.config.phoneservices");
            }
            SystemManager.getPropertyManager().removeListener(this.propertyProxy, "device.settings.fullyregistered");
            // The call agent removes its message properties on a reset, so this one may be gone too.
            if (SystemManager.getPropertyManager().propertyExists("device.callagent.messages.0")) {
                SystemManager.getPropertyManager().removeListener(this.propertyProxy, "device.callagent.messages.0");
            }
            if (FeatureFlags.hasVpnClient()) {
                SystemManager.getPropertyManager().removeListener(this.propertyProxy, "device.settings.security.vpn.mode");
            }
        }
        catch (PropertyException pex) {
            if (Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(this.getClass().getName(), "?", pex.toString());
            }
        }
        // Mirrors applyPropertyMappings: userid is skipped because it was never registered
        // directly, and missing properties are skipped.
        for (int i = 0; i < InstallerModule.propertyMappings.length; ++i) {
            if (SystemManager.getPropertyManager().propertyExists(InstallerModule.propertyMappings[i][0]) && !InstallerModule.propertyMappings[i][0].equals("device.settings.config.userid")) {
                SystemManager.getPropertyManager().removeListener(this, InstallerModule.propertyMappings[i][0]);
            }
        }
        this.clearProvisioningCaches();
        TraceDefaults.unregister();
        LcduiLog.disableLogging();
        MidpMediaLog.unregisterLogger();
        MidletLogger.unregisterLogger();
        Log.unregister();
        PushLog.disableLogging();
        RmsLog.detachListener();
        this.getQueueManager().destroyQueue(this.propertyProxy);
        // Both threads are nulled after shutdown, so a later onLoad starts new ones.
        this.retryThread.shutDown();
        this.retryThread = null;
        this.pollThread.shutDown();
        this.pollThread = null;
        super.onUnload();
    }

    @Override
    public void handleSuiteMessage(final MidletSuite suite, final XmlServiceObject service) {
        if (Log.isLoggable(LogLevel.NOTICE)) {
            Log.diagnostics.notice(this.getClass().getName(), "?", "InstallComplete...");
        }
    }

    @Override
    public void addListener(final StatusListener listener) {
    }

    /**
     * Status codes 0 to 5 are progress steps and are only logged; 8 and 9 record a failure, 11
     * records completion, and any other code logs a warning. A null service is shown as an empty
     * name in the logs.
     */
    @Override
    public void handleMessage(final int status, final XmlServiceObject service) {
        final String suiteName = (null != service) ? service.getName() : "";
        switch (status) {
            case 0: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Comparing Installed Version with Config Version..." + suiteName);
                    break;
                }
                break;
            }
            case 1: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Downloading Jad..." + suiteName);
                    break;
                }
                break;
            }
            case 2: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Downloading Jar..." + suiteName);
                    break;
                }
                break;
            }
            case 3: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Verifying Suite..." + suiteName);
                    break;
                }
                break;
            }
            case 4: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Storing Suite..." + suiteName);
                    break;
                }
                break;
            }
            case 5: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Sending Install Notify..." + suiteName);
                    break;
                }
                break;
            }
            case 8:
            case 9: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Midlet Install Canceled/Error..." + suiteName);
                }
                // add returns false when an equal service is already recorded; this is logged as
                // added [false].
                final boolean added = this.errorMidlets.add(service);
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(this.getClass().getName(), "?", "Midlet [" + suiteName + "] added to error midlet cache [" + added + "]");
                    break;
                }
                break;
            }
            case 11: {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "Midlet Install Complete..." + suiteName);
                }
                this.completedMidlets.add(service);
                // A retried install that succeeds no longer counts as failed in
                // isProvisionedMidlet.
                final boolean removed = this.errorMidlets.remove(service);
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(this.getClass().getName(), "?", "Midlet [" + suiteName + "] removed from error midlet cache [" + removed + "]");
                    break;
                }
                break;
            }
            default: {
                if (Log.isLoggable(LogLevel.WARN)) {
                    Log.diagnostics.warn(this.getClass().getName(), "?", "Unknown status (" + status + "rcvd from installer");
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void propertyAdded(final Property prop) {
        // A property that appears later, such as the phone-services list, gets the same handling
        // as a change.
        this.propertyChanged(prop);
    }

    @Override
    public void propertyRemoved(final Property prop) {
        // Only removal of the phone-services list has an effect: the file store mappings are
        // saved, and an IOException is logged. Other removals are ignored.
        if (prop.getName().equals("device.settings.config.phoneservices")) {
            try {
                FileStoreManager.saveMappings();
            }
            catch (IOException ex) {
                Log.diagnostics.logException(ex);
            }
        }
    }

    /**
     * Dispatch is by property name.
     */
    @Override
    public void propertyChanged(final Property prop) {
        Log.diagnostics.notice(this.getClass().getName(), "?", "propertyChanged - " + prop.getName() + " value=" + prop.toString());
        if (prop.getName().equals("device.settings.config.userid")) {
            // For a userid change, the new value is mirrored, then up to ten one-second polls wait
            // for MidletManager to list no MIDlets, and then every installed suite's record stores
            // are deleted. If two MIDlets remain after all ten polls, the loop ends after about
            // ten seconds and the purge runs anyway.
            copyToSystemProperties(prop);
            // Give running MIDlets up to ten seconds to terminate
            for (int i = 0; i < 10; ++i) {
                final MidletInfo[] midlets = MidletManager.getMidlets();
                if (midlets.length == 0) {
                    break;
                }
                for (int j = 0; j < midlets.length; ++j) {
                    // Every remaining MIDlet is logged on each poll.
                    Log.diagnostics.error("Waiting for MIDlet to terminate: name=" + midlets[j].name, "", "");
                }
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception ex) {
                    if (Log.isLoggable(LogLevel.ERROR)) {
                        Log.diagnostics.error(this.getClass().getName(), "?", ex.toString());
                    }
                }
            }
            this.purgeRmsStorage();
        }
        else if (prop.getName().equals("device.settings.config.phoneservices")) {
            // Stale-suite cleanup runs before the parse check, so it also happens when the list
            // fails to parse.
            this.cleanStaleMidlets();
            final XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            final XmlServicesObject service = (XmlServicesObject)xmlProp.getParsedItem();
            if (service == null) {
                // An unparsed list returns before the caches are cleared, so the previous results
                // stay.
                return;
            }
            // Each change rebuilds the caches from scratch, so services dropped from the list
            // leave no entries.
            this.clearProvisioningCaches();
            // Type "1", which the log calls EXTERNAL, sets the flag, saves mappings and returns
            // before any install or removal, so the caches stay empty.
            if (service.getProvisioningType().equals("1")) {
                InstallerModule.externallyProvisioned = true;
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(this.getClass().getName(), "?", "Provisioning Type == EXTERNAL, purging all installed midlets");
                }
                try {
                    FileStoreManager.saveMappings();
                }
                catch (IOException ex) {
                    Log.diagnostics.logException(ex);
                }
                return;
            }
            InstallerModule.externallyProvisioned = false;
            // Only category "1" services count. For example, three such services on a supported
            // device, one of whose URLs does not parse as a ParameterizedUrl, give three
            // provisioned, two installable and one unsupported.
            final Iterator iter = service.getServiceIter();
            while (iter.hasNext()) {
                final XmlServiceObject svc = (XmlServiceObject)iter.next();
                if (svc.getCategory().equals("1")) {
                    this.provisionedServices.add(svc);
                    final String url = svc.getUrl();
                    if (ServiceUrl.create(url) instanceof ParameterizedUrl) {
                        if (ServiceUtil.isSupported()) {
                            this.installableMidlets.add(svc);
                        }
                        else {
                            if (Log.isLoggable(LogLevel.WARN)) {
                                Log.diagnostics.warn(this.getClass().getName(), "?", "Device does not support Midlets, cannot configure:(" + url + ")");
                            }
                            this.unsupportedServices.add(svc);
                        }
                    }
                    else {
                        if (Log.isLoggable(LogLevel.WARN)) {
                            Log.diagnostics.warn(this.getClass().getName(), "?", "Invalid Url(" + url + "(,specified for a MidletSuite");
                        }
                        this.unsupportedServices.add(svc);
                    }
                }
            }
            // Every suite is removed only when nothing is installable and MidletManager reports no
            // MIDlets.
            if (this.installableMidlets.size() == 0 && MidletManager.getMidletCount() == 0) {
                MidletInstaller.getInstance().removeAllSuites();
            }
            // Suites are matched against installableMidlets, so suites whose service was classed
            // unsupported are removed as well; installs then start in list order.
            this.removeUnprovisionedMidlets();
            for (int j = 0; j < this.installableMidlets.size(); ++j) {
                final XmlServiceObject svc = (XmlServiceObject)this.installableMidlets.get(j);
                this.sendConfiguration(svc);
            }
        }
        else if (prop.getName().equals("device.settings.fullyregistered")) {
            // On registration the retry interval is reset, and the retry thread is interrupted so
            // it wakes at once. Push connections are accepted only while registered.
            if (((BooleanProperty)prop).getValue()) {
                if (Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(this.getClass().getName(), "?", "FULLY_REGISTERED - Resetting retry installer interval");
                }
                this.retryThread.resetRetryInterval();
                this.retryThread.interrupt();
                PushRegistryManager.getInstance().setAcceptConnections(true);
            }
            else {
                PushRegistryManager.getInstance().setAcceptConnections(false);
            }
        }
        else if (FeatureFlags.hasVpnClient() && prop.getName().equals("device.settings.security.vpn.mode")) {
            if (prop.getName().equals("device.settings.security.vpn.mode")) {
                final boolean newVpnMode = ((BooleanProperty)prop).getValue();
                // Enabling VPN removes every installed suite; disabling it takes no action here.
                if (newVpnMode) {
                    if (Log.isLoggable(LogLevel.DEBUG)) {
                        Log.diagnostics.debug(this.getClass().getName(), "?", "Vpn, PropertyChanged(): " + prop.getName() + " User changed VPN mode to Enable, Remove previously installed MIDLets.");
                    }
                    final SuiteId[] suiteList2 = MidletInstaller.getInstance().getInstalledSuites();
                    MidletSuite installedSuite = null;
                    for (int i2 = 0; i2 < suiteList2.length; ++i2) {
                        // Each SuiteId is wrapped in a MidletSuite so its name can be logged and
                        // its SuiteId passed to removeSuite.
                        installedSuite = new MidletSuite(suiteList2[i2]);
                        final String MidletName = installedSuite.getAttribute("MIDlet-Name");
                        installedSuite.getAttribute("MIDlet-Vendor");
                        if (Log.isLoggable(LogLevel.DEBUG)) {
                            Log.diagnostics.debug(this.getClass().getName(), "?", "Remove MIDLetsuite: " + MidletName);
                        }
                        MidletInstaller.getInstance().removeSuite(installedSuite.getSuite());
                    }
                }
            }
        }
        else {
            // Reached by the mapped settings registered in applyPropertyMappings; for names with
            // no mapping it changes nothing.
            copyToSystemProperties(prop);
        }
    }

    private void copyToSystemProperties(final Property prop) {
        // All mappings are scanned, and each entry whose setting name matches has its system
        // property set.
        for (int j = 0; j < InstallerModule.propertyMappings.length; ++j) {
            if (prop.getName().equals(InstallerModule.propertyMappings[j][0])) {
                this.setSystemProperty2(InstallerModule.propertyMappings[j][1], prop);
            }
        }
    }

    private void clearProvisioningCaches() {
        // Empties all five caches; errorMidlets is a synchronized set, so its clear runs under the
        // set's lock.
        this.provisionedServices.clear();
        this.installableMidlets.clear();
        this.unsupportedServices.clear();
        this.completedMidlets.clear();
        this.errorMidlets.clear();
    }

    private boolean isProvisionedUrl(final String url) {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return false;
        }
        final XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        final XmlServicesObject services = (XmlServicesObject)xmlProp.getParsedItem();
        if (services == null) {
            return false;
        }
        final Iterator iter = services.getServiceIter();
        while (iter.hasNext()) {
            final XmlServiceObject svc = (XmlServiceObject)iter.next();
            if (svc.getCategory().equals("1")) {
                try {
                    final URL srvUrl = new URL(svc.getUrl());
                    final URL jadUrl = new URL(url);
                    if (Log.isLoggable(LogLevel.DEBUG)) {
                        Log.diagnostics.debug(this.getClass().getName(), "?", "srvUrl: " + srvUrl.toString() + ", jadUrl: " + jadUrl.toString());
                    }
                    if (srvUrl.getProtocol().equals(jadUrl.getProtocol()) && srvUrl.getPort() == jadUrl.getPort() && srvUrl.getHost().equals(jadUrl.getHost()) && srvUrl.getPath().equals(jadUrl.getPath())) {
                        return true;
                    }
                    continue;
                }
                catch (Exception ex) {
                    // A malformed service URL is logged and skipped; a malformed argument fails on
                    // every service, so the method returns false.
                    Log.diagnostics.logException(ex);
                }
            }
        }
        return false;
    }

    /**
     * Returns the first category "1" service whose raw URL, or that URL with locale and name
     * parameters filled from the current settings, equals the argument; otherwise it returns null.
     */
    private XmlServiceObject findServiceByUrl(final String url) {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return null;
        }
        final XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        final XmlServicesObject services = (XmlServicesObject)xmlProp.getParsedItem();
        if (services == null) {
            return null;
        }
        final Iterator iter = services.getServiceIter();
        // Hostname and locale are read once, before the loop, and reused for every service.
        final String gsHostname = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
        final String gsLocale = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name")).getValue();
        ParameterizedUrl paramUrl = null;
        while (iter.hasNext()) {
            final XmlServiceObject svc = (XmlServiceObject)iter.next();
            paramUrl = new ParameterizedUrl(svc.getUrl());
            // Parameters are added only when the built URL is non-empty.
            if (!paramUrl.buildUrl().equals("")) {
                paramUrl.putParam("locale", gsLocale, false);
                paramUrl.putParam("name", gsHostname, false);
            }
            if (svc.getCategory().equals("1") && (svc.getUrl().equals(url) || paramUrl.buildUrl().equals(url))) {
                return svc;
            }
        }
        return null;
    }

    /**
     * Matching uses MIDlet-Name and MIDlet-Vendor, and the version is only logged; the current
     * category "1" services are checked first, then services whose install failed.
     */
    private boolean isProvisionedMidlet(final MidletSuite curMidletSuite) {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return false;
        }
        final XmlProperty xmlProp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        final XmlServicesObject services = (XmlServicesObject)xmlProp.getParsedItem();
        if (services == null) {
            return false;
        }
        final Iterator iter = services.getServiceIter();
        String curMidletName = curMidletSuite.getAttribute("MIDlet-Name");
        String curMidletVendor = curMidletSuite.getAttribute("MIDlet-Vendor");
        String curMidletVersion = curMidletSuite.getAttribute("MIDlet-Version");
        while (iter.hasNext()) {
            final XmlServiceObject svc = (XmlServiceObject)iter.next();
            if (svc.getCategory().equals("1")) {
                String provMidletName = svc.getName();
                String provMidletVendor = svc.getVendor();
                if (curMidletName.equals(provMidletName) && curMidletVendor.equals(provMidletVendor)) {
                    if (Log.isLoggable(LogLevel.DEBUG)) {
                        Log.diagnostics.debug(this.getClass().getName(), "?", "Current MIDlet [" + curMidletName + "," + curMidletVendor + "," + curMidletVersion + "] matched to a Services Object, is provisioned TRUE");
                    }
                    return true;
                }
            }
        }
        // Suites whose install failed still count as provisioned
        synchronized (this.errorMidlets) {
            Iterator failuresItr = null;
            if (!this.errorMidlets.isEmpty()) {
                failuresItr = this.errorMidlets.iterator();
            }
            if (null != failuresItr) {
                while (failuresItr.hasNext()) {
                    final XmlServiceObject failedMidlet = (XmlServiceObject)failuresItr.next();
                    if (failedMidlet.getCategory().equals("1")) {
                        String provMidletName2 = failedMidlet.getName();
                        String provMidletVendor2 = failedMidlet.getVendor();
                        if (curMidletName.equals(provMidletName2) && curMidletVendor.equals(provMidletVendor2)) {
                            if (Log.isLoggable(LogLevel.DEBUG)) {
                                Log.diagnostics.debug(this.getClass().getName(), "?", "Current MIDlet [" + curMidletName + "," + curMidletVendor + "," + curMidletVersion + "] matched to an error MIDlet [" + provMidletName2 + "," + provMidletVendor2 + "," + failedMidlet.getVersion() + "], is provisioned TRUE");
                            }
                            return true;
                        }
                    }
                }
            }
        }
        if (Log.isLoggable(LogLevel.DEBUG)) {
            Log.diagnostics.debug(this.getClass().getName(), "?", "Current MIDlet [" + curMidletName + "," + curMidletVendor + "," + curMidletVersion + "] did not match any MIDlet, is provisioned FALSE");
        }
        return false;
    }

    /**
     * Deletes only the record-store databases of each installed suite; the suites themselves stay
     * installed.
     */
    private void purgeRmsStorage() {
        final SuiteId[] ids = MidletInstaller.getInstance().getInstalledSuites();
        for (int i = 0; i < ids.length; ++i) {
            final MidletSuite oldsuite = new MidletSuite(ids[i]);
            if (Log.isLoggable(LogLevel.WARN)) {
                Log.diagnostics.warn(this.getClass().getName(), "?", "InstallerModule::purgeRmsStorage--Removing suite storage");
            }
            oldsuite.deleteDatabases();
        }
    }

    /**
     * Works in two passes: first it collects suites whose name and vendor match no
     * installableMidlets entry (a suite missing either attribute never matches), then it removes
     * them. Installed A, B and C with only B installable gives tmpList [A, C] and cnt 2.
     */
    private void removeUnprovisionedMidlets() {
        final SuiteId[] installed = MidletInstaller.getInstance().getInstalledSuites();
        boolean isProvisioned = false;
        MidletSuite suite = null;
        // Sized to the installed count, which is the most that can be collected; cnt marks the
        // filled slots.
        final SuiteId[] tmpList = new SuiteId[installed.length];
        int cnt = 0;
        for (int i = 0; i < installed.length; ++i) {
            isProvisioned = false;
            suite = new MidletSuite(installed[i]);
            final String curName = suite.getAttribute("MIDlet-Name");
            final String curVendor = suite.getAttribute("MIDlet-Vendor");
            for (int j = 0; j < this.installableMidlets.size(); ++j) {
                XmlServiceObject svc = (XmlServiceObject)this.installableMidlets.get(j);
                final String provName = svc.getName();
                final String provVendor = svc.getVendor();
                if (curName != null && curVendor != null && curName.equals(provName) && curVendor.equals(provVendor)) {
                    isProvisioned = true;
                    break;
                }
            }
            if (!isProvisioned) {
                tmpList[cnt] = suite.getSuite();
                ++cnt;
            }
        }
        for (int i = 0; i < cnt; ++i) {
            // When MidletManager.removeMidlet returns true the installer is not called; otherwise
            // the suite is removed through MidletInstaller.
            if (MidletManager.removeMidlet(tmpList[i])) {
                continue;
            }
            if (Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(this.getClass().getName(), "?", "Deleting Midlet: Name=" + tmpList[i].getName() + ",Vendor=" + tmpList[i].getVendor() + ",StoragePath=" + tmpList[i].toString());
            }
            MidletInstaller.getInstance().removeSuite(tmpList[i]);
        }
    }

    /**
     * Takes the value from prop.toString(); a null value leaves the system property unchanged but
     * is still logged.
     */
    private void setSystemProperty2(final String key, final Property prop) {
        String strValue = prop.toString();
        if (strValue != null) {
            if (prop.getName().equals("device.settings.modelnumber")) {
                // The model number gets a fixed suffix appended before it is stored.
                strValue += "/8.5.1";
            }
            else if (prop.getName().equals("device.settings.config.localization.userlocale.languagecode")) {
                // Locale codes use hyphens, so "en_US" becomes "en-US".
                strValue = strValue.replace('_', '-');
            }
            System.setProperty(key, strValue);
        }
        if (Log.isLoggable(LogLevel.DEBUG)) {
            Log.diagnostics.debug(this.getClass().getName(), "?", " setSystemProperty() name=" + key + " value=" + strValue);
        }
    }

    @Override
    public void sendConfiguration(final XmlServiceObject service) {
        if (FeatureFlags.hasVpnClient()) {
            this.vpnClient = (VpnService)SystemManager.getRegisteredInterface(VpnService.class).getInterface(VpnService.class);
            if (this.vpnClient.getMode() == 1) {
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(this.getClass().getName(), "?", "VPN Client Enabled. Do not install Midlet Suite.");
                }
                return;
            }
        }
        final ServiceUrl url = ServiceUrl.create(service.getUrl());
        MidletInstaller.getInstance().installFromJad(url, false, false, this, service);
    }

    @Override
    public void sendPermissionRequest(final ParameterizedUrl url, final SuiteService customer) {
        if (FeatureFlags.hasVpnClient()) {
            this.vpnClient = (VpnService)SystemManager.getRegisteredInterface(VpnService.class).getInterface(VpnService.class);
            if (this.vpnClient.getMode() == 1) {
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(this.getClass().getName(), "?", "VPN Client Enabled. Do not install Midlet Suite.");
                }
                return;
            }
        }
        final String gsLoadId = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.loadid")).getValue();
        if ((System.getProperty("microedition.configuration") != null && !this.isProvisionedUrl(url.toString()) && (gsLoadId == null || !gsLoadId.endsWith("DEV"))) || InstallerModule.externallyProvisioned) {
            if (Log.isLoggable(LogLevel.WARN)) {
                Log.diagnostics.warn(this.getClass().getName(), "?", new StringBuilder().append("InstallerModule::installMIDletSuite--(CANNOT install midletsuite(").append(url.toString()).append(")").append(",since it is either not a provisoned midletsuite or load not DEV load").append("))\n").toString());
            }
            customer.handleMessage(8, null);
        }
        else if (this.isJadUrl(url.getUrl())) {
            // The matching service may be null when the URL is not in the list; it is passed to
            // the installer as is.
            final XmlServiceObject service = this.findServiceByUrl(url.toString());
            MidletInstaller.getInstance().installFromJad(url, false, false, customer, service);
        }
        else {
            final ServiceUrl jadUrl = ServiceUrl.create(url.getUrl());
            MidletInstaller.getInstance().installFromJar(jadUrl, false, false, customer);
        }
    }

    @Override
    public void sendSuiteEnabled(final MidletSuite suite, final boolean uninstalled) {
        if (uninstalled && this.isProvisionedMidlet(suite)) {
            if (Log.isLoggable(LogLevel.WARN)) {
                Log.diagnostics.warn(this.getClass().getName(), "?", new StringBuilder().append("InstallerModule::uninstallMIDletSuite--(CANNOT Uninstall MidletSuite(").append(suite.getVendor()).append(")").append(",since it is a provisioned MidletSuite").append("))\n").toString());
            }
            return;
        }
        MidletInstaller.getInstance().removeSuite(suite.getSuite());
    }

    private boolean isJadUrl(final String jadURL) {
        boolean retValue = false;
        if (null != jadURL) {
            if (Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(this.getClass().getName(), "?", "URL: " + jadURL);
            }
            URL targetUrl = null;
            try {
                targetUrl = new URL(jadURL);
                final String path = targetUrl.getPath();
                if (path.endsWith("jad")) {
                    retValue = true;
                }
            }
            catch (MalformedURLException ex) {
                Log.diagnostics.logException(ex);
            }
        }
        return retValue;
    }

    /**
     * Runs at the start of every phone-services change, before the list is read.
     */
    private void cleanStaleMidlets() {
        if (Log.isLoggable(LogLevel.DEBUG)) {
            Log.diagnostics.debug(this.getClass().getName(), "?", "Checking the mdilet suite list to clean stale midlets from flash.");
        }
        MidletInstaller.getInstance().cleanupSuites();
    }
}
