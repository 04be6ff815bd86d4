/*
 * System module that loads the native security library and exposes SecurityService through a
 * queued proxy. onPreload initializes the native side, creates the proxy, registers the module and
 * publishes the device-auth, certificate and trust-list properties. onLoad subscribes a
 * factory-reset listener to system status, and onUnload tears down the queues, the native state,
 * the listeners and the auth properties. The SecurityService methods implemented here call
 * NativeSecurity directly. Other modules reach them through serviceProxy, which getInterface
 * returns. statusMessage turns security status codes into localized status messages.
 */
package cip.sec;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.QueueHandle;
import cip.sys.QueueWrapper;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
 * Security system module; forwards the security calls to the native layer.
 */
public final class Security
    extends SystemModule
    implements SecurityService, ComponentHandle
{

    // null indicates that the library has not been initialized
    SecurityService serviceProxy;
    /**
     * Queue handle that wraps statusListener. It is created in onLoad and must be removed from
     * systemService before its queue is destroyed in onUnload.
     */
    private QueueHandle statusRegistration;
    /**
     * Set in onLoad, so onUnload needs onLoad to have run first.
     */
    private ModuleControl systemService;

    /**
     * Created together with the module, so it exists before onLoad wraps it in a queue.
     */
    private EventListener statusListener = new FactoryResetListener (this);

    /* Exposes the auth mode as a BooleanProperty and keeps the native
     * auth mode in step with it.
     */
    private IPropertyListener authModeListener = new AuthModePropertyListener (this);
    /**
     * Holds the length of the shared secret, not the secret itself. AuthModePropertyListener marks
     * it as changed when auth is turned off.
     */
    IntegerProperty secretProperty;
  
    void logError (final String message)
    {
        if (SecurityLogger.isLoggable (LogLevel.WARN))
        {
            SecurityLogger.logger.warn (getClass().getName (), "?", "Security: " + message);
        }
    }

    @Override
    public boolean onPreload ()
    {

        // Native initialization is attempted only if the superclass preload succeeded, so a false
        // result from it skips all the work below.
        boolean ok = super.onPreload ();

        if (ok)
        {

            int secStatus = NativeSecurity.initNativeSecurityApp ();

            // Any status other than 4 counts as a failed init. In that case serviceProxy stays null, no
            // service is registered and no properties exist.
            if (secStatus != 4)
            {
                logError ("NativeSecurity.initNativeSecurityApp FAILED");
                ok = false;
            }
            else
            {
                // Create and register the queued proxy of the security service.
                serviceProxy = (SecurityService) getQueueManager ().createMessageQueue (new SecurityMessageSink (this), SecurityService.family);
                // Lookups through this registration go through getInterface, which returns
                // serviceProxy. Callers therefore get the queued handle, not this module.
                SystemManager.registerInterface (SecurityService.class, this);
                try
                {
                    // This is a direct native call on this module. Going through the proxy is not
                    // possible here, because its queue was only just created.
                    DeviceAuthStateObject auth = getAuthInfo ();

                    // Mode 2 maps to true and any other mode to false, which is the reverse of the
                    // mapping used in AuthModePropertyListener.
                    BooleanProperty pp = new BooleanProperty (auth.getMode () == 2);
                    secretProperty = new IntegerProperty (auth.getSecretLength ());

                    SystemManager.getPropertyManager ().addProperty (secretProperty,
                                                                     "device.settings.devauth.secret", 
                                                                     false);

                    SystemManager.getPropertyManager ().addProperty (pp, 
                                                                     "device.settings.devauth.mode", 
                                                                     false);

                    // The listener is attached only after the property is registered, so
                    // registering its first value does not send a mode back to the native side.
                    pp.addListener (authModeListener);
                    // The installed certificates (CAPF sessions poll on this module's queues).
                    String[] certificates = {"device.settings.security.lscinstalled", "device.settings.security.micinstalled"};
                    // A certificate property that already exists is reused, not replaced. Either
                    // way, its task registry is set to this module's queue manager.
                    for (int i = 0; i < certificates.length; i++)
                    {
                        if (!SystemManager.getPropertyManager ().propertyExists (certificates[i]))
                            SystemManager.getPropertyManager ().addProperty (new CertificateProperty (), certificates[i], false);
                        ((CertificateProperty) SystemManager.getPropertyManager ().getProperty (certificates[i])).setTaskRegistry (getQueueManager ());
                    }
                    // The trust list's hash (kept by the native side) and its entries, for the CTL settings.
                    if (!SystemManager.getPropertyManager ().propertyExists ("device.settings.security.ctlhash"))
                        SystemManager.getPropertyManager ().addProperty (new StringProperty (""), "device.settings.security.ctlhash", false);
                    // Both trust-list properties are created only if they are missing, so a value
                    // that is already registered is kept.
                    if (!SystemManager.getPropertyManager ().propertyExists ("device.settings.security.ctlinfo"))
                        SystemManager.getPropertyManager ().addProperty (new CtlInfoProperty (), "device.settings.security.ctlinfo", false);
                }
                catch (PropertyException pEx)
                {
                    // Any property failure fails the whole preload. Properties and the
                    // registration made before the failure stay in place.
                    logError (pEx.toString ());
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Requires ModuleControl to be registered already, because its interface is dereferenced
     * without a null check.
     */
    @Override
    public boolean onLoad()
    {
        // get system module service and register for status messages
        systemService = (ModuleControl) SystemManager.getRegisteredInterface (ModuleControl.class).getInterface (ModuleControl.class);
        // Status events reach statusListener through this module's own queue, so
        // FactoryResetListener runs on the module's queue and not on the caller's thread.
        statusRegistration = (QueueHandle) getQueueManager ().createMessageQueue (new QueueWrapper (statusListener), EventListener.FAMILY);
        systemService.addStatusListener (statusRegistration);

        return super.onLoad ();
    }

    @Override
    public void onUnload ()
    {
        // The proxy's queue is destroyed before the native layer is disposed, so no queued call
        // can reach NativeSecurity after dispose.
        getQueueManager ().destroyQueue ((cip.sys.MessageSource) serviceProxy);

        NativeSecurity.disposeNativeSecurityApp ();
	
        // The listener is unsubscribed before its queue is destroyed, so systemService holds no
        // handle to a destroyed queue.
        systemService.removeStatusListener (statusRegistration);
        getQueueManager ().destroyQueue ((cip.sys.MessageSource) statusRegistration);

        try
        {
            // Each removal has its own try block, so one PropertyException is logged and the rest
            // of the cleanup still runs.
            SystemManager.getPropertyManager ().removeListener (authModeListener);
        }
        catch (PropertyException ex)
        {
            logError (ex.toString ());
        }

        try
        {
            SystemManager.getPropertyManager ().removeProperty ("device.settings.devauth.mode");
        }
        catch (PropertyException ex)
        {
            logError (ex.toString ());
        }

        try
        {
            SystemManager.getPropertyManager ().removeProperty ("device.settings.devauth.secret");
        }
        catch (PropertyException ex)
        {
            logError (ex.toString ());
        }

        super.onUnload ();
    }

    /**
     * @return null if this queue doesn't support the requested class
     */
    @Override
    public ConfigSubsystem getInterface (Class intClass)
    {
        // Only SecurityService is exposed. The result is null until onPreload has created serviceProxy.
        return intClass.equals(SecurityService.class) ? serviceProxy : null;
    }

    @Override
    protected boolean usesSimpleQueue()
    {
        return false;
    }

    /**
     * Methods from here on run the native call at once. Code that gets the service through the
     * registry receives serviceProxy and sends messages instead.
     */
    @Override
    public int updateCTL ()
    {
        return NativeSecurity.updateCTL ();
    }

    @Override
    public int eraseCTL ()
    {
        return NativeSecurity.eraseCTL ();
    }

    @Override
    public int setSecureMode (int mode)
    {
        return NativeSecurity.setSecureMode (mode);
    }

    @Override
    public int addSrstToCtl (String issuerName, String subjectName, String serialNumber, byte[] crt, boolean update)
    {
        // Entity type 1 marks an SRST entry. The update flag is passed to the native side as 1 or
        // 0.
        return NativeSecurity.addEntityToCtl (1, issuerName, subjectName, serialNumber, crt, (update ? 1 : 0));
    }

    @Override
    public int addTftpToCtl (String issuerName, String subjectName, String serialNumber, byte[] crt, boolean update)
    {
        // Same as addSrstToCtl, but with entity type 2 for a TFTP entry.
        return NativeSecurity.addEntityToCtl (2, issuerName, subjectName, serialNumber, crt, (update ? 1 : 0));
    }

    @Override
    public int removeSrstEntities ()
    {
        return NativeSecurity.removeSrstEntities ();
    }

    @Override
    public int removeTftpEntities ()
    {
        return NativeSecurity.removeTftpEntities ();
    }

    @Override
    public int lookupCTL (int role)
    {
        return NativeSecurity.lookupCTL (role);
    }

    @Override
    public int getLastCTLError ()
    {
        return NativeSecurity.getLastCTLError ();
    }

    @Override
    public CtlInfoObject getCtlInfo()
    {
        // The native result is cast without a check, so it must be a CtlInfoObject or null.
        return (CtlInfoObject) NativeSecurity.getCTLInfo ();
    }

    @Override
    public String getCertHash (int formatId)
    {
        return NativeSecurity.getCertHash (formatId);
    }

    @Override
    public int secureFileOp (int filetype, String localfilename, String remotefilename)
    {
        return NativeSecurity.secureFileOp (filetype, localfilename, remotefilename);
    }

    @Override
    public int setAuthMode (int mode)
    {
        return NativeSecurity.setAuthMode (mode);
    }

    @Override
    public int setAuthSecret (String secret)
    {
        return NativeSecurity.setAuthSecret (secret);
    }

    @Override
    public DeviceAuthStateObject getAuthInfo()
    {
        return (DeviceAuthStateObject) NativeSecurity.getAuthInfo ();
    }

    @Override
    public int verifyMIDlet (String url, byte[] sig)
    {
        return NativeSecurity.verifyMIDlet (url, sig);
    }

    @Override
    public int setSecurityEMCCStatus (int isEnabled)
    {
        return NativeSecurity.setEMCCStatus (isEnabled);
    }
  
    @Override
    public int getCertInfo (int type)
    {
        return NativeSecurity.getCertInfo (type);
    }
  
    
    /**
     * Adds the status message that belongs to the given security status code.
     */
    @Override
    public void statusMessage (int arg)
    {
        // The status property is looked up before the switch, so this happens even for a code that
        // adds no message.
        StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty ("device.settings.status.messages");
        
        // Codes 0, 2, 3 and 4 each add one message prefixed with string 907. Any other code, such
        // as 1, adds nothing.
        switch (arg)
        {
          case 0:
              {
                  status.addMessage (LocalizedStrings.getString(907) + ": " + LocalizedStrings.getString(773));
                  return;
              }
          case 2:
              {
                  status.addMessage (LocalizedStrings.getString(907) + ": " + LocalizedStrings.getString(923));
                  return;
              }
          case 3:
              {
                  // Code 3 appends the EAP authentication value that a direct native getAuthInfo
                  // call on this module returns.
                  status.addMessage (LocalizedStrings.getString(907) + ": " + LocalizedStrings.getString(1115) + " - " + getAuthInfo().getEapAuthentication());
                  return;
              }
          case 4:
              {
                  status.addMessage (LocalizedStrings.getString(907) + ": " + LocalizedStrings.getString(724));
                  return;
              }
        }
    }

    /**
     * Static entry point for status callbacks; forwards to the registered
     * security service.
     */
    public static void  statusMessageCallback (int arg)
    {
        // The registry lookup yields serviceProxy, so the status goes out through the queued proxy
        // rather than as a direct call.
        SecurityService target = (SecurityService) SystemManager.getRegisteredInterface (SecurityService.class).getInterface (SecurityService.class);
        // The registry lookup needs onPreload to have succeeded, because before that there is no
        // registration and no proxy.
        target.statusMessage (arg);
    }
  
}
