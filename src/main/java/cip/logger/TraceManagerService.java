package cip.logger;

import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The trace control service (module "traceManager"). Packages register their
 * LogCategory with a LevelListener; the service tells each listener the level
 * of its category at once and again whenever that level is changed.
 * A category without a level of its own follows the default level.
 */
public class TraceManagerService extends SystemModule implements TraceControl
{
    static final LogCategory mainCategory =
        new LogCategory( "main", "debug", "Main", "default trace level", LogLevel.NOTICE.toString() );

    static final LogCategory defaultCategory =
        new LogCategory( "default", "debug", "Default", "level of categories without their own",
                         LogLevel.NOTICE.toString() );

    private final CategoryRegistry categories = new CategoryRegistry( this );

    /** category name to the Vector of its LevelListeners */
    private final Hashtable listeners = new Hashtable();

    /** category name to the LogLevel set for it */
    private final Hashtable levels = new Hashtable();

    private LogLevel defaultLevel = LogLevel.NOTICE;

    private IpcThread ipcThread;

    public TraceManagerService()
    {
    }

    @Override
    protected boolean onPreload()
    {
        SystemManager.registerInterface( TraceControl.class, this );
        return true;
    }

    @Override
    protected boolean onLoad()
    {
        ipcThread = new IpcThread( this, this, "TraceIPC" );
        ipcThread.start();
        return true;
    }

    @Override
    public ConfigSubsystem getInterface( Class interfaceType )
    {
        if ( TraceControl.class.equals( interfaceType ) )
            return this;
        return super.getInterface( interfaceType );
    }

    @Override
    public void register( LogCategory component )
    {
        synchronized ( listeners )
        {
            if ( listeners.get( component.getName() ) == null )
            {
                listeners.put( component.getName(), new Vector() );
                categories.addCategory( component );
            }
        }
    }

    @Override
    public void unregister( LogCategory component )
    {
        synchronized ( listeners )
        {
            if ( listeners.remove( component.getName() ) != null )
                categories.removeCategory( component );
        }
    }

    @Override
    public void registerListener( LogCategory comp, LevelListener handler )
    {
        register( comp );
        synchronized ( listeners )
        {
            ((Vector) listeners.get( comp.getName() )).addElement( handler );
        }
        handler.onLevelChanged( getLevel( comp.getName() ) );
    }

    @Override
    public void unregisterListener( LogCategory comp, LevelListener handler )
    {
        synchronized ( listeners )
        {
            Vector v = (Vector) listeners.get( comp.getName() );
            if ( v != null )
                v.removeElement( handler );
        }
    }

    /**
     * The level of the named category: its own, or else the default level.
     */
    public LogLevel getLevel( String categoryName )
    {
        synchronized ( listeners )
        {
            LogLevel level = (LogLevel) levels.get( categoryName );
            return level != null ? level : defaultLevel;
        }
    }

    /**
     * Sets the level of one category and tells its listeners.
     */
    public void setLevel( String categoryName, LogLevel level )
    {
        synchronized ( listeners )
        {
            levels.put( categoryName, level );
        }
        notifyListeners( categoryName, level );
    }

    /**
     * Sets the level of every category: categories lose their own level and
     * all listeners hear the new one.
     */
    public void setLevel( LogLevel level )
    {
        Vector names = new Vector();
        synchronized ( listeners )
        {
            defaultLevel = level;
            levels.clear();
            for ( Enumeration e = listeners.keys(); e.hasMoreElements(); )
                names.addElement( e.nextElement() );
        }
        for ( int i = 0; i < names.size(); i++ )
            notifyListeners( (String) names.elementAt( i ), level );
    }

    /**
     * The most detailed level in effect: the default level or a category's own.
     */
    public LogLevel getFinestLevel()
    {
        synchronized ( listeners )
        {
            LogLevel finest = defaultLevel;
            for ( Enumeration e = levels.elements(); e.hasMoreElements(); )
            {
                LogLevel level = (LogLevel) e.nextElement();
                if ( !level.includes( finest ) )
                    finest = level;
            }
            return finest;
        }
    }

    public LogLevel getDefaultLevel()
    {
        return defaultLevel;
    }

    /**
     * Writes the registered categories, one a line.
     */
    public void writeTo( cip.io.LogFileWriter writer )
    {
        categories.writeTo( writer );
    }

    private void notifyListeners( String categoryName, LogLevel level )
    {
        LevelListener[] targets;
        synchronized ( listeners )
        {
            Vector v = (Vector) listeners.get( categoryName );
            if ( v == null )
                return;
            targets = new LevelListener[v.size()];
            v.copyInto( targets );
        }
        for ( int i = 0; i < targets.length; i++ )
            targets[i].onLevelChanged( level );
    }
}
