/*
 * Keeps a dial-reservation directory alive while a non-empty launch source is set. setSource opens
 * or closes it, pause and resume forward to it, and sendEvent and sendMessage go through it. The
 * CallHistoryHost callbacks each close it. Feature registration goes to suiteHolder's application
 * proxy, so suiteHolder must be set before a directory is created.
 */
package cip.midp.midlet;

import cip.comp.CallNode;
import call.dir.CallHistoryHost;
import call.dir.DialReservationProxy;
import cip.logger.LogLevel;
import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Model class for MIDlet component
 */
final  class MidletModel implements CallHistoryHost 
{
  private DialReservationProxy directory;
  private String source;
  MidletSession suiteHolder;

  /**
   * Set the launch source; an empty source closes the directory.
   * @param string source string
   */
  void setSource( String string )
  {
    source = string;
    if( directory != null )
    {
      // An existing directory gets the new string before the emptiness check, even when it is
      // about to be closed.
      directory.setDialString( source );
    }
    // source.equals throws on null, so an empty string, not null, is what closes the directory.
    if( !source.equals( "" ) )
    {
      ensureDirectory();
    }
    else
    {
      closeDirectory();
    }
  }

  /**
   * Ensure launch directory is present
   */
  void ensureDirectory()
  {
    if( directory == null && source != null && !source.equals( "" ) )
    {
      directory = new DialReservationProxy( this, suiteHolder.getApplicationProxy() );
      directory.start();
      directory.setDialString( source );
    }
  } // ensureDirectory()

  /**
   * Remove directory
   */
  void closeDirectory()
  {
    if( directory != null )
    {
      directory.finish();
      directory = null;
    }
    // Clearing source also makes resume a no-op until setSource runs again.
    source = null;
  }
  
  /**
   * Pause MIDlet
   */
  void pause()
  {
    if( directory != null )
    {
      directory.pause();
    }
  }
  
  /**
   * Resume MIDlet
   */
  void resume()
  {
    if( source != null && directory != null )
    {
      directory.resume();
    }
  }
  
  public MessageSource registerFeature( ComponentFamily factory, MessageSink host )
  {
    return suiteHolder.getApplicationProxy().registerFeature( factory, host );
  }

  public void unregisterFeature( MessageSource proxy )
  {
    suiteHolder.getApplicationProxy().unregisterFeature( proxy );
  }
  
  void sendEvent( String pid, int eventCode, int eventData )
  {
    if( directory != null )
    {
      directory.dialUri( source, pid, eventCode, eventData );
    }
  }
  
  void sendMessage( String dc, String num, int code )
  {
    // With no directory yet, dc becomes the source, which opens one unless dc is empty; the digits
    // are sent only if a directory then exists.
    if( directory == null )
    {
      setSource( dc );
    }
    if( directory != null )
    {
      directory.sendDigitsUri( dc, num, code );
    }
  }

  /**
   * Process callComplete by closing the directory.
   */
  public void hideMessage()
  {
    if( MidletLogger.isLogging( LogLevel.INFO ) )
    {
      MidletLogger.debugLogger.info( getClass().getName(), "?", "MIDletModel::callComplete()" );
    }
    closeDirectory();
  }

  /**
   * Process callBusy by closing the directory.
   */
  public void showChild( CallNode causeNode )
  {
    if( MidletLogger.isLogging( LogLevel.INFO ) )
    {
      MidletLogger.debugLogger.info( getClass().getName(), "?", "MIDletModel::callBusy()" );
    }
    closeDirectory();
  }

  /**
   * Process callError by simply closing the model.
   */
  public void showMessage()
  {
    if( MidletLogger.isLogging( LogLevel.INFO ) )
    {
      MidletLogger.debugLogger.info( getClass().getName(), "?", "MIDletModel::callError()" );
    }
    closeDirectory();
  }
}
