/*
 * Shows, in one settings row, the addresses of those VPN concentrator settings that exist.
 * initialize registers one shared listener on each existing setting and fills the row.
 * getDisplayValue rebuilds the text from the current addresses. dispose removes the listener from
 * the same settings, so it must follow initialize.
 */
package cip.setg;

import app.AppEvent;
import cip.sys.SystemManager;
import cip.vpn.VpnConcentratorProperty;

/**
 * The row showing the VPN concentrators configured (their addresses), kept up to date by a
 * {@link VpnConcentratorListener} on the three concentrator settings.
 */
final class VpnConcentratorItem extends SettingsItem
{
    /**
     * Checked in this order, so concentrator 1's address comes first; a name with no such setting
     * is skipped in every loop.
     */
    private static final String[] CONCENTRATORS = { "device.settings.security.vpn.concentrator1",
            "device.settings.security.vpn.concentrator2", "device.settings.security.vpn.concentrator3" };

    private final VpnConcentratorListener listener = new VpnConcentratorListener(this);

    VpnConcentratorItem(String title, AppEvent event)
    {
        super(title, event);
    }

    @Override
    protected void initialize()
    {
        for (int i = 0; i < CONCENTRATORS.length; i++)
        {
            if (SystemManager.getPropertyManager().propertyExists(CONCENTRATORS[i]))
            {
                SystemManager.getPropertyManager().getProperty(CONCENTRATORS[i]).addListener(listener);
            }
        }
        // Filled once here, so the row shows the addresses before any change fires the listener.
        setData(getDisplayValue());
    }

    @Override
    protected void dispose()
    {
        for (int i = 0; i < CONCENTRATORS.length; i++)
        {
            if (SystemManager.getPropertyManager().propertyExists(CONCENTRATORS[i]))
            {
                SystemManager.getPropertyManager().getProperty(CONCENTRATORS[i]).removeListener(listener);
            }
        }
    }

    /** The addresses of the concentrators configured, one after the other. */
    @Override
    public String getDisplayValue()
    {
        final StringBuffer addresses = new StringBuffer();
        for (int i = 0; i < CONCENTRATORS.length; i++)
        {
            if (SystemManager.getPropertyManager().propertyExists(CONCENTRATORS[i]))
            {
                final String address = ((VpnConcentratorProperty) SystemManager.getPropertyManager()
                        .getProperty(CONCENTRATORS[i])).getAddress();
                if (address != null && address.length() > 0)
                {
                    // The comma goes only between addresses; null or empty addresses are skipped,
                    // so with only 1 and 3 set the text is "a1, a3" with no doubled comma.
                    addresses.append(addresses.length() > 0 ? ", " : "").append(address);
                }
            }
        }
        return addresses.toString();
    }
}
