package cip.help;

import app.ApplicationState;
import cip.authui.Go4Application;
import cip.authui.MenuItem;
import cip.authui.ScreenModel;
import cip.g3.menuapp.MenuAppComponents;
import cip.l10n.LocalizedStrings;
import cip.push.PushRequest;
import cip.push.UriRegistry;
import cip.service.XsiOverview;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * The help module: the system's {@link HelpManager}, with which applications register
 * while loaded, and the {@link HelpService} that shows the help of a topic. It is the help
 * application: its init task ("Init:Help") opens it on the topic asked for; topic 0, the
 * general help, lists the registered applications, another topic shows its text.
 */
public final class Help extends Go4Application implements HelpManager, HelpService, ComponentHandle
{
    private final Vector listeners = new Vector();
    private HelpTopic topic = null;
    /** The topic of the help screen built last. */
    private HelpTopic screenTopic = null;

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

    protected boolean onInit()
    {
        overview = new XsiOverview( this, MenuAppComponents.INSTANCE, new MenuItem( "", null, null, "", null, 0, 0 ) );
        view = overview.getView();
        model = (ScreenModel) overview.getModel();
        return true;
    }

    protected void onExit()
    {
        SystemManager.unregisterInterface( HelpService.class );
        SystemManager.setHelpManager( null );
    }

    public ConfigSubsystem getInterface( Class c )
    {
        return c.isInstance( this ) ? this : null;
    }

    protected String getInitTask()
    {
        return "Init:Help";
    }

    /**
     * The init task: the help opens on the topic asked for (the general help when none is). One
     * open already shows a new topic in place and comes to the front; on the topic it shows it
     * stays where it is (the task is also run for the application that another one was opened over).
     */
    protected void handlePush( String uri, PushRequest request )
    {
        final HelpTopic shown;
        synchronized ( this )
        {
            if ( topic == null )
            {
                topic = new HelpTopic( 0 );
            }
            shown = topic;
        }
        if ( !isActive() || !shown.equals( screenTopic ) )
        {
            screenTopic = shown;
            model.setItem( new MenuItem( LocalizedStrings.getString( 338 ), shown, HelpFactory.class, "",
                    MenuAppComponents.INSTANCE, 0 ) );
            if ( isActive() )
            {
                if ( isInFocus() )
                {
                    overview.activate();
                }
                else
                {
                    raise();
                }
            }
        }
        super.handlePush( uri, request );
    }

    public Object createModel()
    {
        return MenuAppComponents.INSTANCE.getSoftKeyView();
    }

    public int getAppType()
    {
        return MenuAppComponents.INSTANCE.getType();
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

    /**
     * Keeps the topic; to raise it, the help opens on it (on its own queue, through its init task).
     */
    public void show( HelpTopic topic, boolean raise )
    {
        synchronized ( this )
        {
            this.topic = topic;
        }
        if ( raise )
        {
            UriRegistry.registerDefault( getInitTask() );
        }
    }

    /**
     * The help closes.
     */
    public void hide()
    {
        synchronized ( this )
        {
            topic = null;
        }
        requestToClose( ApplicationState.EXIT_INACTIVE );
    }

    public synchronized HelpTopic getTopic()
    {
        return topic;
    }

    /**
     * The applications registered for help, the help itself left out.
     */
    public HelpListener[] getListeners()
    {
        synchronized ( listeners )
        {
            final Vector others = (Vector) listeners.clone();
            others.removeElement( this );
            final HelpListener[] result = new HelpListener[others.size()];
            others.copyInto( result );
            return result;
        }
    }
}
