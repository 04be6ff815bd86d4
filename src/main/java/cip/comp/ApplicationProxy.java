package cip.comp;

import app.AppEvent;
import app.Application;
import app.InputMode;
import app.NavigationKey;
import app.ApplicationState;

/**
 * What a component sees of its application: whether it is active, its state changes and
 * its submissions.
 */
public class ApplicationProxy extends ItemContext {
    private final Application application;
    private final Object component;
    private int submissions = 0;

    public ApplicationProxy(Application application) {
        this(application, null);
    }

    /**
     * @param component the skin context (a {@link CallItem}) the application's components use
     */
    public ApplicationProxy(Application application, Object component) {
        super(null, (component instanceof CallItem) ? (CallItem) component : null, application);
        this.application = application;
        this.component = component;
    }

    /** The skin context the application's components are made in, or null. */
    public Object getComponent() {
        return component;
    }

    public Application getApplication() {
        return application;
    }

    /** The application that owns the component. */
    public Application getOwner() {
        return application;
    }

    /**
     * The feature of the application for the keypad key (for setting its help index); a
     * feature of its own when there is no application.
     */
    public AppEvent getControl(InputMode key) {
        final AppEvent f = (application == null) ? null : application.getKeypadFeature(key);
        return (f != null) ? f : new AppEvent(key.getName(), true, 0, key);
    }

    /** The feature of the application for the navigation key. */
    public AppEvent getNavigationKey(NavigationKey key) {
        final AppEvent f = (application == null) ? null : application.getNavigationFeature(key);
        return (f != null) ? f : new AppEvent(key.toString(), true, 0, key);
    }

    /** The queue manager the application's push and timer queues are made on, or null. */
    public cip.sys.MessageQueueManager getPushRegistry() {
        return (application == null) ? null : application.getQueueManager();
    }

    /**
     * Shows the text on the prompt line for the time (ms) in the slot (0 the prompt, 1..5
     * notifications).
     *
     * @return the notification shown, or null when there is no prompt line
     */
    public app.KeyedValue showTimed(String text, int duration, int slot) {
        final cip.sys.ComponentHandle handle = cip.sys.SystemManager.getRegisteredInterface(app.PromptListener.class);
        final app.PromptListener prompt = (handle == null) ? null
                : (app.PromptListener) handle.getInterface(app.PromptListener.class);
        if (prompt == null) {
            return null;
        }
        final app.KeyedValue note = new app.KeyedValue(text, slot);
        prompt.showNotificationDelayed(note, duration);
        if (slot >= 0 && slot < timed.length) {
            timed[slot] = note;
        }
        return note;
    }

    /** Shows the text on the prompt line for the time (ms); the flags are the call agent's. */
    public app.KeyedValue showTimedMessage(String text, int duration, int flags) {
        return showTimed(text, duration, 0);
    }

    /** Shows the text on the prompt line for the time as given. */
    public app.KeyedValue showMessage(String text, int duration) {
        return showTimed(text, duration, 0);
    }

    /** Shows the text on the prompt line for the time (ms), with the alerting and info flags. */
    public app.KeyedValue showTimedMessageEx(String text, int duration, int alertingFlags, int infoFlags) {
        return showTimed(text, duration, 0);
    }

    /** Shows the text as the application's status on the prompt line, with the alerting and info flags. */
    public app.KeyedValue showStatusMessage(String text, int alertingFlags, int infoFlags) {
        return showTimedMessageEx(text, 3000, alertingFlags, infoFlags);
    }

    /** Clears the application's status line. */
    public void clearStatus() {
        if (application != null) {
            application.setStatus(null);
        }
    }

    private boolean headerVisible = true;

    /** Whether the application's header (title line) is shown. */
    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * Plays the call agent's tone (a {@link cip.mmgr.ToneType} value) to the user; the stop
     * tone (0) stops the tone playing.
     */
    public void setTone(int tone) {
        final cip.sys.ComponentHandle handle =
                cip.sys.SystemManager.getRegisteredInterface(cip.mmgr.IMediaManagerStreaming.class);
        final cip.mmgr.IMediaManagerStreaming media = (handle == null) ? null
                : (cip.mmgr.IMediaManagerStreaming) handle.getInterface(cip.mmgr.IMediaManagerStreaming.class);
        if (media == null) {
            return;
        }
        try {
            if (tone == cip.mmgr.ToneType.STOP.getValue()) {
                media.stopTone(cip.mmgr.ToneType.STOP, 0);
                return;
            }
            final java.lang.reflect.Field[] fields = cip.mmgr.ToneType.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                final Object v = fields[i].get(null);
                if (v instanceof cip.mmgr.ToneType && ((cip.mmgr.ToneType) v).getValue() == tone) {
                    media.playTone((cip.mmgr.ToneType) v, cip.mmgr.ToneDirection.PCM, 0, false);
                    return;
                }
            }
        } catch (Exception e) {
            // no tone: the media manager refused it or the queue is gone
        }
    }

    /** The timed texts last shown per slot. */
    private final app.KeyedValue[] timed = new app.KeyedValue[6];

    /** Takes the timed text shown in the slot (by {@link #showTimed}) off the prompt line. */
    public void unlock(int slot) {
        final app.KeyedValue note = (slot >= 0 && slot < timed.length) ? timed[slot] : null;
        if (note == null) {
            return;
        }
        timed[slot] = null;
        final cip.sys.ComponentHandle handle = cip.sys.SystemManager.getRegisteredInterface(app.PromptListener.class);
        final app.PromptListener prompt = (handle == null) ? null
                : (app.PromptListener) handle.getInterface(app.PromptListener.class);
        if (prompt != null) {
            prompt.dismissNotification(note);
        }
    }

    /**
     * Registers the sink for the family's messages on the application's queue: the returned
     * proxy posts to it (straight to the sink without an application).
     */
    public cip.sys.MessageSource registerFeature(cip.sys.ComponentFamily family, cip.sys.MessageSink sink) {
        final cip.sys.MessageQueueManager queues = getPushRegistry();
        return (queues == null) ? family.create(sink) : queues.createMessageQueue(sink, family);
    }

    public void unregisterFeature(cip.sys.MessageSource proxy) {
        final cip.sys.MessageQueueManager queues = getPushRegistry();
        if (queues != null && proxy != null) {
            queues.destroyQueue(proxy);
        }
    }

    /** The application leaves the inactive state it was put in: it is active again. */
    public void clearState(ApplicationState state) {
        if (application != null) {
            application.setActive(true, ApplicationState.ACTIVE);
        }
    }

    /** The tag of the application: its application id. */
    public Object getTag() {
        return Integer.valueOf((application == null) ? app.Application.APP_ID_UNDEFINED : application.getAppId());
    }

    public boolean isActive() {
        return application != null && application.isActive();
    }

    /** The application becomes inactive for the reason (or active for ACTIVE). */
    public void setState(ApplicationState state) {
        if (application != null) {
            application.setActive(state == ApplicationState.ACTIVE, state);
        }
    }

    /** Sets the application's state number (see {@link Application#setApplicationState(int)}). */
    public void setApplicationState(int state) {
        if (application != null) {
            application.setApplicationState(state);
        }
    }

    /** The screen's values were submitted. */
    public void submit() {
        submissions++;
    }

    public int getSubmissions() {
        return submissions;
    }

    /** The features of the application by key (an InputMode or a SystemFeature) made here. */
    private final java.util.Hashtable features = new java.util.Hashtable();

    /**
     * The application's feature for the key: its keypad feature for an InputMode, else (and
     * without an application) one feature per key kept here.
     */
    public AppEvent getFeature(Object key) {
        if (key instanceof InputMode && application != null) {
            final AppEvent f = application.getKeypadFeature((InputMode) key);
            if (f != null) {
                return f;
            }
        }
        synchronized (features) {
            AppEvent f = (AppEvent) features.get(key);
            if (f == null) {
                f = new AppEvent(String.valueOf(key), true, 0, key);
                features.put(key, f);
            }
            return f;
        }
    }

    /** The application's component context (its skin context). */
    public CallItem getContext() {
        return (component instanceof CallItem) ? (CallItem) component : null;
    }

    public void bringToFront() {
        if (application != null) {
            application.bringToFront();
        }
    }

    /** The user left the application: it ends. */
    public void reportExit() {
        if (application != null) {
            application.terminate(ApplicationState.EXIT_INACTIVE);
        }
    }

    /** The application goes to the state (inactive for the reason, or active). */
    public void pushState(ApplicationState state) {
        setState(state);
    }

    /** The application becomes active. */
    public void activate() {
        if (application != null) {
            application.setActive(true, ApplicationState.ACTIVE);
        }
    }
}
