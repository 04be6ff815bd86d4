package cip.help;

import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import java.util.Vector;

/**
 * The help module: the system's {@link HelpManager}, with which applications register
 * while loaded, and the {@link HelpService} that shows the help of a topic.
 */
public final class Help extends SystemModule implements HelpManager, HelpService, ComponentHandle
{
    private final Vector listeners = new Vector();
    private HelpTopic topic = null;

    protected boolean onPreload()
    {
        final boolean rc = super.onPreload();
        if ( rc )
        {
            SystemManager.setHelpManager( this );
            SystemManager.registerInterface( HelpService.class, this );
        }
        return rc;
    }

    protected void onUnload()
    {
        SystemManager.unregisterInterface( HelpService.class );
        SystemManager.setHelpManager( null );
        super.onUnload();
    }

    public ConfigSubsystem getInterface( Class c )
    {
        return c.isInstance( this ) ? this : null;
    }

    // HelpManager

    public void register( HelpListener listener )
    {
        if ( !listeners.contains( listener ) )
        {
            listeners.addElement( listener );
        }
    }

    public void unregister( HelpListener listener )
    {
        listeners.removeElement( listener );
    }

    public synchronized boolean isHelpActive()
    {
        return topic != null;
    }

    // HelpService

    public synchronized void show( HelpTopic topic, boolean raise )
    {
        this.topic = topic;
    }

    public synchronized void hide()
    {
        topic = null;
    }

    public synchronized HelpTopic getTopic()
    {
        return topic;
    }

    /**
     * The applications registered for help.
     */
    public HelpListener[] getListeners()
    {
        synchronized ( listeners )
        {
            final HelpListener[] result = new HelpListener[listeners.size()];
            listeners.copyInto( result );
            return result;
        }
    }
}
