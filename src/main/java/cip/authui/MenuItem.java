package cip.authui;

import cip.comp.Feature;

/**
 * An entry of a menu: its label, its data (a URI, a service URL, an entry), the factory
 * class that makes the view opened by it, a prompt, the skin context it is shown in and
 * flags. Its component is the feature shown for it; disabling the component greys the
 * entry out.
 */
public class MenuItem implements cip.comp.ComponentItem {
    private final int icon;
    private final String label;
    public final Object data;
    private final Class factory;
    private final String prompt;
    private final Object context;
    private final Object action;
    private final int flags;
    private final int options;
    private boolean selectable = true;
    private Feature component;
    private Feature actionFeature;
    private Object view;

    public MenuItem(String label, Object data, Class factory, String prompt, Object context, int flags) {
        this(0, label, data, factory, prompt, context, null, flags, 0);
    }

    public MenuItem(String label, Object data, Class factory, String prompt, Object context, int flags, int options) {
        this(0, label, data, factory, prompt, context, null, flags, options);
    }

    /** An entry shown in the skin context (the context of the screen it is listed on). */
    public MenuItem(String label, Object data, Class factory, String prompt, Object context) {
        this(0, label, data, factory, prompt, context, null, 0, 0);
    }

    public MenuItem(String label, Object data, Class factory, String prompt, int flags) {
        this(0, label, data, factory, prompt, null, null, flags, 0);
    }

    public MenuItem(int icon, String label, Object data, Class factory, String prompt, Object context, Object action,
            int flags) {
        this(icon, label, data, factory, prompt, context, action, flags, 0);
    }

    public MenuItem(int icon, String label, Object data, Class factory, String prompt, Object context, Object action) {
        this(icon, label, data, factory, prompt, context, action, 0, 0);
    }

    private MenuItem(int icon, String label, Object data, Class factory, String prompt, Object context, Object action,
            int flags, int options) {
        this.icon = icon;
        this.label = (label == null) ? "" : label;
        this.data = data;
        this.factory = factory;
        this.prompt = (prompt == null) ? "" : prompt;
        this.context = context;
        this.action = action;
        this.flags = flags;
        this.options = options;
    }

    /** Makes the item ready to be shown: its component is made. */
    public void initialize() {
        getComponent();
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }

    public Class getFactory() {
        return factory;
    }

    public String getPrompt() {
        return prompt;
    }

    public Object getContext() {
        return context;
    }

    /**
     * The feature that acts on the entry: the action given for it if that is a feature, else a
     * feature whose data is the entry's data.
     */
    public synchronized app.AppEvent getAction() {
        if (action instanceof app.AppEvent) {
            return (app.AppEvent) action;
        }
        if (actionFeature == null) {
            actionFeature = new Feature(label, true, 0, data);
        }
        return actionFeature;
    }

    private cip.comp.ApplicationProxy applicationProxy;
    private Object owner;
    private Object listener;

    /** The application the entry is shown for. */
    public void setApplicationProxy(cip.comp.ApplicationProxy proxy) {
        this.applicationProxy = proxy;
    }

    public cip.comp.ApplicationProxy getApplicationProxy() {
        return applicationProxy;
    }

    private Object list;

    /** The list screen the entry is shown in. */
    public void attach(Object list) {
        this.list = list;
    }

    public Object getList() {
        return list;
    }

    /** The node the entry's list belongs to. */
    /** The node told of the entry's input, or null. */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    /** The listener hears when the entry's component changes. */
    public void addListener(Feature.ChangeListener listener) {
        getComponent().addChangeListener(listener);
    }

    /** The view the entry opened, or null. */
    public Object getView() {
        return view;
    }

    public void setView(Object view) {
        this.view = view;
    }

    public int getIcon() {
        return icon;
    }

    public int getFlags() {
        return flags;
    }

    public int getOptions() {
        return options;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    private Object tag;

    /** The key of the image the entry is shown with (a trusted or an authenticated entry). */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The feature shown for the entry, made on first use. */
    public synchronized Feature getComponent() {
        if (component == null) {
            component = new Feature(label, true, 0, data);
        }
        return component;
    }

    public boolean isEnabled() {
        return component == null || component.isEnabled();
    }

    /** Releases the entry's component; a new one is made on next use. */
    public synchronized void dispose() {
        component = null;
    }

    public void clearComponent() {
        dispose();
    }

    public synchronized void release() {
        component = null;
        actionFeature = null;
        view = null;
    }

    /** A maker of the entry's view: an instance of its factory, or null. */
    public cip.comp.ViewProvider getViewProvider() {
        if (factory == null || !cip.comp.ViewProvider.class.isAssignableFrom(factory)) {
            return null;
        }
        try {
            return (cip.comp.ViewProvider) factory.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the entry's node: its factory (a {@link cip.comp.ViewProvider}) makes the view and
     * the controller. Null if the entry has no such factory.
     */
    public cip.comp.CallNode createNode(cip.comp.ApplicationProxy proxy) {
        if (factory == null || !cip.comp.ViewProvider.class.isAssignableFrom(factory)) {
            return null;
        }
        final cip.comp.ViewProvider provider;
        try {
            provider = (cip.comp.ViewProvider) factory.newInstance();
        } catch (Exception e) {
            return null;
        }
        final cip.comp.CallItem callItem = (context instanceof cip.comp.CallItem) ? (cip.comp.CallItem) context : null;
        final cip.comp.CallNode node = provider.createView(data, label, new cip.comp.ItemContext(this, callItem, proxy),
                getComponent());
        if (node != null) {
            node.setController(provider.createController(callItem, getComponent()));
            setView(node.getViewObject());
        }
        return node;
    }

    public String toString() {
        return label;
    }
}
