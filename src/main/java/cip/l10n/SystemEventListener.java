package cip.l10n;

import cip.props.PropertyException;
import cip.sys.EventListener;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;

/**
 * The LocalizationManager's reset status listener. A factory reset removes the locale settings,
 * so the bundled defaults apply at the next start; a reload waiting for the network runs once
 * registration is back to normal.
 */
final class SystemEventListener implements EventListener
{
    private final LocalizationManager manager;

    SystemEventListener( LocalizationManager manager )
    {
        this.manager = manager;
    }

    public void statusChanged( ResetStatus status )
    {
        if ( status.isFactoryResetRequest() )
        {
            try
            {
                SystemManager.getPropertyManager().removeProperties( "device.settings.config.localization.*" );
                SystemManager.getPropertyManager().removeProperties( "device.localization.*" );
            }
            catch ( PropertyException e )
            {
                if ( LogFacade.isEnabled( cip.logger.LogLevel.DEBUG ) )
                {
                    LogFacade.logger.debug( getClass().getName(), "?", e.toString() );
                }
            }
        }
        else if ( status.registrationState == cip.sys.SystemState.NORMAL && manager.reloadPending )
        {
            new ReloadTask( manager ).run();
        }
    }
}
