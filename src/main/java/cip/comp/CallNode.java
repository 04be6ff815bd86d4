package cip.comp;

/**
 * A node of the component tree: its view (what is drawn), its model and its id, made for
 * an item context. A controller may be attached to steer the view.
 */
public class CallNode {
    private final Object view;
    private final NodeModel model;
    private final NodeRef ref;
    private final Object context;
    private ItemController controller;
    private CallNode parent;
    /** The model that holds the node among its children (NodeModel.addChild), or null. */
    NodeModel holder;

    public CallNode(Object view, NodeModel model, NodeRef ref, Object context) {
        this.view = view;
        this.model = model;
        this.ref = ref;
        this.context = context;
    }

    public Object getViewObject() {
        return view;
    }

    /** The view, if it is a component view. */
    public ComponentView getView() {
        return (view instanceof ComponentView) ? (ComponentView) view : null;
    }

    public NodeModel getModel() {
        return model;
    }

    /** The node's id. */
    public String getId() {
        return (ref == null) ? "" : ref.getId();
    }

    public NodeRef getRef() {
        return ref;
    }

    public Object getContext() {
        return context;
    }

    public ItemController getController() {
        return controller;
    }

    public void setController(ItemController controller) {
        this.controller = controller;
    }

    public CallNode getParent() {
        return parent;
    }

    /** Adds a child node under this one. */
    public void attach(CallNode child) {
        child.parent = this;
        if (model != null) {
            model.addChild(child);
        }
    }

    /** Removes this node from its parent. */
    public void detach() {
        if (parent != null && parent.model != null) {
            parent.model.removeChild(this);
        } else if (holder != null) {
            holder.removeChild(this);
        }
        parent = null;
        holder = null;
    }

    public String toString() {
        return "CallNode(" + ref + ")";
    }

    /** Closes the node's screen (its model). */
    public void close() {
        if (model != null) {
            model.close();
        }
    }

    /** Closes the node's screen, releases it and takes the node off its parent. */
    public void destroy() {
        if (model != null) {
            model.destroy();
        }
        detach();
    }
}
