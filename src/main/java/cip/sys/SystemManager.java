/*
 * Runs system startup and shutdown through static registries and state hooks. main loads the trace
 * modules and starts a SystemManagerThread, and initModules loads the core modules in their fixed
 * order, then the modules named in the property lists, preloading each group fully before loading
 * any of it. Modules, interfaces, services and per-priority message threads live in shared static
 * maps; startedModules holds load order under its own monitor. A state change is requested by
 * writing a code into systemStateProperty under stateLock and releasing stateChangeLock. The
 * matching perform method then unloads modules in reverse order, marks the system unloaded and
 * releases the shutdown and restart locks.
 */
package cip.sys;

import app.ApplicationManager;
import app.KeyedValue;
import app.PromptListener;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentLog;
import cip.help.HelpManager;
import cip.logger.LogLevel;
import cip.logger.TraceService;
import cip.mmgr.TraceDefaults;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.setg.Log;
import cip.l10n.LocalizedStrings;
import cip.core.Signal;
import cip.core.ObjectFactory;
import cip.core.ThrowableHandler;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for system startup and shutdown.  It loads the system modules
 * in order, keeps track of them and unloads them again when the system goes down.
 * <p>
 * System states: 0 not created, 1 upgrading, 2 restarting, 3 ready, 4 unloaded,
 * 5 startup error, 6 shutting down.
 */

public final class SystemManager
{
  /**
   * Interface name to component map<br>
   * Maps an interface class to the component handle that embeds that interface.
   */
    private static final Hashtable modulesByInterface = new Hashtable( 16 );

    /**
     * Reserved service map<br>
     * A map of reserved services by name.
     */
    private static final Hashtable servicesByName = new Hashtable( 17 );
    
    /**
     * List of modules that have been loaded by the SystemManager.<br>
     * All the modules will be unloaded when the system is shutting down or restarting.
     */
    private static final Vector startedModules  = new Vector( 32 );
    /**
     * Maps a module's short name to the module. loadModule adds an entry beside startedModules and
     * onModuleUnloaded removes both, so getModule and the list stay in step.
     */
    private static final Hashtable modulesByName = new Hashtable( 32 );
    /**
     * Next id handed to preload. It is incremented under the startedModules lock before preload
     * runs, so a module that then fails to preload still uses up an id. Nothing in this class
     * resets it, so a restart goes on counting from where the previous run stopped.
     */
    private static int moduleCounter;
    
    /**
     * The timer manager.
     *
     * @see cip.sys.TimerManager
     */
    private static TimerManager timerManager;

    /**
     * The property manager.
     */
    private static PropertyManagerServices propertyManager;
 
    /**
     * The application manager.
     */
    
    private static ApplicationManager applicationManager;
    
    /**
     * The help interface. (reference for only one)
     */
    private static HelpManager helpManager;
    
    /**
     * The core modules, loaded first and in this order:
     * short name, class name, descriptive name.
     */   
    private static final String[][] coreModules =
    {
        { "timermgr",           "cip.sys.TimerManager",        "Timer Manager" },
        { "propertymgr",        "cip.props.PropertyManager",   "Property Manager" },
        { "reset",              "cip.sys.ResetService",         "Reset Service" },
        { "localizationmgr",    "cip.l10n.LocalizationManager",   "Localization Manager" }
    };
    
    /**
     * List of trace-capable modules<br>
     * These modules are loaded before all others to set up the tracing system.
     *
     * @see #coreModules
     */
    private static final String[][] traceModules =
    {
        { "traceManager", "cip.logger.TraceManagerService", "Trace Manager" },
        { "traceService", "cip.logger.TraceService", "Trace Service" }
    };
    
    
    /**
     * Maps an Integer thread priority to the MessageQueueThread for it. getSystemThread fills it
     * lazily; shutDownServices stops the threads and unloadSystem clears it.
     */
    private static Hashtable systemThreads = new Hashtable( 8 );
    /**
     * Released by every request method right after the new state code is written, always while
     * stateLock is held.
     */
    static Signal stateChangeLock = new Signal( true );
    /**
     * Released by unloadSystem only after all modules are unloaded and the state is committed as
     * 4.
     */
    static Signal shutdownLock = new Signal( true );
    /**
     * Guards the pair of steps "write state code, release stateChangeLock", so two concurrent
     * requests cannot interleave the value of one with the signal of the other.
     */
    private static Object stateLock = new Object();
    /**
     * Filled by initModules only after every module has loaded; notifyAppStateChange shows
     * whatever it holds at that moment.
     */
    private static String startupMessage = "";
    /**
     * Null until initModules creates and registers it, or until requestStartupError creates an
     * unregistered one; getSystemState reports 0 while it is null.
     */
    static IntegerProperty systemStateProperty = null;
    /**
     * Released by unloadSystem. Every call to main after the first acquires it, so a second start
     * waits until the previous run has finished unloading.
     */
    private static Signal restartLock = new Signal( true );
    
    /**
     * True only until the first call to main; it decides whether args are recorded and the JVM
     * shutdown hook is installed.
     */
    private static boolean firstRun = true;
    /** The arguments of the first start (the trace level); a restart starts with them again. */
    static String[] startArgs = new String[0];
    
    /**
     * Added as a status listener on the ModuleControl interface at the end of a successful
     * initModules.
     */
    private static EventListener defaultListener = new SystemResetListener();
	private static SystemManagerThread mainThread;
    
    /**
     * Attached to each module in loadModule and detached again if that module's preload throws.
     */
    private static ModuleStateListener moduleListener;
    
    
    /**
     * Runs when the class is first used, so StaticInitializer.initialize happens before main and
     * before any module is created.
     */
    static
        {
        StaticInitializer.initialize();
        moduleListener = new SystemModuleStateAdapter();
        }
    
    
    /**
     * Writes straight to standard error instead of going through LogSupport, so it still works
     * before the trace modules are loaded and while modules are being unloaded.
     */
    public static void logNotAvailable(String text)
        {
        System.err.println("SystemManager n/a\t" + text);
        }
    
    public static void reportError(String text)
        {
        System.err.println("SystemManager n/a\t" + text);
        }
    
    /**
     * Returns 0 while systemStateProperty is null, which is the case before initModules reaches
     * the property step.
     */
    public static int getSystemState()
        {
        return( (systemStateProperty == null) ? 0
                : systemStateProperty.getValue() );
        }
    
    /**
     * Prevents instantiation of this class.
     */
    private SystemManager()
        {
        }
    
    public static TimerManager getTimerManager()
        {
        return( timerManager );
        }
    
    public static void setTimerManager( TimerManager manager )
        {
        timerManager = manager;
        }
    
    public static ApplicationManager getApplicationManager()
        {
        return( applicationManager );
        }
    
    public static void setApplicationManager( ApplicationManager manager )
        {
        applicationManager = manager;
        }
    
    public static PropertyManagerServices getPropertyManager()
        {
        return( propertyManager );
        }
    
    public static void setPropertyManager( PropertyManagerServices manager )
        {
        propertyManager = manager;
        }
    
    public static SystemInfo getSystemInfo()
        {
        return SystemInfo.INSTANCE;
        }

    public static HelpManager getHelpManager()
        {
        return( helpManager );
        }
    
    public static void setHelpManager( HelpManager manager )
        {
        helpManager = manager;
        }
    
    /**
     * Fixed at 64; nothing in loadModule or initModules compares against it.
     */
    public static int getMaxModules()
        {
        return( 64 );
        }

    /**
     * Ends the program with the given code; the ShutdownThread calls it when the modules did not
     * unload in time.
     */
    static void exitSystem( int code )
        {
        // Logs the code before System.exit, because after exit nothing else is written.
        logNotAvailable("exit " + code);
        System.exit( code );
        }
    
    
    /**
     * The first call stores args for later restarts and installs the shutdown hook; any later call
     * first blocks on restartLock until unloadSystem of the previous run releases it. Trace
     * modules are loaded on the calling thread before the main thread starts, so trace levels
     * given in args apply to everything loaded afterwards.
     */
    public static void main(String args[])
        {
        if (firstRun)
            {
            firstRun = false;   
            // Kept as given, not copied; a later restart passes these same arguments to main
            // again.
            startArgs = args;
            // The end of the JVM (Ctrl-C, a signal) shuts the system down in order.
            Runtime.getRuntime().addShutdownHook( new Thread( "SystemManager shutdown" )
                {
                public void run()
                    {
                    // Runs on the JVM hook thread; shutdownAtExit returns at once if the system
                    // was never set up or is already unloaded.
                    shutdownAtExit();
                    }
                } );
            }
        else
            {
            // Blocks this restart until the previous unloadSystem has released the lock.
            restartLock.acquire();    
            }
    
        initTraceModules( args );
        
        mainThread = new SystemManagerThread( );
       
        mainThread.start();
        }
    
    
    /**
     * Hashtable.put replaces any component already registered for the same class, so the last
     * module to register an interface wins.
     */
    public static void registerInterface( Class aClass, ComponentHandle component )
        {
        modulesByInterface.put( aClass, component );
        }
    
    public static void unregisterInterface( Class componentInterface  )
        {
        modulesByInterface.remove( componentInterface );
        }
    
    /**
     * Returns null when no component has registered that class.
     */
    public static ComponentHandle getRegisteredInterface( Class componentInterface )
        {
        return( (ComponentHandle)(modulesByInterface.get( componentInterface )) );
        }
    
    /**
     * Keyed by the resource's own name, so registering a second resource with the same name
     * replaces the first; the resource is reopened after it is stored.
     */
    public static void registerService( ReservableResource resource )
        {
        servicesByName.put( resource.getName(), resource );
        resource.reopen();
        }
    
    /**
     * The resource is closed after it has been removed, so getService can no longer find it while
     * it closes.
     */
    public static void unregisterService( ReservableResource resource )
        {
        servicesByName.remove( resource.getName() );
        resource.close();
        
        }
    
    public static ReservableResource getService( String name )
        {
        return( (ReservableResource)servicesByName.get( name ) );
        }
    
    /**
     * Copies the list under its lock and returns the copy in load order, so callers can walk it
     * while other threads load or unload modules.
     */
    public static SystemModule[] getLoadedModules()
        {
        SystemModule[] modules;
        
        synchronized( startedModules )
            {
            modules = new SystemModule[startedModules.size()];
            startedModules.copyInto( modules );
            }
        
        return( modules );
        }
    
    
    public static SystemModule getModule( String name )
        {
        return( (SystemModule)modulesByName.get( name ) );
        }
    
    
    /**
     * Creates the module by class name and preloads it with a fresh id. The module is listed in
     * startedModules and modulesByName before preload, so code run during preload (such as
     * registerInterface calls) and isModuleLoaded already see it. If preload throws, the fatal
     * handler runs and the module is taken out of both maps and loses the listener. If preload
     * returns false without throwing, the module stays listed but null is returned. Creation
     * returning null also yields null.
     */
    private static SystemModule loadModule( String name, String className, String descriptiveName )
        {
        SystemModule module;
        boolean wasPreloaded = false;
        
        // Create the module
        module = (SystemModule)ObjectFactory.createByName( className, SystemModule.class );
    
        if( module != null )
            {
            synchronized( startedModules )
                {
                // Taken under the same lock as the list insert, so ids follow the order modules
                // appear in startedModules.
                int moduleId = moduleCounter++;
                
                // Preload the module
                startedModules.addElement( module );
                modulesByName.put( name, module );
                module.addListener( moduleListener );
    
                try
                    {
                    wasPreloaded = module.preload( moduleId, name, descriptiveName );
                    }
                catch( Throwable t )
                    {               
                    ThrowableHandler.handleFatal(t, "SystemManager preloading module " + module);
                    
                    if( LogSupport.isLoggable( LogLevel.CRIT ) )
                        {
                        LogSupport.debugService.critical( "SystemManager", "?",
                            "Error preloading module " + module + ": " + t );
                        LogSupport.debugService.logException(t);
                        }
    
                    startedModules.removeElement( module );
                    modulesByName.remove( name );
                    module.removeListener( moduleListener );
                    }
                }
            }
    
        // Covers both a thrown preload and a preload that returned false: the caller only ever
        // gets a module that preloaded successfully.
        if( !wasPreloaded )
            {
            module = null;
            }
    
        return( module );
        }
    
    /**
     * Reads the class name from "device.system.modules.<name>" and the descriptive name from the
     * same key plus ".name"; for a module "audio" that is "device.system.modules.audio" and
     * "device.system.modules.audio.name". Any PropertyException on either read makes the whole
     * result null, which initModules treats as a missing module. propertyManager must already be
     * set.
     */
    private static String[] lookupModuleProperties( String moduleName )
        {
        String[] data = new String[2];
    
        try
            {
            // Look up the class and descriptive name by module name
            String propertyName = "device.system.modules." + moduleName;
    
            data[0] = ((StringProperty)propertyManager.getProperty( propertyName )).getValue();
            propertyName += ".name";
            data[1] = ((StringProperty)propertyManager.getProperty( propertyName )).getValue();
            }
        catch( PropertyException e )
            {
            data = null;
            }
        
        return( data );
        }
    
     
    /**
     * Each trace module is preloaded and then loaded at once, one after the other, unlike
     * initModules which preloads a whole group first. The result of load is not checked here.
     */
    private static void initTraceModules( String[] args )
        {
        final int numModules = traceModules.length;
    
        for( int moduleIndex = 0; moduleIndex < numModules; ++ moduleIndex )
            {
            String moduleName  = traceModules[moduleIndex][0];
            
            // A trace module still in startedModules from an earlier run is skipped and its trace
            // levels from args are not applied.
            if( isModuleLoaded( moduleName ) )
                {
                if( LogSupport.isLoggable( LogLevel.INFO ) )
                    LogSupport.debugService.info("SystemManager", "?", moduleName + " already loaded." );
                }
            else
                {
                SystemModule module;
                
                module = loadModule( moduleName,
                                     traceModules[moduleIndex][1],
                                     traceModules[moduleIndex][2] );
                                     
                if( module != null )
                    module.load();
                  
                // Handle command arguments that are trace levels
                if( args != null && args.length > 0 && module instanceof TraceService )
                    {
                    for( int i = 0; i < args.length; ++ i )
                        {
                    	LogLevel newLevel = LogLevel.parse( args[i] );
                        
                        if( newLevel.toString().equalsIgnoreCase( args[i] ) )
                            {
                            TraceService traceService = (TraceService)module;
                            traceService.setTraceLevel( newLevel );
                            }
                        }
                    }
                }
            }
    
        // Reinitialize the trace wrappers of all packages
        LogSupport.reloadServices();
        app.AppLog.reload();
        cip.appstatus.AppStatusLog.reload();
        cip.automationSvc.ServiceLogger.refreshLoggers();
        CallAgentLog.refreshLogServices();
        cip.callui.CallUiLog.reloadServices();
        cip.cfg.ConfigLog.refreshLoggers();
        cip.comp.ComponentLog.reload();
        call.dir.DirLog.refreshLoggers();
        cip.g3.menuapp.MenuAppLoggers.rebindLoggers();
        cip.display.GraphicsLog.reloadLoggers();
        cip.g3.userio.UserIoLog.reload();
        cip.authui.Go4Logging.reloadServices();
        cip.help.HelpLog.reload();
        device.http.HttpLog.reloadLogging();
        cip.io.IoLogger.refreshLoggers();
        cip.l10n.LogFacade.reload();
        cip.logger.TraceContext.reconnect();
        TraceDefaults.initializeTrace();
        cip.msg.MessageLog.refresh();
        cip.props.TraceDefaults.initializeTrace();
        cip.push.PushLog.reload();
        cip.sec.SecurityLogger.initLoggers();
        Log.reload();
        cip.sidecar.SidecarLog.reload();
        cip.snf.SnfLog.reload();
        cip.service.ServicesLog.reinitLoggers();
        cip.tftp.TftpLog.reload();
        cip.core.DebugLog.refreshServices();
        cip.vieo.VieoLog.refresh();
        cip.vpn.VpnLogger.reload();
        cip.webdiag.WebDiagLogging.refreshServices();
        elrovio.xml.DebugLog.reload();
        cip.xsi.XsiLogger.reinitialize();
        // These three classes are reached by reflection and their static initializeTrace is
        // invoked with no target; if a class or method is absent or the call fails, the exception
        // is only logged at debug level and startup continues.
        try {
            Class clazz = Class.forName("cip.trace.b");
            Method method = clazz.getMethod("initializeTrace", new Class[] {} );
            method.invoke(null, new Object[] {});
        }
        catch(Exception e) {
            if( LogSupport.isLoggable( LogLevel.DEBUG ) )
                LogSupport.debugService.debug( "SystemManager", "?", e.getMessage()  );
        }
        try {
            Class clazz = Class.forName("cip.sccp.ci");
            Method method = clazz.getMethod("initializeTrace", new Class[] {} );
            method.invoke(null, new Object[] {});
        }
        catch(Exception e) {
            if( LogSupport.isLoggable( LogLevel.DEBUG ) )
                LogSupport.debugService.debug( "SystemManager", "?", e.getMessage() );
        }
        try {
            Class clazz = Class.forName("cip.sipcc.TraceDefaults");
            Method method = clazz.getMethod("initializeTrace", new Class[] {} );
            method.invoke(null, new Object[] {});
        }
        catch(Exception e) {
            if( LogSupport.isLoggable( LogLevel.DEBUG ) )
                LogSupport.debugService.debug( "SystemManager", "?", e.getMessage() );
        }
        if( LogSupport.isLoggable( LogLevel.DEBUG ) )
            LogSupport.debugService.debug( "SystemManager", "?", "After initialization of Trace Modules" );
        }
     
    
    /**
     * Runs in two phases per group: first the core modules, then the modules from the property
     * lists, each group preloaded in full before any member is loaded. Any ModuleLoadException
     * from either group stops loading, requests the startup-error state and returns without adding
     * the status listener or setting state 3.
     */
    static void initModules()
    {
        int numModules;
        
        // The snapshot returned here is discarded.
        getLoadedModules();
        
        try
            {
            numModules = coreModules.length;
            
            SystemModule[] defaultModules = new SystemModule[numModules];
            SystemModule module;
            String moduleName;
            String className;
            String descriptiveName;
            int index = 0;
        
            for( int moduleIndex = 0; moduleIndex < numModules; ++ moduleIndex )
                {
                moduleName  = coreModules[moduleIndex][0];
                
                if( isModuleLoaded( moduleName ) )
                    {
                    if( LogSupport.isLoggable( LogLevel.INFO ) )
                        LogSupport.debugService.info("SystemManager", "?", moduleName + " already loaded." );
                    }
                else
                    {
                    className   = coreModules[moduleIndex][1];
                    descriptiveName = coreModules[moduleIndex][2];
                    
                    // Only modules not already loaded are preloaded, so defaultModules is filled
                    // from index 0 without gaps and index ends as the count actually preloaded,
                    // which replaces numModules below.
                    module = loadModule( moduleName, className, descriptiveName );
                    
                    if( module != null )
                        defaultModules[index++] = module;
                    else
                        throw( new ModuleLoadException( moduleName + "/\"" + descriptiveName + "\"" ) );
                    }
                }
        
            numModules = index;
        
            // The state property is created at 0 and registered once the core modules are
            // preloaded; propertyManager is used here, so it must be set by then. A registration
            // failure is only logged and the unregistered property is still used.
            try
                {
                systemStateProperty
                    = new IntegerProperty(0);
                propertyManager.addProperty( systemStateProperty,
                    "device.system.systemstate", false );
                }
            catch( PropertyException e )
                {
                if( LogSupport.isLoggable( LogLevel.DEBUG ) )
                    LogSupport.debugService.logException( e );
                }
            
            
            // Core modules load in preload order; the first one whose load returns false or throws
            // goes through the fatal handler and stops startup with a ModuleLoadException, leaving
            // later modules unloaded.
            synchronized( startedModules )
                {
                for( int moduleIndex = 0; moduleIndex < numModules; ++ moduleIndex )
                    {
                    module = defaultModules[moduleIndex];
                    
                    try
                        {
                        if( !module.load() )
                            {
                            throw( new ModuleLoadException( module  ) );
                            }
                        }
                    catch( Throwable e )
                        {                    	
                        ThrowableHandler.handleFatal(e, "SystemManager loading module " + module);
                        
                        if( LogSupport.isLoggable( LogLevel.CRIT ) )
                            {
                            LogSupport.debugService.critical( "SystemManager", "?", "error loading module " + module + ": " + e );
                            }
                        
                        if( LogSupport.isLoggable( LogLevel.CRIT ) )
                            LogSupport.debugService.logException( e );
                        throw( new ModuleLoadException( module ) );
                        }
                    }
                }
            
            
            
            try
                {
                // The base module list is required: a PropertyException for it reaches the outer
                // catch below. The target and call-control lists are optional and stay empty
                // arrays when their properties cannot be read.
                StringListProperty moduleList
                    = ((StringListProperty)propertyManager.getProperty( "device.system.modules" ));
                String[] requestedModules = null;
                String[] targetModules = new String[0];
                String[] callControlModules = new String[0];
    
                try
                    {
                    targetModules
                        = ((StringListProperty)propertyManager.getProperty(
                            "device.system.targetmodules" ))
                            .getValue();
                    }
                catch( PropertyException e )
                    {
                    reportError("Encountered Property Exception while getting: " +
                        "device.system.targetmodules" );
                    }
                    
                try
                    {
                    callControlModules
                        = ((StringListProperty)propertyManager.getProperty(
                            "device.system.callcontrolmodules" ))
                            .getValue();
                    }
                catch( PropertyException e )
                    {
                    reportError("Encountered Property Exception while getting: " +
                                    "device.system.callcontrolmodules" );
                    }
    
    
                requestedModules = moduleList.getValue();
    
                // The three lists are walked as one sequence. With 3 requested, 2 target and 1
                // call-control module, numModules is 6; index 4 maps to targetModules[4-3] =
                // targetModules[1] and index 5 to callControlModules[5-5] = callControlModules[0].
                numModules = requestedModules.length + targetModules.length
                    + callControlModules.length;
                    
                index = 0;
    
                SystemModule[] modules = new SystemModule[numModules];
    
                for( int moduleIndex = 0; moduleIndex < numModules; ++ moduleIndex )
                    {
                    if( moduleIndex < requestedModules.length )
                        moduleName = requestedModules[moduleIndex];
                    else if (  moduleIndex < (requestedModules.length + targetModules.length) )
                        moduleName = targetModules[moduleIndex-requestedModules.length];
                    else
                        moduleName = callControlModules[moduleIndex
                            - (requestedModules.length + targetModules.length)];
                    
                    // A name listed twice, or already loaded as a core module, is skipped; modules
                    // preloaded earlier in this same loop count as loaded because loadModule lists
                    // them before preload.
                    if( isModuleLoaded( moduleName ) )
                        {
                        logNotAvailable(moduleName + " already loaded. "  + "Continue.");
                        }
                    else
                        {
                        String[] moduleData = lookupModuleProperties( moduleName );
    
                        // A module name with no class or descriptive-name property aborts startup
                        // rather than being skipped.
                        if( moduleData == null )
                            {
                            throw( new ModuleLoadException( "\"" + moduleName
                                + "\" could not be found" ) );
                            }
                        else
                            {
                            className   = moduleData[0];
                            descriptiveName = moduleData[1];
    
                            module = loadModule( moduleName, className, descriptiveName );
    
                            if( module != null )
                                modules[index++] = module;
                            else
                                throw( new ModuleLoadException( className + "/\"" + descriptiveName + "\"" ) );
                            }
                        }
                    }
    
                // Skipped names leave no gaps, so only the first index entries of modules are
                // loaded below.
                numModules = index;
                
    
    
                // Same rule as for the core modules: the first failing load ends startup and the
                // rest stay only preloaded.
                synchronized( startedModules )
                    {
                    for( int moduleIndex = 0; moduleIndex < numModules; ++ moduleIndex )
                        {
                        module = modules[moduleIndex];
    
                        try
                            {
                            if( !module.load() )
                                {
                                throw( new ModuleLoadException( module ) );
                                }
                            }
                        catch( Throwable e )
                            {                            	
                            ThrowableHandler.handleFatal(e, "SystemManager loading module " + module);
                            
                            if( LogSupport.isLoggable( LogLevel.CRIT ) )
                                {
                                LogSupport.debugService.critical( "SystemManager", "?", "error loading module " + module + ": " + e );
                                }
                            
                            if( LogSupport.isLoggable( LogLevel.CRIT ) )
                                LogSupport.debugService.logException( e );
                            throw( new ModuleLoadException( module ) );
                            }
                        }
                    }
                }
            catch( PropertyException e )
                {
                // Wraps the failure to read the base module list so the outer catch handles it
                // like any other load failure.
                throw( new ModuleLoadException( "Error querying PropertyManager: " + e ) );
                }
            }
        catch( ModuleLoadException e )
            {
            if( LogSupport.isLoggable( LogLevel.CRIT ) )
                LogSupport.debugService.critical( "SystemManager", "?", e.getMessage() + ", loading halted" );
            // The exception is logged whatever the log level, unlike the critical message above.
            LogSupport.debugService.logException( e );
            requestStartupError();
            return;
            }
            
    
        // The component registered for ModuleControl hands out its queued interface, and the
        // default listener is added through it; ResetService registers itself for this class
        // during its preload.
        ComponentHandle cHandle = getRegisteredInterface( ModuleControl.class );
        ModuleControl control = (ModuleControl)cHandle.getInterface( ModuleControl.class );
        control.addStatusListener( defaultListener );
        
        // State 3 is written only after every module has loaded and the listener is in place.
        systemStateProperty.setValue( 3 );
    
        // Localized startup prompt
        startupMessage = LocalizedStrings.getString( 454 );
    
        // Called last, so the hook sees state 3 and the startup message already set.
        StaticInitializer.onSystemReady();
    }
    
    
    /**
     * Only records the request; the unloading itself happens in performShutdown.
     */
    public static void shutdown()
    {
        synchronized( stateLock )
            {
            systemStateProperty.setValue( 6 );
            stateChangeLock.release();
            }
    }
    
    
    /**
     * Run at the end of the JVM: a system not yet unloaded is shut down, its modules unloaded in
     * reverse order, and the end waits for the unload (up to 20 s, as the shutdown thread does).
     */
    private static void shutdownAtExit()
    {
        // Returns when the system was never set up or has already reached state 4. Otherwise it
        // polls every 50 ms until unloadSystem writes state 4 or 20000 ms pass, at most about 400
        // polls; an interrupt ends the wait early.
        if( systemStateProperty == null || systemStateProperty.getValue() == 4 )
            return;
        shutdown();
        long end = System.currentTimeMillis() + 20000L;
        while( systemStateProperty.getValue() != 4 && System.currentTimeMillis() < end )
            {
            try
                {
                Thread.sleep( 50 );
                }
            catch( InterruptedException e )
                {
                return;
                }
            }
    }
    
    
    /**
     * Only records the request as state 2 and signals; performRestart does the unloading.
     */
    static void requestRestart()
    {
        synchronized( stateLock )
            {
            systemStateProperty.setValue( 2 );
            stateChangeLock.release();
            }
    }
    
    /**
     * Returns whether the phone is fully registered.
     * @return  boolean  The valid value
     */        
    public static boolean isRegistered()
        {
        BooleanProperty property = (BooleanProperty)propertyManager.getProperty( "device.settings.fullyregistered" ); 
        return( property.getValue() );
        }
    
    /**
         * Has an active call
         * This method returns if the CallAgent counts any active call
         * @return  boolean  The valid value
         */ 
    public static boolean hasActiveCall()
        {
        // True when the CallAgent counts at least one active call appearance.
        return( 0 < CallAgent.getInstance().countActiveCallAppearances() );
        }
    
     
    /**
     * Only records the request as state 1 and signals; performUpgrade does the unloading.
     */
    static void requestUpgrade()
    {
        synchronized( stateLock )
            {
            systemStateProperty.setValue( 1 );
            stateChangeLock.release();
            }
    }
    
    
    /**
     * Can be reached before initModules created the state property, for instance when a core
     * module fails to preload; an unregistered property is then created so the state 5 can still
     * be written and read.
     */
    protected static void requestStartupError()
    {
        synchronized( stateLock )
            {
            if( systemStateProperty == null )
                systemStateProperty = new IntegerProperty( 0 );
            systemStateProperty.setValue( 5 );
            stateChangeLock.release();
            }
    }
    
    
    /**
     * Nothing is shown unless a component is registered for PromptListener and returns a non-null
     * interface for it; the text shown is startupMessage as it stands.
     */
    private static void notifyAppStateChange()
    {
          ComponentHandle component = getRegisteredInterface( PromptListener.class );
        
        if( component != null )
            {
            PromptListener promptListener
                = (PromptListener)component.getInterface( PromptListener.class );
                                 
            if( promptListener != null )
                {
                promptListener.showNotification( new KeyedValue( startupMessage,
                                       1,
                                       0 ) );
                }
            }
   }
    
    /**
     * Calls the StaticInitializer hook for the specified system state.
     */
    private static void handleStateChange( int exitCode ) {
        try
            {
            // Codes 2, 1, 5 and 6 run the restart, upgrade, startup-error and shutdown hooks; any
            // other code, such as 3 or 4, runs the restart hook. If a hook throws, onStartupError
            // runs instead.
            switch( exitCode )
                {
                case 2:
                    logNotAvailable("***Calling StaticInitializer.onRestart()***");
                    StaticInitializer.onRestart();
                    break;
            
                case 1:
                    logNotAvailable("***Calling StaticInitializer.onUpgrade()***");
                    StaticInitializer.onUpgrade();
                    break;
                    
                case 5:
                    logNotAvailable("***Calling StaticInitializer.onStartupError()***");
                    StaticInitializer.onStartupError();
                    break;
            
                case 6:
                    logNotAvailable("***Calling StaticInitializer.onShutdown()***");
                    StaticInitializer.onShutdown();
                    break;
                    
                default:
                    logNotAvailable("***DEFAULTING: StaticInitializer.onShutdown()***");
                    StaticInitializer.onRestart();
                    break;
                }
            }
        catch (Throwable t)
            {
            reportError("CAUGHT EXCEPTION IN RESET:" + exitCode + t);
            StaticInitializer.onStartupError();
            }
    }
    
    
    private static void startShutdownTimeout(int exitCode) {
        try {
            // The timeout thread is started before unloadSystem, so it runs alongside the unload
            // and can end the program with this code if unloading takes too long.
            new ShutdownThread(exitCode).start();
        } catch (Throwable t) {
            reportError("CAUGHT EXCEPTION IN SHUTDOWN TIMEOUT THREAD" + t);
            // The thread did not start, so run the state change directly.
            LogSupport.debugService.logException(t);
            // Here the hook for the state runs at once, before unloadSystem has started.
            handleStateChange(exitCode);
        }
    }
    
    /**
     * Order matters: modules are unloaded in reverse load order, then the system threads are
     * stopped, and only then is state 4 written and committed. shutdownAtExit polls for that 4,
     * and releasing restartLock last lets a waiting main start the next run.
     */
    private static void unloadSystem()
    {
        logNotAvailable("*systemUnload -->*");
        unloadAllModules();
        shutDownServices();
        systemThreads.clear();
    
        // Flag the SystemManager, that the application has been unloaded
        logNotAvailable("*systemStateProperty.setValue( SYSTEM_UNLOADED )*");
        systemStateProperty.setValue( 4 );
        systemStateProperty.commit();
    
        shutdownLock.release();
        restartLock.release();
    
        logNotAvailable("*<-- systemUnload*");
    }
    
    /**
     * Each perform method follows the same order: show the prompt, start the timeout thread,
     * unload. The finally block runs the state's hook even when unloading throws, and any
     * throwable is printed to standard error rather than passed on.
     */
    protected static void performStartupError()
    {
        try
            {
            notifyAppStateChange();
            
            startShutdownTimeout( 5 );
            
            unloadSystem();
            }
        catch( Throwable t )
            {
            t.printStackTrace( System.err );
            }
        finally
            {
            StaticInitializer.onStartupError();
            }
    }
    
    protected static void performShutdown()
    {
        logNotAvailable("onShutdown ->");
    
        try
            {
            notifyAppStateChange();
            
            startShutdownTimeout( 6 );
            
            unloadSystem();
            }
        catch( Throwable t )
            {
            t.printStackTrace( System.err );
            }
        finally
            {
            StaticInitializer.onShutdown();
            }
    
        logNotAvailable("<- onShutdown ");
    }
    
    protected static void performRestart()
    {
        logNotAvailable("onRestart ->");
    
        try
            {
            notifyAppStateChange();
            
            startShutdownTimeout( 2 );
            
            unloadSystem();
            }
        catch( Throwable t )
            {
            t.printStackTrace( System.err );
            }
        finally
            {
            StaticInitializer.onRestart();
            }
    
        logNotAvailable("<- onRestart ");
    }
    
    protected static void performUpgrade()
    {
        logNotAvailable("onUpgrade ->");
        
        try
            {
            notifyAppStateChange();
            
            startShutdownTimeout( 1 );
            
            unloadSystem();
            }
        catch( Throwable t )
            {
            t.printStackTrace( System.err );
            }
        finally
            {
            StaticInitializer.onUpgrade();
            }
    
        logNotAvailable("<- onUpgrade ");
    }
    
    /**
     * Compares short names across a fresh snapshot, so a module counts as loaded as soon as
     * loadModule has listed it, even before its load step.
     */
    private static boolean isModuleLoaded( String moduleName )
        {
        SystemModule[] loadedModules = getLoadedModules();
        boolean loaded  = false;
        
        for( int moduleIndex = 0; moduleIndex < loadedModules.length; ++ moduleIndex )
            {
            if( loadedModules[moduleIndex].getShortName().equals( moduleName ) )
                {
                loaded = true;
                break;
                }
            }
            
        return( loaded );
        }
        
    
    /**
     * Modules are unloaded from the last loaded to the first. If one unload throws, that module is
     * removed through onModuleUnloaded and the method calls itself on a new snapshot, so the
     * failing module is not tried again and the modules before it in the list still get unloaded.
     */
    private static void unloadAllModules()
        {
        logNotAvailable("unloadAllModules ->");
        
        int moduleIndex;
    
        SystemModule[] modules = getLoadedModules();
    
        // Unload starting with the last and progressing toward the first
        logNotAvailable("Unload in this order: ");
    
        // Only prints the planned order; the unloading loop below repeats the same walk.
        for( moduleIndex = (modules.length - 1); moduleIndex >= 0; -- moduleIndex )
            {
            logNotAvailable(modules[moduleIndex].getDescriptiveName());
            }
    
        try
            {
            for( moduleIndex = (modules.length - 1); moduleIndex >= 0; -- moduleIndex )
                {
                modules[moduleIndex].unload();
                }
            }
        catch( Throwable t )
        	{
        	onModuleUnloaded( modules[moduleIndex] );
        	logNotAvailable(t.toString());
        	LogSupport.debugService.logException( t );
        	unloadAllModules();
        	return;
        	}
        	
        logNotAvailable("<- unloadAllModules ");
        }
    
    private static void shutDownServices()
    {
        logNotAvailable("finalShutdown ->");
    
        SystemThread thread;
    
        // Held while stopping the threads, so getSystemThread cannot create or hand out a thread
        // during the shutdown pass.
        synchronized( systemThreads )
            {
            Enumeration threadElements;
            threadElements = systemThreads.elements();
        
            while( threadElements.hasMoreElements() )
                {
                thread = (SystemThread)threadElements.nextElement();
                thread.shutDown();
                systemThreads.remove(thread);
                }
            }
            
        logNotAvailable("<- finalShutdown ");
    }
    
    /**
     * These four write each module lifecycle step to standard error through logNotAvailable.
     */
    static void logPreloading( SystemModule source )
    {
        logNotAvailable("module " + source + " is PRELOADING");
    }
    
    static void logLoading( SystemModule source )
    {
        logNotAvailable("module " + source + " is LOADING");
    }
    
    static void logLoaded( SystemModule source )
    {
        logNotAvailable("module " + source + " is LOADED");
    }
    
    static void logUnloading( SystemModule source )
    {
        logNotAvailable("module " + source + " is UNLOADING");
    }
    
    /**
     * Removes an unloaded module from the list of started modules.
     * @param  source  the unloaded module
     */    
    static void onModuleUnloaded( SystemModule source )
    {
        logNotAvailable("module " + source + " is UNLOADED");
        
        synchronized( startedModules )
    {
            // Both maps are updated under the list lock, so isModuleLoaded and getModule stop
            // seeing the module together and the name can be loaded again later.
            startedModules.removeElement( source );
            modulesByName.remove( source.getShortName() );
        }
    }
    
    
    /**
     * getSystemThread returns the System Manager MessageQueueThread for the given priority,
     * creating and starting it on first use.
     *
     * @param threadPriority the priority of the MessageQueueThread
     * @return  The systemThread value
     */    
    public static MessageQueueThread getSystemThread( int threadPriority )
    {
        // One thread exists per priority. The lookup, creation, registration and start all happen
        // under the systemThreads lock, so concurrent callers asking for the same priority get the
        // same running thread; priority 5, for example, gives a thread named "System P5".
        MessageQueueThread thread = null;
    
        synchronized( systemThreads )
        {
            Integer key = new Integer( threadPriority );
            thread = (MessageQueueThread)systemThreads.get( key );
        
            if( thread == null )
                {
                thread = new MessageQueueThread( null,
                                                 "System P" + threadPriority,
                                                 128,
                                                 threadPriority,
                                                 true,
                                                 false );
                                                 
                systemThreads.put( key, thread );
                thread.start();
                }
        }
        
        return( thread );
    }
}
