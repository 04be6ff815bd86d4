package elrovio.xml;

/**
 * A qualified (optional prefix, mandatory localname) XML name.
 */
public final class QualifiedName {

    private String
        prefix,
        localName;

    private int hash;

    private byte type;

    public QualifiedName() {
        this("", "", (byte) 1);
    }

    public QualifiedName(String localName) {
        this("", localName, (byte) 1);
    }

    public QualifiedName(String localName, byte type) {
        this("", localName, type);
    }

    public QualifiedName(String prefix, String localName, byte type) {
        this.prefix = prefix;
        this.localName = localName;
        this.type = type;

        computeHash();
    }

    public QualifiedName(QualifiedName name) {
        this.prefix = name.prefix;
        this.localName = name.localName;
        this.type = name.type;

        computeHash();
    }

    /**
     * Gets the human readable form of this name.
     *
     * @return The qualified name in the form {prefix}localName (possibly
     * just the local name).
     */
    public final String getFullName() {
        if (this.getPrefix().equals("")) {
            return this.getLocalName();
        }
        else {
            return "{" + this.getPrefix() + "}" + this.getLocalName();
        }
    }

    /**
     * Gets the same value as getFullName();
     *
     * @return The qualified name in the form {prefix}localName (possibly
     * just the local name).
     */
    @Override
	public final String toString() {
        return this.getFullName();
    }

    /**
     * Determines equality that is if two names are equal on prefix,
     * local name and type.
     *
     * @param o the object to compare.
     * @return <code>true</code> if the prefix, local name and type of the
     * instances match; <code>false</code> else.
     */
    @Override
	public final boolean equals(Object o) {
        if (!(o instanceof QualifiedName)) return false;

        QualifiedName n = (QualifiedName) o;
        return this.getPrefix().equals(n.getPrefix())
            && this.getLocalName().equals(n.getLocalName())
            && this.getType() == n.getType();
    }

    protected final void computeHash() {
        this.hash = 737*this.type;
        this.hash += 37*this.getPrefix().hashCode();
        this.hash += this.getLocalName().hashCode();
    }

    @Override
	public final int hashCode() {
        return this.hash;
    }

    final void set(String prefix, String localName, byte type) {
        if (type != 1 && type != 2) {
            throw new IllegalArgumentException("Name type must be 1 or 2, is "+type);
        }
        this.prefix = prefix;
        this.localName = localName;
        this.type = type;
        computeHash();
    }

    /**
     * Gets the local name.
     *
     * @return the local name.
     */
    public final String getLocalName() {
        return this.localName;
    }

    public final byte getType() {
        return this.type;
    }

    /**
     * Gets the prefix, shown in braces before the local name.
     * Might be empty, in which case this.getFullName() returns just
     * this.getLocalName().
     *
     * @return the prefix or the empty string.
     */
    public final String getPrefix() {
        return this.prefix;
    }
}
