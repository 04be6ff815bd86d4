/*
 * Handles activation push requests by parsing a "dir:server:client" payload into
 * AutomationService's source fields, checking the names and starting the server jar download, then
 * answering the request with a message and a code. Requests are refused once the jars have been
 * loaded or while web access is off. The client jar is not requested here; AutomationService asks
 * for it when the server transfer completes.
 */
package cip.automationSvc;

import cip.logger.LogLevel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;

/**
 * Handles "ActivateAutomation:" push requests for the automation service.
 */
class AutomationUriListener implements PushUriHandler {
	final AutomationService automationService;

	AutomationUriListener ( AutomationService service){
		automationService = service;
	}

	@Override
	public void handleUri (String uri,PushRequest req) {
		// The URI carries the directory and the file names separated by colons.
		// If the Automation jars have already been downloaded, further posting is disallowed.

		String URI = null;
		// The source fields are cleared first, so a rejected request cannot leave values from an
		// earlier one for handleTftpStatus to use.
		automationService.sourceDir= null;
		automationService.sourceServerFile=null;
		automationService.sourceClientFile=null;
		String logStr;
		// A non-null class loader means loadAutomationJars already got far enough to build it
		// since the service was loaded.
		if(automationService.jarClassLoader != null){
            if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE)){
				logStr = "\n\n***AutomationService::UriListener::uriFired--Automation JARs have been posted before. To post new Automation JARS, reset the phone.";

           		ServiceLogger.logSink.notice(this.getClass().getName(), "?", logStr);
            }

			req.addItem (uri,"Automation JARS have been posted before!!! To post new Automation JARS, reset the phone.",6);
			return;
		}

		// Check whether Web Access is enabled before download the Automation Tests
    	if (!automationService.webAccessProperty.getValue()){
			String msg = "Web Access disabled, No automation test allowed !!!";
			req.addItem (uri,msg,6);
            return;
    	}

        // Everything after the first colon is the payload:
        // "ActivateAutomation:jars:Automation.jar:AutomationClient.jar" gives
        // "jars:Automation.jar:AutomationClient.jar". A uri with no colon gives a null payload and
        // the "No Directory" reply.
        int separator = uri.indexOf(':');
        if (separator != -1)
            URI = uri.substring(separator+1,uri.length());

		if(URI != null)
        {
			logStr = "";
			logStr += "\n***AutomationService::UriListener::uriFired--"
				+ "(URI:\"" + URI + "\"";
			logStr += ")\n\n";
            if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
				ServiceLogger.logSink.notice(this.getClass().getName(), "?", logStr);
		}

		if(URI == null) {
			req.addItem (uri,"No Directory and filenames specified !!!",3);
			return;
		}

		// parse the SourceDir:SourceServerFile:SourceClientFile
		separator = URI.indexOf(':');
		if(separator != -1)
			automationService.sourceDir = URI.substring(0,separator);

		int separator1 = separator;
		if (separator1 != -1){
			separator = URI.indexOf(':',separator+1);
			if(separator!= -1)
			{
				automationService.sourceServerFile = URI.substring(separator1+1,separator);
				automationService.sourceClientFile = URI.substring(separator+1,URI.length());
			}
		}
		// A name with path elements clears all three fields, so nothing partial remains.
		if(automationService.sourceServerFile != null && automationService.sourceClientFile != null &&
			(!isPlainFileName(automationService.sourceServerFile) ||
			 !isPlainFileName(automationService.sourceClientFile)))
		{
			automationService.sourceDir = null;
			automationService.sourceServerFile = null;
			automationService.sourceClientFile = null;
			req.addItem (uri,"Invalid filenames specified !!!",3);
			return;
		}
		if(automationService.sourceDir != null && automationService.sourceServerFile != null &&
			automationService.sourceClientFile != null)
		{
			if(automationService.sourceDir != null){

				String srcServerFilePath=null;
				if (automationService.sourceDir.equals(""))
					srcServerFilePath = automationService.sourceServerFile;
				else
					srcServerFilePath = automationService.sourceDir+"/"+automationService.sourceServerFile;
				StringBuffer destServerFile = new StringBuffer("");
				destServerFile.append(automationService.sourceServerFile);

				logStr = "";
				logStr += "\n***AutomationService::UriListener::uriFired--"
					+ "(SourceDir:\"" + automationService.sourceDir + "\"";
				logStr += ",SourceServerFile:\"" + automationService.sourceServerFile + "\"";
				logStr += ",SourceClientFile:\"" + automationService.sourceClientFile + "\"";
				logStr += ",ManipulatedSourceServerFile:\"" + srcServerFilePath + "\"";
				logStr += ",DestServerFile:\"" + destServerFile + "\"";
				logStr += ")\n\n";
				if (ServiceLogger.isLevelEnabled(LogLevel.NOTICE))
					ServiceLogger.logSink.notice(this.getClass().getName(), "?", logStr);

				// Only the server jar is requested, stored under its bare name, and its completion
				// arrives through AutomationService's TFTP queue.
				automationService.tftpClient.requestFile(srcServerFilePath,destServerFile.toString(),automationService.tftpListener,
					false,AutomationService.needImageVerification,automationService.automationJarName);
			}

			// Code 0 reports that the download started, not that it succeeded; transfer errors
			// show up later as status messages.
			req.addItem (uri,"Start Automation Testing !!!",0);
			return;
		}
		else{
			req.addItem (uri,"No Directory or Filenames specifeid !!!",3);
			return;
		}
	}

	@Override
	public void handleUriWithCode(String str,int cause,PushRequest req){

	}

	// A file name is stored directly in the local directory, so it must not contain path elements.
	private static boolean isPlainFileName(String name) {
		// Example: "x/a.jar", "x\a.jar" and ".." are rejected, while "a.jar" and "..a.jar" pass.
		return name.indexOf('/') == -1 && name.indexOf('\\') == -1 &&
			!name.equals(".") && !name.equals("..");
	}
}
