package cip.comp;

import app.Application;
import cip.authui.ProxyComponent;
import cip.authui.ScreenIdentifier;

/**
 * A screen of an application: its model (the root of its component tree), its root view
 * and its layout. It is started, shown, focused, hidden, minimised, stopped and destroyed
 * as its application goes through these states.
 */
public class ComponentScreen {
    private final ScreenIdentifier model;
    private final ProxyComponent view;
    private final NodeRef ref;
    private final Application application;
    private final ScreenLayout layout;
    private final ItemController controller;
    private boolean started = false;
    private boolean active = false;

    public ComponentScreen(ScreenIdentifier model, ProxyComponent view, NodeRef ref, Application application,
            ScreenLayout layout) {
        this.model = model;
        this.view = view;
        this.ref = ref;
        this.application = application;
        this.layout = layout;
        this.controller = new ItemController(ref.getId(), (layout instanceof ListItemState) ? (ListItemState) layout : null, null);
        view.setApplicationProxy(new ApplicationProxy(application, layout));
    }

    public ScreenIdentifier getModel() {
        return model;
    }

    public ProxyComponent getView() {
        return view;
    }

    public ItemController getController() {
        return controller;
    }

    public NodeRef getRef() {
        return ref;
    }

    public String getName() {
        return ref.getId();
    }

    public Application getApplication() {
        return application;
    }

    public ScreenLayout getLayout() {
        return layout;
    }

    public boolean isActive() {
        return active;
    }

    /** Starts the screen if needed and shows it. */
    public void show() {
        if (!started) {
            started = true;
            onStart();
        }
        activate();
    }

    public void activate() {
        active = true;
        if (model instanceof cip.authui.MenuItemScreen) {
            ((cip.authui.MenuItemScreen) model).setApplicationProxy(new ApplicationProxy(application, layout));
            ((cip.authui.MenuItemScreen) model).onResume();
        }
        view.show();
        final ComponentView top = getTopView();
        if (top instanceof ScreenView) {
            ((ScreenView) top).open(new ApplicationProxy(application, layout));
        }
        onFocus();
    }

    public void deactivate() {
        if (active) {
            active = false;
            final ComponentView top = getTopView();
            if (top instanceof ScreenView) {
                ((ScreenView) top).close();
            }
            view.hide();
            if (model instanceof cip.authui.MenuItemScreen) {
                ((cip.authui.MenuItemScreen) model).onHide();
            }
            onHidden();
        }
    }

    /**
     * The view on top of the screen: that of the last node added to the model, or of the last
     * node opened from it (a node's children hang under its model), or null; a list screen that
     * took itself away does not count.
     */
    public ComponentView getTopView() {
        ComponentView top = null;
        java.util.Enumeration e = model.getChildren();
        while (e != null) {
            CallNode last = null;
            while (e.hasMoreElements()) {
                final CallNode node = (CallNode) e.nextElement();
                // a list that took itself away (Back) is no longer on top
                if (node.getView() != null && !(node.getView() instanceof cip.authui.ListScreen
                        && ((cip.authui.ListScreen) node.getView()).isRemoved())) {
                    last = node;
                }
            }
            if (last == null) {
                break;
            }
            top = last.getView();
            final NodeModel next = last.getModel();
            e = (next != null && next != model && next.hasChildren()) ? next.getChildren() : null;
        }
        return top;
    }

    /**
     * A feature of the application was invoked: the view on top handles it.
     *
     * @return whether a view took it
     */
    public boolean dispatchFeature(app.AppEvent feature, int reason) {
        final ComponentView top = active ? getTopView() : null;
        return (top instanceof ScreenView) && ((ScreenView) top).offerFeature(feature, reason);
    }

    public void init() {
    }

    public void start() {
        show();
    }

    /**
     * The application goes to the background: the models of the nodes under the screen are
     * paused (pauseMe: a MIDlet's pauseApp). An application no longer active has its screen
     * deactivated; one that only lost the focus keeps its screen as it is.
     */
    public void pause() {
        pauseNodes(model, true);
        if (application == null || !application.isActive()) {
            deactivate();
        } else {
            onHidden();
        }
    }

    /**
     * The application comes to the front: the screen is activated (only focused while it and the
     * view on top are still open), then the models of the nodes under it resume (resumeMe: a
     * paused MIDlet's startApp).
     */
    public void resume() {
        final ComponentView top = active ? getTopView() : null;
        if (top instanceof cip.authui.ListScreen && ((cip.authui.ListScreen) top).isActive()) {
            onFocus();
        } else {
            activate();
        }
        pauseNodes(model, false);
    }

    /** The application's state is about to change: the screen is minimized, its nodes left as they are. */
    public void suspend() {
        onMinimize();
    }

    /** Pauses (or resumes) the model of each node under the parent, and the nodes under those. */
    private void pauseNodes(NodeModel parent, boolean pause) {
        for (java.util.Enumeration e = parent.getChildren(); e != null && e.hasMoreElements();) {
            final NodeModel node = ((CallNode) e.nextElement()).getModel();
            if (node != null && node != parent && node != model) {
                if (pause) {
                    node.pauseMe();
                } else {
                    node.resumeMe();
                }
                pauseNodes(node, pause);
            }
        }
    }

    /** Stops and destroys the screen. */
    public void close() {
        deactivate();
        if (started) {
            started = false;
            onStop();
        }
        if (model instanceof cip.authui.MenuItemScreen) {
            ((cip.authui.MenuItemScreen) model).end();
        }
        onDestroy();
        onTerminate();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onFocus() {
    }

    public void onHidden() {
    }

    public void onMinimize() {
    }

    public void onTerminate() {
    }
}
