/*
 * Runs a two-step TFTP download of a server jar and a client jar, then loads both jars after a
 * restart. AutomationUriListener fills sourceDir, sourceServerFile and sourceClientFile and
 * requests the server jar. Each completed transfer arrives through onTransferComplete, and
 * handleTftpStatus then either requests the client jar or, once that one is done, asks for a hard
 * reset. After the restart, a true device.settings.fullyregistered value makes loadAutomationJars
 * move both jars from flash to the cache and instantiate cip.automation.AutomationManager through
 * a URLClassLoader. Turning web access off later calls that object's deregisterObjects by
 * reflection; every path relies on the TFTP client, queues and property proxy that
 * registerServices sets up during onLoad.
 */
package cip.automationSvc;

import cip.io.FileUtil;
import cip.io.PathResolver;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.PushChannel;
import cip.push.PushUriHandler;
import cip.setg.StatusProperty;
import cip.sys.ModuleControl;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.tftp.TftpClient;
import cip.tftp.TransferHandle;
import cip.tftp.TransferListener;
import cip.tftp.TransferMessageSink;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * AutomationService class.
 *
 * Retrieves the automation server and client jar files from the server over TFTP.
 * It is activated through an "ActivateAutomation:" push request.
 * After a successful download the phone is reset. Once the phone is fully registered,
 * the jars are moved to the cache, loaded with a URL class loader and the
 * AutomationManager class is instantiated using reflection.
 */
public class AutomationService extends SystemModule implements IPropertyListener, TransferListener{

    /**
     * Created by reflection in loadAutomationJars, this instance receives the deregisterObjects
     * call when web access is switched off.
     */
    private Object automationManager=null;
	BooleanProperty webAccessProperty= null;
	/**
	 * Stays null until loadAutomationJars loads the class, so propertyChanged skips deregistration
	 * while no jar has been loaded.
	 */
	private Class automationManagerClass=null;
	/**
	 * Created once by loadAutomationJars; while it is non-null, AutomationUriListener refuses new
	 * activation requests.
	 */
	URLClassLoader jarClassLoader=null;
	/**
	 * This queue, built around a TransferMessageSink for this service, is passed to every
	 * requestFile call, so completions come back to onTransferComplete.
	 */
	TransferHandle tftpListener=null;
	TftpClient tftpClient=null;
	private IPropertyListener.Proxy propertyProxy = null;
    /**
     * Set by AutomationUriListener from the push URI and read again in handleTftpStatus when the
     * client jar is requested; an empty string means the file names are used without a directory.
     */
    String sourceDir= null;
	String automationJarName = null;
    private String clientJarName = null;
	String sourceServerFile=null;
	String sourceClientFile=null;

	/**
	 * Chooses which name test marks the client transfer as done, and is passed to every
	 * requestFile call; nothing here changes it from true.
	 */
	static boolean needImageVerification = true;

	/**
	 * Receives the activation push requests and fills the source fields before starting the first
	 * download.
	 */
	private PushUriHandler uriListener = new AutomationUriListener(this);

	private final PushChannel activationUriHandler = new PushChannel (uriListener,"ActivateAutomation:");


    protected boolean
    onPreload()
    {
        boolean success = super.onPreload();
        if (success)
        {
            // Registering the level listener here lets LogLevelListener copy each level change for
            // the automation category into ServiceLogger.logLevel, which every isLevelEnabled
            // check reads.
            ServiceLogger.loggerService.registerListener(ServiceLogger.automationLogCategory,ServiceLogger.levelListener);
        }
        return success;
    }


    /**
     * Called by the system so that the module can cache references to system resources.
     * @return  {@code true} if loading succeeded
     */
    protected boolean onLoad ()
    {
        boolean success = super.onLoad();
        if (success)
        {
             // Services are acquired only when the base class load succeeded; on failure the
             // fields stay null.
             registerServices();
        }

        return success;
    }

    /**
     * Called by the system to request that the object initiate immediate shutdown of operations.
     */
    protected void
    onUnload()
    {
        // Listeners and queues are released before the log category is unregistered and the base
        // class unloads, the reverse of the load order.
        unregisterServices();
        ServiceLogger.loggerService.unregister(ServiceLogger.automationLogCategory);
        super.onUnload();
    }


    private void
    registerServices()
    {

        // Fetched once and reused by both the server-jar request in AutomationUriListener and the
        // client-jar request in handleTftpStatus.
        tftpClient=(TftpClient)SystemManager.getRegisteredInterface(TftpClient.class).getInterface(TftpClient.class);

        tftpListener=(TransferHandle)getQueueManager().createMessageQueue(new TransferMessageSink(this),TransferListener.FAMILY);


        // The automation service also pays attention to changes in the webaccess property.
        webAccessProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webaccess");


        // Property callbacks go through a dispatcher proxy installed with the queue manager.
        propertyProxy = (IPropertyListener.Proxy) getQueueManager().createMessageQueue(new IPropertyListener.Dispatcher(this),IPropertyListener.PROXY_TYPE);
        webAccessProperty.addListener(propertyProxy);

        // These names go as the last argument of requestFile for the server and client transfers
        // respectively.
        automationJarName = "Automation.jar";
        clientJarName = "AutomationClient.jar";

        // Registered through the same proxy as web access, so both properties end up in
        // propertyChanged, which tells them apart by name.
        SystemManager.getPropertyManager().addListener(propertyProxy,"device.settings.fullyregistered");
    }


    /**
     * Deregister all components from the system.
     */
    private void unregisterServices()
    {
        // Teardown mirrors registerServices; the proxy queue is destroyed only after both
        // listeners that use it have been removed.
        SystemManager.getPropertyManager().removeListener(propertyProxy,"device.settings.fullyregistered");

        // Remove the proxies that were installed with the queue manager.
        getQueueManager().destroyQueue(tftpListener);

        webAccessProperty.removeListener(propertyProxy);
        getQueueManager().destroyQueue(propertyProxy);

        webAccessProperty = null;
        automationJarName=null;
        clientJarName=null;

        tftpClient=null;

    }

    /**
     * Called by the system when the property has been changed.
     * @param prop  the property that was changed
     */
    public void
    propertyChanged(
        Property prop)
    {

    	try {
    		if (prop.getName().equals("device.settings.config.vendorconfig.webaccess"))
    		{
    			webAccessProperty = (BooleanProperty) prop;
    			// Deregistration runs only when web access turns off after the manager class has
    			// been loaded; turning it back on does nothing here.
    			if(!webAccessProperty.getValue() && automationManagerClass != null)
    			{
    				if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
    					ServiceLogger.logSink.notice(this.getClass().getName(), "?", "Stopping automation services");

    				// deregisterObjects is looked up with no parameters and invoked on the
    				// reflectively created instance; a missing method or a failure inside it ends
    				// in the catch below.
    				Method deregisterObjMthd = automationManagerClass.getMethod("deregisterObjects", (Class[]) null);
    				deregisterObjMthd.invoke(automationManager, (Object[]) null);
    			}
    		}
    		else if (prop.getName().equals("device.settings.fullyregistered"))
    		{
    			boolean fullyRegistered = ((BooleanProperty)prop).getValue();
    			// Only a true value triggers loading; a change back to false is ignored.
    			if(fullyRegistered)
    				loadAutomationJars();
    		}

    	}
    	catch (Exception e) {
            // Reflection and loading errors are logged only when the ERROR level is enabled and
            // are never passed back to the property system.
            if (ServiceLogger.isLevelEnabled(LogLevel.ERROR))
                ServiceLogger.logSink.logException(e);
		}
    }

    /**
     * Called by the system when the property has been added.
     * @param prop  the property that was added
     */
    public void
    propertyAdded(
        Property prop)
    {
        // Nothing is supposed to happen here.
    }

    /**
     * Called by the system when the property has been removed.
     * @param prop  the property that was removed
     */
    public void
    propertyRemoved(
        Property prop)
    {
        // Nothing is supposed to happen here.
    }


    @Override
    public void
    onTransferComplete(
        String filename,
        String errortext,
        int error)
    {
        String logStr = "";
		logStr += "\n***AutomationService::tftpRequest--"
			+ "(SourceFileName:\"" + filename + "\"";
		logStr += ",DestFileName:\"" + errortext + "\"";
		logStr += ",ErrorCode:" + error;
		logStr += ")\n\n";
        if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
			ServiceLogger.logSink.notice(this.getClass().getName(), "?", logStr);

		// The errortext argument, not filename, is handed on as the name that handleTftpStatus
		// tests and reports.
		handleTftpStatus (errortext,error);
    }

	 /**
	  * Reacts to one finished transfer: code 0 advances the download sequence, and each other code
	  * logs and posts a localized status message followed by the name.
	  */
	 private void handleTftpStatus(String filename, int errorval)
	{
		String filestr = null;
		try{
		// Report the result of the transfer.
			if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE)){
				filestr = "Filename is " + filename + "status:" + errorval ;
				ServiceLogger.logSink.notice(this.getClass().getName(), "?",  filestr);
			}
			switch(errorval){
			case 0:
				if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE)){
					filestr = "Loaded file " + filename +" successfully " ;
					ServiceLogger.logSink.notice(this.getClass().getName(), "?",  filestr);
				}
				boolean downloadAutoClient = false;
				// Example with needImageVerification true: a completed name without "-AC-" counts
				// as the server jar and triggers the client request, while a name containing
				// "-AC-" leads to the reset branch; with it false the test uses "Client" instead.
				if(filename.indexOf("-AC-") == -1 && needImageVerification)
					downloadAutoClient= true;
				else if(filename.indexOf("Client")== -1 && !needImageVerification)
					downloadAutoClient= true;
				if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE)){
					filestr = "\n***AutomationService::handleTftpResponse--"
						+ "(filename.indexOf(-AC-):" + filename.indexOf("-AC-") +
						",filename.indexOf(Client)" + filename.indexOf("Client") +
						",needImageVerification:" + needImageVerification +
						",downloadAutoClient:" + downloadAutoClient +
						")\n";
					ServiceLogger.logSink.notice(this.getClass().getName(), "?", filestr);
				}
				if(downloadAutoClient)
				{
					// The client jar is stored locally under its bare name, without the source
					// directory.
					StringBuffer destclientfile = new StringBuffer("");
					destclientfile.append(sourceClientFile);
					String manipulatedSrcClientFile = null;
					// With sourceDir "jars" and sourceClientFile "Client.jar" the request path is
					// "jars/Client.jar"; an empty sourceDir requests "Client.jar" as it is.
					if (sourceDir.equals(""))
						manipulatedSrcClientFile = sourceClientFile;
					else
						manipulatedSrcClientFile = sourceDir + "/" + sourceClientFile;

					String logStr = "";

					logStr += "\n***AutomationService::handleTftpResponse--"
						+ "(SourceDir:\"" + sourceDir + "\"";
					logStr += ",SourceServerFile:\"" + sourceServerFile + "\"";
					logStr += ",SourceClientFile:\"" + sourceClientFile + "\"";
					logStr += ",ManipulatedSourceClientFile:\"" + manipulatedSrcClientFile + "\"";
					logStr += ",DestClientFile:\"" + destclientfile + "\"";
					logStr += ")\n\n";
					if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
						ServiceLogger.logSink.notice(this.getClass().getName(), "?", logStr);

					// Uses the same queue as the server request, so this transfer's completion
					// re-enters handleTftpStatus and, passing the name test, reaches the reset
					// branch.
					tftpClient.requestFile(manipulatedSrcClientFile,destclientfile.toString(),tftpListener,
						false,needImageVerification,clientJarName);
				}
				else
				{
					if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
					ServiceLogger.logSink.notice(this.getClass().getName(), "?",  "Successfully downloaded Automation jars, requesting hard reset of phone");

					// Require a hard reset of the phone so it starts fresh afterwards.
					ResetService reset = (ResetService) SystemManager.getRegisteredInterface(ModuleControl.class);
					// The jars are loaded only after this restart, once
					// device.settings.fullyregistered turns true.
					reset.hardResetRequest();
				}
				break;
			// Each error code logs its own text and posts a status message made of a localized
			// string plus the name; no further download is attempted.
			case 2:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR)){
					filestr = "File not found " + filename ;
					ServiceLogger.logSink.error(this.getClass().getName(), "?",  filestr);
				}
				StatusProperty stat = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
				stat.addMessage(LocalizedStrings.getString(467)+" "+filename);
				break;
			case 4:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR)){
					filestr = "Access Error " + filename ;
					ServiceLogger.logSink.error(this.getClass().getName(), "?",  filestr);
				}
				StatusProperty stat1 = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
				stat1.addMessage(LocalizedStrings.getString(468)+" "+filename);
				break;
			case 7:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR))
					ServiceLogger.logSink.error(this.getClass().getName(), "?",  "Time out error");

				StatusProperty stat2 = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
				stat2.addMessage(LocalizedStrings.getString(403)+" "+filename);
				break;
			case 9:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR)){
					filestr = "CTL Not Found " + filename ;
					ServiceLogger.logSink.error(this.getClass().getName(), "?",  filestr);
				}
				StatusProperty stat4 = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
				stat4.addMessage(LocalizedStrings.getString(735)+" "+filename);
				break;
			case 10:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR)){
					filestr = "Jar file Authorization failure " + filename ;
					ServiceLogger.logSink.error(this.getClass().getName(), "?",  filestr);
				}
				StatusProperty stat5 = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
				stat5.addMessage(LocalizedStrings.getString(755)+" "+filename);
				break;
			case 11:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR)){
					filestr = "Couldn't write file " + filename ;
					ServiceLogger.logSink.error(this.getClass().getName(), "?",  filestr);
				}
				StatusProperty stat3 = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
				stat3.addMessage(LocalizedStrings.getString(405)+" "+filename);
				break;
			// Any code not listed above gets the same localized string as case 11.
			default:
				if (ServiceLogger.isLevelEnabled(LogLevel.ERROR))
					ServiceLogger.logSink.error(this.getClass().getName(), "?", "Default case");

				StatusProperty stat6 = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                stat6.addMessage(LocalizedStrings.getString(405)+" "+filename);
				break;
			}
		}  catch (Exception fioe){
            if (ServiceLogger.isLevelEnabled(LogLevel.DEBUG))
                ServiceLogger.logSink.logException(fioe);
		}

	}

	/**
	 * Moves the downloaded jars from flash into the cache and instantiates the automation manager
	 * from them; it runs each time the phone reports full registration.
	 */
	private void loadAutomationJars()
	{
		ServiceLogger.logSink.log(this.getClass().getName(), "?", "loadAutomationJars");

		try {
	    	// The directory that PathResolver.resolve returns for an empty path is the one scanned
	    	// for jars.
	    	String flashDirectory = PathResolver.resolve("");
	    	File flashDir = new File(flashDirectory);
	    	// Names such as "Automation.jar" and "AutomationClient.jar" both pass the filter; a
	    	// null result means the directory could not be listed.
	    	String[] automationJars = flashDir.list(new AutomationJarFilter(this));

			String serverJar = null;
			String clientJar = null;

			if(automationJars != null)
				for(int i=0; i<automationJars.length; i++){
			        if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
			        	ServiceLogger.logSink.notice(this.getClass().getName(), "?", "Found Automation jar : " + automationJars[i]);
					// The "AutomationClient" test must come first because that prefix also starts
					// with "Automation". Only the first two listed entries are considered, so a
					// third match is ignored, and a later match of the same kind overwrites an
					// earlier one.
					if(automationJars[i].startsWith("AutomationClient") && i<2)
						clientJar = automationJars[i];
					else if(automationJars[i].startsWith("Automation") && i<2)
						serverJar = automationJars[i];
				}
			else
		        if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE)){
		        	ServiceLogger.logSink.notice(this.getClass().getName(), "?", "Did not find Automation jars in FLASH... nothing to do...");
		        }

		    // Nothing is moved or loaded unless both a server jar and a client jar were found.
		    if(null != serverJar && null != clientJar)
		    {

				// Example: serverJar "Automation.jar" moves from the bare name "Automation.jar" to
				// cacheDir followed by "Automation.jar".
				String srcServerJarFilePath = PathResolver.cacheDir + serverJar;
				String srcClientJarFilePath = PathResolver.cacheDir + clientJar;

				String srcServerJarFileName = "" + serverJar;
				String srcClientJarFileName = "" + clientJar;

				FileUtil.moveFile(srcServerJarFileName, srcServerJarFilePath);
				FileUtil.moveFile(srcClientJarFileName, srcClientJarFilePath);

	            if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
					ServiceLogger.logSink.notice(this.getClass().getName(), "?", "Successfully moved Automation jars to CACHE");

	            // The class loader gets resolved paths, while moveFile above received the
	            // unresolved ones.
	            srcServerJarFilePath = PathResolver.resolve(srcServerJarFilePath);
	            srcClientJarFilePath = PathResolver.resolve(srcClientJarFilePath);

				// now create an URL class loader to load our Automation jars...
			    if(jarClassLoader == null)
				{
					// The loader is built only on the first call; later calls reuse it with the
					// URLs from that call. With the system class loader as parent, standard
					// delegation lets classes it already provides win over copies in the jars.
					URL[] jarUrls = {new File(srcServerJarFilePath).toURL(),new File(srcClientJarFilePath).toURL()};
					jarClassLoader =  new URLClassLoader(jarUrls, ClassLoader.getSystemClassLoader());

					if(jarClassLoader == null && ServiceLogger.isLevelEnabled(LogLevel.ERROR))
						ServiceLogger.logSink.error(this.getClass().getName(), "?", "Could not load jar file");

			        if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
			        	ServiceLogger.logSink.notice(this.getClass().getName(), "?", "Loader is fine");
				}

				// The class needs an accessible no-argument constructor because newInstance calls
				// it; each call creates a fresh instance that replaces the previous one.
				automationManagerClass = jarClassLoader.loadClass("cip.automation.AutomationManager");
				automationManager = automationManagerClass.newInstance();

				if(ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
		        	ServiceLogger.logSink.notice(this.getClass().getName(), "?", "Class is fine");

				if(automationManager == null && ServiceLogger.isLevelEnabled(LogLevel.ERROR))
					ServiceLogger.logSink.error(getClass().getName(), "?", "Invalid jar file doesn't contain automation objects");
			}
		}
		catch (Exception ex) {
            // Failures in moving, loading or instantiating are logged whatever the current level.
            ServiceLogger.logSink.logException(ex);
		}
	}
}
