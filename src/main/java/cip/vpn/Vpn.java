/*
 * Runs the device's VPN client as an application component. It wraps native client calls in
 * retrying wrappers and drives a connection state machine kept in the static vpnState property. It
 * also shows login, connecting and failure screens. onPreload starts the native client and
 * registers the dispatcher and the state property. onLoad2 builds the screen, publishes the mode,
 * cipher and concentrator properties, and then runs validateFeatureEnabled; onUnload2 tears these
 * down again. Native notifications enter through onNotificationMessage and fan out to
 * processNotification, retryConnection and requestInputFromUi, which set vpnState and call
 * collectingCredentials, connecting, connected or setIdleState. Each VpnService wrapper retries
 * while the native call answers -2, for about five seconds, then runs a timeout handler or
 * substitutes a default.
 */
package cip.vpn;

import app.PromptListener;
import app.InputMode;
import app.ListenedFeature;
import app.KeyedValue;
import app.AppEvent;
import app.ApplicationState;
import app.NavigationKey;
import cip.cfg.FeatureFlags;
import cip.authui.Go4Application;
import cip.authui.ScreenModel;
import cip.authui.MenuItem;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.SecurityService;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.service.XsiOverview;
import cip.sys.SystemManager;
import cip.sys.ModuleControl;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.l10n.LocalizedStrings;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Serves both as the ComponentHandle registered for VpnService and as the VpnService
 * implementation handed to the dispatcher built in onPreload. The state-machine methods call one
 * another directly on the caller's thread. Any native wrapper that is retrying can therefore hold
 * that thread for several seconds.
 */
public final class Vpn extends Go4Application implements ComponentHandle, VpnService
{
    /**
     * Dispatcher returned by the queue manager for the VpnService family; getInterface hands it
     * out and onUnload2 destroys its queue. It stays null when onPreload skips or returns before
     * creating it.
     */
    private VpnService vpnClient;
    
    /**
     * Static, so one value is shared by every instance. onPreload also registers it under the
     * network state name, and updateConcentrators reads it back by that name. Values used here: 0
     * alongside the idle refresh, 1 once at the end of onLoad2, 2 while collecting credentials, 3
     * while connecting and after a disconnect notification, 4 once connected.
     */
    public static VpnStateProperty vpnState = new VpnStateProperty(0);

    /**
     * Candidate gateway URLs in configured order, filled by buildUrlList. Index 0 holds the
     * address written to the client as active. retryConnection consumes the entries after it, one
     * per retry.
     */
    LinkedList urlList = new LinkedList();                  // VPN URL list

    /**
     * Boolean mirror of the native client mode, true when getMode answered 1. onLoad2 first builds
     * it, then replaces the reference with the object the property manager holds under the mode
     * name. autoNetDetectAndSetMode and controlTunnel write through that reference.
     */
    BooleanProperty vpnMode;

    /**
     * Set true only at the end of a successful onLoad2; validateFeatureEnabled will not start
     * authentication while it is false.
     */
    private boolean loaded = false;

    /**
     * One-shot flag. requestInputFromUi sets it before collecting credentials again, and
     * collectCredentials uses it to choose the reconnect variant of a login screen (1 or 3 instead
     * of 0 or 2) and then clears it.
     */
    private boolean reconnectRequested = false;

    /**
     * Cached IPv4 flag from the IP stacks property. It is refreshed at the start of every
     * validateFeatureEnabled, so authentication waits until IPv4 is reported enabled.
     */
    private boolean ipStacksEnabled = false;

    /**
     * System state property looked up in onLoad2. validateFeatureEnabled authenticates only when
     * its value is 3, and onUnload2 removes propertyListener from it.
     */
    private IntegerProperty systemState;

    /**
     * Fetched anew from the registered SecurityService interface each time setPhoneCertKeyFilePath
     * runs.
     */
    private SecurityService certManager;

    /**
     * Looked up in onLoad2 and null before that, so validateFeatureEnabled relies on onLoad2
     * having reached that lookup.
     */
    private IpStacksStateProperty ipStacksState;

    /**
     * The notification last handed to the application manager by showMessage, kept so
     * dismissMessage can withdraw it; null when none is outstanding.
     */
    private KeyedValue pendingMessage = null;

    // Handle to the application manager.
    private ComponentHandle appManagerHandle = SystemManager.getRegisteredInterface(
        PromptListener.class);

    /**
     * Resolved from appManagerHandle when the object is built; showMessage looks it up again if it
     * is null.
     */
    private PromptListener appManager = (PromptListener)appManagerHandle.getInterface(
        PromptListener.class);

    // VPN URL Too Long flag
    private boolean urlTooLong = false;

    // Set while attemptTimedOutVpnu runs, so the idle-state refresh does not re-enter it.
    private boolean vpnuTimeoutActive = false;
    
    /**
     * Built once with localized string 358 and fixed arguments, and returned unchanged by
     * getListenedFeature.
     */
    private ListenedFeature screenInfo =
        new ListenedFeature(LocalizedStrings.getString(358), 2,
        true, 0, null, 1012);
    
    /**
     * Started in onLoad2 just before overview.activate, so the screen images are registered by the
     * time the overview first shows.
     */
    private final VpnResources images = new VpnResources();
    
    /**
     * Static map from a native disconnect description to its localized alert text.
     * initErrorMessages creates it in onLoad2 and translateError reads it, so it is null until a
     * load gets that far.
     */
    private static HashMap errorMessages;

    // Property listener 
    private IPropertyListener propertyListener = new VpnPropertyListener(this);
    
    /**
     * Safely log messages.
     * 
     * @param message
     *            the log message.
     */
    private void log(String message)
    {
        // Writes at WARN level whatever the message, so these entries show whenever WARN logging
        // is on. Every failure path here that calls log ends up at this level.
        if (VpnLogger.isLoggable(LogLevel.WARN))
        {
            VpnLogger.tracer.warning(this.getClass().getName(), "?", "Vpn: " + message);
        }
    }

    @Override
    public boolean onPreload()
    {
        // With the VPN feature absent, nothing is initialized and true is returned so loading
        // continues. onLoad2 and onUnload2 test the same flag and skip as well.
        if (FeatureFlags.hasVpnClient())
        {
            // The base preload runs first; when it reports false, the native client is not started
            // and that false is returned.
            boolean running = super.onPreload();
            if (VpnLogger.isLoggable(LogLevel.INFO))
            {
                VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, onPreload()");
            }
            if (running)
            {
                // call VPN client init function
                if (NativeVpn.initNativeVpnClient() != 1)
                {
                    // Returning here leaves vpnClient null and registers neither the interface nor
                    // the state property for this run.
                    log("NativeVpn.initNativeVpnClient FAILED");
                    return false;
                }
                
                // get a pointer to VPN client interface
               vpnClient = (VpnService)getQueueManager().createMessageQueue(new
                    VpnMessageDispatcher(this), VpnService.FAMILY);
                // vpnClient is the dispatcher returned for the VpnService family, and getInterface hands
                // that out. This object is what gets registered under VpnService.class.
                SystemManager.registerInterface(VpnService.class, this);
                
                // The state is reset to 0 before it is published, so the first value seen through
                // the property manager is 0. A failed addProperty is logged only at DEBUG, and
                // preload still reports success.
                try
                {
                    vpnState.setValue(0);
                    // Add VPN state property
                    SystemManager.getPropertyManager().addProperty(
                        vpnState,
                        "device.settings.network.state", 
                        false);
                }
                catch (PropertyException e)
                {
                    if (VpnLogger.isLoggable(LogLevel.DEBUG))
                    {
                        VpnLogger.tracer.logException(e);
                    }
                }

                PropertyManagerServices services = SystemManager.getPropertyManager();
                VpnStateProperty tstate = 
                    (VpnStateProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.state");
                // Listens for changes to the first alternate TFTP address, the address that
                // autoNetDetectAndSetMode and controlTunnel probe with autoDetect.
                services.addListener(propertyListener,
                    "device.settings.network.tftpaddress1");
            }
            // Here the base result is true, reached only after the native client, dispatcher and
            // registration are in place.
            return running;
        }
        else
        {
            if (VpnLogger.isLoggable(LogLevel.INFO))
            {
                VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, onPreload() skipped - VPN not supported");
            }
            return true;
        }
    }
 
    @Override
    public boolean onLoad2()
    {
        // Runs after onPreload and depends on the state property it registered, because
        // updateConcentrators reads that property by name.
        if (FeatureFlags.hasVpnClient())
        {
            if (VpnLogger.isLoggable(LogLevel.INFO))
            {
                VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, onLoad()");
            }
            // Builds the overview around an empty menu item and keeps its view and model;
            // showScreen later swaps menu items into this model.
            overview = new XsiOverview(this, VpnComponentFactory.INSTANCE, new MenuItem("",
                null, null, "", null, 0, 0));
            view = overview.getView();
            model = (ScreenModel) overview.getModel();   
            
            // register the images of the VPN screens
            images.start();
            overview.activate();
    
            // When the last reset cause property equals 463, the cached user id and password are
            // blanked through the retrying setters and saved. The native client is already running
            // at this point.
            if (((IntegerProperty)SystemManager.getPropertyManager().
                getProperty("device.status.lastresetcause2")).
                    getValue() == 463)
            {
                clearCredentialCache();
            }
            
            try
            {                    
                // getMode can block for about six seconds while the native side answers -2. If it
                // still does, attemptTimedOutVpnu runs, and the mode property starts false because
                // -2 is not 1.
                if (getMode() == 1)
                {
                    vpnMode = new BooleanProperty(true);
                }
                else
                {
                    vpnMode = new BooleanProperty(false);
                }
                SystemManager.getPropertyManager().addProperty(vpnMode,
                    "device.settings.security.vpn.mode", false);
                vpnMode.addListener(propertyListener);

                // On the first load none of the concentrator properties exist yet, so this call
                // creates all three from the current group addresses.
                updateConcentrators();
                        
                // The initial cipher is "" unless the client mode is 1 and the native cipher call
                // answers; getCipher asks getMode again to decide.
                StringProperty cipher = new StringProperty(getCipher());
                SystemManager.getPropertyManager().addProperty(cipher,
                    "device.settings.security.vpn.encryptmethod", false);    
                cipher.addListener(propertyListener);

                // propertyListener is attached to the three group addresses, the auth method, the
                // auto-detect flag and the configured flag, so edits to any of them reach it.
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vpngroup.address1").addListener(propertyListener);
                
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vpngroup.address2").addListener(propertyListener);
                
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vpngroup.address3").addListener(propertyListener);
                
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vpngroup.authmethod").addListener(propertyListener);    
    
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vpngroup.autonetdetect").addListener(propertyListener);
                
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.vpn.configured").addListener(propertyListener);
                
                // From here on, vpnMode refers to whatever the manager holds under the mode name;
                // later writes in autoNetDetectAndSetMode and controlTunnel go through this
                // reference.
                vpnMode = (BooleanProperty)SystemManager.
                    getPropertyManager().getProperty("device.settings.security.vpn.mode");
                
                // validateFeatureEnabled below needs both of these references. A PropertyException
                // anywhere in this block returns false before loaded is set and before the error
                // map is built.
                ipStacksState =(IpStacksStateProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.network.ipstacksstate");
    
                ipStacksEnabled = ipStacksState.isIpv4Enabled();
    
                systemState = (IntegerProperty)SystemManager.getPropertyManager().
                    getProperty("device.system.systemstate");
            }
            catch (PropertyException e)
            {
                log(e.toString());
                return false;
            }
    
            // Must run before any disconnect notification is translated, because translateError
            // reads the map this builds.
            initErrorMessages();
            
            // loaded is set and the state moved to 1 before validateFeatureEnabled. That method
            // refuses to authenticate while loaded is false, and on each of its paths it replaces
            // the 1.
            loaded = true;
            vpnState.setValue(1);
            
            validateFeatureEnabled();
    
            return true;
        }
        else
        {
            if (VpnLogger.isLoggable(LogLevel.INFO))
            {
                VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, onLoad() skipped: VPN not supported");
            }
            return true;
        }
    }
    
    /**
     * Keys are the raw native descriptions, matched exactly and case-sensitively: "dtls read
     * closed" and "DTLS dpd failure" are separate keys. Several keys share one text; "ssl write
     * closed" and "ssl write incomplete" both map to string 1193. Each successful load replaces
     * the static map with a new one.
     */
    private void initErrorMessages() {
        errorMessages = new HashMap(27);
        // This entry maps to the same string closeTunnel receives for a user disconnect.
        // handleTunnelDown skips the alert for exactly that string.
        errorMessages.put("disconnect: user initiated",
            LocalizedStrings.getString(1184));
        errorMessages.put("ssl write closed", 
            LocalizedStrings.getString(1193));
        errorMessages.put("ssl write incomplete",
            LocalizedStrings.getString(1193));
        errorMessages.put("ssl read closed",
            LocalizedStrings.getString(1194));
        errorMessages.put("dtls write closed",
            LocalizedStrings.getString(1195));
        errorMessages.put("dtls write incomplete",
            LocalizedStrings.getString(1195));
        errorMessages.put("dtls read closed", 
            LocalizedStrings.getString(1196));
        errorMessages.put("dtls read err",
            LocalizedStrings.getString(1196));
        errorMessages.put("DTLS dpd failure",
            LocalizedStrings.getString(1197));
        errorMessages.put("DTLS keepalive send error",
            LocalizedStrings.getString(1198));
        errorMessages.put("DTLS dpd timeout",
            LocalizedStrings.getString(1199));
        errorMessages.put("SSL dpd timeout",
            LocalizedStrings.getString(1200));
        errorMessages.put("SSL dpd send error",
            LocalizedStrings.getString(1201));
        errorMessages.put("address lease expired",
            LocalizedStrings.getString(1202));
        errorMessages.put("vpn internal error",
            LocalizedStrings.getString(1203));
        errorMessages.put("bad tun command",
            LocalizedStrings.getString(1204));
        errorMessages.put("tun interface error",
            LocalizedStrings.getString(1204));
        errorMessages.put("tun read failed",
            LocalizedStrings.getString(1205));
        errorMessages.put("send address renew failed",
            LocalizedStrings.getString(1206));
        errorMessages.put("SSL keepalive send error",
            LocalizedStrings.getString(1207));
        errorMessages.put("SSL rekey (re-connect) failed",
            LocalizedStrings.getString(1208));
        errorMessages.put("SSL rekey, re-neg pending",
            LocalizedStrings.getString(1209));
        errorMessages.put("SSL rekey, re-neg failed",
            LocalizedStrings.getString(1210));
        errorMessages.put("SSL rekey, handshake failed", 
            LocalizedStrings.getString(1211));
        errorMessages.put("send ssl rekey failed",
            LocalizedStrings.getString(1212));
        errorMessages.put("send dtls rekey failed",
            LocalizedStrings.getString(1213));
        errorMessages.put("send ssl compress reset failed",
            LocalizedStrings.getString(1214));
    }
    
    @Override
    public void onUnload2()
    {
        // Teardown mirrors the load. The dispatcher queue goes first, then the state refresh, the
        // native client, the listeners and each published property.
        if (FeatureFlags.hasVpnClient())
        {
            if (VpnLogger.isLoggable(LogLevel.INFO))
            {
                VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, onUnload()");
            }
            // unregister the vpnClient message dispatcher.
            getQueueManager().destroyQueue((
                MessageSource)vpnClient);
          
            // The state goes to 0 before setIdleState, so updateConcentrators skips getUrl and
            // marks no concentrator as the one in use.
            vpnState.setValue(0);
            // setIdleState makes native calls through getCipher, so it has to come before
            // disposeNativeVpnClient. It also refreshes the concentrator properties, and removing
            // them before this call would make updateConcentrators create them again.
            setIdleState();  
    
            // After this point only the property manager and the base class are touched.
            NativeVpn.disposeNativeVpnClient();
    
            // remove listeners
            try
            {
                // Each removal sits in its own try block, so a PropertyException for one name is
                // logged and the remaining removals still happen.
                SystemManager.getPropertyManager().removeListener(propertyListener);
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            // remove vpn mode property
            try
            {
                SystemManager.getPropertyManager().removeProperty(
                    "device.settings.security.vpn.mode");
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            // remove concentrator properties
            try
            {
                SystemManager.getPropertyManager().removeProperty(
                    "device.settings.security.vpn.concentrator1");
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            try
            {
                SystemManager.getPropertyManager().removeProperty(
                    "device.settings.security.vpn.concentrator2");
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            try
            {
                SystemManager.getPropertyManager().removeProperty(
                    "device.settings.security.vpn.concentrator3");
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            // remove VPN encryption method property
            try
            {
                SystemManager.getPropertyManager().removeProperty(
                    "device.settings.security.vpn.encryptmethod");
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            // remove VPN state property
            try
            {
                SystemManager.getPropertyManager().removeProperty(
                    "device.settings.network.state");
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            // remove listener
            try
            {
                // Relies on onLoad2 having looked up systemState.
                systemState.removeListener(propertyListener);
            }
            catch (PropertyException e)
            {
                log(e.toString());
            }
    
            super.onUnload();
        }
    }
    
    @Override
    public ConfigSubsystem getInterface(Class clazz)
    {
        // Only VpnService is served. Any other class yields null.
        return clazz.equals(VpnService.class) ? vpnClient : null;
    }


    
    /**
     * A wrapper for the VPN client interface.
     *  
     */
    @Override
    public int saveConfiguration()
    {
        int returnValue;

        returnValue = NativeVpn.saveVpnClientConfiguration();   

        // startTime is taken after the first native call, so that call's duration does not count
        // toward the five-second window.
        long startTime = System.currentTimeMillis();   

        boolean isTimeout = false;
        
        // The retry loop shared by the wrappers: -2 means the native side was busy or not running.
        // sleepAndCheckTimeout waits one second per pass and reports a timeout once more than 5000
        // ms have passed. The call is repeated once after that report, so with fast native calls
        // there are six or seven attempts over five to six seconds.
        while (returnValue == -2 && !isTimeout)
        {           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "saveVpnClientConfiguration failed. VPNU Process busy or not running...waiting to try again.");
            }
            // Periodically try to save the VPN configuration
            isTimeout = sleepAndCheckTimeout(startTime);   
            returnValue = NativeVpn.saveVpnClientConfiguration();  
        } 
        // A result still at -2 means the native side never answered within the window.
        // attemptTimedOutVpnu posts the not-running message and refreshes the idle state, and the
        // caller still receives -2.
        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }       

        return returnValue;     
    }
    
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public String getUserId()
    {
        String returnValue;
       
        returnValue = NativeVpn.getVpnClientUserId();       
        
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;  
        
        // String-returning wrappers carry the busy code as the text "-2", produced by
        // String.valueOf(-2), and compare against that.
        while (returnValue.equals(String.valueOf(-2)) && !isTimeout)
        {           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientUserId failed. VPNU Process busy or not running...waiting to try again.");
            }
            // Periodically try to get the 'VPN preshared username'
            isTimeout = sleepAndCheckTimeout(startTime);   
            returnValue = NativeVpn.getVpnClientUserId();
        }    
                
        // After a timeout the caller receives the text "-2" itself, not an empty string.
        if (returnValue.equals(String.valueOf(-2)))
        {
            attemptTimedOutVpnu();
        }
        
        return returnValue;
    }

    
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public String getPassword()
    {
        String returnValue;
       
        returnValue = NativeVpn.getVpnClientPassword();     
        
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue.equals(String.valueOf(-2)) && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientPassword failed. VPNU Process busy or not running...waiting to try again.");
            }
            // Periodically try to get the 'VPN preshared password'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.getVpnClientPassword();
        }    
        
        // Same handling as getUserId: after a timeout the VPNU handler runs and the "-2" text is
        // returned.
        if (returnValue.equals(String.valueOf(-2)))
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }
    
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public String getCipher()
    {
        String returnValue;

        // A mode other than 1 returns "" without making the cipher call. getMode may first spend
        // its own retry window and run attemptTimedOutVpnu.
        if (getMode() != 1)
        {
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "VPN Client not enabled...setting cipher to none");
            }
            returnValue = "";
            return returnValue;
        } 

        returnValue = NativeVpn.getVpnClientCipher();

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue.equals(String.valueOf(-2)) && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientCiper failed. VPNC Process busy or not running...waiting for VPNC");
            }
            // Periodically try to get the 'Cipher being used for the connection'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.getVpnClientCipher();
        }    

        // Unlike most wrappers, a timeout here runs no handler and reports "", the same value
        // published for a disabled client.
        if (returnValue.equals(String.valueOf(-2)))
        {
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "VPNC Not Running so VPN is not connected...setting cipher to none");
            }
            returnValue = "";
        } 

        return returnValue;
    }

    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int getMode()
    {
        int returnValue;

        // Callers treat only 1 as enabled (onLoad2, getCipher, requestInputFromUi,
        // collectingCredentials); autoNetDetectAndSetMode also tests for 0 explicitly.
        returnValue = NativeVpn.getVpnClientMode();     

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU.");
            }
            // Periodically try to get the 'VPN client mode'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.getVpnClientMode();
        }    

        // On a VPNU timeout, attemptTimedOutVpnu calls setIdleState, which calls getCipher and so
        // getMode again. If that inner call also times out, the vpnuTimeoutActive guard makes its
        // handler return at once. The inner getMode returns -2, and getCipher publishes "", after
        // about another five seconds of waiting.
        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

    
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int getState()
    {
        int returnValue;

        returnValue = NativeVpn.getVpnClientState();

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientState failed. VPNC Process busy or not running...waiting for VPNC.");
            }
            // Periodically try to get the 'current state of VPNC'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.getVpnClientState();
        }    

        // A timeout is reported as 9 and runs no handler. validateFeatureEnabled compares the
        // result only with 5, so 9 leads to its non-connected branches.
        if (returnValue == -2)
        {
            returnValue = 9;
        }

        return returnValue;
    }

    
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public VpnStatus getNotification()
    {
        VpnStatus returnValue;
        
        // getResult on the returned status carries the busy code. onNotificationMessage reads its
        // address, error code and tunnel state.
        returnValue = (VpnStatus)NativeVpn.getVpnClientNotification();
      
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;

        while (returnValue.getResult() == -2 && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientNotification failed.  VPNC Process busy or not running...waiting for VPNC.");
            }
            // Periodically try to get the 'VPN notification'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = (VpnStatus)NativeVpn.getVpnClientNotification();
        }    
        
        // A VPNC timeout returns the last busy object unchanged. onNotificationMessage still reads
        // its fields after attemptTimedOutVpnc has refreshed the idle state.
        if (returnValue.getResult() == -2)
        {
            attemptTimedOutVpnc();
        }

        return returnValue;
    }

    

    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public String getUrl()
    {
        String returnValue;
      
        // Only updateConcentrators calls this, and only in state 4, to find which concentrator
        // matches the active URL.
        returnValue = NativeVpn.getVpnClientUrl();  
     
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;

        while (returnValue.equals(String.valueOf(-2)) && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU.");
            }
            // Periodically try to get the 'VPN server URL'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.getVpnClientUrl();
        }    

        if (returnValue.equals(String.valueOf(-2)))
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public VpnData getStatistics()
    {
        VpnData returnValue;
    
        // VPNC-side call handled like getNotification: a timeout runs attemptTimedOutVpnc and the
        // busy result object is returned.
        returnValue = (VpnData)NativeVpn.getVpnClientStatistics();      

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;

        while (returnValue.getResult() == -2 && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "getVpnClientStatistics failed. VPNC Process busy or not running...waiting for VPNC.");
            }
            // Periodically try to get the 'VPN statistics'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = (VpnData)NativeVpn.getVpnClientStatistics();
        }    
        
        if (returnValue.getResult() == -2)
        {
            attemptTimedOutVpnc();
        }

        return returnValue;
    }

    
   
    /**
     * A wrapper for the VPN client interface.
     *  
     */
    @Override
    public int registerNotification(short enable, int deactivate, int pid)
    {
        int returnValue;

        // validateFeatureEnabled calls this with (0, 28, 13) and treats only a return of 0 as
        // success.
        returnValue = NativeVpn.registerVpnClientNotification(enable, deactivate, pid);

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "registerVpnClientNotification failed. VPNC Process busy or not running...waiting for VPNC.");
            }
            // Periodically try to register VPN notification callback
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.registerVpnClientNotification(
                enable, deactivate, pid);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnc();
        }

        return returnValue;
    }

    
    
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int controlClientTunnel(int code)
    {
        int returnValue;
      
        // establishTunnel passes 1 and closeTunnel passes 0. A VPNC timeout refreshes the idle
        // state through attemptTimedOutVpnc before the caller continues, so closeTunnel still goes
        // on to handleTunnelDown and the deregistration reason.
        returnValue = NativeVpn.controlVpnClientTunnel(code);
      
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "controlVpnClientTunnel failed. VPNC Process busy or not running...waiting for VPNC.");
            }
            // Periodically try to control VPN Tunnel Change -- Establish/Disconnect)
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.controlVpnClientTunnel(code);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnc();
        }

        return returnValue;
    }


    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int setUserId(String id)
    {
        int returnValue;

        // Called with "" by clearCredentialCache and by collectCredentials for auth method 1; both
        // follow it with saveConfiguration.
        returnValue = NativeVpn.setVpnClientUserId(id);

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {
           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientUserId failed. VPNU Process busy or not running...waiting for VPNU.");
            }
           // Periodically try to set the 'VPN prershared username'
            isTimeout = sleepAndCheckTimeout(startTime);  
            returnValue = NativeVpn.setVpnClientUserId(id);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

  
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int setPassword(String userId, String password)
    {
        int returnValue;

        // Takes the user id alongside the password; clearCredentialCache passes "" for both.
        returnValue = NativeVpn.setVpnClientPassword(userId, password);

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {          
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientPassword failed. VPNU Process busy or not running...waiting for VPNU.");
            }
             // Periodically try to set the 'VPN preshared password'
            isTimeout = sleepAndCheckTimeout(startTime);  
            returnValue = NativeVpn.setVpnClientPassword(userId, password);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

   
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int setMode(int type)
    {
        int returnValue;

        // VPNU-side setter: a timeout runs attemptTimedOutVpnu and -2 is returned.
        returnValue = NativeVpn.setVpnClientMode(type);

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU.");
            }
           // Periodically try to set the 'VPN client mode'
            isTimeout = sleepAndCheckTimeout(startTime); 
            returnValue = NativeVpn.setVpnClientMode(type);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

   
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int setUrl(String url)
    {
        int returnValue;
         
        returnValue = NativeVpn.setVpnClientUrl(url);
      
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU.");
            }
            // Periodically try to set the 'VPN server URL'
            isTimeout = sleepAndCheckTimeout(startTime); 
            returnValue = NativeVpn.setVpnClientUrl(url);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        // A -1 after the retry loop is logged as a URL that is too long. urlTooLong is set so
        // processNotification reports it once, the URL is replaced by "", and the result of that
        // second call becomes the return value. That second call is not retried on -2.
        if (returnValue == -1)
        {
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientUrl failed. VPN URL Too Long.  Setting to blank URL.");
            }
            urlTooLong = true;
            // set the url to blank to reflect this
            returnValue = NativeVpn.setVpnClientUrl("");
        }

        return returnValue;
    }

   
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int autoDetect(String device)
    {
        int returnValue;
       
        // Callers read 0 as being inside the enterprise network. Any other value, including the -2
        // left after a timeout, counts as outside.
        returnValue = NativeVpn.vpnClientAutoDetect(device);
       
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "vpnClientAutoDetect failed. VPNU Process busy or not running...waiting for VPNU.");
            }
            // Periodically try to test the connection
            isTimeout = sleepAndCheckTimeout(startTime);// Wait 
            returnValue = NativeVpn.vpnClientAutoDetect(device);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

   
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int resetStatistics()
    {
        int returnValue;
       
        // VPNC-side call: a timeout runs attemptTimedOutVpnc and -2 is returned.
        returnValue = NativeVpn.vpnClientResetStatistics();
      
        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "vpnClientResetStatistics failed. VPNC Process busy or not running...waiting for VPNC.");
            }
            // Periodically try to reset the VPN statistics
            isTimeout = sleepAndCheckTimeout(startTime); // Wait
            returnValue = NativeVpn.vpnClientResetStatistics();
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnc();
        }

        return returnValue;
    }

   
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int setCertFilePath(String certFile)
    {
        int returnValue;

        // Called only from setPhoneCertKeyFilePath, together with setKeyFilePath, and followed by
        // one saveConfiguration for the pair.
        returnValue = NativeVpn.setVpnClientPhoneCertFilePath(certFile);

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {           
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientPhoneCertFilePath failed. VPNU Process busy or not running...waiting for VPNU.");
            }
           // Periodically try to set the 'Phone Certificate file path'
            isTimeout = sleepAndCheckTimeout(startTime);    
            returnValue = NativeVpn.setVpnClientPhoneCertFilePath(certFile);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

  
    /**
     * A wrapper for the VPN client interface.
     */
    @Override
    public int setKeyFilePath(String keyFile)
    {
        int returnValue;

        returnValue = NativeVpn.setVpnClientPhoneKeyFilePath(keyFile);

        long startTime = System.currentTimeMillis();        
        
        boolean isTimeout = false;
        
        while (returnValue == -2 && !isTimeout)
        {
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "setVpnClientPhoneKeyFilePath failed. VPNU Process busy or not running...waiting for VPNU.");
            }
           // Periodically try to set the 'Phone Key file path'
            isTimeout = sleepAndCheckTimeout(startTime);   
            returnValue = NativeVpn.setVpnClientPhoneKeyFilePath(keyFile);
        }    

        if (returnValue == -2)
        {
            attemptTimedOutVpnu();
        }

        return returnValue;
    }

  
    /**
     * Processes the callback from the VPN Client, when it sends the
     * notification changes. The authentication method is used to help decide the
     * reconnect path.
     */
    @Override
    public void onNotificationMessage(int messageId)
    {
        if (VpnLogger.isLoggable(LogLevel.INFO))
        {
            VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnNotificationMessage() -- messageId: " + messageId);
        }

        // Only message id 0 is acted on; any other id is logged and dropped.
        if (messageId == 0)
        {
            //   Get the notification on vpn connection attempt.
            VpnStatus notification = getNotification();

            // The status address is used as the description text; processNotification passes it to
            // translateError, and retryConnection logs it.
            String notifyDescription =  notification.getAddress();
            int notifyCode = notification.getErrorCode();
            int notifyType = notification.getTunnelState();

            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "Notification -- NotifyType: " + notifyType + "  NotifyCode: " + notifyCode + "  Notification Description:: " + notifyDescription);
            }

            // Tunnel state 6 carries informational codes, 3 means connected, 1, 2, 4 and 5 go to
            // code-based handling, and 7 acts only on code 3. Any other state is ignored.
            switch (notifyType)
            {
                // closeTunnel acts only while vpnState is 4, so both code 43 and code 44 have no
                // effect in any other state.
                case 6: 

                    // VPN client configuration file state changed
                    if (notifyCode == 43) 
                    {
                        if (VpnLogger.isLoggable(LogLevel.DEBUG))
                        {
                            VpnLogger.tracer.debug(this.getClass().getName(), "?", "Notification -- NotifyType: VPN_CLIENT_NOTIFY_INFO   NotifyCode: VPN_CONFIG_CHANGED   Notification Description:: " + notification.getAddress());

                            VpnLogger.tracer.debug(this.getClass().getName(), "?", "Config file changed while tunnel is up, restart VPN tunnel.");
                        }

                        // close the VPN tunnel, so which next attempt of
                        // connection will use the new configuration file 
                        closeTunnel(LocalizedStrings.getString(1188));

                    } 
                    else if (notifyCode == 44) 
                    {
                        // The auth method is read from its property when the notification arrives.
                        // Methods 1 and 2 close the tunnel, and any other method leaves it up.
                        int authMethod = ((VpnAuthMethodProperty)SystemManager.getPropertyManager().
                                getProperty("device.settings.config.vpngroup.authmethod")).getValue();

                        if (VpnLogger.isLoggable(LogLevel.DEBUG))
                        {
                            VpnLogger.tracer.debug(this.getClass().getName(), "?","authMethod: " + authMethod);
                        }

                        // close the VPN tunnel for these authentication methods
                        if (authMethod == 1 ||
                         authMethod == 2) 
                        {
                            closeTunnel(LocalizedStrings.getString(1189));
                         } 
                    }
                    break;

                // The state is set to 4 before connected() runs. connected() calls
                // updateConcentrators, which fetches the active URL and marks its concentrator
                // only in state 4.
                case 3:

                    if (VpnLogger.isLoggable(LogLevel.DEBUG))
                    {
                        VpnLogger.tracer.debug(this.getClass().getName(), "?", "Notification -- NotifyType: VPN_CLIENT_NOTIFY_CONNECTED   NotifyCode: VPN_CLIENT_CODE_OK   Notification Description:: " + notification.getAddress());
                    }
                    // Connected to VPN Concentrator.
                    vpnState.setValue(4);

                    connected();
                    break;

                // For these tunnel states the error code decides the outcome: processNotification
                // sorts it into retry, user input or disconnect.
                case 1:
                case 2:
                case 4:
                case 5:

                    processNotification(notifyCode, notifyDescription);
                    break;

                case 7:

                    // A config error code retries with the next URL; any other code under this
                    // tunnel state falls through to the break and is ignored.
                    if (notifyCode == 3) 
                    {
                        if (VpnLogger.isLoggable(LogLevel.DEBUG))
                        {
                            VpnLogger.tracer.debug(this.getClass().getName(), "?", "Notification -- NotifyType: VPN_CLIENT_NOTIFY_ERR   NotifyCode: VPN_CLIENT_CODE_CONFIG_ERR   Notification Description:: "  + notification.getAddress());
                        }
                        
                        retryConnection(notifyCode, notifyDescription);
                        
                    }
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    
    
     /**
      * Establishes the connection with a Secure Gateway by sending a
      * notification request to the VPN Client.
      */
     @Override
     public void establishTunnel()
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, establishVPNTunnel()");
         }
      
         // In state 4 no request is sent. In any other state the client is asked to bring the
         // tunnel up, and only the return code is logged. The connected state is set later, when a
         // tunnel-state-3 notification arrives.
         if (vpnState.getValue() != 4) 
         {
            // Intitate the VPN callback
            int returnCode = controlClientTunnel (1);
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", "controlVpnClientTunnel return code: "
                 + returnCode);
            }
         }
     }
    
     /**
      * Disconnects the tunnel by sending a notification request to the VPN
      * Client.
      */
     public void closeTunnel(String message)
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, closeVPNTunnel()");
         }
        
         // Acts only in state 4 and does not change vpnState itself, so callers set the next
         // state: retryConnection sets 2 and controlTunnel sets 0. Each close performed here
         // records deregistration reason 108.
         if (vpnState.getValue() == 4) 
         {
            // disconnect VPN callback
            int returnCode = controlClientTunnel(0);
            
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
              VpnLogger.tracer.debug(this.getClass().getName(), "?", "controlVpnClientTunnel return code: " + returnCode);
            }
            
            handleTunnelDown(message);
            
            //  Set the reason for the device to be deregistered.
             EnhancedAlarmInfo info = (EnhancedAlarmInfo) EnhancedAlarmInfo.getProperty(
                  "device.deregistration.alarm.info.0");
            
             info.setLastDeregistrationReason(108);
         }
    }
     
     /**
      * Builds the alert text for a tunnel that went down, unless the
      * user disconnected it.
      */
     public void handleTunnelDown(String message)
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, handleTunnelDown()");
         }
         
         // The user-disconnect string is compared by value. Callers pass
         // LocalizedStrings.getString(1184) for that case, either directly or through translateError.
         if (!message.equals(LocalizedStrings.getString(1184)))
         {
             String alertText = message + "; " + LocalizedStrings.getString(1192);
    
         }
    
     }
    
     /**
      * Returns whether the VPN needs to authenticate, if the mode is set to
      *        "Auto Network Detection"
      */
     public boolean autoNetDetectAndSetMode()
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnAutoNetDetectAndSetVpnMode()");
         }

         int action = 0;
         boolean result = false;
    
        // Get the current VPN mode.
         int currentMode = getMode();
    
         // Get the auto network detection setting
         boolean autoNetDetect = 
             ((BooleanProperty)SystemManager.getPropertyManager().getProperty(
                 "device.settings.config.vpngroup.autonetdetect")).getValue();
         
         // With detection on, the result depends only on probing the first alternate TFTP address.
         // A probe result of 0 gives false and switches the mode property off if the mode was 1,
         // showing a message with duration 10000. Any other value gives true and switches the mode
         // property on if the mode was 0. With detection off, the result is just whether the mode
         // is 1.
         if (autoNetDetect)
         {
             String alt_TFTP_address = (
                 (StringProperty) SystemManager.getPropertyManager().getProperty(
                     "device.settings.network.tftpaddress1")).getValue();

                 // An autoDetect that times out returns -2 after attemptTimedOutVpnu has run, and
                 // -2 takes the outside branch below.
                 int pingStatus = autoDetect(alt_TFTP_address);

                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "alt_TFTP_address: " + alt_TFTP_address + " pingStatus: " + pingStatus);
                 }
                 if (pingStatus == 0)
                 {
                         if (currentMode == 1)
                         {
                             showMessage(LocalizedStrings.getString(1175), 0, 5, 10000);
                             vpnMode.setValue(false);
                         }
                         result = false;
                 }
                 else 
                 { // Outside the corp, move to authentication.
                     // Only mode 0 is switched on. A -2 from a timed-out getMode leaves the
                     // property as it was, while the result is still true.
                     if (currentMode == 0)
                     {
                         vpnMode.setValue(true);
                     }
                     
                     result = true;
                 }
                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "Auto Network Detection is ON, " + (
                         result ? "outside the ENTERPRISE." : "in the ENTERPRISE."));
                 }
             }
             else 
             {
                 if (currentMode == 1)
                 {
                         result = true;
                         if (VpnLogger.isLoggable(LogLevel.DEBUG))
                         {
                             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Auto Network Detection is OFF, VPN Client Mode is Enabled.");
                         }
                 }
                 else
                 {
                         result = false;
                         if (VpnLogger.isLoggable(LogLevel.DEBUG))
                         {
                             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Auto Network Detection is OFF, VPN Client Mode is Disabled.");
                         }
                 }
             }
    
        return result;
     }
    
     /**  
      * A notification was received from the VPN client, process it here.
      */    
     public void processNotification(int notifyCode, String notifyDescription) 
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, processVPNNotification()");
         }   

         // Codes in the first group retry the connection and codes in the second ask for user
         // input. Every other code, including any not listed, is handled as a disconnect by the
         // default branch.
         switch (notifyCode)
         {

             case 2:
             case 4:
             case 5:
             case 10:
             case 16:
             case 17:
             case 18:
             case 19:
             case 20:
             case 21:
             case 22:
             case 23:
             case 24:
             case 25:
             case 29:
             case 32:
             case 34:
             case 35:
             case 36:
             case 37:
             case 38:
             case 39:
             case 40:
             case 41:
             case 42:
             case 45:
             case 46:

                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "VPN Notification -- NotifyCode: " + notifyCode + "  Notification Description: " + notifyDescription);
                 }
                 
                 // The too-long flag set by setUrl is reported once, on the first retryable
                 // failure after it, then cleared.
                 if (urlTooLong)
                 {
                     // Inform the user that the VPN URL was too long.
                     ((StatusProperty)SystemManager.getPropertyManager().
                         getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(1177));
                     urlTooLong = false;
                 } 
    

                 // Retry the connection.
                 retryConnection(notifyCode, notifyDescription);
    
                 break;
         
             case 11:
             case 13:
             case 14:
             case 28:
             case 30:
    
                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "VPN Notification -- NotifyCode: " + notifyCode + "  Notification Description: " + notifyDescription);
                 }

                 requestInputFromUi(notifyCode, notifyDescription);
    
                 break;
         
             // The state becomes 3 here, and handleTunnelDown receives the translated text. A
             // description missing from errorMessages yields localized string 1215. The
             // user-disconnect entry yields the one text handleTunnelDown skips.
             default:
    
                 // Then the VPN is disconnected, update vpn state, encryption
                 // method and handle the relevant error.
                 vpnState.setValue(3);
    
                 // The concentrator and cipher refresh come after the state change, so in state 3
                 // no concentrator is marked as in use.
                 updateConcentrators();
                 
                 ((StringProperty)SystemManager.getPropertyManager().
                           getProperty("device.settings.security.vpn.encryptmethod")).
                           setValue(getCipher());
    
                 handleTunnelDown(translateError(
                     notifyDescription));
    
                 break;
         }
     }

     /**
      * Exact, case-sensitive lookup of the native description. It depends on initErrorMessages
      * having run, since the map is static and created there.
      */
     private String translateError(String error)
     {
         String returnValue;
         
         if (errorMessages.containsKey(error))
         {
             returnValue = (String)errorMessages.get(error);
         }
         else
         {
             returnValue = LocalizedStrings.getString(1215);
         }
         
         return returnValue;
     }
    
    
     /**
      * This function handles the retry connection logic.
      */
     public void retryConnection(int notifyCode, String notifyDescription) 
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnRetryConnection()");
         }

         // Code 29 keeps the current URL: the tunnel is closed and credentials are collected
         // again. Every other code moves on to the next URL in urlList.
         if (notifyCode == 29) 
         {
             if (VpnLogger.isLoggable(LogLevel.DEBUG))
             {
                 VpnLogger.tracer.debug(this.getClass().getName(), "?", "Secure Gateway initiated logout - Automatic Reconnect and reuse working URL");
             }
    
             closeTunnel(LocalizedStrings.getString(1190));
    
             // State 2 is set after closeTunnel, because closeTunnel only acts while the state is
             // still 4.
             vpnState.setValue(2);
    
             // Pass all the User Credentials to VPNC.
             collectingCredentials();
    
         }
         else 
         {
    
             if (VpnLogger.isLoggable(LogLevel.DEBUG))
             {
                 VpnLogger.tracer.debug(this.getClass().getName(), "?", "Automatic Reconnect with next VPN URL.");
             }
    
             // If there is only one URL in the group, abort the connections. Otherwise,
             // get the next in the group.
             if (urlList.size() <= 1) 
             {
                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "All the VPN URL already been attempted, Need Administrator to look into this issue.");
                 }

                 // An empty list, as when all three group addresses are blank, also ends here with
                 // the failure screen, a status message and the idle state.
                 showScreen(5);
    
                 ((StatusProperty) SystemManager.getPropertyManager().
                     getProperty(
                     "device.settings.status.messages")).addMessage(LocalizedStrings.getString(1169));

                 // Update state property to Idle.
                 vpnState.setValue(0);
                 setIdleState();

             }
             else
             {  // retry with the next URL in the list.
                 // remove(1) takes the second entry and keeps index 0, so entries are consumed
                 // from the second position on. With [a, b, c] the first retry uses b and leaves
                 // [a, c], the next uses c and leaves [a], and the one after that stops. The
                 // chosen URL is written to the client and saved before connecting.
                 String nextUrl = (String)urlList.remove(1);

                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "New VPN URL: " + nextUrl);
                 }

                 // Update the URL
                 setUrl( nextUrl);
                 saveConfiguration();

                 // Send another VPN notification request
                 vpnState.setValue(3);
                 // connecting shows screen 4 and calls establishTunnel, which sends the request
                 // because the state is 3, not 4.
                 connecting();
             }
         }
     }
    
     /**  
      * This function launches different UI components for each authentication methods.
      */    
     public void requestInputFromUi (int notifyCode, String description) 
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnRequestInputFromUI()");
         }

         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Notification -- NotifyCode: " + notifyCode + "  Notification Description:: " + description);
         }

         int authMethod = ((VpnAuthMethodProperty)SystemManager.getPropertyManager().
                   getProperty("device.settings.config.vpngroup.authmethod")).getValue();
    
         // Codes 28 and 30 follow a previous user disconnect or logout. The remaining codes that
         // processNotification sends here (11, 13, 14) are decided by the auth method.
         switch (notifyCode)
         {
             case 28:
             case 30:
       
                 boolean autoNetDetect = ((BooleanProperty)SystemManager.getPropertyManager().
                     getProperty("device.settings.config.vpngroup.autonetdetect")).getValue();
                 
                 if (autoNetDetect) 
                 {
                     autoNetDetectAndSetMode();
                 }
                 
                 // If after calling autoNetDetectAndSetMode(), it is set to Disabled,
                 // Then we will not perform the next statement
                 if (getMode() == 1)
                 {
                     if (VpnLogger.isLoggable(LogLevel.DEBUG))
                     {
                         VpnLogger.tracer.debug(this.getClass().getName(), "?", "Previous User-initiated disconnect or logout. Re-Establish VPN tunnel.");
                     }

                     vpnState.setValue(2);
    
                     collectingCredentials();
                 }
                 else
                 {
                     if (VpnLogger.isLoggable(LogLevel.DEBUG))
                     {
                         VpnLogger.tracer.debug(this.getClass().getName(), "?", "Setting VPN_STATE to VPN_IDLE state.");
                     }

                     vpnState.setValue(0);
    
                     setIdleState();
                 }
    
                 break;
    
             default:
    
                 // Auth method 2 gets no prompt: a failure screen, a status message and the idle
                 // state follow. For other methods the cache is cleared and reconnectRequested
                 // set, so collectCredentials picks a reconnect screen. If the client then reports
                 // an empty user id, that is screen 1 for method 0 and screen 3 for method 1.
                 if (authMethod == 2) 
                 { 
                     showScreen(5);

                     ((StatusProperty)SystemManager.getPropertyManager().
                                         getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(1168));
                     
                     if (VpnLogger.isLoggable(LogLevel.DEBUG))
                     {
                         VpnLogger.tracer.debug(this.getClass().getName(), "?", "Setting VPN_STATE to VPN_IDLE state.");
                     }

                     vpnState.setValue(0);
                     
                     setIdleState();
                 } 
                 else 
                 {
                     reconnectRequested = true;
    
                     clearCredentialCache();
    
                     vpnState.setValue(2);
    
                     collectingCredentials();
                 }
    
                 break;
         }
     
     }
    
    
    
     /**
      * This function builds the VPN URL which helps in implementing the
      * reconnect logic.
      */
     public void buildUrlList() {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, buildVPNURL()");
         }
    
         String addr1 = "";
         String addr2 = "";
         String addr3 = "";
         
         // Rebuilt from the three address properties on each call, skipping empty ones, so the
         // list holds zero to three entries in address order. For example, "a", "" and "c" give
         // [a, c].
         urlList.clear();
    
         addr1 = 
             ((StringProperty) SystemManager.getPropertyManager().getProperty(
                 "device.settings.config.vpngroup.address1")).getValue();
         
         // Only address1 is written to the client and saved as the active URL here.
         if (addr1.length() > 0) 
         {
             urlList.add(addr1);
             // sets the active url for further use
             setUrl(addr1);
             saveConfiguration();
         } 
    
         addr2 = 
             ((StringProperty) SystemManager.getPropertyManager().getProperty(
                 "device.settings.config.vpngroup.address2")).getValue();
         
         if (addr2.length() > 0) 
         {
             urlList.add(addr2);
         } 
    
         addr3 = 
             ((StringProperty) SystemManager.getPropertyManager().getProperty(
                 "device.settings.config.vpngroup.address3")).getValue();
         
         if (addr3.length() > 0) 
         {
             urlList.add(addr3);
         } 
    
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Size of url list: " + urlList.size());
         }
    
     }
    
    
    
     /**
      * This function controls the tunnel, based on the value of the request
      *      received from the UI.
      */
     @Override
     public void controlTunnel(int requestResponse) 
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnUIRequestResponse()");
         }
    
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Getting request/response from UI -- code: " + requestResponse);
         }
    
         // If the user logs in successfully, proceed to VPN Connecting state.
         if (requestResponse == 1) 
         {
             // State 3 must be set before connecting, because establishTunnel skips only in state
             // 4 and updateConcentrators reads the state.
             vpnState.setValue(3);
             connecting();
         }
         else if (requestResponse == 2) 
         {
             // Response 2 only clears the cached credentials; vpnState is left as it was.
             clearCredentialCache();
         }
         else if ((requestResponse == 0)
             || (requestResponse == -1)) 
         {
             // Responses 0 and -1 cancel: the screen closes, the mode property is turned off and
             // the state goes to 0. For a tunnel in state 3 or 4, closeTunnel gets the
             // user-disconnect text, and handleTunnelDown raises no alert for it; closeTunnel
             // itself acts only in state 4. Any other response value does nothing.
             showScreen(6);
             int vpnState2 = vpnState.getValue(); 
             
             if ((vpnState2 == 3) || (vpnState2 == 4)) 
             {
                 closeTunnel(LocalizedStrings.getString(1184));   
             }
    
             // Turn VPN mode off
             vpnMode.setValue(false);
    
             vpnState.setValue(0);
    
             setIdleState();
    
             int index = 0;
             
             String alt_TFTP_address = (
                 (StringProperty) SystemManager.getPropertyManager().getProperty(
                     "device.settings.network.tftpaddress1")).getValue();
    
             // The ping runs after the state is already idle. A soft reset is requested only when
             // the ping returns 0 and the device is not fully registered.
             int pingStatus = autoDetect( alt_TFTP_address);
    
             if (VpnLogger.isLoggable(LogLevel.DEBUG))
             {
                 VpnLogger.tracer.debug(this.getClass().getName(), "?","alt_TFTP_address: " + alt_TFTP_address+" pingStatus: "+pingStatus);
             }
    
             boolean fullyRegistered = ((BooleanProperty)SystemManager.getPropertyManager().getProperty(
                 "device.settings.fullyregistered")).getValue();
    
             if ((pingStatus == 0)&& !fullyRegistered) 
             { 
                 ( (ModuleControl) SystemManager.getRegisteredInterface(
                         ModuleControl.class).getInterface(ModuleControl.class)).softResetRequest();
                 
             }
    
         }
     }
    

     /**
      * This function clears all the credential caches.
      */
     public void clearCredentialCache() 
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnClearUsernamePasswordCache()");
         }
 
        // Clear the preshared-username and preshared-password.
         setUserId("");

         // Both fields are blanked before a single saveConfiguration. Callers: onLoad2 after reset
         // cause 463, controlTunnel response 2, requestInputFromUi and collectCredentials for auth
         // method 2.
         setPassword("", "");

         saveConfiguration();
     }
    
     /**
      * Performs the actions for the VPN_IDLE state.
      */
     public void setIdleState() {
         // Set idle state...update the current concentrator.
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Vpn.java in VPN_IDLE state.");
         }

         // Does not change vpnState; callers set it first. The published cipher is "" unless the
         // client mode is 1.
         updateConcentrators();
         ((StringProperty)SystemManager.getPropertyManager().
                   getProperty("device.settings.security.vpn.encryptmethod")).
                   setValue(getCipher());
     }


    
     
     
     /**
      * Performs the actions for the VPN_VALIDATE_FEATURE_ENABLED state.
      */
     @Override
     public void validateFeatureEnabled() 
     {
         int index = -1;

         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Vpn.java in VPN_VALIDATE_FEATURE_ENABLED state.");
         }

         // Ensure that we have detected that IPv4 is enabled prior to
         // performing auth.
         ipStacksEnabled = ipStacksState.isIpv4Enabled(); 
    
         // All three conditions must hold: system state 3, IPv4 enabled and a completed load.
         // Otherwise the state just goes to 0 with an idle refresh. onLoad2 runs this at its end.
         if ((systemState.getValue() == 3) && ipStacksEnabled && loaded) 
         {
             // The tunnel is already up.
             if (getState() == 5) 
             {
                 // State 5 is adopted as connected without re-authenticating, and a soft reset is
                 // requested.
                 vpnState.setValue(4);

                 // State 4 is set before connected() so updateConcentrators fetches the active URL
                 // and marks its concentrator.
                 connected();

                 ( (ModuleControl) SystemManager.getRegisteredInterface(
                        ModuleControl.class).getInterface(ModuleControl.class)).softResetRequest();
             }
             else if (autoNetDetectAndSetMode()) 
             {
                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "Register for VPN notification and build URL list.");
                 }

                 // Inform the VPN client to send us notification on vpn connection attempt.
                 index = registerNotification((short) 0, 28,
                                         13);
    
                 // Only a registration result of 0 proceeds. The URL list is rebuilt, writing
                 // address1 as the active URL, before credentials are collected, so later retries
                 // have entries to work through.
                 if (index == 0) 
                 {
                     buildUrlList();
                     vpnState.setValue(2);
                     collectingCredentials();
                 }
                 else 
                 {
                     // Logged at error level without the level check the other traces use.
                     VpnLogger.tracer.error(this.getClass().getName(), "?", "Can't register for VPN notification.");
        
                     //  Inform the user that registering failed
                     ((StatusProperty)SystemManager.getPropertyManager().
                                         getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(1167));
    
                     // Update VPN state to Idle.
                     vpnState.setValue( 0);
    
                     setIdleState();
    
                 }
             }
             else 
             {
                 if (VpnLogger.isLoggable(LogLevel.DEBUG))
                 {
                     VpnLogger.tracer.debug(this.getClass().getName(), "?", "Don't authenticate at this time. Set VPN_STATE to VPN_IDLE.");
                 }

                 // Update VPN state to Idle.
                 vpnState.setValue(0);

                 setIdleState();
             }
         } 
         else
         {
            // Update state property to Idle.
             vpnState.setValue(0);
    
            // general vpn stuff
             setIdleState();
         }
     }
   
    
    
    
     /**
      * Passes the user input, i.e. Username, Password, etc., to the VPN
      * hardware for authentication. If it does not have enough information, a
      * login prompt is launched.
      */
     public void collectingCredentials() 
     {
         // Pass the client credential and transition to "VPNConnecting" state.
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Vpn.java in VPN_COLLECTING_AUTH_CREDENTIALS state.");
         }

         // Concentrators and cipher are refreshed while the state is 2, so no concentrator is
         // marked as in use.
         updateConcentrators();
         ((StringProperty)SystemManager.getPropertyManager().
                     getProperty("device.settings.security.vpn.encryptmethod")).
                     setValue(getCipher());
         
         // Because of &&, collectCredentials is skipped when the mode is not 1, leaving the state
         // at 2 with no screen shown. When input is needed, connecting waits until controlTunnel
         // receives response 1.
         if (getMode() == 1
             && !collectCredentials())
         {   
           // No user input is needed, so the tunnel can be established.
             vpnState.setValue(3);
             connecting();          
         }
     }
       
    /**
     * Displays the connecting screen and establishes the connection
     * with a Secure Gateway.
     */
     public void connecting() 
     {
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Vpn.java in VPN_CONNECTING state.");
         }

         // Screen 4 is put in place first; establishTunnel's retry loop can then block for up to
         // about six seconds while it shows.
         showScreen(4);
            
         establishTunnel();
     }
        
     /**
      * Updates the GUI with tunnel information when the client has entered 
      * the Connected state
      */
     public void connected() 
     {
        if (VpnLogger.isLoggable(LogLevel.DEBUG))
        {
            VpnLogger.tracer.debug(this.getClass().getName(), "?", "Vpn.java in VPN_CONNECTED state.");
        }
        // Screen 6 closes the application's screen instead of showing a new one. Callers set state
        // 4 first, so updateConcentrators fetches the URL and gives the matching concentrator
        // address type 2.
        showScreen(6);
 
        updateConcentrators();
        ((StringProperty)SystemManager.getPropertyManager().
                  getProperty("device.settings.security.vpn.encryptmethod")).
                  setValue(getCipher());
     }
    
    
    

    
     /**
      * This function collects user credential from UI and sends them to VPNC.
      */
     public boolean collectCredentials () {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, vpnCollectUserCredential()");
         }

         String vpnUsername = "";
         String vpnPassword = "";
         boolean needInput = false;
    
         // Get the type of authentication.
         int authMethod = ((VpnAuthMethodProperty) SystemManager.getPropertyManager().
             getProperty("device.settings.config.vpngroup.authmethod")).getValue();
    
        // Get the Remember password property.
        boolean rememberPassword = (
            (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vpngroup.pswdpersistent")).
                getValue();
    
         // First, attempt to get cached credentials.
         vpnUsername = getUserId();
         
         vpnPassword = getPassword(); 
         
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         {
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "authMethod: " + authMethod);
         }
         
         // Method 0 prompts whenever the password is empty or not remembered; the cached user id
         // only chooses between the screens without a name (0 or 1) and with one (2 or 3).
         // Example: user id "u", empty password, remembered true gives screen 2, or 3 on a
         // reconnect, and returns true. User id "u", password "x", remembered true shows nothing
         // and returns false.
         if (authMethod == 0) 
         {
             setPhoneCertKeyFilePath();
    
             if (vpnUsername.length() == 0) 
             {
                 if ((vpnPassword.length() == 0) || !rememberPassword) 
                 {
                     showScreen(reconnectRequested
                             ? 1
                             : 0);
                     needInput = true;
                 }
             }
             else 
             {
                 if ((vpnPassword.length() == 0) || !rememberPassword) 
                 {
                     showScreen(reconnectRequested
                             ? 3
                             : 2);
                     needInput = true;
                 }
             }
         }
         else if (authMethod == 1) 
         {
            // Method 1 blanks the stored user id and saves before deciding, ignoring the id read
            // above. It then applies the same password rule with screen 2, or 3 on a reconnect.
            setPhoneCertKeyFilePath();

            setUserId("");
            saveConfiguration();

             if ((vpnPassword.length() == 0) || !rememberPassword) 
             { 
                showScreen(reconnectRequested
                             ? 3
                             : 2);
                needInput = true;
            }
         }
        else if (authMethod == 2) 
        {
            // Method 2 sets the certificate paths and clears the user id and password without
            // prompting, so needInput stays false and the caller goes on to connecting.
            setPhoneCertKeyFilePath();
            clearCredentialCache();
        }
    
         // Any other method value also leaves needInput false. reconnectRequested is cleared on
         // every path, so a reconnect screen is chosen at most once per request.
         reconnectRequested = false;
    
         return needInput;
    }
    
    
     /**
      * Grabs the phone certificate and phone key.
      */
     private void setPhoneCertKeyFilePath()
     {
         if (VpnLogger.isLoggable(LogLevel.INFO))
         {
             VpnLogger.tracer.info(this.getClass().getName(), "?", "Vpn, setPhoneCertKeyFilePath()");
         }
        
        // The SecurityService lookup is repeated on every call and replaces the previous
        // certManager.
        certManager = (SecurityService)SystemManager.getRegisteredInterface(
            SecurityService.class).getInterface(SecurityService.class);
        
        // Get the phone certificate and phone key
        if (certManager.getCertInfo(1)
                 == 0) 
         {
             // getCertInfo(1) is checked first and takes priority; the second path pair is used
             // only when that call does not return 0 and getCertInfo(0) does. When neither returns
             // 0, the client's paths are left unchanged and nothing is saved.
             setCertFilePath("/flash0/sec/lsc0/phone.crt");
             setKeyFilePath("/flash0/sec/lsc0/phoneKey.pvt");
             saveConfiguration();
         }
         else if (certManager.getCertInfo(0)
                 == 0) 
         {
             setCertFilePath("/flash1/ciptCert/certs/phone.crt");
             setKeyFilePath("/flash1/ciptCert/keys/phoneKey.pvtPKCS1");
             saveConfiguration();
         }
     }
    
     /**
      * This function updates the concentrator list and also provides the GUI
      *        with information about the state of each concentrator.
      */
     final void updateConcentrators() {
   
         String timerConcentrator = "";
         String address1;
         String address2;
         String address3;
         VpnConcentratorProperty tempConcentrator1;
         VpnConcentratorProperty tempConcentrator2;
         VpnConcentratorProperty tempConcentrator3;

         // The state is read by the property name vpnState was registered under in onPreload. Only
         // in state 4 is the client's active URL fetched; otherwise timerConcentrator stays "".
         int state = 
             ((VpnStateProperty) (SystemManager.getPropertyManager().getProperty(
                 "device.settings.network.state"))).getValue();

         if (state == 4) 
         {
             timerConcentrator = getUrl();
         }
    
        address1 = SystemManager.getPropertyManager().
            getProperty("device.settings.config.vpngroup.address1").toString();
        
        address2 = SystemManager.getPropertyManager().
            getProperty("device.settings.config.vpngroup.address2").toString();
        
        address3 = SystemManager.getPropertyManager().
            getProperty("device.settings.config.vpngroup.address3").toString();
    
         // The three concentrator properties are created together, so the existence of the first
         // stands for all three; onUnload2 removes all three.
         if (!SystemManager.getPropertyManager().propertyExists(
             "device.settings.security.vpn.concentrator1")) 
         {
            // First time, create the concentrator list
             tempConcentrator1 = 
                 new VpnConcentratorProperty(address1, 0, 1);

             SystemManager.getPropertyManager().addProperty(
                 tempConcentrator1, 
                 "device.settings.security.vpn.concentrator1", false);
        
             tempConcentrator2 = 
                 new VpnConcentratorProperty(address2, 0, 2);

             SystemManager.getPropertyManager().addProperty(
                 tempConcentrator2, 
                 "device.settings.security.vpn.concentrator2", false);
        
             tempConcentrator3 = 
                 new VpnConcentratorProperty(address3, 0, 3);

             SystemManager.getPropertyManager().addProperty(
                 tempConcentrator3, 
                 "device.settings.security.vpn.concentrator3", false);
        
         }
         else 
         {
             tempConcentrator1 = (VpnConcentratorProperty) 
                 SystemManager.getPropertyManager().getProperty(
                     "device.settings.security.vpn.concentrator1");
        
             tempConcentrator2 = (VpnConcentratorProperty) 
                 SystemManager.getPropertyManager().getProperty(
                     "device.settings.security.vpn.concentrator2");

             tempConcentrator3 = (VpnConcentratorProperty) 
                 SystemManager.getPropertyManager().getProperty(
                     "device.settings.security.vpn.concentrator3");
         }
    
         // Addresses are refreshed on every call, so edits to the group addresses appear at the
         // next refresh.
         tempConcentrator1.setAddress(address1);
    
         tempConcentrator2.setAddress(address2);
    
         tempConcentrator3.setAddress(address3);
    
   
        // Address type per concentrator: 0 for a blank address, 2 for one equal to the active URL,
        // 1 for any other. Example: addresses a, b, "" in state 4 with active URL b give types 1,
        // 2, 0. In any other state the URL is "", so the same addresses give 1, 1, 0.
        if (!address1.equals("")) 
        {
             if (address1.equals(timerConcentrator)) 
             {
                 tempConcentrator1.setAddressType(2);
             }
             else 
             {
                 tempConcentrator1.setAddressType(1);
            }
        }
        else 
        {
            tempConcentrator1.setAddressType(0);
        }
    
        if (!address2.equals("")) 
        {
            if (address2.equals(timerConcentrator)) 
            {
                tempConcentrator2.setAddressType(2); 
            }
            else 
            {
                tempConcentrator2.setAddressType(1);
            }
        }
        else 
        {
            tempConcentrator2.setAddressType(0);
        }
    
        if (!address3.equals("")) 
        {
            if (address3.equals(timerConcentrator)) 
            {
                tempConcentrator3.setAddressType(2);
            }
            else 
            {
                tempConcentrator3.setAddressType(1);
            }
        }
        else 
        {
            tempConcentrator3.setAddressType(0);
        }
    }
    
    
    /**
     * Safely show a message on the ApplicationManager.
     * 
     * @param text
     *            the message text.
     * @param code
     *            the message code.
     * @param severity
     *            the message severity.
     * @param duration
     *            the duration to remain active (0 or less for no duration).
     */
    private void showMessage(String text, int code, int severity, int duration)
    {
        if (appManager == null)
        {
            appManager = (PromptListener)SystemManager
                .getRegisteredInterface(PromptListener.class)
                .getInterface(PromptListener.class);
        }
        // At most one message from this class is outstanding: the previous one is withdrawn before
        // the new one is built and sent.
        dismissMessage();
        pendingMessage = new KeyedValue(text, code, severity);
        // Zero or less calls showNotification with no duration; a positive value goes to
        // showNotificationDelayed with that duration.
        if (duration <= 0)
        {
            appManager.showNotification(pendingMessage);
        }
        else
        {
            appManager.showNotificationDelayed(pendingMessage, duration);
        }
    }

    /**
     * Dismiss any pending message we have sent the application manager.
     */
    private void dismissMessage()
    {
        // Withdraws only the message this class last sent. A second call does nothing because the
        // reference is cleared.
        if (pendingMessage != null)
        {
            appManager.dismissNotification(pendingMessage);
            pendingMessage = null;
        }
    }
 
    /*
     * Method to handle attempt timeouts for VPNU process
     */
    private void attemptTimedOutVpnu()
    {
         // A nested timeout returns here at once. The flag is cleared in finally, so an exception
         // from the property lookups still leaves it reset for the next timeout.
         if (vpnuTimeoutActive)
         {
             return;
         }
         vpnuTimeoutActive = true;
         try
         {
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         { 
            VpnLogger.tracer.debug(this.getClass().getName(), "?", "Attempts timed out...VPNU process not running.");
         }
             
             // Show a status message that the VPN software is not running.
             ((StatusProperty)SystemManager.getPropertyManager().
                     getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(1176));
             
             // The same localized text goes both to the status message list and to a pop-up with
             // duration 10000.
             showMessage(LocalizedStrings.getString(1176), 0, 5, 10000);

             //  Update state property to Idle.
             vpnState.setValue(0);

             setIdleState();
         }
         finally
         {
             vpnuTimeoutActive = false;
         }
    }
    
    /*
     * Method to handle attempt timeouts for VPNC process
     */
    private void attemptTimedOutVpnc()
    {
         // Keeps no flag. Its setIdleState call reaches only updateConcentrators, getMode and the
         // cipher call, which use the VPNU handler or none, not this method. Setting state 0 first
         // keeps updateConcentrators from calling getUrl.
         if (VpnLogger.isLoggable(LogLevel.DEBUG))
         { 
             VpnLogger.tracer.debug(this.getClass().getName(), "?", "Attempts timed out...VPNC process not running.");
         }
             
             //  Show a status message that indicates we are not connected.
             ((StatusProperty)SystemManager.getPropertyManager().
                     getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(1167));
             
             // Show a message that there is no connection.
             showMessage(LocalizedStrings.getString(1167), 0, 5, 10000);

             //  Update state property to Idle.
             vpnState.setValue(0);
             
             //  General VPN call for UI stuff 
             setIdleState();
    }
    
    private boolean sleepAndCheckTimeout(long startTime)
    {
        try
        { 
            // An exception from sleep is logged at DEBUG, and the elapsed-time check still runs,
            // so that pass is only shortened. Returns true only once strictly more than 5000 ms
            // have passed since startTime; at exactly 5000 it is still false.
            Thread.sleep(1000);  
        }    
        catch (Exception e) 
        {
            if (VpnLogger.isLoggable(LogLevel.DEBUG))
            {
                VpnLogger.tracer.debug(this.getClass().getName(), "?", e.toString());
            }
        }  
        //  Check if a full 5 seconds has elapsed
        return ((System.currentTimeMillis() - startTime) > 5000) ? true : false;   
    }

    /**
     * Application events are accepted and ignored.
     */
    @Override
    protected void onAppEvent(AppEvent reason)
    {
    }

    protected boolean isHeaderEnabled()
    {
        return false;
    }

    /**
     * Screens 0 to 5 place a menu item in the model, differing only in the number passed to
     * VpnContext and the subtitle string, then raise the application. Screen 6 closes it, and any
     * other number does nothing.
     */
    public void showScreen(int screen)
    {
        // whether the overview is shown in focus before raise below (a raise that gives the focus
        // opens the new screen itself, on the application's thread)
        boolean shown = isInFocus() && overview != null && overview.isActive();
        MenuItem item;
        VpnContext factory;
        switch (screen)
        {
            // Subtitles: 0 and 1 share string 1127, 2 and 3 share 839, 4 has none, 5 uses 1130.
            // collectCredentials picks 0 to 3, connecting picks 4, and the failure paths pick 5.
            case 0:
                factory = new VpnContext(this, 0, this);
                item = new MenuItem(0, LocalizedStrings.getString(1126), factory,
                    VpnLoginFactory.class, LocalizedStrings.getString(1127),
                    VpnComponentFactory.INSTANCE, 0, 0);
                model.setItem(item);
                this.raise();
                break;
            case 1:
                factory = new VpnContext(this, 1, this);
                item = new MenuItem(0, LocalizedStrings.getString(1126), factory,
                    VpnLoginFactory.class, LocalizedStrings.getString(1127),
                    VpnComponentFactory.INSTANCE, 0, 0);
                model.setItem(item);
                this.raise();
                break;
            case 2:
                factory = new VpnContext(this, 2,
                    this);
                item = new MenuItem(0, LocalizedStrings.getString(1126), factory,
                    VpnLoginFactory.class, LocalizedStrings.getString(839),
                    VpnComponentFactory.INSTANCE, 0, 0);
                model.setItem(item);
                this.raise();
                break;
            case 3:
                factory = new VpnContext(this, 3, this);
                item = new MenuItem(0, LocalizedStrings.getString(1126), factory,
                    VpnLoginFactory.class, LocalizedStrings.getString(839),
                    VpnComponentFactory.INSTANCE, 0, 0);
                model.setItem(item);
                this.raise();
                break;
            case 4:
                factory = new VpnContext(this, 4, this);
                item = new MenuItem(0, LocalizedStrings.getString(1126), factory,
                    VpnLoginFactory.class, "",
                    VpnComponentFactory.INSTANCE, 0, 0);
                model.setItem(item);
                this.raise();
                break;
            case 5:
                factory = new VpnContext(this, 5, this);
                item = new MenuItem(0, LocalizedStrings.getString(1126), factory,
                    VpnLoginFactory.class, LocalizedStrings.getString(1130),
                    VpnComponentFactory.INSTANCE, 0, 0);
                model.setItem(item);
                this.raise();
                break;
            case 6:
                // After the close request, a blank message with duration 1 is sent and withdrawn
                // at once. Because showMessage withdraws its predecessor first, any message this
                // class still had pending is cleared.
                this.requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
                showMessage("", 0, 5, 1);
                dismissMessage();
                break;
            default:
                break;
        }
        // raise opens the new screen only when it gives the focus: one put in place while the
        // application had it is opened on the shown overview here (not also while the focus
        // change opens it: the login screen got its rows twice, and OK set no credentials)
        if (screen >= 0 && screen <= 5 && shown)
        {
            overview.activate();
        }
    }

    @Override
    protected String getInitTask()
    {
        return "Init:Vpn";
    }

    @Override
    protected ListenedFeature getListenedFeature()
    {
        return screenInfo;
    }

    @Override
    protected String getTitle()
    {
        return "vpn";
    }

    @Override
    protected void setHelpIndexes()
    {
        this.getKeypadFeature(InputMode.KEY_0).setHelpIndex(10000);
        this.getKeypadFeature(InputMode.KEY_1).setHelpIndex(10001);
        this.getKeypadFeature(InputMode.KEY_2).setHelpIndex(10002);
        this.getKeypadFeature(InputMode.KEY_3).setHelpIndex(10003);
        this.getKeypadFeature(InputMode.KEY_4).setHelpIndex(10004);
        this.getKeypadFeature(InputMode.KEY_5).setHelpIndex(10005);
        this.getKeypadFeature(InputMode.KEY_6).setHelpIndex(10006);
        this.getKeypadFeature(InputMode.KEY_7).setHelpIndex(10007);
        this.getKeypadFeature(InputMode.KEY_8).setHelpIndex(10008);
        this.getKeypadFeature(InputMode.KEY_9).setHelpIndex(10009);
        this.getKeypadFeature(InputMode.KEY_STAR).setHelpIndex(10010);
        this.getKeypadFeature(InputMode.KEY_POUND).setHelpIndex(10011);
        this.getNavigationFeature(NavigationKey.UP).setHelpIndex(10013);
        this.getNavigationFeature(NavigationKey.DOWN).setHelpIndex(10014);
        this.getNavigationFeature(NavigationKey.RIGHT).setHelpIndex(10034);
        this.getNavigationFeature(NavigationKey.LEFT).setHelpIndex(10035);
    }

    @Override
    public int getAppType()
    {
        // Both the type and the model come from the shared VpnComponentFactory instance that
        // onLoad2 also uses to build the overview.
        return VpnComponentFactory.INSTANCE.getType();
    }
    
    @Override
    public Object createModel() {
        return VpnComponentFactory.INSTANCE.getSoftKeyView();   
    }
}
