package cip.l10n;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * Listens (on the LocalizationManager's queue) to the locale properties and the IP stack state. A
 * locale that was set anew is fetched once the network is up: at once while an IP stack is up,
 * otherwise when the IP stack state next changes.
 */
final class PropertyChangeHandler implements IPropertyListener
{
    private final LocalizationManager manager;

    PropertyChangeHandler( LocalizationManager manager )
    {
        this.manager = manager;
    }

    public void propertyAdded( Property property )
    {
    }

    public void propertyRemoved( Property property )
    {
    }

    public void propertyChanged( Property property )
    {
        if ( property instanceof LocaleProperty )
        {
            if ( ( (LocaleProperty) property ).getState() == 3 )
            {
                manager.reloadPending = true;
                if ( isNetworkUp() )
                {
                    new ReloadTask( manager ).run();
                }
            }
        }
        else if ( "device.settings.network.ipstacksstate".equals( property.getName() ) )
        {
            if ( manager.reloadPending )
            {
                new ReloadTask( manager ).run();
            }
        }
    }

    /**
     * The files come by TFTP: an IP stack up is enough (registering may itself wait for the new
     * locale, as the call control does).
     */
    private static boolean isNetworkUp()
    {
        try
        {
            return ( (cip.setg.IpStacksStateProperty) cip.sys.SystemManager.getPropertyManager()
                .getProperty( "device.settings.network.ipstacksstate" ) ).isAnyEnabled();
        }
        catch ( RuntimeException e )
        {
            return false;
        }
    }
}
