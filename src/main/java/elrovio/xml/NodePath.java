package elrovio.xml;

/**
 * This class correlates data with its location in a tree-based
 * structure.
 */
public final class NodePath {

    private static final QualifiedName EMPTY_NAME = new QualifiedName();

    private NodePath parent;

    private QualifiedName name;

    private final int pathHash;

    /**
     * Creates an empty path, equivalent to the root one.
     */
    public NodePath() {
        this(null, EMPTY_NAME);
    }

    /**
     * Creates a path from some other path and one more element.
     *
     * @param p the parent path.
     * @param n the last element.
     */
    public NodePath(NodePath p, QualifiedName n) {
        this.parent = p;
        this.name = n;

        if (p != null) pathHash = p.hashCode() * 37 + name.hashCode();
        else pathHash = n.hashCode();
    }

    /**
     * Gets the leaf name of the node.
     *
     * @return the leaf name
     */
    public final QualifiedName getLeaf() {
        return this.name;
    }

    /**
     * Sets a different parent and leaf, with no check against the path itself.
     * The hash code is not recomputed.
     *
     * @param p the parent to use.
     * @param n the leaf name to use.
     */
    public final void setParentAndName(NodePath p, QualifiedName n) {
        this.parent = p;
        this.name = n;
    }

    /**
     * Gets the hash computed at construction from the parent path and
     * the leaf name.
     *
     * @return A valued representing this path location.
     */
    @Override
    public final int hashCode() {
        return pathHash;
    }

    /**
     * Compares the parent paths and leaf names of two node paths.
     *
     * @param o the object to compare this NodePath with.
     * @return <code>true</code> if the given object represents the same
     * path, <code>false</code> otherwise.
     * @see #hashCode()
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof NodePath) {
            NodePath p = (NodePath) o;
            if (parent != null) {
                return parent.equals(p.parent) && name.equals(p.name);
            } else {
                return p.parent == null && name.equals(p.name);
            }
        }
        return false;        
    }

    /**
     * Gets a human-readable representation of this node.
     *
     * @return The parent path and the leaf name, separated by a slash.
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return ((parent != null) ? parent.toString() : "") + "/" + name.toString();
    }
}
