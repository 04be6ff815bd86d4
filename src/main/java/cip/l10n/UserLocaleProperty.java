package cip.l10n;

import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.props.Property;

import java.io.IOException;
import java.util.jar.JarFile;

/**
 * The user locale: the texts, key letters and fonts of the phone's language. A new user locale
 * arrives by TFTP as one JAR holding the file of every item; the bundled default files are
 * applied when no locale is set yet.
 */
public class UserLocaleProperty extends LocaleProperty
{
    /**
     * The hard-coded backstop locale.
     */
    private static final LocaleId builtInLocale = new LocaleId( "English_United_States", "Built-In" );

    private LocaleItemDescriptor[] localeItems = null;

    /**
     * The character set and language properties of the user locale.
     */
    private Property charset;
    private Property language;

    public UserLocaleProperty()
    {
        super( "device.settings.config.localization.userlocale.name",
               "device.settings.config.localization.userlocale.version" );
    }

    final void setCharset( Property charset )
    {
        this.charset = charset;
    }

    final void setLanguage( Property language )
    {
        this.language = language;
    }

    /**
     * @return the character set of the user locale, for example "ASCII"
     */
    public final String getCharset()
    {
        return ( charset == null ) ? null : charset.toString();
    }

    /**
     * @return the language code of the user locale, for example "en"
     */
    public final String getLanguage()
    {
        return ( language == null ) ? null : language.toString();
    }

    @Override
    final LocaleId getDefaultLocale() { return builtInLocale; }

    @Override
    LocaleItemDescriptor[] getLocaleItems()
    {
        if ( localeItems == null )
        {
            localeItems = LocaleItemCatalog.getUserItems();
        }
        return localeItems;
    }

    @Override
    String getRemoteFileName()
    {
        return ( getCurrentLocale().name + "/" + "g3-locale.jar" );
    }

    /**
     * Every item takes its file out of the received JAR; one failure reverts all items.
     */
    @Override
    boolean processFile( String localFile )
    {
        LocaleItemDescriptor[] items = getLocaleItems();
        boolean failed = false;
        JarFile jar = null;

        try
        {
            jar = new JarFile( PathResolver.resolve( localFile ) );
            for ( int x = 0; x < items.length; x++ )
            {
                if ( getItemProperty( items[ x ] ).extractFromJar( jar ) )
                {
                    failed = true;
                }
            }
        }
        catch ( IOException e )
        {
            if ( LogFacade.isEnabled( LogLevel.WARN ) )
            {
                LogFacade.logger.warn( getClass().getName(), "?", "Unable to open locale JAR " + localFile + ": " + e );
            }
            failed = true;
        }
        finally
        {
            if ( jar != null )
            {
                try
                {
                    jar.close();
                }
                catch ( IOException ignored )
                {
                }
            }
        }

        for ( int x = 0; x < items.length; x++ )
        {
            LocaleItemProperty prop = getItemProperty( items[ x ] );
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
