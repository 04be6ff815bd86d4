package cip.l10n;

import cip.core.ResourceCache;
import cip.io.FileUtil;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
*
* A base class for the items of LocaleProperty implementations; it
* encapsulates some common functionality that is independent from any
* actual localization data.
*/
public abstract class LocaleItemProperty extends Property
{
    private String label = null;
    /**
     * Stays DEFAULT until it is read from the stream or set by the owning LocaleProperty.
     */
    private LocaleId localeId = LocaleId.DEFAULT;

   /**
    * Set the locale for this item. This assertion about what version this
    * item has takes no action on the file represented by this item.
    * @param localeId the locale assertion.
    */
    final void setLocaleId(LocaleId localeId)
    {
        this.localeId = localeId;
        setPropertyChanged();
    }

    /**
    * Provides access to the locale name for this item.
    * @return the locale identifier.
    */
    final LocaleId getLocaleId()
    {
        return localeId;
    }

    /**
    * All LocaleItemProperty implementations should return true
    * if locale items are present and useable. In error cases
    * where a given file is absent, empty, or invalid, this method
    * should return false.
    */
    protected boolean isAvailable()
    {
        return true;
    }

    /**
     * Loads this item from its bundled default. The resource at resourcePath() + defaultFileName()
     * is handed to ResourceCache, then PathResolver.basePath + defaultFileName() is processed.
     * Returns true on failure, like processFile.
     */
    boolean createDefault()
    {
        if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
        {
            LogFacade.logger.debug( getClass().getName(), "?","Creating default from "
                      + defaultFileName() );
        }

        ResourceCache.getInstance().copy(defaultFileName(),
                                         resourcePath() + defaultFileName() );

        if ( processFile( PathResolver.basePath + defaultFileName() ) )
        {
            if ( LogFacade.isEnabled( LogLevel.CRIT ) )
            {
                LogFacade.logger.critical( getClass().getName(), "?","Unable to create default LocaleItemProperty '"
                                  + defaultFileName() );
            }
            return true;
        }
        return false;
    }

    /**
     * Read data to initialize this Property.
     * @param dataInput implementation of the DataInput interface
     * that will read the property data.
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void readAttributes(DataInput dataInput) throws IOException
    {
        // Reads name, then version. This order must match writeAttributes, and subclasses read
        // their own data after calling super.
        localeId = new LocaleId(dataInput.readUTF(), dataInput.readUTF());
    }

    /**
     * Write data to restore this Property.
     * <i>Note: Implementations should call the parent objects
     * writeAttributes() method to ensure the older data is
     * preserved.</i>
     * @param dataOutput implementation of the DataOutput interface
     * that will accept the property data.
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void writeAttributes(DataOutput dataOutput) throws IOException
    {
        dataOutput.writeUTF(localeId.name);
        dataOutput.writeUTF(localeId.version);
    }

    /**
     * Retrieve the class identifier, primarily used for caching of data.
     * When the revision of persisted data needs to be changed, update
     * the value returned.
     * @return the revision number.
     */
    @Override
    public int getClassVersion()
    {
        return 3;
    }

    /**
     * Returns processFile's result, where true means failure, or true if the entry is missing or
     * the copy fails. The local copy is deleted in every case, even after successful processing.
     */
    boolean extractFromJar(java.util.jar.JarFile pJarFile)
    {
        String localFileName;

        File file;

        //First we have to create a new local dir for the file

        localFileName = FileUtil.buildLocalPath( "L10N" );

        //Now we will copy the actual file to that location

        file = new File( PathResolver.resolve(localFileName));

        try
        {
            // The file must be fully written before processFile reads it.
            copyEntry( file, pJarFile );

            //Now process it using the code for other locale item properties

            return processFile( localFileName );
        }
        catch ( IOException e )
        {
            if ( LogFacade.isEnabled( LogLevel.WARN ) )
            {
                LogFacade.logger.warn( getClass().getName(), "?","Error extracting file " + defaultFileName() + " from JAR" );
            }
            if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
            {
                LogFacade.logger.logException( e );
            }
        }
        finally
        {
            file.delete();
        }

        return true;
    }

    private void copyEntry( File pDestFile, java.util.jar.JarFile pJarFile )
        throws IOException
    {
        String searchName;

        //The entry name is looked up without a leading slash

        searchName = resourcePath() + defaultFileName();

        // Jar entry names carry no leading slash, e.g. "/resources/xml/a.xml" is looked up as
        // "resources/xml/a.xml".
        if ( searchName.startsWith( "/" ) )
        {
            searchName = searchName.substring( 1 );
        }

        java.util.jar.JarEntry entry = pJarFile.getJarEntry( searchName );

        if ( entry != null )
        {
            InputStream in = pJarFile.getInputStream( entry );

            //Replace any existing file

            pDestFile.delete();

            FileOutputStream out;
            try
            {
                out = new FileOutputStream( pDestFile );
            }
            catch ( IOException e )
            {
                in.close();
                throw e;
            }
            InputStream toclose = null;
            OutputStream toclose1 = null;


                int read = 0;
                // Copies in 128-byte chunks until read returns -1.
                byte[] data = new byte[ 128 ];

                try
                {
                while( ( read = in.read( data ) ) != -1 )
                {
                    out.write( data, 0, read );
                }
                }
                finally
                {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close. Close errors are only logged.
                    try
                    {
                        if ( null != ( toclose = in ) )
                        {
                            toclose.close();
                            toclose = null;
                        }
                    }
                    catch ( Throwable ignored)
                    {
                        LogFacade.logger.logException( ignored );
                    }
                    try
                    {

                    if ( null != ( toclose1 = out ) )
                    {
                        toclose1.close();
                        toclose1 = null;
                    }
                    }
                    catch( Throwable ignored)
                    {
                        LogFacade.logger.logException( ignored );
                    }
                }

        } //if entry exists
        else
        {
            // A missing entry is reported as an IOException, so extractFromJar treats it like a
            // copy failure.
            throw new IOException( "Unable to find entry '" +
                                   searchName +
                                   "' in locale JAR file." );
        }
    }

    protected abstract String defaultFileName();
    protected abstract String resourcePath();

    /**
     * Returns true when processing failed.
     */
    abstract boolean processFile( String pFile );


}
