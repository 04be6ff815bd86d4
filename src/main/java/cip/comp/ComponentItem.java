package cip.comp;

/**
 * An item that makes a node of the component tree for an application, and releases it.
 */
public interface ComponentItem {
    /** Makes the item's node for the application. */
    CallNode createNode(ApplicationProxy proxy);

    /** Forgets the node's component; the next node is made anew. */
    void clearComponent();

    /** Releases what the item holds. */
    void release();
}
