/*
 * Reacts to network, system and call-state property changes by posting status messages and by
 * deciding when to download trust lists and configuration, reset, or ask for a property fetch.
 * onPreload builds the PhoneConfigManager, ensures the needed properties exist and opens the
 * listener and service queues, and onLoad then resolves the security, reset, prompt and timer
 * services and caches addresses; onUnload undoes both. Property notifications reach
 * propertyChanged through listenerHandle, and the paths that pass its gates (stack or system-state
 * changes) go through tryConfigFileDownload, sometimes the download timer, stopSession and
 * updateConfigFiles. updateConfigFiles checks network messages and addresses, runs the CTL/ITL
 * retry loop, then asks the PhoneConfigManager to request config. The cached valid flags, host
 * addresses and the one displayed notification are shared across these paths, so their update
 * order matters.
 */
package cip.cfg;

import app.KeyedValue;
import app.PromptListener;
import cip.core.DelimitedTokenizer;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.SecurityModeProperty;
import cip.sec.SecurityService;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.StatusProperty;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.PollTimer;
import cip.sys.QueueHandle;
import cip.sys.QueueWrapper;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import cip.tftp.TftpClient;
import cip.tftp.TftpService;
import cip.vpn.Vpn;
import cip.vpn.VpnService;

/**
 * Implements ConfigService directly, but getInterface hands ConfigService callers the queue-backed
 * serviceInterface instead. The IPropertyListener methods are reached through listenerHandle, or
 * called directly by this class. TimerEvents is reached through the timerService queue.
 */
public final class ConfigManager extends SystemModule implements ConfigService, IPropertyListener, TimerEvents, ComponentHandle
{
    /**
     * Used twice in the CTL_ITL_FAIL branch of updateCtlAndItl: as the delayed-notification
     * interval and as the Thread.sleep length. Each such retry therefore blocks the thread running
     * the loop for 4000 ms.
     */
    private static final int TL_FAILURE_DISPLAY_MS = 4000;
    /**
     * Passed to downloadTimer.start in tryConfigFileDownload, so a single trigger in DHCP mode
     * downloads about 2.5 s later, through timerFired and stopSession.
     */
    private static final long DOWNLOAD_DELAY_MS = 2500L;           // delay for config file download after networks are up


    /**
     * Return codes of ctlService.updateCTL(), compared only in updateCtlAndItl. Codes 3 and 4 have
     * no constant, so like any other unlisted value they match no branch and the loop simply calls
     * updateCTL again.
     */
    private static final int RE_CODE_NO_ERROR = 0;
    private static final int RE_CODE_CTL_FAIL = 1;
    private static final int RE_CODE_NO_CTLITL = 2;
    private static final int RE_CODE_CTL_ITL_FAIL = 5;

    /**
     * Codes 6 and 10 are the only results that set updateITL, which can later trigger the EMCC
     * logout.
     */
    private static final int RE_CODE_ITL_FAIL_WITH_TL = 6;
    private static final int RE_CODE_CTL_INSTALL = 7;
    private static final int RE_CODE_ITL_INSTALL = 8;
    private static final int RE_CODE_CTL_ITL_INSTALL = 9;
    /**
     * Shares its status string (1161) with RE_CODE_CTL_ITL_FAIL, but it ends the loop at once and
     * sets updateITL, while code 5 pauses and retries.
     */
    private static final int RE_CODE_CTL_INVALID_LENGTH = 10;

    /**
     * Caps the updateCTL calls per updateCtlAndItl run. Only code 5 and unlisted codes lead to
     * another call, so at most four calls are made.
     */
    private static final int MAX_CTLITL_TRIES = 4;
    //sub-component which manages actual configuration
    private PhoneConfigManager configUpdater;
    /**
     * Queue built around IPropertyListener.Dispatcher(this). It is cast to IPropertyListener and
     * registered with the property manager, so property notifications are queued to this module
     * rather than calling propertyChanged on the notifier's thread. onUnload removes every
     * registration before destroying it.
     */
    private MessageSource listenerHandle;

    //bool property to track the current soft security valid state
    private BooleanProperty secValidProperty;

    //service interface for security features
    private SecurityService ctlService;

    //current status message to display
    private KeyedValue statusMessage = null;
    //service to manage status messages
    private PromptListener statusService = null;

    /**
     * Port status read in onLoad. When isFixedSpeed is true, the swportstatus branch logs the link
     * as "no link", and the stack and system-state branches skip reportNoAddressStatus.
     */
    private PortConfigProperty portStatusProperty;

    //system state property
    private IntegerProperty systemStateProperty;
    //track the release of the IPv4 address.
    BooleanProperty dhcpAddressReleasedProperty;

    //track the release of the IPv6 address.
    BooleanProperty ipv6DhcpAddressReleasedProperty;
    /**
     * Read only by the IPv6 host-address branch. A changed IPv6 address leads to a reset or fetch
     * only while this is true; the IPv4 branch has no matching DHCP check.
     */
    private BooleanProperty ipv6DhcpEnabledProperty;

    //property tracking the IPv4/IPv6 addressing mode
    IPAddressingModeProperty addressingModeProperty;
    //IP Stacks State property
    IpStacksStateProperty ipStacksStateProperty;

    /**
     * Queue wrapping stateCallback. It is added to the reset service's status listeners in onLoad,
     * and onUnload removes it from the service before destroying the queue.
     */
    private QueueHandle resetStatusListener;


    //reset service (enables easy reset on IP address changes)
    ModuleControl resetService;

    //last known IP address
    private String hostIp;

    /**
     * Last seen IPv6 host address. It is seeded in onLoad and replaced on every ipv6hostipaddress
     * notification, before the old and new values are compared.
     */
    private String ipv6HostIp;

    //booleans tracking whether each IP stack is valid
    private boolean ipv4Valid = false;
    /**
     * Previous per-stack valid states. The stack branch of propertyChanged starts a download or
     * reset only on a false-to-true edge, so these must hold the state seen before the current
     * notification. onPreload seeds them for that reason.
     */
    private boolean ipv6Valid = false;

    //last known IPv6 TFTP server address
    private String ipv6TftpAddress;

    //scheduling service
    private ScheduledTask timerService;
    //timer delaying the config file download
    private PollTimer downloadTimer;

    /**
     * Looked up again from the registry every time it is used, so it only holds the last lookup
     * result.
     */
    private VpnService vpnService;

    /**
     * Queue-backed ConfigService built on ConfigMessageSink(this). getInterface returns it for
     * ConfigService.class, so calls from other modules arrive through this module's queue.
     * onUnload destroys it after unregistering the interface.
     */
    private ConfigService serviceInterface;

    /**
     * Callback handed to the reset service by way of resetStatusListener. It is built in the
     * constructor so it already exists when onLoad wraps it.
     */
    private EventListener stateCallback;

    ///////////////////////////////
    //GENERAL EXECUTION FUNCTIONS//
    ///////////////////////////////

    public ConfigManager()
    {
        stateCallback = new RedhcpResetListener(this);
    }

    /**
     * First lifecycle step. Every member used later by onLoad and propertyChanged (configUpdater,
     * listenerHandle, the stack, system-state and addressing-mode properties, serviceInterface) is
     * set up here. Nothing runs if the base preload fails, and the base result is returned
     * unchanged.
     */
    @Override
    public boolean onPreload()
    {
        boolean ok = super.onPreload();

        if (ok)
        {
            // Registers the config trace with the core log. The matching unregister call is the
            // last step of onUnload before the base class.
            ConfigLog.coreLog.registerListener(ConfigLog.configTrace,
                                ConfigLog.levelListener);

            //grab the property manager
            PropertyManagerServices pMgr = SystemManager.getPropertyManager();

            //instantiate the core config manager(PhoneConfigManager)
            configUpdater = ConfigObjectFactory.createSysObject(getQueueManager());
            //create config properties used in this manager

            if (!pMgr.propertyExists("device.settings.security.securityMode2"))
            {
                //add the security mode property
                pMgr.addProperty(new SecurityModeProperty(),
                                 "device.settings.security.securityMode2", true);
            }

            // Each of these four properties is added only when missing, so one already present
            // keeps its value. reloadConfig removes the security-mode property, and the first
            // check is what adds a fresh one back in a later preload.
            if (!pMgr.propertyExists("device.settings.status.messages"))
            {
                //the status messages list this manager posts to
                pMgr.addProperty(new StatusProperty(), "device.settings.status.messages", true);
            }

            // Unlike the three other guarded properties, the device type gets a computed initial
            // value, UdiHelper.getUdiBase(), and passes false as the third argument.
            if (!pMgr.propertyExists("device.settings.network.devicetype"))
            {
                //add the device type property
                pMgr.addProperty(new IntegerProperty( UdiHelper.getUdiBase()),
                                 "device.settings.network.devicetype", false);
            }

            if (!pMgr.propertyExists("device.settings.config.encrConfig"))
            {
                //add the encrypted config flag property
                pMgr.addProperty(new BooleanProperty(false),
                                 "device.settings.config.encrConfig", true);
            }

            // Runs after the guarded properties exist. Its counterpart,
            // configUpdater.initServices(), is the last step of onLoad, after the services looked
            // up there.
            configUpdater.initManagers();

            //register for message queue based event listener support
            listenerHandle = getQueueManager().createMessageQueue(new IPropertyListener.Dispatcher(this),
                             IPropertyListener.LISTENER_ID);

            // Starts false and is set true only in updateConfigFiles, after updateCtlAndItl
            // returns true. Nothing in this class sets it back to false. It is added without an
            // existence check, unlike the four properties above.
            secValidProperty = new BooleanProperty(false);
            //add secValid property
            pMgr.addProperty(secValidProperty, "device.settings.network.secvalid", false);

            // Five names are watched from preload. The two host-address listeners are added in
            // onLoad instead, after their cached values are read, and the port-status and
            // call-count listeners are attached to the property objects.
            pMgr.addListener((IPropertyListener) listenerHandle, "device.kernel.messages");
            pMgr.addListener((IPropertyListener) listenerHandle, "device.settings.network.ipstacksstate");
            pMgr.addListener((IPropertyListener) listenerHandle, "device.system.systemstate");
            pMgr.addListener((IPropertyListener) listenerHandle, "device.settings.network.ipv6tftpaddress1");
            pMgr.addListener((IPropertyListener) listenerHandle, "device.config.io.dscp.config");

            // Seeding ipv4Valid and ipv6Valid from the live state means the first stack
            // notification is compared with the real prior state. Otherwise a stack that was
            // already up would look like a fresh false-to-true edge and start a download or reset.
            ipStacksStateProperty = (IpStacksStateProperty)
                                    SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
            ipv4Valid = ipStacksStateProperty.isIpv4Enabled();
            ipv6Valid = ipStacksStateProperty.isIpv6Enabled();

            // Cached reference. tryConfigFileDownload compares it with 3, the same value that
            // makes the system-state branch try a download.
            systemStateProperty = (IntegerProperty)
                                  SystemManager.getPropertyManager().getProperty("device.system.systemstate");

            addressingModeProperty = (IPAddressingModeProperty)
                                     Property.getProperty("device.settings.config.ipaddressingmode");

            // The queue result is cast to ConfigService, and getInterface hands this object out.
            // onUnload casts it back to MessageSource to destroy it.
            serviceInterface = (ConfigService) getQueueManager().createMessageQueue(new ConfigMessageSink(this),
                               ConfigService.DEFAULT_SERVICE);

            //carry the reset cause over into the last reset cause property
            try
            {
                // Moves the reset cause into lastresetcause2. If resetcause exists, its value is
                // copied and committed, and then the resetcause property is removed. If it is
                // missing, 463 is committed instead. Example: resetcause = 12 gives
                // lastresetcause2 = 12, and resetcause is gone afterwards.
                IntegerProperty deregStatus = (IntegerProperty) IntegerProperty.getProperty("device.status.lastresetcause2");

                if (deregStatus != null)
                {
                    // If lastresetcause2 itself is absent, the whole transfer is skipped, and
                    // resetcause, if present, is left in place.
                    if (!SystemManager.getPropertyManager().propertyExists(
                                "device.status.resetcause"))
                    {
                        deregStatus.setValue(463);
                        deregStatus.commit();
                    }
                    else
                    {
                        // Removing resetcause after copying it means a later run of this block,
                        // without a new resetcause, takes the 463 branch.
                        IntegerProperty resetCause = (IntegerProperty)
                                                     SystemManager.getPropertyManager().getProperty("device.status.resetcause");
                        deregStatus.setValue(resetCause.getValue());
                        deregStatus.commit();
                        SystemManager.getPropertyManager().removeProperty(resetCause);
                    }
                }
            }
            catch (PropertyException e)
            {
                // Any PropertyException from the lookup, set, commit or remove is only logged as a
                // warning. Preload still registers the interface and returns ok.
                if (ConfigLog.isLoggable(LogLevel.WARN))
                {
                    ConfigLog.debugLog.warn(this.getClass().getName(),
                                         "onPreload", e.toString());
                }
            }

            // Registers this handle, not the queue. Callers resolve it the same way this class
            // resolves SecurityService and ModuleControl, by calling getInterface, which maps
            // ConfigService.class to serviceInterface.
            SystemManager.registerInterface(ConfigService.class, this);
        }
        return ok;
    }

    @Override
    protected boolean usesSimpleQueue()
    {
        return false;
    }

    /**
     * Second lifecycle step. It depends on onPreload having run, because it uses listenerHandle,
     * configUpdater, the queue manager registrations and ipStacksStateProperty. The base result is
     * returned unchanged, and nothing here runs if it is false.
     */
    @Override
    public boolean onLoad()
    {
        boolean ok = super.onLoad();

        if (ok)
        {
            // The security and reset services are looked up in load rather than preload.
            // updateCtlAndItl relies on ctlService, and resetService is needed here at once to add
            // the status listener.
            ctlService = (SecurityService)
                         SystemManager.getRegisteredInterface(SecurityService.class).
                         getInterface(SecurityService.class);

            resetService = (ModuleControl) SystemManager.getRegisteredInterface(
                               ModuleControl.class).getInterface(ModuleControl.class);

            // Wraps stateCallback in a QueueWrapper so its events are delivered through this
            // module's queue. The reset service receives the queue handle, not the callback.
            resetStatusListener = (QueueHandle) getQueueManager().createMessageQueue(new QueueWrapper(stateCallback),
                          EventListener.FAMILY);
            resetService.addStatusListener(resetStatusListener);

            //register for system level timers
            timerService = (ScheduledTask) getQueueManager().createMessageQueue(
                               new TimerMessageSink(this),
                               TimerEvents.TIMER_FAMILY);
            // timerService routes timer events through TimerMessageSink(this) into timerFired and
            // timerCanceled. downloadTimer is bound to that queue, and it is the only timer this
            // class creates.
            downloadTimer = new PollTimer(timerService, "ConfigManager");

            // Both cached addresses are read before the listeners below are added. The change
            // handlers compare with the cached value, so the cache must hold the current one before
            // the first notification can arrive.
            hostIp = ((StringProperty)
                      SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress")).getValue();
            // This read is the second half of the cache seeding described above. The IPv6 change
            // branch compares against this value.
            ipv6HostIp = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress")).getValue();

            SystemManager.getPropertyManager().addListener((IPropertyListener)
                    listenerHandle,
                    "device.settings.network.hostipaddress");
            SystemManager.getPropertyManager().addListener((IPropertyListener)
                    listenerHandle,
                    "device.settings.network.ipv6hostipaddress");

            // Both released flags are read by hasValidIpAddress and reportNoAddressStatus. A
            // released address counts as not valid even while its stack reports enabled.
            dhcpAddressReleasedProperty = (BooleanProperty)
                                          SystemManager.getPropertyManager().getProperty(
                                              "device.settings.network.dhcpaddressreleased");

            ipv6DhcpAddressReleasedProperty = (BooleanProperty)
                                              SystemManager.getPropertyManager().getProperty(
                                                  "device.settings.network.ipv6dhcpaddressreleased");
            ipv6DhcpEnabledProperty = (BooleanProperty)
                                      SystemManager.getPropertyManager().getProperty(
                                          "device.settings.network.ipv6dhcpenabled");

            // Seeds the IPv6 TFTP cache, which the ipv6tftpaddress1 branch logs as the old value.
            // That branch only refreshes it while the stack is enabled and the phone is
            // registered.
            ipv6TftpAddress = ((StringProperty)
                               SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1")).
                              getValue();

            // Cached port status. Its listener is attached to the property object, and onUnload
            // detaches it the same way.
            portStatusProperty = (PortConfigProperty)
                                 SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
            portStatusProperty.addListener((IPropertyListener) listenerHandle);
            // Runs the swportstatus branch once, synchronously, so the current link and RPC status
            // messages are shown at load rather than only after the next change.
            propertyChanged(portStatusProperty);

            // The call-count listener exists only so that the swremoteconfig and pcremoteconfig
            // provisional values are committed when the count drops to 0.
            IntegerProperty callCount = (IntegerProperty)
                                        SystemManager.getPropertyManager().getProperty("device.callagent.callcount");

            // Registered on the property object, so onUnload removes it by fetching the property
            // again.
            callCount.addListener((IPropertyListener) listenerHandle);

            //initialize the status messages
            this.propertyChanged((StringProperty)
                                 SystemManager.getPropertyManager().getProperty("device.kernel.messages"));

            //finish initializing the core executive
            configUpdater.initServices();
        }
        return ok;
    }

    @Override
    public void onUnload()
    {
        // Reverses both load phases. configUpdater is shut down first, then listeners are removed
        // before listenerHandle is destroyed, so no notification is routed to a destroyed queue.
        // super.onUnload() comes last.
        configUpdater.shutdown();
        // Listeners added through the property manager by name are removed by name here. The
        // call-count, port-status and stack-state listeners are removed through their property
        // objects instead.
        SystemManager.getPropertyManager().removeListener((IPropertyListener)
                listenerHandle,
                "device.config.io.dscp.config");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) listenerHandle, "device.kernel.messages");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) listenerHandle, "device.system.systemstate");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) listenerHandle, "device.settings.network.ipv6tftpaddress1");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) listenerHandle, "device.settings.network.hostipaddress");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) listenerHandle, "device.settings.network.ipv6hostipaddress");
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).removeListener((IPropertyListener) listenerHandle);
        portStatusProperty.removeListener((IPropertyListener) listenerHandle);

        // The stack-state listener was added by name in onPreload, but it is removed here through
        // the cached property object.
        ipStacksStateProperty.removeListener((IPropertyListener) listenerHandle);
        // Destroyed only after all the removeListener calls above, which still pass this handle.
        getQueueManager().destroyQueue(listenerHandle);
        SystemManager.unregisterInterface(ConfigService.class);

        getQueueManager().destroyQueue((MessageSource) serviceInterface);

        // Detaching from the reset service before destroying the queue keeps the service from
        // holding a handle to a dead queue.
        resetService.removeStatusListener(resetStatusListener);
        getQueueManager().destroyQueue(resetStatusListener);
        getQueueManager().destroyQueue(timerService);
        ConfigLog.coreLog.unregister(ConfigLog.configTrace);
        super.onUnload();
    }

    //Post a non-empty status message to the status messages property.
    private void postStatusMessage(String newMessage, String errorMessage)
    {
        // An empty newMessage is ignored. propertyChanged relies on this: kernel codes without a
        // case leave the text as "" and nothing is posted. errorMessage is used only in the INFO
        // log line.
        if (!newMessage.equals(""))
        {
            StatusProperty statusMessage = (StatusProperty)
                                           SystemManager.getPropertyManager().getProperty("device.settings.status.messages");

            statusMessage.addMessage(newMessage);
            if (ConfigLog.isLoggable(LogLevel.INFO))
            {
                ConfigLog.debugLog.info(this.getClass().getName(),
                                     "?", "UI Status Message: " + errorMessage);
            }
        }
    }

    //Check the kernel messages property for important networking errors.
    private void checkNetworkMessages()
    {
        // Kernel codes 5 and 9 are handled only here, while propertyChanged handles the other
        // codes. Example: kernel messages "2,5" show the DHCP timeout on change, and the TFTP-host
        // message appears only when updateConfigFiles runs this check with the IPv4 gates open.
        String statusMessage = "";
        String errorMessage = "";
        int code;
        int len;
        int i;

        StringProperty kernelMessages = (StringProperty)
                                        SystemManager.getPropertyManager().getProperty("device.kernel.messages");

        // The kernel message value is read as a comma-separated list of integer codes.
        DelimitedTokenizer st = new DelimitedTokenizer(kernelMessages.
                getValue(),
                ",");

        len = st.countTokens();

        if (ConfigLog.isLoggable(LogLevel.DEBUG))
        {
            ConfigLog.debugLog.debug(this.getClass().getName(),
                                 "?", "Check for kernel messages:" + kernelMessages.getValue());
        }


        // Scan error messages for unknown TFTP server hosts.  If one is
        // found, post the message to the status list.

        for (i = 0; i < len; i++)
        {
            // A token that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException, which is not caught in this method.
            code = Integer.parseInt((String) st.nextToken());
            switch (code)
            {
                // The IPv4 check is gated on isNotStaticMode plus isIpv4Enabled, and the IPv6
                // check on isNotModeZero plus isIpv6Enabled. The same pairs gate every per-stack
                // decision in this class.
                case 5:
                {
                    if (addressingModeProperty.isNotStaticMode() &&
                            ipStacksStateProperty.isIpv4Enabled())
                    {
                        statusMessage = LocalizedStrings.getString(406) + ": " +
                                        LocalizedStrings.getString(776);
                        errorMessage = "DNS Unknown IPv4 Host: TFTP Server";
                        postStatusMessage(statusMessage, errorMessage);
                    }
                    break;
                }
                // Both cases join a stack-specific prefix string (406 for IPv4, 1111 for IPv6)
                // with the shared suffix 776.
                case 9:
                {
                    if (addressingModeProperty.isNotModeZero() &&
                            ipStacksStateProperty.isIpv6Enabled())
                    {
                        statusMessage = LocalizedStrings.getString(1111) + ": " +
                                        LocalizedStrings.getString(776);
                        errorMessage = "DNS Unknown IPv6 Host: TFTP Server";
                        postStatusMessage(statusMessage, errorMessage);
                    }
                    break;
                }
                default:
                {
                }
            }
        }
        // Check that DNS servers are configured for each active stack;
        // warn if they are not.
        if (addressingModeProperty.isNotStaticMode() &&
                ipStacksStateProperty.isIpv4Enabled())
        {
            // The DNS and TFTP checks below run on every updateConfigFiles call, whatever kernel
            // codes were present.
            BooleanProperty dhcpEnabled = (BooleanProperty)
                                          Property.getProperty("device.settings.network.dhcpenabled");
            StringProperty dns1 = (StringProperty)
                                  Property.getProperty("device.settings.network.dnsserver1");
            // With DHCP on, only dnsserver1 is tested. With DHCP off, all five must be empty
            // before the warning is posted. Example: a static setup with only dnsserver3 set posts
            // nothing.
            if (dhcpEnabled.getValue())
            {
                if (dns1.getValue().length() == 0)
                {
                    //if we're using DHCP, for the IPv4 stack, and we don't have
                    //DNS server 1 configured, let's assume the other servers
                    //don't exist either.
                    postStatusMessage(LocalizedStrings.getString(408),
                                      "No IPv4 DNS Server");
                }
            }
            else
            {
                // These four properties are fetched only on the static path, where they are
                // needed.
                StringProperty dns2 = (StringProperty)
                                      Property.getProperty("device.settings.network.dnsserver2");
                StringProperty dns3 = (StringProperty)
                                      Property.getProperty("device.settings.network.dnsserver3");
                StringProperty dns4 = (StringProperty)
                                      Property.getProperty("device.settings.network.dnsserver4");
                StringProperty dns5 = (StringProperty)
                                      Property.getProperty("device.settings.network.dnsserver5");
                if (dns1.getValue().length() == 0 &&
                        dns2.getValue().length() == 0 &&
                        dns3.getValue().length() == 0 &&
                        dns4.getValue().length() == 0 &&
                        dns5.getValue().length() == 0)
                {
                    //if we have a static IP and no DNS servers, we have a problem
                    postStatusMessage(LocalizedStrings.getString(408),
                                      "No IPv4 DNS Server");
                }
            }
            //check the primary TFTP server for its existence
            StringProperty tftp1Property = (StringProperty)
                                           SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
            String tftp1 = tftp1Property.getValue();
            if (tftp1.length() == 0)
            {
                // If we don't have a TFTP server, that's a problem.
                postStatusMessage(LocalizedStrings.getString(1116),
                                  "No IPv4 TFTP Server");
            }
        }
        // The IPv6 block runs independently of the IPv4 block, so a dual-stack device can post up
        // to three messages from each.
        if (addressingModeProperty.isNotModeZero() &&
                ipStacksStateProperty.isIpv6Enabled())
        {
            BooleanProperty dhcpEnabled = (BooleanProperty)
                                          Property.getProperty("device.settings.network.ipv6dhcpenabled");
            StringProperty dns1 = (StringProperty)
                                  Property.getProperty("device.settings.network.ipv6dnsserver1");
            if (dhcpEnabled.getValue())
            {
                // IPv6 addresses are tested against "::", not the empty string. An empty dns1
                // value would therefore not trigger the DHCP warning.
                if (dns1.getValue().equals("::"))
                {
                    //if we're using DHCP, for the IPv6 stack, and we don't have
                    //DNS server 1 configured, let's assume the other servers
                    //don't exist either.
                    postStatusMessage(LocalizedStrings.getString(1110),
                                      "No IPv6 DNS Server");
                }
            }
            else
            {
                StringProperty dns2 = (StringProperty)
                                      Property.getProperty("device.settings.network.ipv6dnsserver2");
                // The static IPv6 check covers only two DNS servers, against five for IPv4.
                if (dns1.getValue().equals("::") &&
                        dns2.getValue().equals("::"))
                {
                    //if we have a static IP and no DNS servers, we have a problem
                    postStatusMessage(LocalizedStrings.getString(1110),
                                      "No IPv6 DNS Server");
                }
            }
            //check the primary TFTP server for its existence
            StringProperty tftp1Property = (StringProperty)
                                           SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
            String tftp1 = tftp1Property.getValue();
            // Same "::" convention as the DNS checks: an IPv6 TFTP address of "::" posts the
            // missing-server message.
            if (tftp1.equals("::"))
            {
                // If we don't have a TFTP server, that's a problem.
                postStatusMessage(LocalizedStrings.getString(1113),
                                  "No IPv6 TFTP Server");
            }
        }
    }

    /**
     * Update the CTL/ITL files and request the config files.
     */
    public void updateConfigFiles()
    {
        // Check for kernel messages that should be shown on the status list.
        checkNetworkMessages();

        if (ConfigLog.isLoggable(LogLevel.NOTICE))
        {
            ConfigLog.debugLog.notice(this.getClass().getName(),
                                 "?", "Starting CTL/config file updating");
        }

        // Without a usable address, only the network-message check above runs. secValid and the
        // config request are left untouched.
        if (!hasValidIpAddress())
        {
            //fail!
            if (ConfigLog.isLoggable(LogLevel.NOTICE))
            {
                ConfigLog.debugLog.notice(this.getClass().getName(),
                                     "?", "No valid IP Address, cannot update config (2)");
            }
        }
        else
        {
            // updateCtlAndItl returns false only on the EMCC ITL-failure path, which has already
            // logged the phone out of EMCC. Both the secValid update and retryConfigRequest are
            // skipped then.
            if (updateCtlAndItl())
            {
                // Set only after the trust-list step finishes, so secValid never turns true before
                // that step has run.
                secValidProperty.setValue(true);
                configUpdater.retryConfigRequest();
            }
        }
    }

    ////////////////////////////////////
    //PEER INTERFACE IMPLEMENTATION   //
    ////////////////////////////////////

    @Override
    public void logoutEmcc()
    {
        configUpdater.logoutEmcc();
    }

    @Override
    public void resetEmccProperties()
    {
        configUpdater.resetEmccProperties();
    }

    @Override
    public void resetConfig()
    {
        // resetConfig delegates to onDefaultConfigReady. reloadConfig, further down, is the method
        // that calls configUpdater.resetConfig().
        configUpdater.onDefaultConfigReady();
    }



    @Override
    public int setEmccMode(int param)
    {
        return configUpdater.setEmccMode(param);
    }

    /**
     * Sets EMCC mode 0 before updating. The download timer and tryConfigFileDownload both reach
     * the update through this method.
     */
    public void stopSession()
    {
        this.configUpdater.setEmccMode(0);
        updateConfigFiles();
    }

    public void updateConfigNow()
    {
        // Same path as stopSession, except that EMCC mode 1 is set before the update instead of 0.
        this.configUpdater.setEmccMode(1);
        updateConfigFiles();
    }

    @Override
    public void startSession()
    {
        // Request the config files only if we have a valid IP address.

        if (hasValidIpAddress())
        {
            // Unlike updateConfigFiles, this skips both the network-message check and the CTL/ITL
            // loop, and only retries the config request.
            configUpdater.retryConfigRequest();
        }
        else
        {
            if (ConfigLog.isLoggable(LogLevel.NOTICE))
            {
                ConfigLog.debugLog.notice(this.getClass().getName(),
                                     "?", "No valid IP Address, cannot update config (1)");
            }
        }
    }

    ////////////////////////////////////
    //IPROPERTYLISTENER IMPLEMENTATION//
    ////////////////////////////////////

    @Override
    public void propertyChanged(Property property)
    {
        // When the kernel reports an error, post a status message and,
        // for some errors, record the deregistration reason.


        String propertyName = property.getName();
        // Both deregistration objects are fetched on every notification. Only the kernel-message
        // and host-address branches use them.
        IntegerProperty deregStatus = (IntegerProperty)
                                      SystemManager.getPropertyManager().getProperty(
                                          "device.status.lastresetcause2");

        // Get access to the deregistration reason alarm properties.
        EnhancedAlarmInfo deregStatusAlarmInfo = (EnhancedAlarmInfo)
                SystemManager.getPropertyManager().getProperty(
                    "device.deregistration.alarm.info.0");

        if (ConfigLog.isLoggable(LogLevel.NOTICE))
        {
            ConfigLog.debugLog.notice(this.getClass().getName(),
                                 "?", "--->ConfigManager PropertyChanged: " +
                                 propertyName);
        }

        // Each comma-separated code yields at most one status post. Example: "1,4,9" posts the
        // duplicate-IPv4 and no-default-router messages, and 9 posts nothing here.
        if (propertyName.equals("device.kernel.messages"))
        {
            String statusMessage;
            String errorMessage;
            int code;
            int len;
            int i;

            StringProperty kernelMessages = (StringProperty) property;

            DelimitedTokenizer st = new DelimitedTokenizer(kernelMessages.
                    getValue(),
                    ",");

            len = st.countTokens();
            statusMessage = "";
            errorMessage = "";

            for (i = 0; i < len; i++)
            {
                code = Integer.parseInt((String) st.nextToken());
                // Resetting both strings per token keeps an unmatched code from re-posting the
                // previous token's text.
                statusMessage = "";
                errorMessage = "";

                switch (code)
                {
                    // Duplicate IP Address Detected (IPv4)
                    case 1:
                    {
                        statusMessage = LocalizedStrings.getString(456);
                        errorMessage = "Duplicate IPv4 Address";
                        break;
                    }
                    // Duplicate IP Address Detected (IPv6)
                    case 6:
                    {
                        statusMessage = LocalizedStrings.getString(1109) +
                                        ", DHCP6";
                        errorMessage = "Duplicate IPv6 Address, DHCP6)";
                        break;
                    }
                    case 10:
                    {
                        statusMessage = LocalizedStrings.getString(1109) + ", RA";
                        errorMessage = "Duplicate IPv6 Address, RA)";
                        break;
                    }
                    // IPv4 DHCP Timeout
                    case 2:
                    {
                        // Cases 2, 3, 7 and 8 also record a deregistration reason. The last reset
                        // cause gets the same number as the string id shown, and the alarm info
                        // gets its own reason number. Example: code 2 stores 402 and 41.
                        statusMessage = LocalizedStrings.getString(402);
                        errorMessage = "IPv4 DHCP Timeout";
                        // Set the last deregistration reason status property.
                        deregStatus.setValue(402);
                        deregStatusAlarmInfo.setLastDeregistrationReason(41);
                        break;
                    }
                    // IPv6 DHCP Timeout
                    case 7:
                    {
                        statusMessage = LocalizedStrings.getString(1112);
                        errorMessage = "IPv6 DHCP Timeout";
                        // Set the last deregistration reason status property.
                        deregStatus.setValue(1112);
                        deregStatusAlarmInfo.setLastDeregistrationReason(40);
                        break;
                    }
                    // IPv4 address released
                    case 3:
                    {
                        statusMessage = LocalizedStrings.getString(455);
                        errorMessage = "IPv4 Address Released";
                        // Set the last deregistration reason status property.
                        deregStatus.setValue(455);
                        deregStatusAlarmInfo.setLastDeregistrationReason(39);
                        break;
                    }

                    // IPv6 address released
                    case 8:
                    {
                        statusMessage = LocalizedStrings.getString(980);
                        errorMessage = "IPv6 Address Released";
                        // Set the last deregistration reason status property.
                        deregStatus.setValue(980);
                        deregStatusAlarmInfo.setLastDeregistrationReason(38);
                        break;
                    }
                    // No default router
                    case 4:
                    {
                        statusMessage = LocalizedStrings.getString(411);
                        errorMessage = "No Default Router";
                        break;
                    }
                    default:
                    {
                    }
                }
                // Called for every token, including unmatched ones, whose "" text
                // postStatusMessage ignores.
                postStatusMessage(statusMessage, errorMessage);
            }
        }
        else if (property.getName().equals("device.settings.network.ipstacksstate"))
        {
            if (ConfigLog.isLoggable(LogLevel.NOTICE))
            {
                ConfigLog.debugLog.notice(this.getClass().getName(),
                                     "?", "ConfigManager IP_STACKS_STATE changed");
                ConfigLog.debugLog.notice(this.getClass().getName(),
                                     "?", "  IPv4 state=" +
                                     ((IpStacksStateProperty) property).
                                     getIpv4StateName());
                ConfigLog.debugLog.notice(this.getClass().getName(),
                                     "?", "  IPv6 state=" +
                                     ((IpStacksStateProperty) property).
                                     getIpv6StateName());
            }

            // Read once, so both stack halves of this notification use the same registration state
            // even if a download starts in between.
            boolean registered = this.configUpdater.isRegistered();

            // The previous flag is saved before the field is overwritten. Only a false-to-true
            // edge starts a download or reset, and a repeated "valid" notification does nothing.
            boolean ipv6Old = ipv6Valid;
            //grab the new valid state in order to accurately trigger events
            ipv6Valid = ((IpStacksStateProperty) property).isIpv6Enabled();
            // Trap transition of IPv6 stack version
            if (ipv6Valid)
            {
                // Example: ipv6Valid goes false to true while unregistered, so
                // tryConfigFileDownload("IPv6 VALID") runs. The same edge while registered
                // requests dualStackPhoneResetRequest(1).
                if (ipv6Old != ipv6Valid)
                {
                    logStateSnapshot("IPv6 VALID");

                    if (!registered)
                    {
                        // not registered yet - try the config file download
                        tryConfigFileDownload("IPv6 VALID");
                    }
                    else
                    {
                        // we're already registered.  Reset if either
                        // address changes!

                        ModuleControl resetService = (ModuleControl)
                                                     SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class);
                        // The IPv6 paths pass 1 to dualStackPhoneResetRequest and the IPv4 paths
                        // pass 0. The same split holds in the host-address branches.
                        resetService.dualStackPhoneResetRequest(1);
                    }
                }
            }
            else
            {
                // With isFixedSpeed true, the swportstatus branch has already shown its link
                // message (789). Skipping here keeps reportNoAddressStatus from replacing it,
                // since showStatusMessage clears the current notification first.
                if (!this.portStatusProperty.isFixedSpeed())
                {
                    if (addressingModeProperty.isNotModeZero())
                    {
                        reportNoAddressStatus();
                    }
                }
            }

            // The IPv4 half runs after the IPv6 half in the same call. If both stacks come up in
            // one notification, tryConfigFileDownload runs twice back to back, which in DHCP mode
            // cancels the freshly started timer and downloads at once.
            boolean ipv4Old = ipv4Valid;
            //grab the new valid state in order to accurately trigger events
            ipv4Valid = ((IpStacksStateProperty) property).isIpv4Enabled();
            if (ipv4Valid)
            {
                if (ipv4Old != ipv4Valid)
                {
                    // The VPN handling runs before, not instead of, the download or reset below. A
                    // vpnState of 4 gives a soft reset, 0 is forced to 1 and revalidated, and
                    // other values are left alone.
                    if (FeatureFlags.hasVpnClient())
                    {
                        vpnService = (VpnService)
                                     SystemManager.getRegisteredInterface(
                                         VpnService.class).getInterface(VpnService.class);

                        if (Vpn.vpnState.getValue() == 4)
                        {
                            if (ConfigLog.isLoggable(LogLevel.DEBUG))
                            {
                                ConfigLog.debugLog.debug(this.getClass().getName(),
                                                     "?", "IP Stack came up,  sending soft reset ");
                            }
                            // VPN is connected, send reset event
                            ModuleControl resetService = (ModuleControl)
                                                         SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(
                                                             ModuleControl.class);

                            resetService.softResetRequest();
                        }
                        else
                        {
                            // Only state 0 is moved to 1 here. The system-state branch sets 1
                            // whatever the current value is.
                            if (Vpn.vpnState.getValue() == 0)
                            {
                                // Force VPN to init state.
                                Vpn.vpnState.setValue(1);
                                vpnService.validateFeatureEnabled();
                            }
                        }
                    }

                    // Reached on every IPv4 false-to-true edge, whatever the VPN outcome above.
                    logStateSnapshot("IPv4 VALID");

                    if (!registered)
                    {
                        //we're not registered - download config if we
                        // haven't already
                        tryConfigFileDownload("IPv4 VALID");
                    }
                    else
                    {
                        //we're already registered.  Reset if either
                        // address changes!
                        ModuleControl resetService = (ModuleControl)
                                                     SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(
                                                         ModuleControl.class);
                        // When registered, an IPv4 edge requests a dual-stack reset with 0, even
                        // if a soft reset was just requested for VPN state 4.
                        resetService.dualStackPhoneResetRequest(0);
                    }
                }
            }
            else
            {
                //IPv4 not enabled
                if (!this.portStatusProperty.isFixedSpeed())
                {
                    if (addressingModeProperty.isNotStaticMode())
                    {
                        reportNoAddressStatus();
                    }
                }
            }
        }
        else if (property.getName().equals("device.system.systemstate"))
        {
            logStateSnapshot("SYSTEM_STATE");
            // Value 3 is also what tryConfigFileDownload requires, so this branch only proceeds
            // once that method's first test can pass.
            if (((IntegerProperty) property).getValue() == 3)
            {
                if (FeatureFlags.hasVpnClient())
                {
                    vpnService = (VpnService)
                                 SystemManager.getRegisteredInterface(
                                     VpnService.class).getInterface(VpnService.class);
                    // Force VPN to init state.
                    Vpn.vpnState.setValue(1);
                    vpnService.validateFeatureEnabled();
                }
                // A "SYSTEM_STATE" trigger with both stacks enabled in DHCP mode skips the timer
                // and downloads at once. With one stack it starts the timer.
                if (ipStacksStateProperty.isAnyEnabled())
                {
                    tryConfigFileDownload("SYSTEM_STATE");
                }
                else if (!this.portStatusProperty.isFixedSpeed())
                {
                    reportNoAddressStatus();
                }
                else
                {
                    // With no stack enabled and isFixedSpeed true, the link message is re-shown by
                    // re-entering propertyChanged with the port property, which takes the
                    // swportstatus branch.
                    this.propertyChanged(this.portStatusProperty);
                }
            }
        }
        else if (property.getName().equals("device.settings.network.swportstatus"))
        {
            logMessage("ConfigManager PropertyChanged: " +
                       property.getName());
            // The link and RPC checks are independent. Example: fixed speed plus invalid RPC
            // configuration first shows 789, then replaces the displayed notification with 1183,
            // and both strings are added to the status list.
            if (portStatusProperty.isFixedSpeed())
            {
                // no link
                logMessage("ConfigManager PropertyChanged: " +
                           property.getName() + " linkState=isNoLink");

                showStatusMessage(LocalizedStrings.getString(789),
                                  0,
                                  0,
                                  0);

                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");

                statusMessage.addMessage(LocalizedStrings.getString(789));
            }
            else
            {
                //has link
                logMessage("ConfigManager PropertyChanged: " +
                           property.getName() + " linkState=Link");
                // Clears whatever notification this class currently owns, including a no-address
                // message shown by reportNoAddressStatus.
                clearStatusMessage();
            }
            logMessage("ConfigManager PropertyChanged: " +
                       property.getName() +
                       " calling linkState.isRPCInvalidConfiguration()");

            // Checked on every port notification, whatever the link state.
            if (portStatusProperty.isRpcInvalidConfiguration())
            {
                logMessage("ConfigManager PropertyChanged: " +
                           property.getName() +
                           " isRPCInvalidConfiguration=true");

                showStatusMessage(LocalizedStrings.getString(1183),
                                  0,
                                  0,
                                  0);

                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");

                statusMessage.addMessage(LocalizedStrings.getString(1183));
            }
        }
        else if (property.getName().equals("device.config.io.dscp.config"))
        {
            // The DSCP value is pushed to the TFTP service on every change. propertyAdded routes
            // here too, so a property created after registration is applied at once.
            TftpService tftp = (TftpService)
                               SystemManager.getRegisteredInterface(TftpClient.class);

            tftp.setDscp(((IntegerProperty) property).getValue());
        }
        else if (property.getName().equals("device.settings.network.hostipaddress"))
        {
            // The cache is updated before the comparison, so a repeated notification with the same
            // value does nothing. Objects.equals also treats two nulls as equal.
            String oldIp = hostIp;
            hostIp = ((StringProperty) property).getValue();

            if (!java.util.Objects.equals(oldIp, hostIp))
            {
                if (ConfigLog.isLoggable(LogLevel.NOTICE))
                {
                    ConfigLog.debugLog.notice(this.getClass().getName(),
                                         "HOST_IP propertyChanged", "oldIp=" +
                                         oldIp + " current ip=" + hostIp);
                }

                // The host IP address has changed.  If the new address is
                // empty, update the de-registration reason.  Then decide
                // whether to reset or fetch based on the IP stack state.

                if ((hostIp == null) || (hostIp.equals("")))
                {
                    // A null or empty new address records alarm reason 16, whatever the stack or
                    // mode state.
                    deregStatusAlarmInfo.setLastDeregistrationReason(16);
                }

                // With IPv4 enabled and IPv6 also valid, the change leads to dualStackPhoneResetRequest(0). With
                // IPv4 alone it leads to a fetch or the VPN check. With IPv4 not enabled nothing
                // happens.
                if (addressingModeProperty.isNotStaticMode())
                {
                    if (ipStacksStateProperty.isIpv4Enabled())
                    {
                        if (ipStacksStateProperty.isIpv6Enabled())
                        {
                            if (ConfigLog.isLoggable(LogLevel.NOTICE))
                            {
                                ConfigLog.debugLog.notice(this.getClass().getName(),
                                                     "propertyChanged",
                                                     "IPv4 address changed while it's still valid on a " +
                                                     "dual stacked phone - upcoming reset ");
                            }
                            ModuleControl resetService = (ModuleControl)
                                                         SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(
                                                             ModuleControl.class);
                            resetService.dualStackPhoneResetRequest(0);
                        }
                        else
                        {
                            // This inner path is reached only with IPv4 enabled and IPv6 not
                            // enabled. Without the VPN client feature it always triggers a fetch.
                            if (FeatureFlags.hasVpnClient())
                            {
                                vpnService = (VpnService)
                                             SystemManager.getRegisteredInterface(
                                                 VpnService.class).getInterface(VpnService.class);

                                // VPN mode 1 never fetches: it soft-resets when network.state is
                                // 4, and otherwise only logs. Any other mode falls back to
                                // triggerFetch.
                                if (vpnService.getMode() == 1)
                                {
                                    IntegerProperty vpnStatus = (IntegerProperty)
                                                                SystemManager.getPropertyManager().getProperty(
                                                                    "device.settings.network.state");
                                    if (vpnStatus.getValue() == 4)
                                    {
                                        if (ConfigLog.isLoggable(LogLevel.INFO))
                                        {
                                            ConfigLog.debugLog.info(this.getClass().
                                                                 getName(),
                                                                 "?",
                                                                 "VPN is enabled and connected, sending soft reset ");
                                        }

                                        // VPN is connected, send reset event
                                        ModuleControl resetService = (ModuleControl)
                                                                     SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(
                                                                         ModuleControl.class);
                                        resetService.softResetRequest();
                                    }
                                    else
                                    {
                                        if (ConfigLog.isLoggable(LogLevel.INFO))
                                        {
                                            ConfigLog.debugLog.info(
                                                this.getClass().
                                                getName(),
                                                "?",
                                                "VPN is enabled and not connected, not sending soft reset ");
                                        }
                                    }
                                }
                                else
                                {
                                    if (ConfigLog.isLoggable(LogLevel.NOTICE))
                                    {
                                        ConfigLog.debugLog.notice(
                                            this.getClass().getName(),
                                            "propertyChanged",
                                            "Sending a property fetch request because the IPv4 address changed while the stack is valid");
                                    }
                                    SystemManager.getPropertyManager().
                                    triggerFetch();
                                }
                            }
                            else
                            {
                                if (ConfigLog.isLoggable(LogLevel.NOTICE))
                                {
                                    ConfigLog.debugLog.notice(this.getClass().getName(),
                                                         "propertyChanged",
                                                         "Sending a property fetch request because the IPv4 address changed while the stack is valid");
                                }
                                SystemManager.getPropertyManager().triggerFetch();
                            }
                        }
                    }
                }
                else
                {
                    if (ConfigLog.isLoggable(LogLevel.NOTICE))
                    {
                        ConfigLog.debugLog.notice(this.getClass().getName(), "?",
                                             "..no reset, the IPv4 stack is turned off");
                    }
                }
            }
        }
        else if (property.getName().
                 equals("device.settings.network.ipv6hostipaddress"))
        {
            // Mirrors the IPv4 branch, but the cache is compared and replaced for the IPv6 host
            // address, and the reset or fetch also needs IPv6 DHCP enabled.
            String oldIp = ipv6HostIp;
            ipv6HostIp = ((StringProperty) property).getValue();

            if (!java.util.Objects.equals(oldIp, ipv6HostIp))
            {
                if (ConfigLog.isLoggable(LogLevel.NOTICE))
                {
                    ConfigLog.debugLog.notice(this.getClass().getName(),
                                         "IPV6_HOST_IP propertyChanged", "oldIp=" +
                                         oldIp + " current ip=" + ipv6HostIp);
                }

                // The IPv6 host IP address has changed.  If the new address
                // is empty, update the de-registration reason.  Then decide
                // whether to reset or fetch based on the IP stack state.

                if ((ipv6HostIp == null) || (ipv6HostIp.equals("")))
                {
                    deregStatusAlarmInfo.setLastDeregistrationReason(16);
                }

                // A changed address with IPv6 enabled but DHCP off passes this gate yet matches
                // neither inner case, so only the alarm reason may change.
                if (addressingModeProperty.isNotModeZero())
                {
                    // Example: the IPv6 address changes with DHCP on and IPv4 also enabled, so
                    // dualStackPhoneResetRequest(1) runs. With IPv4 disabled, triggerFetch runs
                    // instead.
                    if (ipStacksStateProperty.isIpv6Enabled() &&
                            ipv6DhcpEnabledProperty.getValue())
                    {
                        if (ipStacksStateProperty.isIpv4Enabled())
                        {
                            if (ConfigLog.isLoggable(LogLevel.NOTICE))
                            {
                                ConfigLog.debugLog.notice(this.getClass().getName(),
                                                     "propertyChanged",
                                                     "IPv6 address changed while it's still valid on a " +
                                                     "dual stacked phone - upcoming reset");
                            }
                            // we're going to reset instead of sending a fetch
                            // request

                            ModuleControl resetService = (ModuleControl)
                                                         SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(
                                                             ModuleControl.class);
                            resetService.dualStackPhoneResetRequest(1);
                        }
                        else
                        {
                            if (ConfigLog.isLoggable(LogLevel.NOTICE))
                            {
                                ConfigLog.debugLog.notice(this.getClass().getName(),
                                                     "propertyChanged",
                                                     "Sending a property fetch request because the IPv6 address changed while the stack is valid");
                            }
                            // we're not going to reset, so we'll send a fetch
                            // request
                            SystemManager.getPropertyManager().triggerFetch();
                        }
                    }
                }
                else
                {
                    if (ConfigLog.isLoggable(LogLevel.NOTICE))
                    {
                        ConfigLog.debugLog.notice(this.getClass().getName(), "?",
                                             "..no reset, the IPv6 stack is turned off");
                    }
                }
            }
        }
        else if (property.getName().equals("device.settings.network.ipv6tftpaddress1"))
        {
            //only need to send reset if:
            //[1] IPv6 stack is valid
            //[2] the phone is registered
            //[3] IPv6 address is not ::

            if (ipStacksStateProperty.isIpv6Enabled())
            {
                // The cache is refreshed only while IPv6 is enabled and the phone is registered.
                // Otherwise the logged old value may be older than the previous notification.
                if (this.configUpdater.isRegistered())
                {
                    String oldIp = ipv6TftpAddress;
                    ipv6TftpAddress = ((StringProperty) property).getValue();
                    // The new value is not compared with the old one, so any notification with a
                    // non-"::" address while registered requests a soft reset.
                    if (!ipv6TftpAddress.equals("::"))
                    {
                        if (ConfigLog.isLoggable(LogLevel.INFO))
                        {
                            ConfigLog.debugLog.info(this.getClass().getName(),
                                                 "propertyChanged", "TFTPv6 server changed " + oldIp + " -> " +
                                                 ipv6TftpAddress + " ..upcoming soft reset");
                        }
                        ModuleControl resetService = (ModuleControl)
                                                     SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(
                                                         ModuleControl.class);

                        resetService.softResetRequest();
                    }
                }
            }
        }
        else if (property.getName().equals("device.callagent.callcount"))
        {
            // Only a drop to 0 matters. Nonzero call counts leave any provisional port settings
            // pending.
            if (((IntegerProperty) property).getValue() == 0)
            {
                // call was concluded
                IntegerProperty swRemoteConfig = (IntegerProperty)
                                                 Property.getProperty(
                                                     "device.settings.config.vendorconfig.swremoteconfig");
                IntegerProperty pcRemoteConfig = (IntegerProperty)
                                                 Property.getProperty(
                                                     "device.settings.config.vendorconfig.pcremoteconfig");

                // Each provisional value is committed independently, and only if one is pending.
                if (swRemoteConfig.getProvisionalIF().hasProvisionalValue())
                {
                    logMessage("ConfigManager PropertyChanged: " +
                               "Commiting device.settings.network.swportconfig");

                    swRemoteConfig.getProvisionalIF().commitProvisionalValue();
                }
                if (pcRemoteConfig.getProvisionalIF().hasProvisionalValue())
                {
                    logMessage("ConfigManager PropertyChanged: " +
                               "Commiting device.settings.network.pcportconfig");

                    pcRemoteConfig.getProvisionalIF().commitProvisionalValue();
                }
            }
        }
        // logMessage writes at NOTICE without an isLoggable check, so this exit line is emitted
        // for every notification.
        logMessage("<---ConfigManager PropertyChanged: " + propertyName);
    }

    @Override
    public void propertyAdded(Property property)
    {
        // Only the DSCP property is handled on addition. Other added properties are ignored until
        // they change.
        if (property.getName().equals("device.config.io.dscp.config"))
        {
            this.propertyChanged(property);
        }
    }

    @Override
    public void propertyRemoved(Property property)
    {
        //no-op
    }

    ////////////////////////////////////
    //SUBMANAGEMENT IMPLEMENTATION    //
    ////////////////////////////////////

    @Override
    public void reloadConfig()
    {
        // configUpdater is reset before the security-mode property is removed. A later onPreload
        // adds that property back because of its existence check.
        configUpdater.resetConfig();
        try
        {
            // A PropertyException from the removal is only logged; the reset above has already
            // happened.
            SystemManager.getPropertyManager().removeProperty("device.settings.security.securityMode2");
        }
        catch (PropertyException e)
        {
            if (ConfigLog.isLoggable(LogLevel.WARN))
            {
                ConfigLog.debugLog.warn(this.getClass().getName(),
                                     "?", e.toString());
            }
        }
    }

    //////////////////////////////////
    //COMPONENT HANDLE IMPLEMENTATION//
    //////////////////////////////////

    @Override
    public ConfigSubsystem getInterface(Class interfaceClass)
    {
        ConfigSubsystem obj = null;
        // Only ConfigService.class is mapped to the queue-backed proxy. Every other class is
        // resolved by the base module.
        if (interfaceClass.equals(ConfigService.class))
        {
            obj = serviceInterface;
        }
        else
        {
            obj = super.getInterface(interfaceClass);
        }
        return obj;
    }

    /**
     * Both gates must hold: system state 3 and at least one stack enabled. Otherwise the call does
     * nothing, so early stack edges before state 3 rely on the later system-state notification to
     * retry.
     */
    private void tryConfigFileDownload(String parameter)
    {
        if (ConfigLog.isLoggable(LogLevel.DEBUG))
        {
            ConfigLog.debugLog.debug(this.getClass().getName(),
                                 "?", "tryConfigFileDownload(): received Property=" +
                                 parameter);
        }

        if ((systemStateProperty.getValue() == 3) &&
                (ipStacksStateProperty.isAnyEnabled()))
        {
            //boot complete and IP is valid

            if (FeatureFlags.hasVpnClient())
            {
                vpnService = (VpnService)
                             SystemManager.getRegisteredInterface(
                                 VpnService.class).getInterface(VpnService.class);

                // In VPN mode 1, no download starts from here. In that mode the soft-reset paths
                // above are what react to address changes.
                if (vpnService.getMode() == 1)
                {
                    // vpn is enabled. Do not download config now.
                    return;
                }
            }

            // Outside DHCP mode, the timer is bypassed entirely and stopSession runs at once.
            if (addressingModeProperty.isDhcpMode())
            {
                boolean canDownload = true;

                // Only the "SYSTEM_STATE" trigger with both stacks enabled skips the timer.
                // Stack-edge triggers always go through the timer logic.
                if (parameter.equals("SYSTEM_STATE"))
                {
                    if (ipStacksStateProperty.isIpv4Enabled() &&
                            ipStacksStateProperty.isIpv6Enabled())
                    {
                        // both ips are valid, boot is complete
                        canDownload = false;
                    }
                    else
                    {
                        // one stack is up but is it the way we want?
                        canDownload = true;
                    }
                }
                // Example: the first trigger finds the timer idle, starts it and returns, so the
                // download comes from timerFired. A second trigger within 2.5 s finds it running,
                // cancels it and downloads at once.
                if (canDownload)
                {
                    if (!downloadTimer.isRunning())
                    {
                        // start the download timer
                        if (ConfigLog.isLoggable(LogLevel.NOTICE))
                        {
                            ConfigLog.debugLog.notice(this.getClass().getName(),
                                                 "?",
                                                 "tryConfigFileDownload(): 1 IP stack up, starting timer");
                        }
                        // Returning here defers the download to timerFired, which calls
                        // stopSession.
                        downloadTimer.start(
                            DOWNLOAD_DELAY_MS,
                            1);
                        return;
                    }
                    else
                    {
                        // stop the timer
                        if (ConfigLog.isLoggable(LogLevel.NOTICE))
                        {
                            ConfigLog.debugLog.notice(this.getClass().getName(),
                                                 "?",
                                                 "tryConfigFileDownload(): 2 IP stacks up, stopping timer");
                        }
                        // timerCanceled is empty, so cancelling only stops the pending timer
                        // event, and stopSession below performs the download.
                        downloadTimer.cancel();
                    }
                }
            }

            // Reached in non-DHCP mode, on the SYSTEM_STATE both-stacks case, or after cancelling
            // a running timer.
            stopSession();
        }
    }

    /**
     * There is no check of which timer fired, which holds only because downloadTimer is the sole
     * timer on timerService.
     */
    @Override
    public void timerFired(PollTimer timer)
    {
        //download timer expired.  Start file download.
        stopSession();
    }

    /**
     * Intentionally empty. A cancel in tryConfigFileDownload is always followed by its own
     * stopSession call.
     */
    @Override
    public void timerCanceled(PollTimer timer)
    {

    }

    // Update the CTL/ITL trust lists, retrying on some failures.
    // Returns false when the ITL update failed in EMCC mode.
    private boolean updateCtlAndItl()
    {
        // update_secValid stays true unless the EMCC condition after the loop holds. updateITL
        // records whether the last result was code 6 or 10.
        boolean update_secValid = true;
        int reason = RE_CODE_NO_ERROR;
        boolean updateITL = false;
        int tries = 0;

        // Example: updateCTL returns 5, 5, then 0. That makes three calls with two 4-second
        // pauses, then the 1170 success message is posted and the loop ends with updateITL false.
        while (tries < MAX_CTLITL_TRIES)
        {
            showStatusMessage(LocalizedStrings.getString(1156),
                              1,
                              -1,
                              0);

            // The progress notification (1156) stays up while updateCTL runs, and the following
            // clearStatusMessage removes it.
            reason = ctlService.updateCTL();

            if (ConfigLog.isLoggable(LogLevel.NOTICE))
            {
                ConfigLog.debugLog.notice(this.getClass().getName(),
                                     "?", "ConfigManager updateCTL() rc=" + reason +
                                     " retryCount=" + tries);
            }

            // Counted before the result is examined, so the limit check at the end of the loop
            // sees the number of calls already made.
            tries++;
            clearStatusMessage();

            // parse return statuses
            if (reason == RE_CODE_NO_ERROR)
            {
                // Terminal results post one status string and break. Only code 5 and unlisted
                // codes let the loop continue.
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1170));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "CTL and/or ITL updated");
                }
                break;
            }
            else if (reason == RE_CODE_CTL_ITL_INSTALL)
            {
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1157));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "CTL and ITL installed");
                }
                break;
            }
            else if (reason == RE_CODE_CTL_INSTALL)
            {
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(739));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "CTL installed");
                }
                break;
            }
            else if (reason == RE_CODE_ITL_INSTALL)
            {
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1158));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "ITL installed");
                }
                break;
            }
            else if (reason == RE_CODE_NO_CTLITL)
            {
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1159));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "No TL installed");
                }
                break;
            }
            else if (reason == RE_CODE_CTL_INVALID_LENGTH)
            {
                // Codes 10 and 6 are the only ones that set updateITL, and both end the loop at
                // once.
                updateITL = true;
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1161));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "TL update failed");
                }
                break;
            }
            else if (reason == RE_CODE_CTL_FAIL)
            {
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(737));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "CTL update failed");
                }
                break;
            }
            else if (reason == RE_CODE_ITL_FAIL_WITH_TL)
            {
                // Unlike code 5, this ITL failure is not retried. It feeds the EMCC logout check
                // after the loop.
                updateITL = true;
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1160));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "ITL update failed");
                }
                break;
            }
            else if (reason == RE_CODE_CTL_ITL_FAIL)
            {
                StatusProperty statusMessage = (StatusProperty)
                                               SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusMessage.addMessage(LocalizedStrings.getString(1161));

                if (ConfigLog.isLoggable(LogLevel.INFO))
                {
                    ConfigLog.debugLog.info(this.getClass().getName(),
                                         "?", "TL update failed");
                }
                // The positive interval makes showStatusMessage use the delayed notification call,
                // the only such caller in this class.
                showStatusMessage(LocalizedStrings.getString(1161),
                                  0,
                                  -1,
                                  TL_FAILURE_DISPLAY_MS);
                try
                {
                    // Blocks this thread for the same 4000 ms. An interruption only ends the wait
                    // early and is logged at DEBUG.
                    Thread.sleep(TL_FAILURE_DISPLAY_MS);
                }
                catch (Exception e)
                {
                    if (ConfigLog.isLoggable(LogLevel.DEBUG))
                    {
                        ConfigLog.debugLog.debug(this.getClass().getName(),
                                             "?", e.toString());
                    }
                }
                clearStatusMessage();
            }
            if (tries == MAX_CTLITL_TRIES)
            {
                break;
            }
        }
        clearStatusMessage();

        // Now that we have cleared the CTL/ITL message, if in emcc mode
        // and the ITL update failed, log the phone out of emcc.

        BooleanProperty emccModeProperty = (BooleanProperty)
                                           SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCfgProperty = (BooleanProperty)
                                                SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
        // The method returns false only when all four conditions hold. In that case
        // logoutEmcc() calls configUpdater.logoutEmcc(), and updateConfigFiles skips both
        // secValid and the config request.
        if (updateITL &&
                emccModeProperty.getValue() &&
                emccUpdateCfgProperty.getValue() &&
                configUpdater.isEmccActive())
        {
            tries = 0;
            update_secValid = false;
            String logMsg = "ITL file update failed in emcc mode, phone will auto logout!";

            // Logged at error level with no isLoggable check, unlike the other log calls in this
            // method.
            ConfigLog.debugLog.error(this.getClass().getName(),
                                 "?", logMsg);
            // Goes through this class's logoutEmcc, which delegates to configUpdater.
            logoutEmcc();
        }

        // updateConfigFiles uses this to decide whether to set secValid and request config.
        return update_secValid;
    }


    //////////////////
    // Status Reporting
    //////////////////

    private void reportNoAddressStatus()
    {
        // Each stack is reported only while the other stack is not enabled, and each check prefers
        // the released flag over the specific state values. If both stacks are reported, the IPv4
        // message replaces the IPv6 one, because showStatusMessage clears first.
        boolean reportedIpv4 = false;
        boolean reportedIpv6 = false;

        // The IPv6 message is chosen by released flag, else by IPv6 state 116 or 124. Any other
        // state reports nothing for IPv6.
        if (addressingModeProperty.isNotModeZero())
        {
            if (!ipStacksStateProperty.isIpv4Enabled())
            {
                if (ipv6DhcpAddressReleasedProperty.getValue())
                {
                    showStatusMessage(LocalizedStrings.getString(980),
                                      0,
                                      0,
                                      0);
                    reportedIpv6 = true;
                }
                else if ((ipStacksStateProperty.getIpv6State() == 116) ||
                         (ipStacksStateProperty.getIpv6State() == 124))
                {
                    showStatusMessage(LocalizedStrings.getString(1109),
                                      0,
                                      0,
                                      0);
                    reportedIpv6 = true;
                }
            }
        }
        // Example: both stacks down, the IPv4 address not released, IPv4 state 15, so string 456
        // is shown and the final fallback is skipped.
        if (addressingModeProperty.isNotStaticMode())
        {
            if (!ipStacksStateProperty.isIpv6Enabled())
            {
                if (dhcpAddressReleasedProperty.getValue())
                {
                    showStatusMessage(LocalizedStrings.getString(455),
                                      0,
                                      0,
                                      0);
                    reportedIpv4 = true;
                }
                else if (ipStacksStateProperty.getIpv4State() == 15)
                {
                    showStatusMessage(LocalizedStrings.getString(456),
                                      0,
                                      0,
                                      0);
                    reportedIpv4 = true;
                }
            }
        }
        // The generic message (442) is shown only when neither stack produced a message and no
        // stack is enabled. It is the only call here with type 1 and timer 5.
        if (!reportedIpv4 && !reportedIpv6 && !ipStacksStateProperty.isAnyEnabled())
        {
            showStatusMessage(LocalizedStrings.getString(442),
                              1,
                              5,
                              0);
        }
    }

    private void showStatusMessage(String message, int type, int timer, int timeoutInterval)
    {
        // The prompt service is looked up on first use only. clearStatusMessage depends on this
        // having happened whenever statusMessage is non-null.
        if (statusService == null)
        {
            statusService = (PromptListener)
                            SystemManager.getRegisteredInterface(PromptListener.class).
                            getInterface(PromptListener.class);
        }

        // Clearing first keeps at most one notification owned by this class on screen, and
        // statusMessage always refers to the current one.
        clearStatusMessage();
        statusMessage = new KeyedValue(message,
                                       type,
                                       timer);

        // Zero or a negative interval shows the notification at once. A positive interval is
        // passed to showNotificationDelayed.
        if (timeoutInterval <= 0)
        {
            statusService.showNotification(statusMessage);
        }
        else
        {
            statusService.showNotificationDelayed(statusMessage,
                                     timeoutInterval);
        }
    }

    private void clearStatusMessage()
    {
        // Does nothing when no notification is owned, so callers can clear unconditionally.
        if (statusMessage != null)
        {
            statusService.dismissNotification(statusMessage);
            statusMessage = null;
        }
    }


    /**
     * Check if any enabled IP stack is valid and its DHCP address has not
     * been released.
     */
    private boolean hasValidIpAddress()
    {
        // A stack counts as usable only when its mode gate is open, the stack is enabled, and its
        // DHCP-released flag is false. Example: IPv4 enabled but released, with IPv6 gated off,
        // returns false.
        boolean ipv6OK = false;
        boolean ipv4OK = false;

        // only check ipx state if mode is on.
        if (addressingModeProperty.isNotModeZero())
        {
            // The released flag is read even when DHCP is not enabled for the stack, so a stale
            // released value also blocks updates.
            if (ipStacksStateProperty.isIpv6Enabled() &&
                    !ipv6DhcpAddressReleasedProperty.getValue())
            {
                ipv6OK = true;
            }
        }

        // Either usable stack is enough, so a single-stack device passes when its one stack is
        // usable.
        if (addressingModeProperty.isNotStaticMode())
        {
            if (ipStacksStateProperty.isIpv4Enabled() &&
                    !dhcpAddressReleasedProperty.getValue())
            {
                ipv4OK = true;
            }
        }
        // updateConfigFiles and startSession both return early or skip work when this is false.
        return (ipv4OK || ipv6OK);
    }

    private void logStateSnapshot(String stateChange)
    {
        // The whole snapshot is guarded by one INFO check, so none of the property reads happen at
        // lower log levels.
        if (ConfigLog.isLoggable(LogLevel.INFO))
        {
            ConfigLog.debugLog.info(this.getClass().getName(),
                                 "?", "ConfigManager.. " + stateChange +
                                 " changed. Current values:");
            ConfigLog.debugLog.info(this.getClass().getName(),
                                 "?", "SYSTEM_STATE  = " +
                                 systemStateProperty.getValue());
            ConfigLog.debugLog.info(this.getClass().getName(),
                                 "?", "IPv4 VALID    = " +
                                 ipStacksStateProperty.isIpv4Enabled() + " (" +
                                 ipStacksStateProperty.getIpv4StateName() + ")");
            ConfigLog.debugLog.info(this.getClass().getName(),
                                 "?", "IPv6 VALID    = " +
                                 ipStacksStateProperty.isIpv6Enabled() + " (" +
                                 ipStacksStateProperty.getIpv6StateName() + ")");
            ConfigLog.debugLog.info(this.getClass().getName(),
                                 "?", "Current linkState = " +
                                 portStatusProperty.toString());
            if (FeatureFlags.hasVpnClient())
            {
                // The VPN state logged here comes from the network.state property, not from
                // Vpn.vpnState used in the stack branch.
                IntegerProperty vpnStatus = (IntegerProperty)
                                            SystemManager.getPropertyManager().getProperty(
                                                "device.settings.network.state");
                ConfigLog.debugLog.info(this.getClass().getName(),
                                     "?", "VPN_STATE  = " +
                                     vpnStatus.getValue());
            }
        }
    }

    ////////////////////////////////////
    //LOGGING HELPER FUNCTION         //
    ////////////////////////////////////

    public void logMessage(String msg)
    {
        // Public helper that always logs at NOTICE with no isLoggable check, under this class's
        // name and method "?".
        ConfigLog.debugLog.notice(this.getClass().getName(),
                             "?", msg);
    }
}
