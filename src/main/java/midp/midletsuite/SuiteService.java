package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Interface to manage midlet suites.
 */
public interface SuiteService extends ConfigSubsystem {
	/**
	 * the factory responsible for this service.
	 */
	ComponentFamily factory = new SuiteServiceFactory();

	/**
	 * handles a configuration message for a single midlet suite
	 * 
	 * @param msg
	 *            the configuration message
	 * @param midletSuite
	 *            the configurable suite instace
	 */
	void handleSuiteMessage (MidletSuite midletSuite, XmlServiceObject msg);

	/**
	 * handles a configuration message for a folder
	 * 
	 * @param folderId
	 *            the folder id
	 * @param msg
	 *            the configuration message
	 */
	void handleMessage (int folderId, XmlServiceObject msg);

	/**
	 * adds a status listener
	 * 
	 * @param listener
	 *            the listener to be added
	 */
	void addListener (StatusListener listener);
}
