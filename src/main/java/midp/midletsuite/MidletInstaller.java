/*
 * Installs MIDlet suites by downloading a JAD descriptor and a JAR over HTTP, checking their
 * attributes, signature, configuration, profile, permissions and push entries, and then copying
 * the suite's files into its storage and adding it to a persistent list of installed suites; it
 * also lists and removes suites. runInstall drives a step machine over the InstalledSuiteBase held
 * in the shared state field: each step reads and writes that object and advances state.status, or
 * records a soft outcome in state.installException for runInstall to act on. Progress goes to
 * state.sink as numbered messages, and status strings go to the suite's MIDlet-Install-Notify URL.
 * runInstall is a synchronized method and removeSuite locks the same singleton, so installs and
 * removals run one at a time. Both turn push registry access off while they work and turn it back
 * on in a finally block.
 */
package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.core.Signal;
import cip.io.FileUtil;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.midp.push.ConnectionEntry;
import cip.midp.push.PushRegistryManager;
import cip.midp.midlet.MidletClassLoader;
import cip.midp.midlet.MidletSecurity;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.FileStoreManager;
import cip.midp.rms.RecordStoreFile;
import cip.midp.rms.SuiteFileName;
import cip.midp.rms.SuiteId;
import cip.props.StringProperty;
import cip.sec.SecurityService;
import cip.service.EncodedNameValue;
import cip.service.ParameterizedUrl;
import cip.service.ServiceUrl;
import cip.sys.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;


import java.util.Base64;
import util.table.CsvSplitter;
import util.net.text.ParamUrl;

/**
    * Installs, removes, and lists MIDlet suites.
    * Creates the corresponding MIDlet suite directories
    * and files on demand.
    */
public class MidletInstaller {
    /**
     * Used by installStep2a to check that each class named by a MIDlet-n attribute is a MIDlet
     * subclass.
     */
    private static final Class midletClass = MIDlet.class;
    /**
     * Lazily created by getInstance; removeSuite and removeAllSuites lock on this object, which is
     * the same object that the synchronized runInstall locks.
     */
    private static MidletInstaller instance = null;
	/**
	 * State of the current or most recent install. runInstall replaces it at the start of each run
	 * and leaves it set afterwards, so isCancelled and createSuiteView read the last run's values.
	 */
	protected InstalledSuiteBase state;
    /**
     * Connection of the latest download; downloadResource sets it on each attempt and reads the
     * response through it.
     */
    private HttpConnection httpConnection;
    /**
     * Response stream of the latest download; downloadResource closes it in its finally block.
     */
    private InputStream inputStream;
    /**
     * Looked up again at the start of every runInstall; verifySignature passes the JAR and the
     * decoded signature to it.
     */
    private SecurityService security;
    /**
     * Provisioning descriptor given to runInstall. It is null for installs started by
     * installFromJar. It is passed along with every sink message and is checked against the
     * downloaded JAD when present.
     */
    private XmlServiceObject descriptor;

    /** Returns the singleton instance.
      */
    public synchronized static MidletInstaller getInstance() {
        // The class lock makes concurrent first callers share a single instance.
        if(instance == null) {
            instance = new MidletInstaller();
        }
        return instance;
    }

    /**
      * Controls singleton instantiation.
      * The constructor is intentionally private.
      * The only way to get an instance is
      * via the getInstance() class method.
      */
    private MidletInstaller() {
        // Only getInstance calls this, and only while instance is null, so this check fires only
        // when the object is built some other way, such as through reflection.
        if(instance != null) {
            throw new SecurityException("Illegal instantiation of the Installer");
        }
    }

    /** Downloads JAD descriptor and JAR over network, then installs MIDlet.
      *
      * @param jadUrl Url of JAD descriptor
      */
    public void installFromJad(ServiceUrl jadUrl, boolean isInstalled, boolean isUpgrade, SuiteService status, XmlServiceObject obj) {
        // Passing null as the file name lets installStep1a pick a temporary path for the JAD.
        installFromJadWithName(jadUrl, null, isInstalled, isUpgrade, status, obj);
    }

    /** Download JAD descriptor and JAR over network.
      *
      * @param jadUrl Url of JAD descriptor
      *
      * @param jadTempFile Name of JAD descriptor file, or null for system-generated
      */
    public void installFromJadWithName(ServiceUrl jadUrl, String jadTempFile, boolean isInstalled, boolean isUpgrade, SuiteService status, XmlServiceObject obj) {
        // Status 0 starts the run at installStep1, which checks for a duplicate, and then
        // continues through the JAD download and every later step.
        InstalledSuiteBase installState = new InstalledSuiteBase(this);
        // The description field holds the local JAD path; installStep1a fills it in when it is
        // null.
        installState.description = jadTempFile;
        installState.installed = isInstalled;
        installState.upgrade = isUpgrade;
        installState.status = 0;
        installState.sink = status;
        // The normalized JAD URL is stored in state.service. Later steps treat a non-null service
        // as meaning the install came from a JAD.
        installState.service = ServiceUrl.create(cip.core.UrlUtil.normalize(jadUrl.toString()));
        runInstall(installState, obj);
    }

    /** Downloads JAR over the network.
      *
      * @param jarUrl Url of JAR archive
      */
    public void installFromJar(ServiceUrl jarUrl, boolean isInstalled, boolean isUpgrade, SuiteService sink) {
        // A null or empty JAR URL is rejected before any state is created or any install step
        // runs.
        if(jarUrl == null || jarUrl.getUrl().length() == 0) {
            throw new IllegalArgumentException("Must specify URL of .jar file");
        }
        InstalledSuiteBase installState = new InstalledSuiteBase(this);
        // installerInfo holds the JAR URL. Status 4 starts at installStep2a, which skips all JAD
        // handling. state.service stays null, which makes installStep2a read the suite identity
        // from the manifest and makes installStep6 skip the JAD copy and the JAD/JAR attribute
        // match.
        installState.installerInfo = jarUrl;
        installState.installed = isInstalled;
        installState.upgrade = isUpgrade;
        installState.status = 4;
        installState.sink = sink;
        runInstall(installState, null);
    }

    /** Begins the installation and runs the install steps in order.
      */
    private synchronized void runInstall(InstalledSuiteBase installState, XmlServiceObject obj) {
        // The step methods take all their input from these fields, so they must be set before the
        // loop starts.
        this.state = installState;
        this.descriptor = obj;
        // Resolved for each run; verifySignature, called from installStep2a, depends on it.
        this.security = (SecurityService)
            SystemManager.getRegisteredInterface(SecurityService.class).
            getInterface(SecurityService.class);

        // Disable push registry access from apps
        cip.midp.push.PushRegistryManager.getInstance().setEnabled(false);

        // Clean up installer temp files from storage
        cleanTempFiles();

        // Exceptions thrown by any step end the run in the catch below. The finally block removes
        // temporary files and turns push access back on whether the run succeeds, fails or returns
        // early.
        try {
            // Records when this run started.
            state.installTime = System.currentTimeMillis();

            // Each pass runs the step for the current status, in this order: 0 installStep1, 1
            // installStep1a, 2 installStep3, 3 installStep2, 4 installStep2a, 5 installStep5, 6
            // installStep6. A step that finishes normally raises the status by one, and
            // installStep6 raises it to 7, which ends the loop. A step that records a soft outcome
            // returns without advancing, so the switch below decides whether to stop or to repeat.
            // For example, a JAR-only install runs 4, 5, 6 and then leaves the loop at 7.
            while(state.status < 7) {
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(getClass().getName(),
                        "?", "Beginning MIDlet install step #" + state.status);
                }
                // Cleared before each step so that an outcome left over from the previous pass is
                // not acted on again.
                state.installException = null;
                switch(state.status) {
                    case 0: installStep1(); break;
                    case 1: installStep1a(); break;
                    case 2: installStep3(); break;
                    case 3: installStep2(); break;
                    case 4: installStep2a(); break;
                    case 5: installStep5(); break;
                    case 6: installStep6(); break;
                    default: break;
                }

            	// A cancel seen after any step replaces whatever the step recorded with a "User
            	// cancelled" outcome, so the cancel branch below handles it.
            	if (isCancelled()) {
        			if (Log.isLoggable(LogLevel.DEBUG)) {
        				Log.diagnostics.debug(getClass().getName(),
        					"?", "after-step " + state.status + " captured user-cancel");
        			}
            		state.installException = new InstallException("User cancelled");
            	}

                // Soft outcomes are told apart by their error type. Every other type is rethrown
                // and ends the run through the catch block.
                if(state.installException != null) {
                    String type = state.installException.getErrorType();
                    // A duplicate version ends the loop without error. The code after the loop
                    // then reports success with message 11 and the existing suite's view.
                    if(type == "Version already installed") {
                        if (Log.isLoggable(LogLevel.DEBUG)) {
                        	if (null != this.descriptor) {
	                            Log.diagnostics.debug(getClass().getName(),
	                                "?", "MIDlet ["
										+this.descriptor.getName()
										+","+this.descriptor.getVendor()
										+","+this.descriptor.getVersion()
										+","+this.descriptor.getUrl()+"] already installed");
                        	}
                        }
                        // The break skips the remaining steps; the finally block still runs.
                        break;
                    }
					else if (type == "User cancelled") {
	              		// On cancel, the install-notify URL gets the cancel status and the sink
	              		// gets message 9. The return happens inside the try, so the finally
	              		// cleanup still runs.
	              		notifyInstallError("902 User Cancelled");
	            		state.sink.handleMessage(9, descriptor);
	            		return;
					}
					else if((type == "Webserver authentication failed") || (type == "Proxy auth required")) {
						// After a 401 or 407 response, a fresh Signal is stored, state is
						// registered as a listener on the sink, and the signal is released. The
						// status is not advanced, so the next pass repeats the step that got the
						// challenge. downloadResource has already put the parsed realm in
						// state.rootPath.
						state.attributes = new Signal();
	            		state.sink.addListener(state);
						state.attributes.release();
					}
					else if(type == "JAD server not found") {
						// This is the same condition under which downloadResource records an
						// unreachable server as a soft outcome: the suite is already installed and
						// no version is known. The loop then stops and the installed copy is kept.
						if(isInstalled(state.getSuite()) &&
								((state.jarUrl == null) || (state.jarUrl.length() <= 0))) {
							if (null != this.descriptor) {
		                        Log.diagnostics.error(getClass().getName(),
		                            "?", "The JAD server "+ this.descriptor.getUrl() +" is not available.\n"+
		                            					"Run the local midlet version ["+this.descriptor.getName()+"].");
							}
							break;
						}
					}
					else {
                    	// Hard failures go to the catch below, which reports message 8.
                    	throw state.installException;
					}
                }
            }            
        }
        catch(Exception e) {	// Handle RuntimeException & InstallException
			// Any exception from a step lands here: it is logged, the sink gets message 8, and the
			// method returns without the success reporting below.
			Log.diagnostics.logThrowable(e);
  			state.sink.handleMessage(8, descriptor);
  			return;
        }        
       	finally {
	        // Clean up installer temp files from storage
	        cleanTempFiles();

	        // Re-enable push registry access from apps
	        cip.midp.push.PushRegistryManager.getInstance().setEnabled(true);    	
        }
        
    	// Checked again after the loop because a cancel can arrive during the last step or after a
    	// duplicate break.
    	if (isCancelled()) {
			if (Log.isLoggable(LogLevel.DEBUG)) {
				Log.diagnostics.debug(getClass().getName(),
					"?", "[before install complete]" +
						"after step:" + state.status +
							",captured user-cancel");
			}
      		notifyInstallError("902 User Cancelled");
    		state.sink.handleMessage(9, descriptor);
    	}
    	else {
    		// The success path sends message 11 followed by a view of the suite at state.location.
    		// getSuiteView returns null if that suite is not in the installed list.
    		state.sink.handleMessage(11, descriptor);
    		state.sink.handleSuiteMessage(getSuiteView(state.location), descriptor);
    	}
    }

    /** Checks for duplicate installation.
      */
    private void installStep1() throws InstallException {
    	// A run that starts here needs a JAD URL. JAR-only installs start at status 4 and never
    	// reach this step.
    	if ((state.service == null) || (state.service.getUrl().length() == 0)) {
            throw new IllegalArgumentException("Must specify URL of .jad file");
        }        
    	
        // Message 0 goes out before any checks, including for runs that have no descriptor.
        state.sink.handleMessage(0, descriptor);
        // Without a descriptor this step only advances the status. The duplicate check then
        // happens in installStep1a after the JAD has been read.
        if (null != descriptor) {
        	String descriptorName = descriptor.getName();
            String descriptorVendor = descriptor.getVendor();
            String descriptorVersion = descriptor.getVersion();
            String descriptorUrl  = descriptor.getUrl();
        	if (Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(getClass().getName(),
                    "?", "MIDlet ["
                    			+descriptorName
                    			+","+descriptorVendor
                    			+","+descriptorVersion
                    			+","+descriptorUrl+"] is Provisioned");
        	}
        	// Name and vendor are needed to build the SuiteId used for the installed-suite lookup.
        	if (null == descriptorName) {
        		notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Missing suite name");        		
        	}
        	if (null == descriptorVendor) {
        		notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Missing suite vendor name");
        	}
        	// An identity that is already set is kept; otherwise the suite is keyed by the
        	// descriptor's vendor and name.
        	if (null == state.location) {
        		state.location = new SuiteId(descriptorVendor, descriptorName);
        	}
        	// For a suite that is already installed, the descriptor's version is stored in
        	// state.jarUrl, the field that later steps use as the version. A non-empty version is
        	// compared with the installed one. An empty version skips the comparison, so the JAD
        	// is downloaded to learn the version.
        	if (isInstalled(state.getSuite())) {
        		state.jarUrl = descriptorVersion; // Version of the provisioned suite
        		if ((null != state.jarUrl) && (state.jarUrl.length() > 0)) { // Check version only if necessary
            		if (Log.isLoggable(LogLevel.DEBUG)) {
                        Log.diagnostics.debug(getClass().getName(),
                            "?", "MIDlet ["
											+descriptorName
											+","+descriptorVendor
											+","+descriptorVersion
											+","+descriptorUrl+"] checking with previous version...");
            		}
        			checkPreviousVersion();
        		}
        		else {
	            	if (Log.isLoggable(LogLevel.DEBUG)) {
	                    Log.diagnostics.debug(getClass().getName(),
	                        "?", "MIDlet ["
		        					+descriptorName
		        					+","+descriptorVendor
		        					+","+descriptorVersion
		        					+","+descriptorUrl+"] will download JAD (autoversioning, EMPTY version)...");
	            	}
        		}
        	}
        	else {
	            if (Log.isLoggable(LogLevel.DEBUG)) {
	                Log.diagnostics.debug(getClass().getName(),
	                    "?", "MIDlet ["
	                			+descriptorName
	                			+","+descriptorVendor
	                			+","+descriptorVersion
	                			+","+descriptorUrl+"] will download JAD (no pervious version)...");
	            }
        	}
            // A duplicate found by checkPreviousVersion is returned to runInstall without
            // advancing the status, so runInstall can end the run as already installed.
            if (state.installException != null) {
                return; // done
            }
        }
        state.status++;                // advance to next state
    }

    /** Reads MIDlet-Name, MIDlet-Vendor
      * Downloads JAD descriptor from network.
      */
    private void installStep1a() throws InstallException, FileNotFoundException {
    	// This step downloads the JAD and cannot run without its URL.
    	if ((state.service == null) || (state.service.getUrl().length() == 0)) {
            throw new IllegalArgumentException("Must specify URL of .jad file");
        }        

    	// A caller-supplied file name is used as is; otherwise FileUtil builds a temporary path
    	// from the "JAD" prefix. cleanTempFiles removes root entries whose names start with JAD or
    	// JAR.
    	if (state.description == null) {
            state.description = FileUtil.buildTempPath("JAD");
        }

        // Message 1 goes out before the download starts.
        state.sink.handleMessage(1, descriptor);

        try {
            // The returned byte count of the JAD is kept in state.midletCount. installStep2 counts
            // it twice in its storage estimate.
            state.midletCount = downloadJad();
        }
        catch(InstallException e) {
            // downloadResource records a soft outcome in state.installException before throwing
            // when the server is unreachable and an installed copy has no known version. Such an
            // outcome is returned to runInstall; every other exception propagates.
            if (state.installException != null) {
                return; // done
            }
            throw e;
        }
        // state.trusted is the flag that isCancelled reports. It is checked after the download
        // because copyStream stops early when it is set.
        if (state.trusted) {
            state.installException = new InstallException("User cancelled");
            return; // done
        }
        // A 401 or 407 response leaves its outcome here and a zero-length result, so the file is
        // not parsed.
        if (state.installException != null) {
            return; // done
        }
        // state.vendor holds the charset that downloadJad read from the Content-Type header, or
        // null when the header had none. The parser gets it to decode the JAD.
        state.jadAttributes = new AttributeReader();
        InputStream in = new FileInputStream(PathResolver.resolve(state.description));
        try {
            state.jadAttributes.parse(in, state.vendor);
        }
        catch(InstallException e) {
            notifyInstallError("906 Invalid Descriptor");
            throw e;
        } finally {
        	// The JAD file is closed on both the success and the error path; a failure while
        	// closing is only logged.
        	try {if (null != in) in.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
        }
        // The JAD values are stored in the state fields as follows: name gets MIDlet-Name, version
        // gets MIDlet-Vendor, jarUrl gets MIDlet-Version, keyFile gets MicroEdition-Profile and
        // jadUrl gets MicroEdition-Configuration. The first three are required here.
        state.name = state.jadAttributes.get("MIDlet-Name");
        if(state.name == null || state.name.length() == 0) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Missing suite name");
        }
        state.version = state.jadAttributes.get("MIDlet-Vendor");
        if (state.version == null || state.version.length() == 0) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Missing suite vendor name");
        }
        state.jarUrl = state.jadAttributes.get("MIDlet-Version");
        if (state.jarUrl == null || state.jarUrl.length() == 0) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Missing suite version");
        }
        // Profile and configuration may be missing from the JAD; installStep2a then takes them
        // from the manifest.
        state.keyFile = state.jadAttributes.get("MicroEdition-Profile");
        state.jadUrl = state.jadAttributes.get("MicroEdition-Configuration");

        if (Log.isLoggable(LogLevel.DEBUG)) {
            Log.diagnostics.debug(getClass().getName(),
                "?", "Downloaded MIDlet info from JAD ["
 						+ state.name + ","
						+ state.version + ","
						+ state.jarUrl + ","
						+ state.service + "]");
        }

        // Name and vendor must equal the descriptor's values exactly. The version is compared only
        // when the descriptor gives a non-empty one.
        if(descriptor != null) {
            // Compare what the JAD file is telling us to what the descriptor is telling us.
            String descriptorName = descriptor.getName();
            String descriptorVendor = descriptor.getVendor();
            if((descriptorName == null) || (descriptorName.equals(state.name) != true)) {
                notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Missing suite name");
            }
            if((descriptorVendor == null) || (descriptorVendor.equals(state.version) != true)) {
                notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Missing suite vendor name");
            }
            String descriptorVersion = descriptor.getVersion();
            if((null != descriptorVersion) &&
            		(descriptorVersion.length() > 0) &&
            		(descriptorVersion.equals(state.jarUrl) != true)) {
                notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Suite version mismatch in JAD/JAR");            	
            }
        }
        // The suite is keyed by the JAD's vendor and name. This replaces any identity that
        // installStep1 built from the descriptor.
        state.location = new SuiteId(state.version, state.name);
        // Comparing the new suite with the previous version (if any)
        checkPreviousVersion();

        // Running MIDlets of the suite are closed only when the version is not a duplicate, that
        // is, only when the install will go on.
        if (state.installException == null) {// Stop a running previous version
            MidletManager.closeMidlet(state.getSuite());
		}
        state.status++;                // advance to next state
    }

    /**
     * Copies the query parameters of the JAD URL onto a suite view as attributes. Names and values
     * are URL-decoded as UTF-8, so "a%20b" becomes "a b". If decoding fails, the raw pair is used
     * instead. Null names or values are passed through as null. Null input does nothing.
     */
    private void applyHeaders(MidletSuite mid, EncodedNameValue[] params) {
        if(mid == null || params == null) {
            return;
        }
        for(int i = 0; i < params.length; i++) {
            String rawName = params[i].getName();
            String rawValue = params[i].getValue();
            String name;
            String value;
            try {
                name = (null != rawName) ? URLDecoder.decode(rawName, "utf-8") : null;
                value = (null != rawValue) ? URLDecoder.decode(rawValue, "utf-8") : null;
            }
			catch(Exception e) {
				Log.diagnostics.logThrowable(e);
				name = rawName;
				value = rawValue;
			}
            mid.setAttribute(name, value);
        }
    }

    /** Advances to the next install step.
      */
    private void installStep3() {
        // Only moves the machine on from status 2 to status 3, where installStep2 runs.
        state.status++;
        if(state.locked) {
        }
    }

    /** Reads MIDlet-Jar-Size, MIDlet-Data-Size and MIDlet-Jar-URL
      * and checks the free storage space.
      */
    private void installStep2() throws InstallException {
        // MIDlet-Jar-Size is required and is kept in state.midletIndex. installStep2a later
        // compares it with the number of bytes actually downloaded.
        String string = state.jadAttributes.get("MIDlet-Jar-Size");
        if(string == null) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Missing JAR size");
        }
        try {
            state.midletIndex = Integer.parseInt(string);
        }
        catch(NumberFormatException e) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Invalid attribute value", "JAR size=" + string);
        }
        
        // A missing MIDlet-Data-Size counts as zero; a value that is present must parse as an int.
        int dataSize = 0;
        String sz = state.jadAttributes.get("MIDlet-Data-Size");
        if (sz == null) {
            dataSize = 0;
        }
        else {
            try {
                dataSize = Integer.parseInt(sz);
            } catch (NumberFormatException ex) {
                notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Invalid attribute value", "Data size=" + sz);
            }
        }
        // The storage estimate is the JAR size, plus twice the JAD byte count, plus three bytes
        // per character of the JAD URL, plus the data size. For example, a 50000-byte JAR, a
        // 1000-byte JAD, a 40-character URL and no data size need 52120 bytes. If that is more
        // than the free space, the error reports (52120 + 1023) / 1024 = 51, the size in kilobytes
        // rounded up.
        int size= state.midletIndex + state.midletCount * 2 + (3 * state.service.getUrl().length()) + dataSize;
        if (size > FileStoreManager.getFreeSpace()) {
            notifyInstallError("901 Insufficient Memory");
            throw new InstallException("Insufficient storage space", Integer.toString((size + 1023) / 1024));
        }

        // For a parameterized JAD URL, a MIDlet-Jar-URL without a base is resolved against the JAD
        // URL, so a relative JAR path is fetched from the same place as the JAD.
        string = state.jadAttributes.get("MIDlet-Jar-URL");
        if(state.service instanceof ParameterizedUrl) {
            ParamUrl url  = new ParamUrl(string);
            if(url.base == null) {
                url.setBase( state.service.toString() );
                string = url.toString();
            }
        }
        // The resulting JAR URL must be non-null and non-empty before the machine moves on to the
        // download.
        state.installerInfo = ServiceUrl.create(string);
        if(state.installerInfo == null || state.installerInfo.getUrl().length() == 0) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Missing JAR URL");
        } else {
            state.status++;
        }
    }

    /** Downloads JAR from network.
      */
    private void installStep2a() throws IOException {
        // Message 2 goes out before the download; message 3 goes out after it, before
        // verification.
        state.sink.handleMessage(2, descriptor);

        // provider holds the local JAR path and is reused if a path is already set.
        if(state.provider == null) {
            state.provider = FileUtil.buildTempPath("JAR");
        }
        // The byte count is compared with MIDlet-Jar-Size further down, on the JAD path only.
        int fsize = downloadJar();
        if (state.trusted) {
            state.installException = new InstallException("User cancelled");
            return; // done
        }

        // A 401 or 407 response leaves its outcome here, and runInstall repeats this step.
        if (state.installException != null) {
            return; // done
        }

        state.sink.handleMessage(3, descriptor);

        // If anything fails from here on, the catch at the end deletes the temporary JAR and
        // rethrows the original exception.
        try {
            try {
                // The signature is checked before the JAR is opened for its manifest and its
                // classes.
                verifySignature( PathResolver.resolve(state.provider) );
            } catch (InstallException ex) {
                notifyInstallError("907 Invalid JAR");
                throw ex;
            }

            // The manifest is written into memory and kept in state.keyBytes. installStep6 later
            // saves these same bytes as suite.mf. JarFile.getManifest returns null for a JAR
            // without a manifest, and the resulting exception is reported here as an invalid JAR.
            ByteArrayOutputStream codec = new ByteArrayOutputStream();
            JarFile archive = null;
            try{
                archive = new JarFile( PathResolver.resolve(state.provider) );
                archive.getManifest().write(codec);
                state.keyBytes = codec.toByteArray();
                if(state.keyBytes == null) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Cannot read JAR entry", JarFile.MANIFEST_NAME);
                }
            }
            catch(Exception e) {
                notifyInstallError("907 Invalid JAR");
                throw new InstallException("Cannot read JAR entry", JarFile.MANIFEST_NAME);
            }
			finally {
				// The archive is closed in every case; a close failure is only logged.
				try {if (null != archive) {archive.close(); archive = null;}} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
			}
            state.manifest = new ManifestReader();
            ByteArrayInputStream in = new ByteArrayInputStream(state.keyBytes);
            try {
                state.manifest.parse(in);
            } catch (InstallException ex) {
                notifyInstallError("907 Invalid JAR");
                throw ex;
            }

			// A class loader limited to the downloaded JAR, using the MIDlet security policy, is
			// built to check that the declared MIDlet classes can be loaded.
			MidletClassLoader construct = 
			MidletSecurity.createClassLoader( new String[] { PathResolver.resolve(state.provider) },
										MidletSecurity.getPolicy(), 
										ClassLoader.getSystemClassLoader());
			if (construct == null) {
	            if (Log.isLoggable(LogLevel.WARN)) {
	                Log.diagnostics.warn(getClass().getName(),
						"?",
						"installStep4()-- MIDPConfig.newMIDletClassLoader() failed");
	            }
				notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Invalid attribute key");
			}

			// Every MIDlet-n entry must name a loadable MIDlet class
			for(int i = 1; ; i++) {
				// The MIDlet-n attributes are read from 1 upward, and the scan stops at the first
				// missing number. Entries after a gap are never checked.
				String name = state.getAttributeValue("MIDlet-" + i);
				if(name == null) {
					break;
				}
				// MidletInfo parses the attribute text; only its class name is used here.
				MidletInfo entry = new MidletInfo(name);
				try {			
					// Loading with resolve set to true also links the class, so missing
					// dependencies show up now. The catch below also receives the InstallException
					// thrown just above, so that case ends in the same error.
					Class  klass = construct.loadClass( entry.classname, true);
					if (midletClass.isAssignableFrom(klass) == false) {
			            if (Log.isLoggable(LogLevel.WARN)) {
			                Log.diagnostics.warn(getClass().getName(),
								"?",
								"installStep4()-- Class.isAssignableFrom() failed");
			            }
			            notifyInstallError("906 Invalid Descriptor");
			            throw new InstallException("Invalid attribute key");
					}
				}
				catch(Exception e) {
		            if (Log.isLoggable(LogLevel.WARN)) {
		                Log.diagnostics.warn(getClass().getName(),
							"?",
							"installStep4()-- midpSuiteLoader.loadClass()/Class.isAssignableFrom() failed");
		            }
		            notifyInstallError("906 Invalid Descriptor");
		            throw new InstallException("Invalid attribute key");
				}
			}
			// The status is advanced before the remaining checks. A later throw still ends the run
			// through runInstall's catch block.
			state.status++;

            // On the JAD path, the download must match MIDlet-Jar-Size, and the manifest's name,
            // version and vendor must equal the JAD's values held in state.name, state.jarUrl and
            // state.version.
            if(state.service != null) {
                if(fsize != state.midletIndex) {
                    notifyInstallError("904 JAR Size Mismatch");
                    throw new InstallException("JAR size in JAD is not correct", "actual=" + fsize + " expected=" + state.midletIndex);
                }

                String name = state.manifest.get("MIDlet-Name");
                if(state.name.equals(name) != true) {
                    notifyInstallError("905 Attribute Mismatch");
                    throw new InstallException("Suite name mismatch in JAD/JAR", state.name + " " + name);
                }

                // Check JAD version against JAR version
                String version = state.manifest.get("MIDlet-Version");
                if(state.jarUrl.equals(version) != true) {
                    notifyInstallError("905 Attribute Mismatch");
                    throw new InstallException("Suite version mismatch in JAD/JAR", state.jarUrl + " " + version);
                }

                String vendor = state.manifest.get("MIDlet-Vendor");
                if(state.version.equals(vendor) != true) {
                    notifyInstallError("905 Attribute Mismatch");
                    throw new InstallException("Suite vendor mismatch in JAD/JAR", state.version + " " + vendor);
                }

                // Check JAD profile and configuration against JAR attributes
                String profile = state.manifest.get("MicroEdition-Profile");
                // Profile and configuration must be present in at least one of the two files. The
                // JAD value wins, and the manifest only fills in a value the JAD left out.
                if((state.keyFile == null) && (profile == null)) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Missing Java Proile attribute");
                }

                if(state.keyFile == null) {
                    state.keyFile = profile;
                }

                String config = state.manifest.get("MicroEdition-Configuration");
                if((state.jadUrl == null) && (config == null)) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Missing Java Configuration attribute");
                }

                if(state.jadUrl == null) {
                    state.jadUrl = config;
                }
            }
            else {
                // On the JAR-only path, the manifest is the only source. Name, vendor, a
                // well-formed version, profile and configuration are required. The suite identity
                // is built here, and the duplicate check runs only now.
                state.name = state.manifest.get("MIDlet-Name");
                if(state.name == null || state.name.length() == 0) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Missing suite name");
                }
                state.version = state.manifest.get("MIDlet-Vendor");
                if(state.version == null || state.version.length() == 0) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Missing suite vendor name");
                }
                state.jarUrl = state.manifest.get("MIDlet-Version");
                try {
                    validateVersion(state.jarUrl);
                } catch(NumberFormatException ex) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Invalid suite version", state.jarUrl);
                }
                state.keyFile = state.manifest.get("MicroEdition-Profile");
                if(state.keyFile == null || state.keyFile.length() == 0) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Missing Java Proile attribute");
                }
                state.jadUrl = state.manifest.get("MicroEdition-Configuration");
                if(state.jadUrl == null || state.jadUrl.length() == 0) {
                    notifyInstallError("907 Invalid JAR");
                    throw new InstallException("Missing Java Configuration attribute");
                }
                state.location = new SuiteId(state.version, state.name);
                checkPreviousVersion();
            }
		}
		catch(Exception e)
		{
			// The temporary JAR is deleted before the exception is rethrown, with its type kept as
			// IOException or RuntimeException.
			File file = new File( PathResolver.resolve(state.provider) );
			FileStoreManager.deleteFile(file);
			
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw (RuntimeException) e;
		}
    }

    /** Advances to the next install step.
      */
    private void installStep5()
    {
        // Only moves the machine on from status 5 to status 6.
        state.status++;
        if(state.service == null && state.locked) {}
    }

    /** Checks permissions and requirements, then stores the suite files.
      */
    private void installStep6() throws IOException {
        // Message 4 goes out before the permission checks and the file writes.
        state.sink.handleMessage(4, descriptor);

        try {
            // the vendor names the security domain only of a suite whose JAR signature was verified
            String usertype = (state.jadAttributes != null && state.jadAttributes.get("MIDlet-Jar-RSA-SHA1") != null)
                ? getVendor() : "untrusted";
            if(usertype.equals("untrusted")) {
                // locked and parent are set by checkPreviousVersion when a version of the suite is
                // already installed. An untrusted package is refused when that previous suite is
                // installed.
                if(state.locked && state.parent.isInstalled()) {
                    notifyInstallError("910 Application authorization failure");
                    throw new InstallException("Cannot overwrite trusted suite with untrusted", state.id);
                }
                // An untrusted suite is stored inactive, with no MIDlet class name.
                state.active = false;
                state.midletClassName = null;
            }
            else {
                // A signed JAD install must also agree with the manifest on every attribute they
                // share.
                if(state.service != null) {
                    verifyJadJarMatch();
                }
                state.active = true;
            }

            // Permissions are built from the required and optional lists for the domain. A null
            // result means the policy does not know the domain, and the suite falls back to the
            // untrusted domain and is stored inactive.
            state.permissions = Permissions.create(
                getPermissions(), getOptionalPermissions(), usertype);
            if(state.permissions == null) {
                if(Log.isLoggable(LogLevel.NOTICE)) {
                    Log.diagnostics.notice(getClass().getName(),
                        "?",
                        "Security domain '" + usertype + "' not found in policy, defaulting to UNTRUSTED.");
                }
                state.active = false;
                state.permissions = Permissions.create(
                    getPermissions(), getOptionalPermissions(), "untrusted");
                if(state.permissions == null) {
                    throw new RuntimeException("Unable to get default permissions from policy");
                }
            }

            // When replacing an existing suite, an upgrade deletes all of its record stores.
            // Otherwise checkSourceChanged deletes them only when both the JAD URL and the JAR URL
            // differ from the stored ones.
            if(state.locked) {
                // If requested to upgrade the suite, delete all previous data
                if( state.upgrade){
                    RecordStoreFile.deleteAllStores(state.location);
                }
                else {
                    checkSourceChanged();
                }
            }

            // A cancel is checked before the configuration and profile checks, and again while
            // holding the state's lock, so it cannot happen between the check and setting enabled.
            if (state.trusted) {
                state.installException = new InstallException("User cancelled");
                return; // done
            }

            checkConfiguration();
            checkProfile();
            synchronized(state) {
                if (state.trusted) {
                    state.installException = new InstallException("User cancelled");
                    return; // done
                }
                state.enabled = true;
            }
            // Push entries are registered last in this phase. A failure here still deletes the
            // temporary JAR through the catch below.
            registerPushEntries();
        }
        catch(Exception e) {
			// Failures in the checks delete only the temporary JAR; nothing has been written to
			// the suite's storage yet.
			File file = new File( PathResolver.resolve(state.provider) );
			FileStoreManager.deleteFile(file);
			
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw (RuntimeException) e;
        }

        // From here on, files are written into the suite's storage. Any failure removes the
        // suite's push entries and record stores through deleteSuiteFiles.
        try {
            // Copy JAR file from temp directory to MIDlet directory
            String dir = state.getJarPath();
            FileStoreManager.copyFile( PathResolver.resolve(state.provider), dir);
            File temp = new File( PathResolver.resolve(state.provider));
            FileStoreManager.deleteFile(temp);

            // Save extracted JAR MANIFEST to suite.mf
            OutputStream out = new FileOutputStream( FileStoreManager.toFileName(new SuiteFileName(state.getSuite(), "suite.mf")));
    		try {
    			// Writes the manifest bytes captured in installStep2a.
    			out.write(state.keyBytes, 0, state.keyBytes.length);
    		} finally {
    			try {if (null != out) out.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
    		}

            // Save JAD file as suite.jad overwriting any previous suite.jad
            if(FileStoreManager.recordStoreExists(new SuiteFileName(state.getSuite(), "jadUrl.utf"))) {
                FileStoreManager.deleteRecordStore( new SuiteFileName( state.getSuite(), "jadUrl.utf"));
                FileStoreManager.deleteRecordStore( new SuiteFileName( state.getSuite(), "suite.jad"));
            }
            // Only JAD installs store the descriptor. It is copied in 1 KB chunks, and the
            // temporary JAD is deleted in the finally block even if the copy fails.
            if(state.service != null) {
                // Copy JAD file to suite.jad record store, then delete temp file
                OutputStream file = new FileOutputStream( FileStoreManager.toFileName(new SuiteFileName(state.getSuite(), "suite.jad")));
                File jadfile = new File( PathResolver.resolve(state.description));
                InputStream descriptor = null;

        		int value;
        		byte[] buf = new byte[1024];
    			try {
    				descriptor = new FileInputStream( jadfile);
    				while ((value = descriptor.read(buf)) != -1)
    					file.write(buf, 0, value);
    			} finally {
    				try {if (null != file) {file.close(); file = null;}} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
    				try {if (null != descriptor) {descriptor.close(); descriptor = null;}} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
    				FileStoreManager.deleteFile(jadfile);
    			}

                OutputStream output = new FileOutputStream( FileStoreManager.toFileName(new SuiteFileName( state.getSuite(), "jadUrl.utf")));
                DataOutputStream jadUrl = new DataOutputStream(output);
                try {
                    // The JAD URL is stored as a modified-UTF-8 string; checkSourceChanged
                    // compares new URLs with the stored source.
                    jadUrl.writeUTF( state.service.getUrl() );
                }
                finally {
                	try {if (null != jadUrl) jadUrl.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
                	try {if (null != output) output.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
                }
            }
            // The JAR URL is written for every install, whether it started from a JAD or from a
            // JAR.
            OutputStream output = new FileOutputStream( FileStoreManager.toFileName(new SuiteFileName( state.getSuite(), "jarUrl.utf")));
            DataOutputStream jarUrl = new DataOutputStream(output);
            try {
                jarUrl.writeUTF(state.installerInfo.getUrl());
            }
            finally {
            	try {if (null != jarUrl) jarUrl.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
            	try {if (null != output) output.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
            }

            // The JAD charset from the Content-Type header is stored when known. Otherwise an
            // older jadEncoding.utf is removed, so it does not describe the new JAD.
            if (state.vendor != null) {
                OutputStream encOut = new FileOutputStream(FileStoreManager.toFileName(new SuiteFileName(
                    state.getSuite(), "jadEncoding.utf")));
                DataOutputStream output2 = new DataOutputStream(encOut);
                try {
                    output2.writeUTF(state.vendor);
                }
                finally {
					try {if (null != output2) output2.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
					try {if (null != encOut) encOut.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
                }
            }
            else if (FileStoreManager.recordStoreExists(
                new SuiteFileName(state.getSuite(), "jadEncoding.utf")))
            {
                FileStoreManager.deleteRecordStore(
					new SuiteFileName(state.getSuite(), "jadEncoding.utf"));
            }

            // Save state permissions
            PolicyEntry ple = new PolicyEntry((byte)4, state.active, state.permissions);
            // suite.cfg records the active flag and the permissions computed above;
            // readSuiteConfig reads the same layout back.
            writeSuiteConfig(state.location, ple);

            // Add suite to installation directory
            addSuite(state.location);
            // Status 7 makes runInstall leave its loop and report success.
            state.status++; // done
            try {
                 // A failure to send the success notice is ignored, because the suite is already
                 // installed.
                 notifyInstallError("900 Success");
            } catch(RuntimeException e) {}
        }
        catch(Exception e) {
			// state is passed as the suite descriptor, so the push entries and record stores of
			// the suite being installed are removed.
			deleteSuiteFiles(state);

			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw (RuntimeException) e;
        }
    }
    
    /** Downloads JAR over the network.
      * localJarFilename [in] is the destination filename for the JAR.
      */
    private int downloadJar() throws InstallException, FileNotFoundException {
        // Only parameterized URLs are fetched; any other JAR URL is rejected as invalid.
        String localJarFilename = state.provider;

        if(state.installerInfo instanceof ParameterizedUrl) {
            // The response's media type must be one of these three types.
            String accept[] = { "application/java", "application/java-archive", "application/octet-stream" };
            String requestName[] = new String[3];
            String requestValue[] = new String[3];
            String profiles = System.getProperty("microedition.profiles");
            // Only the first space-separated profile goes into the User-Agent; for example
            // "MIDP-2.0 MIDP-1.0" becomes "MIDP-2.0".
            int ind = profiles.indexOf(' ');
            if (ind!=-1){
                profiles = profiles.substring(0,ind);
            }
            requestName[0] = "User-Agent";
            String configuration = System.getProperty("microedition.configuration");
            String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                                "device.settings.modelnumber")).getValue();
            // The User-Agent has the form model/8.5.1 Profile/p Configuration/c, where the middle
            // part is a fixed literal.
            requestValue[0] = modelNumber +"/"+ "8.5.1" +" Profile/"+ profiles +" Configuration/"+ configuration;
            if(Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(getClass().getName(), "?",
                    "downloadJAR: "+requestName[0]+": "+requestValue[0]);
            }
           
            requestName[1] = "Accept-Charset";
            String encoding = System.getProperty("microedition.encoding");
            requestValue[1] = "UTF-8, " + encoding;
            if(Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(getClass().getName(), "?",
                    "downloadJAR: "+requestName[1]+": "+requestValue[1]);
            }
           
            // Accept-Language is added only when a locale is set. Otherwise the third name stays
            // null, and downloadResource stops setting headers at the first null name.
            String locale = System.getProperty("microedition.locale");
            if (locale != null) {
                requestName[2] = "Accept-Language";
                requestValue[2] = locale;
                if(Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(getClass().getName(), "?",
                        "downloadJAR: "+requestName[2]+": "+requestValue[2]);
                }
            }

            OutputStream descr = new FileOutputStream(PathResolver.resolve(localJarFilename));
            try {
                // acceptAny makes downloadResource send all three types as one Accept header.
                // ignoreEmptyType lets a response without a Content-Type through. No charset is
                // captured for a JAR.
                return downloadResource(state.installerInfo.toString(), requestName, requestValue, accept, true, true,
                    descr, null, "Invalid JAR URL", "JAD server not found", "JAR not found", "Invalid JAR media type");
            } catch (InstallException ex) {
                // A missing server or a missing JAR is reported as an invalid descriptor, and a
                // wrong media type as an invalid JAR. Every case is then rethrown.
                if (ex.getErrorType() == "JAD server not found" || ex.getErrorType() == "JAR not found") {
                    notifyInstallError("906 Invalid Descriptor");
                } else if (ex.getErrorType() == "Invalid JAR media type") {
                    notifyInstallError("907 Invalid JAR");
                }
                throw ex;
            } finally {
                // The local JAR file is closed on every path, so installStep2a can open it
                // afterwards.
                try {if (null != descr) {descr.close(); descr = null;}} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
            }
         } else {
            if(Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(getClass().getName(), "?", "else Clause, state.jarUrl:" + state.installerInfo + "URL NOT A JAR URL\n");
            }
            // The message prints installerInfo, the JAR URL this method could not use.
            throw new InstallException("Invalid JAR URL", state.installerInfo.toString());
        }
	}

    /** Downloads JAD descriptor over the network.
      * localFileName [in] is the destination filename for the JAD.
      */
    private int downloadJad() throws InstallException, FileNotFoundException {
        // Same request building as downloadJar, but it accepts only the JAD media type and
        // captures the response charset.
        String localFileName = state.description;
        if(state.service instanceof ParameterizedUrl) {
            OutputStream dstStream = null;
            try {
                // state.service is the JAD URL
                String[] typeBuffer = new String[1];
                // The local JAD file is opened before the request, so a failed download leaves an
                // empty or partial file for cleanTempFiles to remove.
                dstStream = new FileOutputStream( PathResolver.resolve(localFileName));
                String accept[] = { "text/vnd.sun.j2me.app-descriptor" };
                String requestName[] = new String[3];
                String requestValue[] = new String[3];
                String profiles = System.getProperty("microedition.profiles");
                int ind = profiles.indexOf(' ');
                if (ind!=-1){
                    profiles = profiles.substring(0,ind);
                }
                requestName[0] = "User-Agent";
                String configuration = System.getProperty("microedition.configuration");
                String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                                    "device.settings.modelnumber")).getValue();
                requestValue[0] = modelNumber +"/"+ "8.5.1" +" Profile/"+ profiles +" Configuration/"+ configuration;

                if(Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(getClass().getName(), "?",
                        "downloadJAD: "+requestName[0]+": "+requestValue[0]);
                }
                requestName[1] = "Accept-Charset";
                String encoding = System.getProperty("microedition.encoding");
                requestValue[1] = "UTF-8, " + encoding;
                
                if(Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.debug(getClass().getName(), "?",
                        "downloadJAD: "+requestName[1]+": "+requestValue[1]);
                }
                
                String locale = System.getProperty("microedition.locale");
                if (locale != null) {
                    requestName[2] = "Accept-Language";
                    requestValue[2] = locale;
                    
                    if(Log.isLoggable(LogLevel.DEBUG)) {
                        Log.diagnostics.debug(getClass().getName(), "?",
                            "downloadJAD: "+requestName[2]+": "+requestValue[2]);
                    }
                }

                // An unreachable server, a 404, the wrong media type and an invalid URL each get
                // JAD-specific messages. A 401 or 407 returns zero with an outcome recorded in
                // state.
                int result = downloadResource(state.service.getUrl(), requestName, requestValue, accept, true, true,
                    dstStream, typeBuffer, "Invalid JAD URL", "JAD server not found", "JAD not found", "Invalid JAD media type");
                // The charset becomes state.vendor, which installStep1a uses to parse the JAD and
                // installStep6 saves as jadEncoding.utf.
                state.vendor = typeBuffer[0];
                return result;
            } catch (InstallException ex) {
                throw ex;
            } finally {
                try {if (null != dstStream) {dstStream.close(); dstStream = null;}} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
            }
        } else {
            if(Log.isLoggable(LogLevel.DEBUG)) {
                Log.diagnostics.debug(getClass().getName(), "?", "else Clause, state.jarUrl:" + state.installerInfo + "URL NOT A JAD URL\n");
            }
            // A JAD URL that is not parameterized cannot be downloaded.
            throw new InstallException("Invalid JAD URL", state.service.toString());
        }
    }

    /**
     * Runs one HTTP GET with the given headers and copies the body into dstStream, returning the
     * byte count. It returns zero when it has recorded a soft outcome in state (401, 407 or
     * cancel). The four message arguments name the errors for a bad URL, an unreachable server, a
     * 404 and a wrong media type. The loop repeats the request only after a 503 response with a
     * numeric Retry-After header.
     */
    private int downloadResource(String url, String[] requestName, String[] requestValue,
    	String[] accept, boolean acceptAny, boolean ignoreEmptyType, OutputStream dstStream,
        String[] typeBuffer, String invalidArgMsg, String noConnMsg,
        String connRefused, String invalidMediaType) throws InstallException {
        Connection resource = null;
        try {
            try {
                int status;
                while(true) {
                    try {
                        // selectReachableUrl may replace the host name with the first IPv4 address
                        // that does not answer 503. The true flag asks the connector for timeout
                        // exceptions.
                        resource = Connector.open(selectReachableUrl(url), Connector.READ, true);
                    } catch(IllegalArgumentException ex) {
                        if (Log.isLoggable(LogLevel.WARN)) {
                            Log.diagnostics.warn(getClass().getName(), "?", "ILLEGAL ARGUMENT EXCEPTION\n");
                        }
                        Log.diagnostics.logThrowable(ex);
                        // Both a malformed URL and an unsupported scheme are reported with the
                        // invalid-URL message.
                        throw new InstallException(invalidArgMsg, url);
                    } catch(ConnectionNotFoundException ex) {
                        if (Log.isLoggable(LogLevel.WARN)) {
                            Log.diagnostics.warn(getClass().getName(), "?", "CONNECTION NOTFOUND EXCEPTION\n");
                        }
                        Log.diagnostics.logThrowable(ex);
                        throw new InstallException(invalidArgMsg, url);
                    }
                    // Only HTTP connections are supported; a connection of any other kind is
                    // reported with the invalid-URL message.
                    if((resource instanceof HttpConnection) == false) {
                        if (Log.isLoggable(LogLevel.WARN)) {
                            Log.diagnostics.warn(getClass().getName(), "?", "CONNECTION NOT INSTANCE OF HTTPCONNECTION\n");
                        }
                        throw new InstallException(invalidArgMsg, url);
                    } else {
                        httpConnection = (HttpConnection) resource;
                    }

                    if (requestName != null) {
                        // Headers are set in order until the first null name, so a trailing unused
                        // slot is skipped.
                        for (int i = 0; i < requestName.length && requestName[i] != null; i++) {
                        	if(Log.isLoggable(LogLevel.DEBUG)) {
                                Log.diagnostics.debug(getClass().getName(), "?",
                                    "downloadHttpResource: "+requestName[i]+": '"+requestValue[i]+"'");
                        	}
                            httpConnection.setRequestProperty(requestName[i], requestValue[i]);
                        }
                    }

                    StringBuffer bufAccept = new StringBuffer(256);
                    // The accepted types are joined with ", " into a single header, for example
                    // "application/java, application/java-archive, application/octet-stream".
                    if(acceptAny) {
                        bufAccept.append(accept[0]);
                        for (int i = 1; i < accept.length; i++) {
                            bufAccept.append(", ");
                            bufAccept.append(accept[i]);
                        }
						if(Log.isLoggable(LogLevel.DEBUG)) {
	                        Log.diagnostics.debug(getClass().getName(), "?",
	                            "downloadHttpResource: Accept: '"+bufAccept.toString()+"'");
						}
                        httpConnection.setRequestProperty("Accept", bufAccept.toString());
                    }

                    httpConnection.setRequestMethod("GET");

                    // Send authentication info (server)
                    if (state.iconPath != null && state.storagePath != null) {
                        String authorization = buildBasicAuth(state.iconPath, state.storagePath);
                        httpConnection.setRequestProperty("Authorization", authorization);
                    }

                    // Send authentication info (proxy)
                    if (state.updateUrl != null && state.certificate != null) {
                        String proxyAuthHeader = buildBasicAuth(state.updateUrl, state.certificate);
                        httpConnection.setRequestProperty("Proxy-Authorization", proxyAuthHeader);

                    }

                    try {
                        // Reading the response code is what sends the request; an IOException here
                        // means no response arrived.
                        status = httpConnection.getResponseCode();
                    }
                    catch(IOException e) {        	
                        // Without a host the URL is invalid, otherwise the server is unreachable
                        if(httpConnection.getHost() == null) {

                            Log.diagnostics.logThrowable(e);
                            // Without a host the URL itself is unusable, so the error is reported
                            // as an invalid URL rather than as an unreachable server.
                            throw new InstallException(invalidArgMsg, url);
                        }
                        else {

                            Log.diagnostics.logThrowable(e);
                            InstallException conn = new InstallException(noConnMsg, url);

                            // An unreachable server is recorded as a soft outcome only when the
                            // suite is already installed and no version is known. runInstall then
                            // keeps the installed copy. The exception is thrown in every case.
                            if(isInstalled(state.getSuite())) {
                                if ((state.jarUrl == null) || (state.jarUrl.length() <= 0)) {
                                    state.installException = conn;
                                }
                            }
                            throw conn;
                        }
                    }
                    // Any status other than 503 leaves the loop and is handled below.
                    if (status != 503) {
                        break;
                    }
                    // A 503 without a Retry-After header, or with one that is not a number, also
                    // leaves the loop, and the status check below then throws an IOException.
                    String retry = httpConnection.getHeaderField("Retry-After");
                    if(retry == null) {
                        break;
                    }
                    try {
                        // The wait is capped at 60 seconds, so "Retry-After: 120" waits 60
                        // seconds. A value of zero or below retries at once.
                        int len = Integer.parseInt(retry);
                        if (len > 0) {
                            // Limit sleeping to 60 seconds
                            if (len > 60) {
                                len = 60;
                            }
                            Thread.sleep(len * 1000);
                        }
                    }
                    catch(InterruptedException e) {
                        // An interrupted wait stops retrying, and the 503 is reported as a failed
                        // download.
                        break;
                    }
                    catch(NumberFormatException e) {
                        break;
                    }
                    // The old connection is closed before the loop opens a new one, and a cancel
                    // made during the wait is honored before retrying.
                    httpConnection.close();
                    if (state.trusted) {
                        state.installException = new InstallException("User cancelled");
                        return 0; // error
                    }
                }

                // A 404 is reported with the caller's not-found message, and a 406 with the
                // media-type message.
                if (status == 404) {
                    throw new InstallException(connRefused, url);
                }
                else if (status == 406) {
                    throw new InstallException(invalidMediaType);
                }
                else if (status == 401) {
                    // The realm from the WWW-Authenticate header is kept in state.rootPath, and
                    // runInstall treats this outcome as a retry of the same step. parseAuthHeader
                    // throws if the server offers anything other than basic authentication.
                    state.rootPath = parseAuthHeader(httpConnection.getHeaderField("WWW-Authenticate"));
                    state.installException = new InstallException("Webserver authentication failed");
                    return 0;
                }
                else if (status == 407) {
                    // Proxy challenges are handled the same way, using the Proxy-Authenticate
                    // header.
                    state.rootPath = parseAuthHeader(httpConnection.getHeaderField("Proxy-Authenticate"));
                    state.installException = new InstallException("Proxy auth required");
                    return 0;
                }
                else if (status != 200) { // An unsupported return code...
                    // Any other status except 200 fails the download.
                    throw new IOException("Failed to download " + url + " HTTP response code: " + status);
                }

                // The Content-Type is lowercased and its parameters are removed, so
                // "Application/Java; x=1" matches "application/java". The accepted types are
                // compared case-sensitively after that.
                String type = getMimeType(httpConnection.getType());
                if(type != null) {
                    boolean contained = false;
                    for (int i = 0; i < accept.length; i++) {
                        if(type.equals(accept[i])) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        throw new InstallException(invalidMediaType, type);
                    }
                } else if (!ignoreEmptyType) {
                    throw new InstallException(invalidMediaType, "");
                }
                // The charset is captured only for callers that pass a buffer; it is null when the
                // header has none.
                if (typeBuffer != null) {
                    typeBuffer[0] = getCharset(httpConnection.getType());
                }
                InputStream in = inputStream = httpConnection.openInputStream();
                // The Content-Length is passed on, so copyStream stops after exactly that many
                // bytes, or at end of stream when the length is -1.
                return copyStream(in, dstStream, httpConnection.getLength());
            }
            finally {
                // Both closes are quiet, so a stream or connection that is missing or already
                // closed does not hide the real result.
                try { inputStream.close(); } catch(Exception e) {}
                try { resource.close(); } catch(Exception e) {}
            }
        }
        catch(Throwable t) {
            // Rethrows the original throwable, so InstallException and IOException reach callers
            // unchanged and are not wrapped.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Copies src into dst in 1 KB reads and returns the bytes copied, or zero after a cancel. With
     * a known length, each read asks only for what remains. For example, 2500 bytes are read as
     * 1024, 1024 and 452, and the loop ends when the total equals 2500. With length -1 the total
     * never equals srclen, so the copy runs until read returns -1.
     */
    private int copyStream(InputStream src, OutputStream dst, long srclen) throws IOException {
        int rcnt = 0, total = 0;
        byte[] buf = new byte[1024];
        Long len = new Long(srclen);
        do {
            rcnt = src.read(buf, 0,
            (srclen == -1 || srclen - total >= buf.length) ? buf.length : len.intValue()-total);
            // A cancel is checked after every read, so a long download stops within one buffer of
            // the cancel being set.
            if (state.trusted) {
                state.installException = new InstallException("User cancelled");
                return 0; // error
            }
            if(rcnt == -1) {
                return total;
            }
            dst.write(buf, 0, rcnt);
            total += rcnt;
        } while(total != srclen);
        return total;
    }

    /**
     * Builds the value of a Basic authorization header from "id:pwd". Each character keeps only
     * its low byte before Base64 encoding. For example, "user" and "pw" give "Basic dXNlcjpwdw==".
     */
    static private String buildBasicAuth(String id, String pwd) {
        byte[] b = new byte[id.length() + pwd.length() + 1];
        int i = 0;
        for (int j = 0; j < id.length(); j++,i++) {
            b[i] = (byte)id.charAt(j);
        }
        b[i++] = (byte)':';
        for (int j = 0; j < pwd.length(); j++,i++) {
            b[i] = (byte)pwd.charAt(j);
        }
        return "Basic " + Base64.getEncoder().encodeToString(b);
    }
    
    /**
     * Accepts only challenges that start with "basic", in any case and after trimming. It returns
     * the quoted realm, or an empty string if no quoted realm can be found.
     */
    private String parseAuthHeader(String authHeader) throws InstallException {
        authHeader = authHeader.trim();
        String basic = "basic";
        if(!authHeader.regionMatches(true, 0, basic, 0, basic.length())) {
            throw new InstallException("Server does not support basic auth");
        }
        return extractRealm(authHeader);
    }
    
    /**
     * Takes the text between the first two quotes from "realm" onward, so Basic realm="files"
     * gives "files". If the quotes are missing, substring throws and the method returns "".
     */
    private String extractRealm(String authHeader) {
        try {
            int begin = authHeader.indexOf("realm");
            begin = authHeader.indexOf("\"", begin);
            int end = authHeader.indexOf("\"", begin + 1);
            return authHeader.substring(begin + 1, end);
        } catch(Exception e) {
            return "";
        }
    }

    /** Returns the required permissions of the suite.
      */
    private String[] getPermissions() throws InstallException {
        // Returns an empty array when the suite declares no MIDlet-Permissions.
        return getAttributeList("MIDlet-Permissions");
    }

    /**
     * Same rule as getPermissions, applied to the optional permission list.
     */
    private String[] getOptionalPermissions() throws InstallException {
        return getAttributeList("MIDlet-Permissions-Opt");
    }

    /** Splits a comma separated attribute value.
      * value [in] is the name of the attribute.
      * Returns the list entries, or an empty array if the attribute is missing.
      */
    private String[] getAttributeList(String value) throws InstallException {
        // getAttributeValue takes the value from the suite's attributes. A value that is present
        // must split into at least one entry with CsvSplitter, and no entry may be empty.
        // Otherwise the list is rejected as invalid syntax.
        String string = state.getAttributeValue(value);
        if(string == null) {
            return new String[0];
        }
        Vector vector = CsvSplitter.split(string);
        if(vector.size() == 0) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Invalid attribute value", value); // bad syntax of list value
        }
        String[] array = new String[vector.size()];
        for(int i = 0; i < vector.size(); i++) {
            String x = (String) vector.elementAt(i);
            if(x.length() == 0) {
                notifyInstallError("906 Invalid Descriptor");
                throw new InstallException("Invalid attribute value", value); // bad syntax of list value
            }
            array[i] = x;
        }
        return array;
    }

    /** Returns MIDlet-Vendor.
      */
    protected String getVendor() {
        // state.version holds the MIDlet-Vendor value, set from the JAD in installStep1a or from
        // the manifest in installStep2a.
        return state.version;
    }

    /** Returns extended type, minus parameters.
      */
    private static String getMimeType(String headerValue) {
        // Returns the media type without its parameters and in lowercase, so "Text/Plain;
        // charset=UTF-8" gives "text/plain". A null header gives null.
        if(headerValue == null) {
            return null;
        }
        int pos = headerValue.indexOf(';');
        if(pos < 0) {
            return headerValue.toLowerCase();
        }
        return headerValue.substring(0, pos).toLowerCase();
    }

    /** Returns charset of Content-type.
      */
    private static String getCharset(String headerValue) {
        // Finds "charset" case-sensitively and returns the trimmed text from the following '=' up
        // to the next ';' or the end. For example, "text/plain; charset=UTF-8" gives "UTF-8". It
        // returns null when either part is missing.
        if(headerValue == null) {
            return null;
        }
        int offset = headerValue.indexOf("charset");
        if(offset < 0) {
            return null;
        }
        offset = headerValue.indexOf('=', offset);
        if(offset < 0) {
            return null;
        }
        offset++;
        int end = headerValue.indexOf(';', offset);
        if(end < 0) {
            end = headerValue.length();
        }
        return headerValue.substring(offset, end).trim();
    }

    /** Tests for duplicate MIDlet.
      */
    private void checkPreviousVersion() throws InstallException {
        // The version in state.jarUrl is validated first, so a malformed version fails even for a
        // new suite. If no suite with this identity is installed, nothing else happens.
        SuiteDescriptor entry = getSuiteView(state.location);
        try {
            validateVersion(state.jarUrl);
            if(entry == null) {
                return;
            }
            // locked marks a replacement of an existing suite. installStep6 and
            // registerPushEntries test it, and the stored values are what checkSourceChanged
            // compares against.
            state.locked = true;
            state.parent = entry;
            state.previousJadUrl = entry.getVendor();
            state.previousJarUrl = entry.getVersion();
            state.previousSuiteName = entry.getSuiteName();

			// When the caller said the suite is installed, a replacement is allowed even at the
			// same version.
			if (state.installed == true)
				return;

			String attr = entry.getAttribute("MIDlet-Version");
			// If suite is already installed, inform the user
            if(compareVersions(state.jarUrl, attr) == 0) {
                try {
                    notifyInstallError("900 Success");
                } catch(RuntimeException e) {}
                // This is recorded as a soft outcome, not thrown, so runInstall ends the run as a
                // success.
                state.installException = new InstallException("Version already installed", attr);
            }
        }
        catch(NumberFormatException ex) {
            notifyInstallError("906 Invalid Descriptor");
            throw new InstallException("Invalid suite version", state.jarUrl);
        }
    }

    /** Checks for different MIDlet source location.
      */
    private void checkSourceChanged() {
        // A suite without record stores has nothing to lose, so no comparison is needed.
        if(RecordStoreFile.hasStores(state.getSuite()) == false) {
            return; // done
        }
        
        try {
            // Matching either the previous JAD URL or the previous JAR URL keeps the stores. A
            // NullPointerException from a missing URL is ignored, and the next check runs.
            if(state.service.toString().equals(state.previousJadUrl)) {
                return; // done
            }
        } catch(NullPointerException e) {}
        try {
            if(state.installerInfo.toString().equals(state.previousJarUrl)) {
                return; // done
            }
        } catch(NullPointerException e) {}

        // A cancel is checked before the stores are deleted, because deleting them cannot be
        // undone.
        if (state.trusted) {
            state.installException = new InstallException("User cancelled");
            return; // done
        }

        RecordStoreFile.deleteAllStores(state.getSuite());
    }

    /** Posts an install status to the suite's MIDlet-Install-Notify URL, if any.
      */
    private void notifyInstallError(String error) {
        // A status is posted only when the suite's attributes name a MIDlet-Install-Notify URL;
        // message 5 goes to the sink first.
        String notifyUrl = state.getAttributeValue("MIDlet-Install-Notify");
        if(notifyUrl != null) {
    		state.sink.handleMessage(5, descriptor);
    		postInstallStatus(error, notifyUrl);
       	}
    }

    /**
      * Posts the status text to the given URL; errors are ignored.
      */
    private void postInstallStatus(String error, String notifyURL) {
        // Sends the status text, such as "900 Success", as the body of a POST, encoded in the
        // platform's default charset. The proxy credentials from state are attached when both are
        // set. The response code is read to complete the exchange. IOException,
        // IllegalArgumentException and ClassCastException are ignored.
        if(notifyURL == null) {
            return;
        }
        try {
            HttpConnection out = (HttpConnection)Connector.open(notifyURL, Connector.WRITE, true);
            try {
                out.setRequestMethod("POST");

                if( state != null ){
                    if( state.updateUrl != null && state.certificate != null ) {
                        String proxyAuthHeader = buildBasicAuth(state.updateUrl, state.certificate);
                        out.setRequestProperty("Proxy-Authorization", proxyAuthHeader);
                    }
                }
                OutputStream stream = out.openOutputStream();
                try {
                    stream.write(error.getBytes());
                }
                finally {
					try {if (null != stream) stream.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
                }
                out.getResponseCode();
            }
            finally {
            	out.close();
            }
        }
        catch(IOException _e) {}
        catch(IllegalArgumentException _e) {}
        catch(ClassCastException _e) {}
    }

    /**
     * Return true if installation has been cancelled.
     */
    public boolean isCancelled() {
    	// Reads state.trusted, the flag that the install steps and copyStream check. It returns
    	// false before the first install has begun.
    	if (state == null)
    		return false;
    	else
    		return state.trusted;
    }


    /** Tests for mismatched JAD/JAR attributes.
      */
    protected void verifyJadJarMatch() throws InstallException {
        // Every manifest attribute that the JAD also defines must have the same value. Profile,
        // configuration and the notify URL are exempt, and attributes found in only one of the
        // files are ignored.
        for(int i = 0; i < state.manifest.size(); i++) {
            String key = state.manifest.keyAt(i);
            String value1 = state.manifest.valueAt(i);
            String value2 = state.jadAttributes.get(key);
            if(value2 == null) {
                continue;
            }
            // These attributes are allowed to differ between JAD and JAR
            if(key.equals("MicroEdition-Profile") || key.equals("MIDlet-Install-Notify") || key.equals("MicroEdition-Configuration")) {
                continue;
            }
            if(value2.equals(value1) == false) {
                notifyInstallError("905 Attribute Mismatch");
                throw new InstallException("Mismatched JAD/JAR attribute", key);
            }
        }
    }

    /** Verify the JAR against the signature contained in the JAD file.
      *
      * @param jarFilename The name of the JAR file
      */
    protected void verifySignature(String jarFilename) throws InstallException {
		try {
			String signature = null;
			if (state.jadAttributes != null)
				signature = state.jadAttributes.get("MIDlet-Jar-RSA-SHA1");

			// Without a signature, the install goes ahead only when the load id ends in "DEV" or
			// the configuration property is unset. Otherwise it is rejected. The && binds tighter
			// than ||, so a missing configuration allows the install whatever the load id is.
			if(signature == null) {
				String loadId = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.loadid")).getValue();
				if(loadId != null && loadId.endsWith("DEV") || System.getProperty("microedition.configuration") == null) {
					Log.diagnostics.warn(getClass().getName(), "?",
							"verifyJar--(CurrentLoad:" + loadId + ",JAD has no signature, but letting it install anyways");
					return;
				} else{
					Log.diagnostics.warn(getClass().getName(), "?",
						"verifyJar--(CurrentLoad:(" + loadId + "),JAD has no signature, CANNOT BE INSTALLED");
					throw new InstallException("Invalid signature", signature);
				}
			}

			byte[] b;
			// The signature attribute is decoded as MIME Base64, which accepts line breaks in the
			// value. verifyMIDlet returns zero on success.
			b = Base64.getMimeDecoder().decode(signature);

			int status = security.verifyMIDlet(jarFilename, b);
			if(status != 0) {
				Log.diagnostics.warn(getClass().getName(), "?",
						"verifyJar--(security.verifyMIDlet() returned:," + status +
						"--MIDLET VERIFICATION FAILED \n");
				throw new InstallException("Corrupt signature", signature);
			}
		} catch (Throwable ex) {
			// Rethrows without wrapping, so both the InstallException and a decoding error reach
			// installStep2a as they were.
			throw rethrowUnchecked(ex);
		}
    }

    /** Compares two version strings of the form "major.minor.micro".
      */
    private int compareVersions(String ver1, String ver2) {
        // Returns 1, 0 or -1 after comparing the first three dot-separated parts as integers, with
        // missing parts treated as 0. For example, "1.10" is newer than "1.9", and "1.2" equals
        // "1.2.0". A fourth part is ignored. An empty or null version is older than any non-empty
        // one, and two empty versions are equal. A part that is not a number throws
        // NumberFormatException.
        int index_1 = 0;
        int index_2 = 0;
        
        if(((ver1 == null) || (ver1.length() <= 0)) &&
        	((ver2 == null) || (ver2.length() <= 0))) {
			if (Log.isLoggable(LogLevel.DEBUG)) {
		        Log.diagnostics.debug(getClass().getName(), "?", "ver1 and ver2 null or zero length");
			}
        	return 0;
        }
        else if ((ver1 == null) || (ver1.length() <= 0)) {
			if (Log.isLoggable(LogLevel.DEBUG)) {
		        Log.diagnostics.debug(getClass().getName(), "?", "ver1 null or zero length");
			}
			return -1;
        }
        else if ((ver2 == null) || (ver2.length() <= 0)) {
			if (Log.isLoggable(LogLevel.DEBUG)) {
		        Log.diagnostics.debug(getClass().getName(), "?", "ver2 null or zero length");
			}
			return 1;
        }

        // Only need 3 numbers
        for (int i = 0; i < 3; i++) {
            String token_1 = "0";
            String token_2 = "0";

            // A negative index means this version has run out of parts, so its token stays "0".
            if (index_1 >= 0) {
                int ind = ver1.indexOf('.', index_1);

                if (ind < 0) {
                    token_1 = ver1.substring(index_1);
                    index_1 = ind;
                }
                else {
                    token_1 = ver1.substring(index_1, ind);
                    index_1 = ind + 1;
                }
            }

            if (index_2 >= 0) {
                int ind = ver2.indexOf('.', index_2);

                if (ind < 0) {
                    token_2 = ver2.substring(index_2);
                    index_2 = ind;
                }
                else {
                    token_2 = ver2.substring(index_2, ind);
                    index_2 = ind + 1;
                }
            }

            Integer number_1;
            Integer number_2;

            try {
                number_1 = new Integer(token_1);
                number_2 = new Integer(token_2);
            }
            catch(NumberFormatException ex) {
               throw ex;
            }

            // The first unequal part decides the result.
            if (number_1.intValue() > number_2.intValue()) {
                return 1;
            }
            if (number_1.intValue() < number_2.intValue()) {
                return -1;
            }
        }
        return 0;
    }
    
    /** Test for illegal version string.
      * Throws NumberFormatException on failure.
      */
    private void validateVersion(String version) {
        if((version == null) || (version.length() <= 0)) {
            return; // done
        }
        int ver = 0;
		int off = 0;
        int limit = version.length();
        while((off != limit) && (ver != 3)) {
            int dot = version.indexOf('.', off);
            if(dot == -1) {
                dot = limit;
            }
            String text = version.substring(off, dot);
            Integer.parseInt(text);
            if(dot == limit) {
                return; // done
            }
            off = dot + 1;
            ver++;
        }
        throw new NumberFormatException();
    }

    /**
      * Tests whether impl has the name of spec and a version not newer than spec's.
      */
    private boolean configMatches(String spec, String impl) {
        // Compares the names before spec's first '-' and then the version numbers after it. For
        // example, spec "CLDC-1.1" matches "CLDC-1.0" and "CLDC-1.1" but not "CLDC-1.2", because
        // the required version must not be newer than spec's. impl is cut at spec's dash position,
        // so the names must be the same length to match.
        boolean equalNames = spec.substring(0,spec.indexOf('-'))
            .equals( impl.substring(0, spec.indexOf('-')) );
        if (equalNames == false) {
            return false;
        }
        else {
            spec = spec.substring(spec.indexOf('-') + 1, spec.length());
            impl = impl.substring(impl.indexOf('-') + 1, impl.length());
            return (compareVersions(spec, impl) >= 0);
        }
    }

    /**
      * Checks the required configuration against the supported one.
      */
    private void checkConfiguration() throws InstallException {
        // The configuration comes from the suite's attributes, filled from the manifest when the
        // JAD has none, and it is required.
        String config = state.getAttributeValue( "MicroEdition-Configuration" );
        if (config == null  ||  config.length() == 0) {
            notifyInstallError("907 Invalid JAR");
            throw new InstallException("Missing Java Configuration attribute");
        }
        // The device side is fixed to CLDC-1.1, so a suite requiring CLDC-1.0 or CLDC-1.1 passes.
        if(configMatches("CLDC-1.1", config) == false) {
            notifyInstallError("908 Incompatible Configuration or Profile");
            throw new InstallException("Device does not support JAD requirements", config);
        }
    }

    /**
      * Checks every required profile against the supported ones.
      */
    private void checkProfile() throws InstallException {
        // MicroEdition-Profile may list several profiles separated by spaces or tabs. Each one
        // must match some entry of MidpVersions.supportedVersions under configMatches.
        String profile = state.getAttributeValue("MicroEdition-Profile");
        if(profile == null || profile.length() == 0) {
            notifyInstallError("907 Invalid JAR");
            throw new InstallException("Missing Java Proile attribute");
        }
        boolean match, tab = false;
        int i = 0, j = 0;
        int idx = 0;

        // Tabs are replaced by spaces in a copy, so the split below only has to look for spaces.
        StringBuffer sb = new StringBuffer(profile);
        while (true) {
            int x = profile.indexOf('\t', idx);
            if (x == -1)
                break;
            else {
                sb.setCharAt(x, ' ');
                idx++;
                tab = true;
            }
        }
        String temp;
        if (tab) { //If we found a tab, use the string with spaces instead
            temp = sb.toString();
        }
        else
            temp = profile;

//Now there are no tabs in temp
		i = 0; match = false;
		String s;

        // Walks the space-separated tokens and skips repeated spaces one at a time. For example,
        // "MIDP-2.0  MIDP-1.0" yields "MIDP-2.0" and then "MIDP-1.0". The walk stops at the first
        // token that no supported version matches.
        while(true) {
			if (i != (j = temp.indexOf(' ',i))) { // Make sure we aren't reading an empty string
				if (j == -1)
					s = temp.substring(i, temp.length());
				else {
					s = temp.substring(i, j);
					i = j + 1;
				}
				match = false;
				for(int k = 0; k < MidpVersions.supportedVersions.length; k++) {
					if(configMatches(MidpVersions.supportedVersions[k], s)) {
						match = true; // found it
						break;
					}
				}
				if (match == false)//trouble
					break;
			}
			else //ignore extra spaces
				i++;
            // A token taken at the end of the string leaves j at -1 and ends the walk.
            if (j == -1)
				break;
        }
        if(match == false) {
            notifyInstallError("908 Incompatible Configuration or Profile");
            throw new InstallException("Device does not support JAD requirements", temp);
        }
    }

    /** Registers all PushRegistry entries with system.
      */
    private void registerPushEntries() throws InstallException {
    	// For a replacement, the suite's current push entries are saved and unregistered, so the
    	// new list replaces them entirely.
    	ConnectionEntry oldEntries[] = null;
        if(state.locked) {
            oldEntries = PushRegistryManager.getInstance().getSuiteConnections(state, false);
            PushRegistryManager.getInstance().unregisterSuite(state);
        }
        for(int i = 1; ; i++) {
            // MIDlet-Push-n attributes are read from 1 upward until the first missing number.
            String name = state.getAttributeValue("MIDlet-Push-" + i);
            if(name == null) {
                return; // done
            }
            try {
                int x = name.indexOf(',', 0);
                int y = name.indexOf(',', x + 1);
                String connection = name.substring(0, x).trim();
                String filter = name.substring(x + 1, y).trim();
                String midletClassName = name.substring(y + 1).trim();
                PushRegistryManager.getInstance().registerConnectionInternal(state, connection, filter, midletClassName, false);
            }
			catch(Exception e) {
                // Back out the new entries and restore the previous ones
                PushRegistryManager.getInstance().unregisterSuite(state);
                if(state.locked) {
                    for(int j = 0; j < oldEntries.length; j++) {
                        PushRegistryManager.getInstance().addEntry(state, oldEntries[j]);
                    }
                }
                // A SecurityException is reported as an authorization failure. Other known
                // exception types become specific push errors, and any other runtime exception is
                // rethrown unchanged.
                if(e instanceof SecurityException) {
                    notifyInstallError("910 Application authorization failure");
                    throw new InstallException("Permission authorization failure", e.getMessage());
                }
                else {
                    notifyInstallError("911 Push registration failure");
                    if(e instanceof IllegalArgumentException) {
                        throw new InstallException("Invalid PushRegistry entry", name);
                    }
                    else if(e instanceof ConnectionNotFoundException) {
                        throw new InstallException("Unsupported PushRegistry protocol", name);
                    }
                    else if(e instanceof IOException) {
                        throw new InstallException("PushRegistry entry already taken", name);
                    }
                    else if(e instanceof ClassNotFoundException) {
                        throw new InstallException("PushRegistry class not found", name);
                    }
                    throw (RuntimeException)e;
                }
            }
        }
    }

    /** Returns untyped view of the MIDlet.
      */
    public MidletSuite getSuiteView(SuiteId suite) {
        // Same as createSuiteView with index zero.
        return createSuiteView(suite, 0);
    }

    /** Creates a suite view.
      */
    public MidletSuite createSuiteView(SuiteId suite, int suiteindex) {
        // Returns null for a suite that is not in the installed list. Otherwise the view gets the
        // query parameters of the current install's JAD URL as attributes, when that URL is
        // parameterized.
        if(isInstalled(suite) == false) {
            return null;
        }
        MidletSuite mid = new MidletSuite(suite, suiteindex);
        if(state != null && state.service instanceof ParameterizedUrl) {
            applyHeaders(mid, ((ParameterizedUrl)state.service).getParameters());
        }
        return mid;
    }

    /** Removes a MIDlet suite from the system.
      */
    public void removeSuite(SuiteId suite) {
        // Locks the singleton, which is also the lock held by the synchronized runInstall, so a
        // removal cannot overlap an install. The deletion notice is posted before the suite is
        // removed.
        synchronized(instance) {
            // Disable push registry access from apps
            PushRegistryManager.getInstance().setEnabled(false);
            try {
                SuiteDescriptor suiteview = getSuiteView(suite);
                if(suiteview != null) {
                    String value = suiteview.getAttribute("MIDlet-Delete-Notify");
                    if(value != null) {
    					postInstallStatus("912 Deletion notification", value);
                    }
                }
                // An unknown suite is rejected before any files are touched. When the suite is
                // found, suiteview was non-null, so deleteSuiteFiles receives a view.
                if(removeSuiteEntry(suite) == false) {
                    throw new IllegalArgumentException("Could not find " + suite);
                }
                deleteSuiteFiles(suiteview);
            }
            finally {
                // Re-enable push registry access from apps
                PushRegistryManager.getInstance().setEnabled(true);
            }
        }
    }

    /**
      * Removes all push registry entries and saves the file store mappings.
      */
    public void removeAllSuites() {
        // Unregisters every push entry and saves the file store mappings; the list of installed
        // suites is not rewritten here.
        synchronized(instance) {
            try {			
            	PushRegistryManager.getInstance().unregisterAll();
                FileStoreManager.saveMappings();
            }
            catch(IOException ex) {
                Log.diagnostics.logThrowable(ex);
            }
        }
    }

    /** Deletes all files associated with the specified suite.
      */
    private void deleteSuiteFiles(SuiteDescriptor suiteview) {
        // Removes the suite's push registrations and every record store that FileStoreManager
        // lists for it; an IOException during deletion is only logged.
        SuiteId suite = suiteview.getSuite();
        
        // Unregister all push entries of the suite
        PushRegistryManager.getInstance().unregisterSuite(suiteview);

        Vector list = FileStoreManager.listRecordStores(suite);
        try {
            FileStoreManager.deleteRecordStores((SuiteFileName[])list.toArray(new SuiteFileName[list.size()]));
        }
        catch(IOException ex) { Log.diagnostics.logThrowable(ex); }
    }

    /** Returns list of installed MIDlet suites.
      */
    public SuiteId[] getInstalledSuites() {
        // The list file is read again on every call, so isInstalled and addSuite always see what
        // is on disk.
        Vector vector = readSuiteList();
        SuiteId[] array = new SuiteId[vector.size()];
        for(int i = 0; i < vector.size(); i++) {
            array[i] = (SuiteId)vector.elementAt(i);
        }
        return array;
    }

    /**
      * Enumerates special, persistent "suites.utf" file.
      * Contains vector of installed MIDlet suites.
      */
    private Vector readSuiteList() {
        // The file holds pairs of modified-UTF-8 strings, vendor then name, one pair per suite.
        // DataInputStream.readUTF does not return null, so reading ends with EOFException. The
        // catch keeps the pairs already read, and a missing file gives an empty list.
        Vector vector = new Vector();
        try {
            String fullname = FileStoreManager.toFileName(new SuiteFileName( "Cisco", "MIDlet", "suites.utf"));
            DataInputStream stream = new DataInputStream( new FileInputStream(fullname) );
            try {
                while(true) {
                    String vendor = stream.readUTF();
                    if(vendor == null) {
                        break;
                    }
                    String name = stream.readUTF();
                    vector.addElement( new SuiteId(vendor, name));
                }
            } finally {
            	try {if (null != stream) stream.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
            }
        }
        catch(IOException ex) {}
        return vector;
    }

    /** Tests whether a MIDlet suite is installed.
      */
    public boolean isInstalled(SuiteId suite) {
        // A linear search that compares SuiteId values with equals.
        SuiteId[] array = getInstalledSuites();
        for(int i = 0; i < array.length; i++) {
            if(array[i].equals(suite)) {
                return true;
            }
        }
        return false;
    }

    /**
      * <p> Updates the file store mappings to the installed suites,
      * or removes everything if no suite is installed.
      */
    public void cleanupSuites() {
        // An empty list clears all push registrations; otherwise the file store mappings are
        // updated to match the installed suites.
        SuiteId[] suites = getInstalledSuites();
        if(suites == null || suites.length == 0) {
            removeAllSuites();
        }
        else {
            FileStoreManager.updateMappings(suites);
        }
    }

    /**
      * Adds MIDlet suite to installation directory.
      */
    private void addSuite(SuiteId suite) {
        // A suite that is already listed is not added a second time.
        if(isInstalled(suite)) {
            return;
        }
        Vector vector = readSuiteList();
        vector.addElement(suite);
        writeSuiteList(vector);
    }

    /**
      * Removes MIDlet suite from installation directory.
      * Returns true if suite entry was removed.
      */
    private boolean removeSuiteEntry(SuiteId suite) {
        // Returns false for an unlisted suite. Otherwise the entry is removed with equals and the
        // list is written back.
        if(isInstalled(suite) == false) {
            return false;
        }
        Vector vector = readSuiteList();
        vector.removeElement(suite);
        writeSuiteList(vector);
        return true;
    }

    /** Writes vector of MIDlets to installation directory.
      */
    private void writeSuiteList(Vector vector) {
        // The old list store is deleted first, ignoring errors, and the whole list is then written
        // in vendor, name order, as readSuiteList expects. A write failure is rethrown unchecked.
        SuiteFileName file = new SuiteFileName("Cisco", "MIDlet", "suites.utf");
        try {
            FileStoreManager.deleteRecordStore(file);
        }
        catch(Exception ex) {}
        try {
            String fullname = FileStoreManager.toFileName(file);
            DataOutputStream stream = new DataOutputStream( new FileOutputStream(fullname) );
            try {
                for(int i = 0; i < vector.size(); i++) {
                    SuiteId suite = (SuiteId)vector.elementAt(i);
                    stream.writeUTF(suite.getVendor());
                    stream.writeUTF(suite.getName());
                }
            }  finally {
            	try {if (null != stream) stream.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
            }
        }
        catch(IOException ex) {
            throw rethrowUnchecked(ex);
        }
    }

    /** Returns the stored policy entry of the suite.
      */
    protected PolicyEntry getSuiteState(MidletSuite suiteview) throws IOException {
        // Loads the policy entry that installStep6 saved for the suite.
        return readSuiteConfig(suiteview.getSuite());
    }

    /** Reads MIDlet entry from special "suite.cfg" file.
      */
    protected PolicyEntry readSuiteConfig(SuiteId suite) throws IOException {
        // Reads suite.cfg from the suite's own storage; a missing file throws
        // FileNotFoundException.
        String fullname = FileStoreManager.toFileName(
            new SuiteFileName(suite.getVendor(), suite.getName(), "suite.cfg"));
        DataInputStream stream = new DataInputStream( new FileInputStream(fullname) );
        try {
            return new PolicyEntry(stream);
        }
        finally {
            try {if (null != stream) stream.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
        }
    }

    /** Writes MIDlet entry to special "suite.cfg" file.
      */
    protected void writeSuiteConfig(SuiteId suite, PolicyEntry ple) throws IOException {
        // Overwrites suite.cfg with the policy entry, which records whether the suite is active
        // and what permissions it has.
        String fullname = FileStoreManager.toFileName(
            new SuiteFileName(suite.getVendor(), suite.getName(), "suite.cfg"));
        DataOutputStream stream = new DataOutputStream( new FileOutputStream(fullname) );
        try {
            ple.write(stream);
        }
        finally {
            try {if (null != stream) stream.close();} catch (Throwable t) {Log.diagnostics.logThrowable(t);}
        }
    }

	/**
	 * Deletes the entries in the storage root whose names start with "JAD" or "JAR"; any error is
	 * only logged. Garbage collection and finalization run first, which lets finalizers of streams
	 * no longer in use run before the files are deleted. runInstall calls this before each install
	 * and again when it ends.
	 */
	private void cleanTempFiles() {
		try {
			System.gc();
			System.runFinalization();
			String path = PathResolver.resolve(PathResolver.root);

			File dir = new File(path).getAbsoluteFile();
    		File[] list = dir.listFiles();
    		if (list != null) {
        		for (int i = 0; i < list.length; i++) {
            		File file = list[i];
            		String name = file.getName();
            		if ((name.indexOf("JAD") == 0) || (name.indexOf("JAR") == 0)) {
                		FileStoreManager.deleteFile(file);
            		}
        		}
    		}
		}
		catch (Exception ex) {
			Log.diagnostics.logThrowable(ex);
		}
	}
	
    /** Returns the url with its host replaced by the first reachable address,
      * or the url unchanged if none is reachable.
      */
    private String selectReachableUrl(String url) {
        // Resolves the host to its IPv4 addresses and, for each in turn, sends a GET to the URL
        // with that address in place of the host. The first address that does not answer 503
        // replaces the host. If no address works, or none are found, the URL is returned
        // unchanged. Every probe connection is closed in the finally block. Non-HTTP connections,
        // invalid URLs and I/O errors are logged and the next address is tried.
        String hostName = ParameterizedUrl.parseHostName(url);
        Vector addrList = cip.io.NetUtil.getAllIPv4Addresses(hostName);
        Connection conn = null;

    	if ((addrList != null) && (addrList.size() > 0)) {
	       for (int i=0; i< addrList.size(); i++) {
	           String newURL = ParameterizedUrl.replaceHost(url, (String)addrList.elementAt(i));
	   
	           try {
	               conn = Connector.open(newURL, Connector.READ, false);
	               if (!(conn instanceof HttpConnection)) {
	                   Log.diagnostics.error(getClass().getName(), "?", "The url " + newURL + " is not a valid url");
	                   continue;
	               }
	               HttpConnection httpConn = (HttpConnection)conn;
	               httpConn.setRequestMethod("GET");
	   
	               if (httpConn.getResponseCode() == 503)//service unavailable
	                   Log.diagnostics.error(getClass().getName(), "?", "The url " + newURL + " is not available");
	               else {   
	                   Log.diagnostics.error(getClass().getName(), "?", "The Url " + newURL + " is availabe, use this IP address.");
	                   url = newURL;
	                   break;
	               }
	           }
			   catch (java.lang.IllegalArgumentException ex) {
	               Log.diagnostics.error(getClass().getName(), "?", "The url " + newURL + " is not a valid url");
	           }
			   catch(javax.microedition.io.ConnectionNotFoundException e) {
	               Log.diagnostics.error(getClass().getName(), "?", "Connection to the url " + newURL + " is not found");
	           }
			   catch(java.io.IOException e) {
	               Log.diagnostics.error(getClass().getName(), "?", "The url " + newURL + " is not available");
	           }
			   finally {
	        		try {if (conn != null) conn.close();} catch (java.io.IOException e) {}
			   }
	       }
    	}
        return url;
    }    

    /** Rethrows any throwable without wrapping it.
      */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown unchanged and the
        // compiler does not ask callers to declare it. The RuntimeException return type lets
        // callers write "throw rethrowUnchecked(t)", but the method never returns.
        throw (T) thrown;
    }
}
// End MidletInstaller.java
