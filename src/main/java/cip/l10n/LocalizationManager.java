package cip.l10n;

import app.KeyedValue;
import app.PromptListener;
import cip.core.TaskRegistry;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.QueueHandle;
import cip.sys.QueueWrapper;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
* Core module for the implementation of the l10n functionality. It handles
* the naming conventions for the locales and the locale files.
*/
public final class LocalizationManager extends SystemModule
{
    /** The user locale. */
    UserLocaleProperty userLocale;

    /**
     * The network locale, set up in onPreload the same way as the user locale.
     */
    NetworkLocaleProperty networkLocale;

    /** The proxy used to register for property changes */
    private IPropertyListener.Proxy listenerProxy;

    /**
    * The current status message, if any
    */
    private KeyedValue statusMessage = null;

    /**
    * The display we send the status messages to.
    */
    private PromptListener messageDisplay = null;

    boolean initialized = false;
    int userLocaleState;
    int networkLocaleState;

    /** Set this true to do a reload of the localization files as soon
    * as the network services are loaded.
    */
    boolean reloadPending = false;

    /**
     * This is where the <i>init</i> portion of the associated
     * system constaint logic should run.
     */
    @Override
    protected boolean onPreload ( )
    {
        // Nothing below runs unless the base preload succeeded.
        boolean success = super.onPreload();

        if(success)
        {
            LogFacade.eventRegistry.register( LogFacade.localeCategory,
                                              LogFacade.levelListener );

            //Startup creates the user locale current file, if it does not
            //already exist, based on the default locale file included
            //in filesystem.

            PropertyManagerServices manager = SystemManager.getPropertyManager();

            Property charset;
            Property language;

            // Charset "ASCII" and language "en" are created only when missing, so configured
            // values are kept. Both are handed to userLocale before its state is checked.
            if ( !manager.propertyExists( "device.settings.config.localization.userlocale.charset" ) )
            {
                charset = new StringProperty( "ASCII" );
                manager.addProperty( charset, "device.settings.config.localization.userlocale.charset", true );
            }
            else
            {
                charset = manager.getProperty( "device.settings.config.localization.userlocale.charset" );
            }

            if ( !manager.propertyExists( "device.settings.config.localization.userlocale.languagecode" ) )
            {
              language = new StringProperty("en");
              manager.addProperty( language,"device.settings.config.localization.userlocale.languagecode",true);
            }
            else
            {
              language = manager.getProperty( "device.settings.config.localization.userlocale.languagecode" );
            }

            //Is the user locale present?

            boolean localePresent = manager.propertyExists( "device.settings.config.localization.userlocale" );

            // A persisted property is reused, so its restored state decides whether defaults are
            // applied.
            if ( !localePresent )
            {
                userLocale = new UserLocaleProperty();
            }
            else
            {
                userLocale = (UserLocaleProperty)
                    manager.getProperty( "device.settings.config.localization.userlocale" );
            }

            userLocale.setCharset( charset );
            userLocale.setLanguage( language );

            //If nothing yet, or out of sync, apply the default locale
            if ( userLocale.getState() == 0
                 || userLocale.isOutOfSync() )
            {
                //Remove the property on failure; otherwise register it.
                if ( userLocale.applyLocale() )
                {
                    // On failure only a registered property needs removing; a newly created one
                    // was never added.
                    if ( localePresent )
                    {
                        manager.removeProperty( userLocale );
                    }
                }
                else
                {
                    // Only a newly created property is added, since a present one is already
                    // registered.
                    if ( !localePresent )
                    {
                        manager.addProperty( userLocale,
                                             "device.settings.config.localization.userlocale",
                                             true );
                    }
                }
            }
            // Snapshot of the user locale state after any default was applied.
            userLocaleState = userLocale.getState();
            //Register the queue for pushed content.
            userLocale.registerTransfer( getQueueManager() );

            //Now do the same for the network locale.

            boolean networkLocalePresent =
                manager.propertyExists( "device.settings.config.localization.networklocale" );
            if ( !networkLocalePresent )
            {
                networkLocale = new NetworkLocaleProperty();
            }
            else
            {
                networkLocale = (NetworkLocaleProperty)
                    manager.getProperty( "device.settings.config.localization.networklocale" );
            }

            // Same pattern as the user locale: apply defaults when unset or out of sync, then
            // register or remove.
            if ( networkLocale.getState() == 0
                 || networkLocale.isOutOfSync() )
            {
                  //Remove the property on failure; otherwise register it.
                  if ( networkLocale.applyLocale() )
                  {
                      if ( networkLocalePresent )
                      {
                          manager.removeProperty( networkLocale );
                      }
                  }
                  else
                  {
                      if ( !networkLocalePresent )
                      {
                          manager.addProperty( networkLocale,
                                               "device.settings.config.localization.networklocale",
                                               true );
                      }
                  }
            }
            networkLocaleState = networkLocale.getState();
            //Register the queue for pushed content.
            networkLocale.registerTransfer( getQueueManager() );

            //Load any localized strings.
            LocalizedStrings.load();

            systemService = (ModuleControl)
              SystemManager.getRegisteredInterface(
                  ModuleControl.class ).getInterface( ModuleControl.class );

            // System events are delivered to serviceListener through this queue. serviceListener
            // is a field initializer, so it is set before onPreload runs.
            queueHandle = (QueueHandle)getQueueManager().createMessageQueue(
                new QueueWrapper(serviceListener), EventListener.FAMILY);

            systemService.addStatusListener(queueHandle);

        }

        return success;
    }



   /**
    * This is where the <i>load</i> portion of the associated
    * system resource logic should run. This includes registering for
    * all required listeners.
    */
    @Override
    protected boolean onLoad ( )
    {

        boolean success = super.onLoad();

        if ( success )
        {
          PropertyChangeHandler changeHandler =
              new PropertyChangeHandler( this );

          listenerProxy = ( IPropertyListener.Proxy )
                           getQueueManager().createMessageQueue(
                            new IPropertyListener.Dispatcher(
                             changeHandler ),
                              IPropertyListener.FAMILY );

           // These four paths must match the ones removed in onUnload.
           PropertyManagerServices manager =
               SystemManager.getPropertyManager();
           manager.addListener( listenerProxy,"device.settings.config.localization.userlocale");
           manager.addListener( listenerProxy,"device.settings.config.localization.networklocale");
           manager.addListener( listenerProxy,"device.settings.network.ipstacksstate");
           manager.addListener( listenerProxy,"device.settings.config.localization.userlocale.charset");

              //Register the reload task.
              TaskRegistry.register( new ReloadTask(this) );

        }
        return success;
    }

   /**
    * This method should never throw a runtime exception; its contract is to
    * clean up objects as best as possible after an abnormal shutdown.
    */
    @Override
    protected void onUnload ( )
    {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        try
        {
            // Each removal has its own try, so one failure does not skip the rest, keeping the
            // no-throw contract.
            manager.removeListener( listenerProxy,"device.settings.network.ipstacksstate");
        }
        catch(PropertyException pe)
        {
            if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
            {
                LogFacade.logger.debug( getClass().getName(), "?",pe.toString() );
            }
        }

        try
        {
            manager.removeListener(listenerProxy,"device.settings.config.localization.userlocale");
        }
        catch(PropertyException pe)
        {
            if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
            {
                LogFacade.logger.debug( getClass().getName(), "?",pe.toString() );
            }
        }
        try
        {
            manager.removeListener(listenerProxy,"device.settings.config.localization.networklocale");
        }
        catch(PropertyException pe)
        {
            if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
            {
                LogFacade.logger.debug( getClass().getName(), "?",pe.toString() );
            }
        }
        try
        {
            manager.removeListener( listenerProxy,"device.settings.config.localization.userlocale.charset");
        }
        catch(PropertyException pe)
        {
            if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
            {
                LogFacade.logger.debug( getClass().getName(), "?",pe.toString() );
            }
        }
        // The queue is destroyed only after every listener using it is removed.
        getQueueManager().destroyQueue( listenerProxy );
        systemService.removeStatusListener( queueHandle );
        getQueueManager().destroyQueue( queueHandle );


        LocalizedStrings.unload();

        super.onUnload();
    }

    final void showMessage()
    {
          // Cleared first because showStatusMessage ignores calls while a message is shown.
          // Message 607 is added with duration 0, placement 0 and id 2000.
          clearStatusMessage();

          showStatusMessage(LocalizedStrings.getString(607), 0,0,2000);

          // Now show it in the status display
          ((StatusProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.status.messages")).addMessage(
                            LocalizedStrings.getString(607));
    }

    private boolean hasStatusMessage()
    {
        return null != statusMessage;
    }

    final void clearStatusMessage()
    {
        if ( hasStatusMessage() )
        {
            getMessageDisplay().dismissNotification( statusMessage );
            statusMessage = null;
        }
    }

    final void showStatusMessage(String msg, int duration, int placement,
                                   int id)
    {
        // At most one status message is shown; later calls are ignored until it is cleared.
        if ( !hasStatusMessage() )
        {
            statusMessage = new KeyedValue( msg, duration, placement );
            // Id 0 adds the message without an id.
            if ( 0 == id )
            {
                getMessageDisplay().showNotification( statusMessage );
            }
            else
            {
                getMessageDisplay().showNotificationDelayed( statusMessage, id );
            }
        }
    }

    private PromptListener getMessageDisplay()
    {
        // Looked up once and cached.
        if ( null == messageDisplay )
        {
            messageDisplay = (PromptListener)
                SystemManager.getRegisteredInterface(
                    PromptListener.class ).getInterface(
                        PromptListener.class );
        }

        return messageDisplay;
    }

    private QueueHandle queueHandle;
    private ModuleControl systemService;

    private EventListener serviceListener =
        new SystemEventListener(LocalizationManager.this);

}
