package cip.l10n;

import cip.core.ObjectFactory;
import cip.io.FileUtil;
import cip.logger.LogLevel;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.tftp.TftpClient;
import cip.tftp.TransferHandle;
import cip.tftp.TransferListener;
import cip.tftp.TransferMessageSink;
import cip.cfg.ConfigService;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
* Base class of property sets implementing the locale and localization
* architecture. This activity contains most of the functional code for
* ensuring that localization requests are carried between various components
* of the CPA device.
*/
public abstract class LocaleProperty extends Property
{

    //The known state of the LocaleProperty set; state should be accessed by
    //accessors only.
    //0: default/unset, 1: usable, 2: failed, 3: initialization pending,
    //4: download in progress.
    private int state = 0;

    static final LocaleId defaultLocale = LocaleId.DEFAULT;

    int pendingCount = 0;

    //The current Locale associated with this set.  This is distinct from
    //state; it is possible for a valid set of LocaleItemProperties to
    //disagree with the advertised System LocaleId.
    private LocaleId currentLocale = defaultLocale;

    //The identifiers for the current locale.  These must always be in a state
    //to match the advertised currentLocale.
    private final StringProperty nameProperty;
    private final StringProperty versionProperty;

    //The transfer handle used for file requests.
    private TransferHandle transferHandle;

    //The local dir this will be stored in.
    private String localDir;

    //Is there a file pending?
    boolean fileRequested = false;

    /**
     * True records a transfer error or a failed processFile, and onFileComplete then calls
     * onFailure.
     */
    private boolean fileValid;

    /**
     * Existing name and version properties are reused so their stored values survive. New ones
     * start from defaultLocale, which currentLocale already holds when this body runs.
     */
    LocaleProperty(String nameId, String versionId)
    {
        //Make sure the identifying properties are set; create them if not.
        if ( StringProperty.propertyExists( nameId ) )
        {
            nameProperty =
                (StringProperty) StringProperty.getProperty( nameId );
        }
        else
        {
            nameProperty = new StringProperty( currentLocale.name );
            StringProperty.addProperty( nameId, nameProperty );
        }

        if ( StringProperty.propertyExists( versionId ) )
        {
            versionProperty =
                (StringProperty) StringProperty.getProperty( versionId );
        }
        else
        {
            versionProperty = new StringProperty( currentLocale.version );
            StringProperty.addProperty( versionId, versionProperty );
        }
    }

    final int getState() { return state; }

    private void setState(int newState)
    {
        state = newState;
        setPropertyChanged();
    }

    public final boolean isUsable()
    {
        // A failed set (2) still counts as usable. Unset (0), pending (3) and downloading (4) do
        // not.
        return ( state == 1 || state == 2 );
    }

    /**
    * Set up the TransferCallback interface to monitor file transfers.
    * @param mgr the MessageQueueManager to get a transfer handle for.
    */
    final void registerTransfer(MessageQueueManager mgr)
    {
        // Must run before startDownload, because requestFile passes transferHandle. Transfer
        // results arrive on mgr's queue through TransferCallback.
        TransferCallback callback = new TransferCallback(this);
        transferHandle = (TransferHandle)
            mgr.createMessageQueue(new TransferMessageSink(callback),
                                                 TransferListener.FAMILY);
    }

    /**
    * Set the current Locale for this property set. Notice that this does NOT
    * do any updates to the item properties themselves.
    */
    public final void setLocale(LocaleId id)
    {
        // Setting the same locale again changes neither the state nor the name and version
        // properties.
        if ( !currentLocale.equals( id ) )
        {
            currentLocale = id;

            //If we're the default set; indicate that; otherwise make sure
            //the initialization pending value is set.
            if(id.equals(defaultLocale))
            {
                setState(0);
            }
            else
            {
                setState(3);
            }

            //Now update the names.
            nameProperty.setValue( id.name );
            versionProperty.setValue( id.version );
        }
    }

    /**
    * Get the current locale, as determined by the system.
    */
    final LocaleId getCurrentLocale()
    {
        return currentLocale;
    }

    /**
     * Read data to initialize this Property.
     * @param dataInput implementation of the DataInput interface
     * that will read the property data.
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void readAttributes ( DataInput dataInput )
        throws IOException
    {
        //Take the locale off of the top of the stream; update the
        //appropriate properties.
        currentLocale = new LocaleId( dataInput.readUTF(),
                                      dataInput.readUTF() );

        // Restored name and version are pushed to the identifying properties so they match
        // currentLocale.
        nameProperty.setValue( currentLocale.name );
        versionProperty.setValue( currentLocale.version );

        //Restored data is treated as usable.
        if ( state == 0 )
        {
            // Only an unset state is promoted, and it is assigned directly, so restoring does not
            // mark the property changed.
            state = 1;
        }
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
    public void writeAttributes ( DataOutput dataOutput )
        throws IOException
    {
        dataOutput.writeUTF( currentLocale.name );
        dataOutput.writeUTF( currentLocale.version );
    }

    /**
     * Retrieve the class identifier, primarily used for caching of data.
     * When the revision of persisted data needs to be changed, update
     * the value returned.
     * @return the revision number.
     */
    @Override
    public final int getClassVersion ( )
    {
        return 2;
    }


   /**
    * Return the LocaleItemProperty; attempt to retrieve it; create it if
    * it does not already exist.
    * @param item the descriptor of the item property to return.
    * @return the item property.
    */
    protected LocaleItemProperty getItemProperty( LocaleItemDescriptor item )
    {
        // A registered item is returned as is. Otherwise a new unregistered instance is built on
        // every call, so callers must register the one they processed.
        if ( LocaleItemProperty.propertyExists( item.name ) )
        {
            return (LocaleItemProperty)
                LocaleItemProperty.getProperty( item.name );
        }

        return (LocaleItemProperty) ObjectFactory.createByName( item.clazz, LocaleItemProperty.class );
    }

    /**
    * Request a file via TFTP; does not block. The TransferCallback
    * receives the results of the transfer.
    */
    private void requestFile()
    {
        String remoteFileName = getRemoteFileName();

        if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
        {
            LogFacade.logger.debug( getClass().getName(), "?","getFile--(remoteFileName:" +
                                    remoteFileName + ")\n" );
        }

        TftpClient tftp = (TftpClient)
            SystemManager.getRegisteredInterface(
                    TftpClient.class ).getInterface( TftpClient.class );

        // Set before the request, so cancelTransfer can cancel a transfer whose callback has not
        // arrived yet.
        fileRequested = true;
        tftp.requestFile( getRemoteFileName(), getLocalDir(),transferHandle, false );
    }

   /**
    * Check to see if initalization is needed. Objects checked include all
    * LocaleItemProperties as well as the LocaleProperty parent which
    * provides the ids.
    * @return true if there is at least one LocaleItemProperty that does
    * not exist, is out of version sync with the current locale, or is
    * not available.
    */
    final boolean isOutOfSync()
    {
        // Checks every item without stopping early. An empty item list returns false.
        LocaleItemDescriptor[] items = getLocaleItems();
        LocaleItemProperty item = null;
        boolean sync = false;

        for ( int x = 0; x < items.length; x++ )
        {
            //Check for item nonexistence first.
            if ( !LocaleItemProperty.propertyExists( items[ x ].name ) )
            {
                sync = true;
            }
            else
            {
                item = getItemProperty( items[ x ] );
                if ( !item.getLocaleId().equals( getCurrentLocale() ) )
                {
                    sync = true;
                }
                else if ( !item.isAvailable() )
                {
                    sync = true;
                }
            }
        }

        return sync;
    }

    /**
    * Apply the locale contained in the default files.
    * @return true if locale application failed.
    */
    final boolean applyLocale()
    {
        // Returns true on failure. One failing item removes every item and leaves the state and
        // currentLocale unchanged.
        LocaleItemDescriptor[] items = getLocaleItems();
        boolean failed = false;

        //Create the LocaleItemProperties from the default files and
        //register any that don't already exist.
        for ( int x = 0; x < items.length; x++ )
        {
          LocaleItemProperty property = getItemProperty( items[ x ] );
          if ( !property.createDefault() )
          {
            if ( !LocaleItemProperty.propertyExists( items[ x ].name ) )
            {
                // Registers only items that processed their default and were not yet present.
                LocaleItemProperty.addProperty( items[ x ].name,
                                                property,
                                                true );
            }
          }
          else
          {
            failed = true;
          }
        }

        //If everything completed, we assert the default version on
        //every item; otherwise the items are removed.
        for ( int x = 0; x < items.length; x++ )
        {
          // On success every item is tagged with the default locale and committed before the set
          // itself takes that locale.
          if ( !failed )
          {
            getItemProperty( items[ x ] ).setLocaleId( getDefaultLocale() );
            getItemProperty( items[ x ] ).commit();
          }
          else
          {
            try
            {
                //Wipe out the bad property entry.
                LocaleItemProperty.removeProperty( items[ x ].name );
            }
            catch ( NoSuchPropertyException nspe )
            {

            }
          }

        }

        if(!failed)
        {
            currentLocale = getDefaultLocale();
            nameProperty.setValue( currentLocale.name );
            versionProperty.setValue( currentLocale.version );
            setState(1);
            commit();
        }

        return failed;
    }

    void cancelTransfer()
    {
        // Only an outstanding request is cancelled, and the flag is cleared afterward.
        if ( fileRequested )
        {
            TftpClient tftp = (TftpClient)
                SystemManager.getRegisteredInterface(
                    TftpClient.class ).getInterface( TftpClient.class );
            tftp.cancelFile( getRemoteFileName(), getLocalDir(),
                             transferHandle );
            fileRequested = false;
        }
    }

    /**
    * Request a download for all LocaleProperty descendants; the built-in locale is applied from
    * the default files instead.
    */
    final void startDownload()
    {
        //Go and grab the file; set the file valid flag to false;
        //new file processing methods will reset as needed.
        if(!getCurrentLocale().equals(LocaleId.DEFAULT) &&
           !getCurrentLocale().equals(getDefaultLocale()))
        {
          // The validity flag and the state are reset before the request. onFileComplete sets them
          // again when the transfer ends.
          fileValid = false;
          setState(4);

          int setting = ( (ConfigService)
                         SystemManager.getRegisteredInterface(
                             ConfigService.class ).getInterface( ConfigService.class ) ).setEmccMode( 2 );
          if ( LogFacade.isEnabled( LogLevel.INFO ) )
          {
              LogFacade.logger.info( getClass().getName(), "?","rc=" + setting );
          }

          requestFile();
        }
        else
        {
          applyLocale();
        }
    }

    /**
    * Implements the push callback for completed file transfers.
    * @param error true if an error occurred.
    * @param destFileName the local file name of the file transferred.  If
    * this is not correct, then the file will not be found.
    */
    void onFileComplete(boolean error, String destFileName)
    {
        // A transfer error or a failed processFile leads to onFailure, which sets state 2 and
        // reverts. Success sets state 1 and commits. The received file is deleted either way.
        if ( LogFacade.isEnabled( LogLevel.DEBUG ) )
        {
            LogFacade.logger.debug( getClass().getName(), "?","LocaleProperty::getFileComplete--(error:" +
                                    error + "destFileName:" + destFileName + ")\n" );
        }

        //If the transfer errored, we will assert the original version
        if ( error )
        {
            fileValid = true;
        }
        else
        {
            // processFile returns true on failure, so fileValid true here means failure.
            fileValid = processFile( destFileName );
        }

        //Check for file validity
        if ( fileValid )
        {
            onFailure();
        }
        else
        {
            setState(1);
            commit();
        }

        new File( destFileName ).delete();
    }

    /**
    * This is pseudo non-abstract implementation of what happens when
    * failures occur.
    */
    public void onFailure()
    {
        if ( LogFacade.isEnabled( LogLevel.WARN ) )
        {
            LogFacade.logger.warn( getClass().getName(), "?","Unable to process LocaleProperty '"
                              + getName() + "'" );
        }
        // The failed state is recorded before reverting.
        setState(2);
        revert();
    }

    /**
    * Get the local dir for files.
    * @return the directory tftp files for this object will be loaded
    * to.
    */
    private String getLocalDir()
    {
        // Built once, so request and cancel always use the same directory.
        if ( localDir == null )
        {
            localDir = FileUtil.buildLocalPath( "L10N" );
        }
        return localDir;
    }

    /**
    * LocaleProperty subclasses must implement a mechanism for
    * processing the downloaded file.
    * @return true if processing failed.
    */
    abstract boolean processFile(String pFile);

    /**
    * The remote file name for this item.
    */
    abstract String getRemoteFileName();

    /**
    * Returns the default locale for this class.
    */
    abstract LocaleId getDefaultLocale();

    /**
    * Returns the list of items that define this set of locale
    * properties.
    */
    abstract LocaleItemDescriptor[] getLocaleItems();

  }
