package cip.midp.midlet;

import app.AppEvent;
import app.Application;
import app.ApplicationState;
import app.InputMode;
import app.SystemFeature;
import cip.authui.Go4Application;
import cip.authui.ListScreen;
import cip.comp.ApplicationProxy;
import cip.comp.NodeModel;
import cip.comp.CallNode;
import cip.comp.ComponentScreen;
import cip.comp.ComponentView;
import cip.midp.ui.Paintable;
import cip.push.UriRegistry;
import cip.service.DialUri;
import cip.service.SendDigitsUri;
import cip.service.XsiServiceModel;
import cip.sys.MessageSource;
import cip.sys.PollTimer;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.util.Enumeration;

import javax.microedition.lcdui.Displayable;

/**
 * This class is an extension of NodeModel.  It is responsible for
 * indicating the state of the MIDlet (e.g. whether it is active or has
 * been paused).  It also handles a couple MIDlet-specific FEATURE events.
 */
public class MidletSession extends NodeModel
{
    /**
     * Indicates state of this Midlet
     */
    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_DESTROYED = 2;

    /**
     * Used as both the call-feature and the system-feature invocation flags while this MIDlet is
     * active. onDeactivated puts the saved values back.
     */
    private static int defaultFlags = 14;

    //these hold the displayable and the midlet so we can pause or resume it
    private MidletInfo accessors;

    /**
     * Set by destroySelf. When true, onDeactivated does not destroy the MIDlet through its
     * accessor.
     */
    private boolean selfDestroyed;
    /**
     * Makes the body of activate run only once. A second run would read the flags after they were
     * already replaced by defaultFlags, so the original values would be lost.
     */
    private boolean activated;

    /**
     * Variables to hold current state when we're activated
     */
    private int savedFlags;
    /**
     * Read from SETTINGS only, but applyFlags writes it back to every system feature.
     */
    private int savedSystemFlags;

    //for telephony features
    private MidletModel telephony;

    private Displayable displayable;
    /**
     * Set at the end of onDeactivated so that cleanup does not run deactivation a second time.
     */
    private boolean deactivated;

    /**
     * The model of a running MIDlet's node; the launcher makes one per MIDlet.
     *
     * @param name the node name
     * @param feature the feature the MIDlet was opened with
     * @param info the MIDlet it controls
     */
    public MidletSession(String name, AppEvent feature, MidletInfo info)
    {
        super(name, feature);
        accessors = info;
        telephony = new MidletModel();
        telephony.suiteHolder = this;
    }

    public void setDisplayable(Displayable disp)
    {
        displayable = disp;
    }

    public Displayable getDisplayable()
    {
        return displayable;
    }

    /**
     * Deactivates this screen if that has not happened yet and closes
     * the telephony features.
     */
    @Override
    protected void cleanup()
    {
        // closeDirectory below runs even when onDeactivated has already called it.
        if(!deactivated)
        {
            onDeactivated();
        }

        telephony.closeDirectory();
    }

    @Override
    public void refresh()
    {
    }

    /**
     * Add/Remove FEATURE masks based on whether MIDlet is being activated or
     * deactivated
     */
    private void applyFlags(int flags, int systemFlags, boolean active)
    {
        // Every call feature gets the same flags and the same active state. The system features
        // further down get only the flags, and their active state is left as it is.
        getApplicationProxy().getFeature(InputMode.DIAL).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.DIAL).setActive(active);

        getApplicationProxy().getFeature(InputMode.ANSWER).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.ANSWER).setActive(active);
        getApplicationProxy().getFeature(InputMode.HOLD).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.HOLD).setActive(active);
        getApplicationProxy().getFeature(InputMode.RESUME).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.RESUME).setActive(active);
        getApplicationProxy().getFeature(InputMode.TRANSFER).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.TRANSFER).setActive(active);
        getApplicationProxy().getFeature(InputMode.CONFERENCE).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.CONFERENCE).setActive(active);
        getApplicationProxy().getFeature(InputMode.REDIAL).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.REDIAL).setActive(active);
        getApplicationProxy().getFeature(InputMode.NEW_CALL).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.NEW_CALL).setActive(active);
        getApplicationProxy().getFeature(InputMode.END_CALL).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.END_CALL).setActive(active);
        getApplicationProxy().getFeature(InputMode.MUTE).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.MUTE).setActive(active);
        getApplicationProxy().getFeature(InputMode.SPEAKER).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.SPEAKER).setActive(active);
        getApplicationProxy().getFeature(InputMode.HEADSET).setInvocationFlags(flags);
        getApplicationProxy().getFeature(InputMode.HEADSET).setActive(active);

        //we always set the system flags
        getApplicationProxy().getFeature(SystemFeature.SETTINGS).setInvocationFlags(systemFlags);
        getApplicationProxy().getFeature(SystemFeature.DIRECTORIES).setInvocationFlags(systemFlags);
        getApplicationProxy().getFeature(SystemFeature.MESSAGES).setInvocationFlags(systemFlags);
        getApplicationProxy().getFeature(SystemFeature.SERVICES).setInvocationFlags(systemFlags);
        getApplicationProxy().getFeature(SystemFeature.HELP).setInvocationFlags(systemFlags);
    }

    /**
     * Defers the given feature invocation.
     */
    @Override
    protected void invokeFeature(AppEvent f, int m_stack)
    {
        // Invocations are always deferred here, never run directly.
        deferFeature(f, m_stack);
    }

    /**
     * Called when the application is activated.
     */
    @Override
    public void activate()
    {
        // The superclass runs on every call. The block below runs only on the first.
        super.activate();

        if(!activated)
        {
            //do proper things to activate this
            MidletLogger.debugLogger.warn(this.getClass().getName(),
                "activate", "this=" + this);

            //save the old masks
            savedFlags = getApplicationProxy().getFeature(InputMode.DIAL)
                              .getInvocationFlags();

            // DIAL and SETTINGS are read before applyFlags overwrites them. They stand for their
            // whole groups because applyFlags gives every member of a group the same value.
            savedSystemFlags = getApplicationProxy().getFeature(SystemFeature.SETTINGS)
                               .getInvocationFlags();

            //set flags to the default
            //flags that don't apply to Midlets are masked
            applyFlags(defaultFlags, defaultFlags, true);
            // These are the same start steps as resumeMe: start the MIDlet, hide our display,
            // resume telephony.
            resumeServices();
            activated = true;
        }
    }

    /**
     * Opened (again) for its application, the session shows its MIDlet's current screen: that
     * screen's soft keys (its Commands) are the application's, not the session's own (none).
     */
    @Override
    public void open(ApplicationProxy proxy)
    {
        super.open(proxy);
        showScreenKeys();
    }

    /** The soft keys of the MIDlet's current screen (its Commands) are the application's. */
    public void showScreenKeys()
    {
        CallNode current = null;
        for(Enumeration e = getChildren(); e.hasMoreElements();)
        {
            current = (CallNode) e.nextElement();
        }
        if(current != null && current.getModel() != null)
        {
            current.getModel().setDynamicFeatures(current.getModel().getDynamicFeatures());
        }
    }

    /**
     * Places the MIDlet state as active again.
     */
    @Override
    public void resumeMe()
    {
        MidletLogger.debugLogger.warn(this.getClass().getName(),
            "resumeMe", "this=" + this);
        resumeServices();
    }

    /**
     * Common code for when application started and when it
     * is resumed
     */
    private void resumeServices()
    {
        // Each accessor getter throws RuntimeException if its accessor is unset. The MIDlet is
        // started before our display is hidden.
        getMidletAccessor().start();
        getDisplayAccessor().hide();

        //start telephony features
        telephony.resume();
    }

    /**
     * Do any necessary work to prepare Midlet service for
     * moving to INACTIVE state
     */
    @Override
    public void pauseMe()
    {
        // its application closing (the Services key) ends a MIDlet whose suite's removal waits for
        // its exit (MidletManager.removeMidlet): paused, it would stay out of reach, its suite kept
        if(!getApplicationProxy().getApplication().isActive()
            && MidletManager.pendingRemovals.contains(accessors.getSuite().getSuite()))
        {
            close();
            return;
        }
        // This mirrors resumeServices: our display is shown before the MIDlet is paused.
        MidletLogger.debugLogger.warn(this.getClass().getName(),
            "pauseMe", "this=" + this);
        //show our display for pause
        getDisplayAccessor().show();
        //get the Midlet to pause
        getMidletAccessor().pause();

        //pause telephony stuff
        telephony.pause();
    }

    /**
     * Replaces one childScreen with another
     *
     * @param child the sceen to make active
     */
    public void swapChild(CallNode child)
    {
        // Only the first child is treated as the old one. The new child is added and opened before
        // the old one is removed and closed.
        CallNode oldChild = null;

        if(hasChildren())
        {
            Enumeration e = getChildren();
            oldChild = (CallNode) e.nextElement();
        }

        addChild(child);
        openChild(child.getId());

        if(oldChild != null)
        {
            removeChild(oldChild);
            oldChild.close();
        }

        // Brings the application to the front only if the MIDlet reports STATE_ACTIVE.
        checkAppState();
    }

    /**
     * Called when the application is closed.
     */
    @Override
    protected void onDeactivated()
    {
        super.onDeactivated();

        MidletLogger.debugLogger.warn(this.getClass().getName(),
            "deactivated", "selfDestroyed=" + selfDestroyed);

        // The MIDlet is destroyed from here only when it did not destroy itself.
        // destroyApp(true) runs before destroy.
        if(!selfDestroyed)
        {
            getMidletAccessor().destroyApp(true);
            getMidletAccessor().destroy();
        }

        //remove the flags
        applyFlags(savedFlags, savedSystemFlags, false);

        //close telephony
        telephony.closeDirectory();

        // the ended MIDlet's node leaves the screen it was shown in, which is drawn again at
        // once with its soft keys (as a screen resuming with its application); after the
        // MIDlet's own Exit (or its suite's removal while paused), removeMe takes that services
        // page away too
        accessors.hmvcComponent.detach();
        Application application = getApplicationProxy().getApplication();
        if(application instanceof Go4Application && ((Go4Application) application).getOverview() != null)
        {
            ComponentView top = ((Go4Application) application).getOverview().getTopView();
            if(top instanceof ListScreen && top != this)
            {
                ((ListScreen) top).setDynamicFeatures(((ListScreen) top).getDynamicFeatures());
            }
        }

        // cleanup checks this flag so deactivation is not repeated.
        deactivated = true;
    }

    /**
     * Records whether the MIDlet destroyed itself and removes
     * this screen
     */
    public void destroySelf(boolean midpInitiated)
    {
        // Recorded before the screen is removed. onDeactivated reads it to decide whether to
        // destroy the MIDlet.
        selfDestroyed = midpInitiated;
        removeAllChildren();
        removeMe();
    }

    /**
     * The screen takes itself away (the MIDlet destroyed itself, or was ended paused as its suite
     * is removed): it is closed as well, so onDeactivated puts the flags back and takes its node
     * off the page. The services page the MIDlet was shown on goes with it, as on its suite's
     * error: the page it was started from is shown again with its rows and soft keys, or, when it
     * was the only page or the services are out of focus, the services close.
     */
    @Override
    protected void removeMe()
    {
        final Application application = getApplicationProxy().getApplication();
        ComponentScreen overview = (application instanceof Go4Application)
            ? ((Go4Application) application).getOverview() : null;
        final ComponentView page = (overview != null) ? overview.getTopView() : null;
        boolean shown = false;
        for(Enumeration e = (page instanceof XsiServiceModel) ? ((XsiServiceModel) page).getChildren() : null;
            e != null && e.hasMoreElements();)
        {
            shown |= e.nextElement() == accessors.hmvcComponent;
        }
        boolean first = false;
        for(Enumeration e = shown ? overview.getModel().getChildren() : null; e != null && e.hasMoreElements();)
        {
            first |= ((CallNode) e.nextElement()).getView() == page;
        }
        close();
        super.removeMe();
        // closed, the services keep their pages until they open anew (a MIDlet they left paused)
        if(!shown || !application.isActive())
        {
            return;
        }
        // this runs on the MIDlet's thread (or the one removing its suite): the page is taken
        // away on the services' own thread (posted to their queue), which also hides and
        // resumes their pages
        final boolean only = first;
        final MessageSource[] task = new MessageSource[1];
        task[0] = application.createTimer(TimerEvents.TIMER_FAMILY, new TimerMessageSink(
            new TimerEvents()
            {
                public void timerFired(PollTimer timer)
                {
                    application.removeTimer(task[0]);
                    if(only || !application.isInFocus())
                    {
                        // the services close as by their key, which opens the page again (the MIDlet
                        // starts over); out of focus (its suite removed behind a call), they open anew
                        // with the phone services of the change
                        ((Go4Application) application).requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
                    }
                    else
                    {
                        ((XsiServiceModel) page).handleResponse(0, null, "");
                    }
                }

                public void timerCanceled(PollTimer timer)
                {
                }
            }));
        ((TimerEvents) task[0]).timerFired(null);
    }

    /**
     * Checks to see if this midlet is the current midlet
     * and if it is, it sets the displayable to be active
     */
    public void checkAppState()
    {
        // Compares against STATE_ACTIVE, which is 1.
        if(getMidletAccessor().getState() == STATE_ACTIVE)
        {
            //then we're the active midlet
            getApplicationProxy().bringToFront();
        }
    }

    /**
     * Reports that the user wants to exit the midlet.
     */
    public void handleExit()
    {
        getApplicationProxy().reportExit();
    }

    /**
     * Sends a custom APPLICATION_STATE event so the idle screen
     * can be brought up.
     */
    public void goToHome()
    {
        getApplicationProxy().pushState(ApplicationState.FEATURE_INACTIVE);
    }

    private MidletAccessor getMidletAccessor()
    {
        // Fails with a RuntimeException instead of handing back null.
        if(accessors.accessor == null)
        {
            throw new RuntimeException(
                "Attempted to use a null MIDlet Accessor");
        }
        else
        {
            return accessors.accessor;
        }
    }

    private Paintable getDisplayAccessor()
    {
        if(accessors.displayAccessor == null)
        {
            throw new RuntimeException(
                "Attempted to use a null Display Accessor");
        }
        else
        {
            return accessors.displayAccessor;
        }
    }

    /**
     * Checks out given command to see if the URI contained inside
     * is one that the Midlet should handle
     *
     * @param route the URI to see if it should be handled
     */
    public void handleDialCommand(String route)
    {
        // A null route throws NullPointerException. The prefix match is case-sensitive, so "dial:"
        // falls through to the default registry.
        if(route.startsWith("Dial:"))
        {
            DialUri u = new DialUri(route);

            //check it to be a valid number
            if(!u.parse())
            {
                // A Dial URI that fails to parse is dropped without any report.
                return;
            }

            //call the call manager with our number
            telephony.setSource(u.getNumber());
            // The source number must be set before sendEvent is called.
            telephony.sendEvent(u.getDisplayName(),u.getUseExternalAppUi(),
                u.getAudibleFeedback());
        }
        else if(route.startsWith("SendDigits:"))
        {
            //this will be to send an app some digits
            SendDigitsUri u = new SendDigitsUri(route);

            // A SendDigits URI that fails to parse is dropped without any report.
            if(!u.parseUri())
            {
                return;
            }

            //call the telephony model with our string
            telephony.sendMessage(u.getDigits(),u.getAppId(),
                u.getAudibleFeedback());
        }
        else
        {
            //this will be all the other routes, things that aren't dial
            UriRegistry.registerDefault(route);
        }
    }
}
