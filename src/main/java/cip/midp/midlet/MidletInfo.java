/*
 * Holds per-MIDlet data: descriptor fields, the loaded class and instance, display and messaging
 * handles, and the record stores it has opened. The constructor parses a comma-separated
 * descriptor; the suite is attached later through setSuite, and the suite-backed methods need it
 * first. Tracking record stores lets closeRecordStores fully close those no other registered
 * MIDlet holds, and release only this MIDlet's peer for shared ones.
 */
package cip.midp.midlet;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ItemContext;
import cip.logger.LogLevel;
import midp.midletsuite.MidletSuite;
import cip.midp.rms.RecordStoreRef;
import cip.midp.ui.Paintable;
import cip.sys.MessageQueueManager;
import cip.sys.SystemThreadGroup;
import util.table.CsvSplitter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletInfo 
{
  /**
   * Null until setSuite is called; hasAttribute, getIntAttribute and getDescriptor dereference it.
   */
  private MidletSuite   				suite;
  public  String      					name;
  public  String      					icon;
  public  String      					classname;
  public  Class								midletClass;
  public  MIDlet      					midlet;
  public  MidletAccessor  				accessor;
  public  CallNode       			  hmvcComponent;
  public  Display     					display;
  public  Paintable    					displayAccessor;
  public  boolean     					midletInstantiated;
  public  ItemContext 							appProxy;
  public  CallItem 							component;
  public  MessageQueueManager   queue;
  public  Thread            		newCmdThread;
  public  SystemThreadGroup    	midletThreadGroup;
  // description for System app presentation:
  public String 								descLabel;
  // RecordStore RMS Related
  private Set  recordStores;
  
  {
    midletInstantiated = false;
  }

  public MidletInfo( String midletDesc ) 
  {
      parseDescriptor( midletDesc );
  }

  /**
   * The set is created on the first add; adding a reference already present leaves the set
   * unchanged and only changes the debug text.
   */
  public void addRecordStore( RecordStoreRef rs ) 
  {
    if( null == recordStores ) 
    {
      recordStores = new HashSet();
    }
    boolean result = recordStores.add( rs );

    if( MidletLogger.isLogging( LogLevel.DEBUG ) ) 
    {
      MidletLogger.debugLogger.debug( getClass().getName(), "addRecordStoreImpl", result ? "Add Successful" : "Already added");
    }
  }

  public void removeRecordStore( RecordStoreRef rs ) 
  {
    if( null != recordStores ) 
    {
      boolean result = recordStores.remove( rs );

      if( MidletLogger.isLogging( LogLevel.DEBUG ) ) 
      {
        MidletLogger.debugLogger.debug( getClass().getName(), "removeRecordStoreImpl", result ? "Remove Successful" : "Already removed" );
      }
    }
  }
  
  /**
   * Compares by identity (==) against the stores of every other MidletInfo from
   * MidletManager.getMidlets(), skipping MIDlets with no set. Example: if this MIDlet and another
   * both hold store S, the result is false; if only this one does, true.
   */
  public boolean isExclusive( RecordStoreRef rs ) 
  {
    boolean exclusiveFlag = true;
    int count = 0;
    MidletInfo[] midlets = MidletManager.getMidlets();

    for( int i = 0; i < midlets.length; i++ ) 
    {
      MidletInfo cinfo = midlets[i];
      if( cinfo != this && cinfo.recordStores != null ) 
      {
        for( Iterator crs = cinfo.recordStores.iterator(); crs.hasNext(); ) 
        {
          RecordStoreRef other = (RecordStoreRef) crs.next();

          if( other == rs ) 
          {
            exclusiveFlag = false;
            break;
          }
        }
      }
    }
    return exclusiveFlag;
  }

  /**
   * Exclusive stores are closed fully and dropped from the set; shared ones close only this side's
   * peer and stay tracked. An exception on one store is logged and the loop moves on to the next.
   */
  public void closeRecordStores() 
  {
    int count = 0;
    if( null != recordStores ) 
    {
      for( Iterator rs = recordStores.iterator(); rs.hasNext(); ) 
      {
        RecordStoreRef record = (RecordStoreRef) rs.next();
        boolean exclusive = isExclusive( record );
        try 
        {
          if( exclusive ) 
          {
            record.close( true );
            // Removal goes through the iterator because removing from the set during the loop
            // would throw ConcurrentModificationException.
            rs.remove();
          } 
          else 
          {
              // Only close the peer
              record.close( false );
          }
        } 
        catch( Exception e ) 
        {
            MidletLogger.debugLogger.exception(e);
        }
      }
    }
  }
  
  /**
   * Takes the first three CSV parts as name, icon and class name. Absent parts leave fields null,
   * and an empty icon or class name becomes null, but an empty name stays empty. Example: parts
   * ["Game", "", "com.x.Game"] give name Game, icon null, classname com.x.Game.
   */
  private void parseDescriptor( String midletDesc ) 
  {
    if( midletDesc == null ) 
    {
      return;
    }

    Vector parts = CsvSplitter.split( midletDesc );

    if( parts.size() > 0 ) 
    {
        name = (String) parts.elementAt( 0 );

        if( parts.size() > 1 ) 
        {
            icon = (String) parts.elementAt( 1 );
            if( icon.length() == 0 ) 
            {
                icon = null;
            }

            if( parts.size() > 2 ) 
            {
                classname = (String) parts.elementAt( 2 );
                if( classname.length() == 0 ) 
                {
                    classname = null;
                }
            }
        }
    }
  }

  /**
   * Set by the launcher once the descriptor is parsed.
   */
  void setSuite( MidletSuite suite )
  {
    this.suite = suite;
  }

  /**
   * Get the suite to which this MIDlet belongs to.
   */
  public MidletSuite getSuite() 
  {
    return suite;
  }

  /**
   * Check whether this MIDlet's suite has the given permission.
   */
  public boolean hasAttribute( String permission) 
  {
    // Needs setSuite first; with no suite this throws NullPointerException.
    return suite.hasPermission( permission );
  }

  /**
   * Get the suite's value for the given permission.
   */
  public int getIntAttribute( String permission ) 
  {
    return suite.getPermission(permission);
  }

  /**
   * Get the descriptor of this MIDlet.
   */
  public String getDescriptor() 
  {
    // Joins vendor, suite name and MIDlet name with slashes, e.g. V, S and Z give V/S/Z; a missing
    // attribute shows as null.
    StringBuilder sb = new StringBuilder();
    sb.append( suite.getAttribute( "MIDlet-Vendor" ) ).append( "/" )
      .append( suite.getAttribute( "MIDlet-Name" ) ).append( "/" )
      .append( name );
    return sb.toString();
  }

  public String toString() {
    // Lines are CRLF-separated; descLabel, component and recordStores are left out.
    StringBuffer out = new StringBuffer();
    out.append("MIDletInfo: ");
    out.append("\r\n  name = "                  + name);
    out.append("\r\n  icon = "                  + icon);
    out.append("\r\n  classname = "             + classname);
    out.append("\r\n  midletClass = "           + midletClass);
    out.append("\r\n  midlet = "                + midlet);
    out.append("\r\n  suite = "                 + suite);
    out.append("\r\n  accessor = "              + accessor);
    out.append("\r\n  hmvcComponent = "         + hmvcComponent);
    out.append("\r\n  display = "               + display);
    out.append("\r\n  displayAccessor = "       + displayAccessor);
    out.append("\r\n  midletInstantiated = "    + midletInstantiated);
    out.append("\r\n  appProxy = "              + appProxy);
    out.append("\r\n  messageQueue = "          + queue);
    out.append("\r\n  messageQueueThread = "    + newCmdThread);
    out.append("\r\n  threadGroup = "           + midletThreadGroup);
    return( out.toString() );
  }
}
