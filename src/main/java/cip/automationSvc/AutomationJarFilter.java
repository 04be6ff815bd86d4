package cip.automationSvc;

import java.io.File;
import java.io.FilenameFilter;

//Used to filter jar files with name starting with Automation.
// Since there will be 2 jars named Automation.jar and AutomationClient.jar
// FilenameFilter will accept both.
class AutomationJarFilter implements FilenameFilter{

	final AutomationService automationService;

	AutomationJarFilter(AutomationService service){

		automationService = service;
	}

	public boolean
	accept(File dir,String name)
	{
		return (name.startsWith("Automation") &&
			(name.endsWith("jar")));
	}
}
