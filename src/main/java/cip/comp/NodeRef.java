/*
 * Holds a node id as a value whose equality and hash follow the id string, so refs can key hash
 * tables.
 */
package cip.comp;

/**
 * The id of a node of the component tree.
 */
public final class NodeRef {
    private final String id;

    public NodeRef(String id) {
        // A null id is stored as the empty string, so the id is never null.
        this.id = (id == null) ? "" : id;
    }

    public String getId() {
        return id;
    }

    public boolean equals(Object o) {
        return (o instanceof NodeRef) && ((NodeRef) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
