package cip.service;

import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * SettingsUrl builds a url from the value of a configured settings property.  When the configured
 * url is not empty, the system user locale and the device host name are added as the "locale" and
 * "name" parameters.
 */
public class SettingsUrl extends ParameterizedUrl
{
	/**
	 * The property at settingsPath must be a StringProperty, or the cast throws.
	 */
	public SettingsUrl(String settingsPath)
	{
		// no property named (no URL configured, as Services.getUserId says): the empty url
		super(settingsPath == null ? "" : ((StringProperty)
						 SystemManager.getPropertyManager()
						 .getProperty(settingsPath)).getValue());

        // An empty build means the configured value has no ':' scheme, and no parameters are added
        // then.
        if (!isUrlEmpty())
        {
            // add name and user locale parameters
            String hostQuery = ((StringProperty)
                     SystemManager.getPropertyManager()
                     .getProperty("device.settings.network.hostname")
                     ).getValue();

            String userLocale = ((StringProperty)
                     SystemManager.getPropertyManager()
                     .getProperty("device.settings.config.localization.userlocale.name")
                     ).getValue();
            

            // These appear in the built url only when it has a path, and they come out in
            // Hashtable order.
            putParam("locale", userLocale, false);
            putParam("name", hostQuery, false);
        }
	}

    public final boolean isUrlEmpty()
    {
        return this.buildUrl().equals("");
    }
}
