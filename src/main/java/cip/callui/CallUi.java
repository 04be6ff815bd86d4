package cip.callui;

import app.ApplicationEnvironment;
import app.HookService;
import app.WindowListener;
import cip.callagent.CallQueueService;
import cip.callui.line.LineSet;
import cip.callui.line.OverViewContainer;
import cip.comp.CallItem;
import cip.comp.ComponentApplication;
import cip.comp.Feature;
import cip.callui.line.OverViewModel;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.ComponentFamily;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.display.Skin;
import cip.sys.SystemManager;

/**
 * The call-UI module ("callui"): the application of the idle screen's line overview and the call
 * screens. It makes the overview (OverViewContainer: the lines, speed dials and feature keys the
 * call agent reports, a line and a call bubble (CallBubble) per call) and takes the window
 * events of its application there. It also holds the call screens' skin context, the dial input
 * mode setting (device.system.modules.callui.dialinputmode, read by the dial fields and the call
 * bubble), the phone's lines as the reservable resource "resource.line" that a dial screen holds
 * while it dials, and the hook service the overview turns on while a call dials.
 */
public final class CallUi extends ComponentApplication {
    /** The module's name in device.system.modules. */
    public static final String NAME = "callui";
    /** The dial input mode setting: true while digits typed on the idle screen dial. */
    public static final String DIAL_INPUT_MODE = "device.system.modules.callui.dialinputmode";

    /** The skin context of the call screens. */
    public static final CallItem context = CallScreenContext.INSTANCE;

    private LineResource lines = null;
    private OverViewContainer overview = null;
    private final LineSet lineSet = new LineSet(null);
    private final Hook hook = new Hook();

    /** The hook service: on while a call dials from the overview. */
    static final class Hook implements HookService {
        private boolean enabled = false;

        public synchronized void enable() {
            enabled = true;
        }

        public synchronized void disable() {
            enabled = false;
        }

        public synchronized boolean isEnabled() {
            return enabled;
        }

        public ConfigSubsystem getInterface(Class interfaceType) {
            return this;
        }
    }

    protected boolean onPreload() {
        final PropertyManagerServices properties = SystemManager.getPropertyManager();
        if (!properties.propertyExists(DIAL_INPUT_MODE)) {
            try {
                properties.addProperty(new InputModeProperty(false), DIAL_INPUT_MODE, false);
            } catch (PropertyException e) {
                if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) {
                    CallUiLog.debugService.error(getClass().getName(), "onPreload", e.toString());
                }
                return false;
            }
        }
        if (SystemManager.getService(LineResource.NAME) == null) {
            lines = new LineResource();
            SystemManager.registerService(lines);
        }
        if (SystemManager.getRegisteredInterface(HookService.class) == null) {
            SystemManager.registerInterface(HookService.class, hook);
        }
        return super.onPreload();
    }

    /** The window events of the application go to the overview (made here, once the queues exist). */
    public MessageSink getComponent(ComponentFamily family) {
        if (family.equals(WindowListener.FAMILY)) {
            return getOverview();
        }
        return super.getComponent(family);
    }

    /** The line overview, made at the first call. */
    public synchronized OverViewContainer getOverview() {
        if (overview == null) {
            overview = new OverViewContainer(findAgent(), this, null, context,
                    new Feature("Overview", true, 0, null), lineSet);
        }
        return overview;
    }

    protected boolean onStart() {
        getOverview().activate();
        // the idle screen: it takes the focus once the system is up
        raise();
        if (!((OverViewModel) overview.getModel()).isConnected()) {
            SystemManager.getPropertyManager().addListener(agentWatcher);
        }
        return true;
    }

    /** The call agent, or null while it is not loaded. */
    private static CallQueueService findAgent() {
        final ComponentHandle handle = SystemManager.getRegisteredInterface(CallQueueService.class);
        return (handle == null) ? null : (CallQueueService) handle.getInterface(CallQueueService.class);
    }

    /**
     * Connects the overview to the call agent once it is loaded (the call control modules load
     * after this one; the agent adds its settings as it loads).
     */
    private final IPropertyListener agentWatcher = new IPropertyListener() {
        public void propertyAdded(Property property) {
            check();
        }

        public void propertyRemoved(Property property) {
        }

        public void propertyChanged(Property property) {
            check();
        }

        private void check() {
            final OverViewContainer o = overview;
            final CallQueueService agent = findAgent();
            if (o != null && agent != null) {
                SystemManager.getPropertyManager().removeListener(this);
                ((OverViewModel) o.getModel()).connect(agent);
            }
        }
    };

    protected void onStop() {
        SystemManager.getPropertyManager().removeListener(agentWatcher);
        if (overview != null) {
            overview.release();
        }
        if (lines != null) {
            SystemManager.unregisterService(lines);
            lines = null;
        }
        if (SystemManager.getRegisteredInterface(HookService.class) == hook) {
            SystemManager.unregisterInterface(HookService.class);
        }
    }

    protected void onRelease() {
        overview = null;
    }

    /** The overview's lines are shown again with the focus (only the application in focus draws). */
    protected void onFocusGained(ApplicationEnvironment environment) {
        if (Skin.lineWindow != null) {
            Skin.lineWindow.setAlpha(255);
            Skin.lineWindow.show();
            lineSet.showIcons(true);
        }
        if (overview != null) {
            overview.activate();
        }
    }

    /**
     * The application raised over the overview gets the focus (the default handover); the lines
     * are hidden under it, also when drawn there (a row drawn puts the window on the screen: the
     * lines of a new registration stood over the settings), so it is made transparent too; the
     * rows' icons, drawn right of it on the screen, are taken away with it.
     */
    protected void onFocusLost(ApplicationEnvironment environment, boolean busy) {
        if (Skin.lineWindow != null) {
            Skin.lineWindow.setAlpha(0);
            Skin.lineWindow.hide();
            lineSet.showIcons(false);
        }
        yieldFocus();
    }

    protected void onBackground(ApplicationEnvironment environment) {
    }

    protected Object getSettings() {
        return context;
    }

    protected int getComponentType() {
        return context.getType();
    }

    /** The lines resource this module registered, or null. */
    public LineResource getLines() {
        return lines;
    }
}
