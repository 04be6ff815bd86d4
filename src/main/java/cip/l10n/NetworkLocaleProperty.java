package cip.l10n;

import cip.logger.LogLevel;

/**
*
* Provides the network locale; its file is requested via TFTP.
*/
public class NetworkLocaleProperty extends LocaleProperty
{

   /**
    * The hard-coded backstop locale.
    */
   private static final LocaleId builtInLocale = new LocaleId( "United_States","Built-In" );

   /* Cached list of locale items, generated once.
    */
   private LocaleItemDescriptor[] localeItems = null;

   /**
    * Creates the property with its name and version identifiers.
    */
    public NetworkLocaleProperty()
    {
        super("device.settings.config.localization.networklocale.name",
              "device.settings.config.localization.networklocale.version");
    }

   /**
    * Return the default locale.
    */
    @Override
    final LocaleId getDefaultLocale() { return builtInLocale; }

    /**
    * The locale items registered for the NetworkLocaleProperty.
    */
    @Override
    LocaleItemDescriptor[] getLocaleItems()
    {
      // Built on first call and cached afterward.
      if(localeItems == null)
      {
          localeItems = LocaleItemCatalog.getAll();
      }
      return localeItems;
    }

    @Override
    String getRemoteFileName()
    {
        // For example, a current locale named United_States gives "United_States/g3-tones.xml".
        return ( getCurrentLocale().name + "/" + "g3-tones.xml" );
    }

    // Process a received network locale file
    @Override
    boolean processFile( String localFile )
    {
        if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
        {
            LogFacade.logger.debug( getClass().getName(), "?","****NetworkLocaleProperty::processFile--(file:" +
                                    localFile + ")\n" );
        }
        // Reads the localeItems field directly, so getLocaleItems must already have filled it.
        boolean failed = false;

        // let every locale item process the file
        for ( int x = 0; x < localeItems.length; x++ )
        {
            // Every item processes the file without stopping early, so each failure is logged.
            if (  getItemProperty( localeItems[ x ] ).processFile( localFile ) )
            {
                if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
                {
                    LogFacade.logger.debug( getClass().getName(), "?","processFile--((getLocaleItem" +
                                            ".processFile FAILED:,localeItems.length:" +
                                            localeItems.length + ",i:" + x +
                                            "localeItems[i].clazz:" +
                                            localeItems[ x ].clazz + ",localeItems[i].name:" +
                                            localeItems[ x ].name +
                                            ")\n" );
                }
                failed = true;
            }
        }
        // Revert all items on failure; otherwise assert the current locale
        for ( int i1 = 0; i1 < localeItems.length; i1++ )
        {
          LocaleItemProperty prop = getItemProperty( localeItems[ i1 ] );
          // All or nothing: one failure reverts every item, while success tags every item with the
          // current locale and commits it.
          if ( failed )
          {
            prop.revert();
          }
          else
          {
              prop.setLocaleId( getCurrentLocale() );
              prop.commit();
          }
        }


        return failed;
    }

}
