package cip.l10n;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * Listens (on the LocalizationManager's queue) to the locale properties and the IP stack state. A
 * locale that was set anew is fetched once the network is up: at once while the phone is
 * registered, otherwise when the IP stack state next changes.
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
                if ( isRegistered() )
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

    private static boolean isRegistered()
    {
        try
        {
            return cip.sys.SystemManager.isRegistered();
        }
        catch ( RuntimeException e )
        {
            return false;
        }
    }
}
