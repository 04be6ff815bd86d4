package cip.authui;

import app.AppEvent;
import app.ApplicationEnvironment;
import app.ApplicationState;
import app.ListenedFeature;
import app.Application;
import cip.comp.ComponentScreen;
import cip.push.PushChannel;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.push.UriSink;

/**
 * The shell of an application made of screens: it opens on its init task URI
 * (for example "Init:Applications"), shows its overview screen while active, passes its own
 * feature, when invoked, to {@link #onAppEvent(AppEvent)} and closes again on request.
 * Subclasses build the overview in {@link #onInit()} and release it in {@link #onExit()}.
 */
public abstract class Go4Application extends Application {
    /** The overview screen of the application. */
    protected ComponentScreen overview;
    /** The root component of the overview. */
    protected ProxyComponent view;
    /** The model of the overview. */
    protected ScreenModel model;

    /** Why the application last became inactive, or null while active. */
    protected ApplicationState inactiveState = null;
    /** Whether the application was active before its last activation change. */
    protected boolean wasActive = false;

    private PushChannel initChannel;
    private final Go4Listener listener = new Go4Listener(this);
    private ListenedFeature mainFeature;
    /** Whether the screens were released (onExit) in this unload. */
    private boolean exited = false;

    @Override
    protected boolean onPreload() {
        return super.onPreload();
    }

    /**
     * Builds the screens, opens the init task channel and sets the help indexes.
     */
    @Override
    protected final boolean shouldLoad() {
        exited = false;
        final boolean rc = onInit();
        final String task = getInitTask();
        if (task != null && task.length() > 0) {
            // the init task runs on the application's own queue, in order with its keys and focus
            // changes (on the push thread it opened the application while its focus was changing)
            initChannel = new PushChannel((UriListener) getQueueManager().createMessageQueue(new UriSink(listener),
                    UriListener.FAMILY), task);
        }
        mainFeature = getListenedFeature();
        if (mainFeature != null && getEnvironment() != null) {
            mainFeature.setListener(getEnvironment().getListener());
        }
        setHelpIndexes();
        return rc;
    }

    @Override
    protected void cleanup() {
        if (initChannel != null) {
            initChannel.close();
            initChannel = null;
        }
        // onUnload2 may end by handing back to the module's unload (super.onUnload()), which
        // comes here again: the screens are released once, and the unload then finishes.
        if (!exited) {
            exited = true;
            onExit();
        }
        super.cleanup();
    }

    /** Builds the screens; by default calls {@link #onLoad2()}. */
    protected boolean onInit() {
        return onLoad2();
    }

    public boolean onLoad2() {
        return true;
    }

    /** Releases the screens; by default calls {@link #onUnload2()}. */
    protected void onExit() {
        onUnload2();
    }

    public void onUnload2() {
    }

    /** The title of the application's screens. */
    protected String getTitle() {
        return "";
    }

    /** The feature that starts the application from a menu, or null. */
    protected ListenedFeature getListenedFeature() {
        return null;
    }

    /** The URI that opens the application, for example "Init:Applications". */
    protected abstract String getInitTask();

    /** A feature of the application was invoked. */
    protected void onAppEvent(AppEvent event) {
    }

    /** Sets the help indexes of the keypad and navigation features. */
    protected void setHelpIndexes() {
    }

    /**
     * The application became active or inactive. Active: the overview is shown; inactive (closed):
     * an active application stops running for the reason it closed, and its overview goes.
     */
    protected void onActiveChanged(ApplicationEnvironment env, boolean isActive) {
        if (isActive) {
            if (overview != null) {
                overview.show();
            }
        } else {
            if (wasActive) {
                setActive(false, inactiveState);
            }
            if (overview != null) {
                overview.deactivate();
            }
        }
    }

    @Override
    protected void gotFocus(ApplicationEnvironment env) {
        super.gotFocus(env);
        wasActive = isActive();
        if (!wasActive) {
            inactiveState = null;
            setActive(true, ApplicationState.ACTIVE);
        }
        onActiveChanged(env, true);
    }

    /**
     * Another application takes the focus (the call screen, the main menu) while this one stays
     * active: the screen on top is hidden (it stayed drawn under the call screen and the idle
     * screen after it), and shown again as the application gets the focus back.
     */
    @Override
    protected void lostFocus(ApplicationEnvironment env, int priority) {
        if (isActive() && overview != null && overview.getTopView() != null) {
            overview.getTopView().hide();
        }
        super.lostFocus(env, priority);
    }

    /** The overview screen, or null before it is built. */
    public ComponentScreen getOverview() {
        return overview;
    }

    public ApplicationState getInactiveState() {
        return inactiveState;
    }

    /**
     * The application stays active but gives the focus to the next application.
     */
    public void requestToLoseFocus(ApplicationState reason) {
        inactiveState = reason;
        if (isInFocus()) {
            lower();
        }
    }

    /**
     * The application becomes active (opened by the user or a URI) and is raised.
     */
    public void requestToOpen() {
        inactiveState = null;
        // the listeners count activations: an open application is only raised
        if (!isActive()) {
            setActive(true, ApplicationState.ACTIVE);
        }
        raise();
    }

    /**
     * The application is done: it becomes inactive for the reason and gives up the focus.
     */
    public void requestToClose(ApplicationState reason) {
        wasActive = isActive();
        inactiveState = reason;
        onActiveChanged(getEnvironment(), false);
        // to the bottom, so that the application below (the idle screen) gets the focus; one closed
        // while covered too, else uncovering it gave it the focus again, which made it active anew
        lowerFully();
    }

    /**
     * A feature of the application was invoked: the view on top of the overview takes it, or
     * else, when it is the application's own feature, the application (on press); a key that no
     * view takes leaves the application as it is.
     */
    @Override
    protected void featureInvoked(AppEvent f, int type) {
        super.featureInvoked(f, type);
        if (overview != null && overview.dispatchFeature(f, type)) {
            return;
        }
        if (type == 2 && f == mainFeature) {
            handleEvent(f);
        }
    }

    /** Passes an invoked feature to the application. */
    void handleEvent(AppEvent event) {
        onAppEvent(event);
    }

    /**
     * The init task URI was pushed: the application opens. One already open stays where it is
     * (the task is also run for the application that another one was opened over).
     */
    protected void handlePush(String uri, PushRequest request) {
        if (!isActive()) {
            requestToOpen();
        }
        if (request != null) {
            request.addItem(uri, "Success", 0);
        }
    }

    /** What a serial poll of the application works on: the application itself. */
    Object getPollTarget() {
        return this;
    }

    @Override
    public Object createModel() {
        return null;
    }

    @Override
    public int getAppType() {
        return 0;
    }
}
