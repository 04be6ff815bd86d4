package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.service.ParameterizedUrl;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Configuration service interface for managing midlet suites. A implementation of the
 * SuiteEvents allows
 * 
 * <ul>
 * <li>sending configuration data for midlet suites.
 * <li>request permissions with the <code>sendPermissionRequest</code> method.
 * <li>enabling / disabling the midlet suite.
 * </ul>
 */
public interface SuiteEvents extends ConfigSubsystem {
	
	/**
	 * the factory responsible for this service.
	 */
	ComponentFamily factory = new SuiteEventsFactory();

	/**
	 * sending service configuration data.
	 * 
	 * @param msg
	 *            the configuration data in XML format
	 */
	void sendConfiguration (XmlServiceObject msg);

	/**
	 * requests the underlying service to grant permissions for using the
	 * specified resource.
	 */
	public void sendPermissionRequest (ParameterizedUrl pattern,
			SuiteService callback);

	/**
	 * sends the suite enabled / disabled signal to the listener.
	 * 
	 * @param name
	 *            midlet suite to be changed for state of being enabled /
	 *            disabled
	 * @param enable
	 *            state of the midlet suite
	 */
	void sendSuiteEnabled (MidletSuite name, boolean enable);
}
