/*
 * Roots a screen's components in its parent's model and an application proxy; refresh, exit and
 * release forward to the abstract steps a subclass supplies.
 */
package cip.comp;

/**
 * The root component of a screen: shows the model of its parent and reaches the
 * application through a proxy.
 */
public abstract class ProxiedComponent extends ComponentView {
    protected final ItemParent parent;
    protected final ComponentModel contentModel;
    protected boolean dirty = false;
    /**
     * Starts as a proxy built with null until setApplicationProxy replaces it.
     */
    private ApplicationProxy applicationProxy = new ApplicationProxy(null);

    protected ProxiedComponent(ItemParent parent) {
        this.parent = parent;
        // A parent that is already a ComponentModel is used directly; any other parent is wrapped
        // in a new one.
        this.contentModel = (parent instanceof ComponentModel) ? (ComponentModel) parent : new ComponentModel(parent);
        // This runs inside the constructor, before a subclass's field initializers and constructor
        // body, so onInitialize must not rely on subclass state.
        onInitialize();
    }

    public ApplicationProxy getApplicationProxy() {
        return applicationProxy;
    }

    public void setApplicationProxy(ApplicationProxy proxy) {
        this.applicationProxy = proxy;
    }

    public ComponentModel getContentModel() {
        return contentModel;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void refresh() {
        updateText();
    }

    /** The screen closes. */
    public void exit() {
        onExit();
    }

    public void release() {
        onRelease();
    }

    protected abstract void updateText();

    protected abstract void onExit();

    public abstract boolean hasMenus();

    public abstract boolean isActive();

    protected abstract void onRelease();

    protected abstract void onInitialize();
}
