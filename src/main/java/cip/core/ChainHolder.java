package cip.core;

/**
 * Holder for a {@link HeaderChain} of header objects.
 *
 */
public class ChainHolder extends FieldValue {
    public ChainHolder() {
	setObject(new DefaultHeaderChain());
    }

    /**
     * Append a header object to the writable chain.
     *
     * @param header the header object to add to the chain.
     */
    public void addPrimary(Object header) {
	// Adds to the end of the chain from getWritableObject, then marks the holder changed.
	getSecondary().append(header);
	markChanged();
    }

    /**
     * Prepend a header object to the writable chain.
     *
     * @param header the header object to add to the chain.
     */
    public void addSecondary(Object header) {
	// Adds to the front of the same writable chain, ahead of all present headers.
	getSecondary().prepend(header);
	markChanged();
    }

    /**
     * Replace the current header chain with a new one.
     *
     * @param header the header chain to replace the current one.
     */
    public void replace(HeaderChain header) {
	// The new chain replaces the held object; marked changed as in the add methods.
	setObject(header);
	markChanged();
    }

    public HeaderChain getPrimary() {
	return (HeaderChain) getObject();
    }

    public HeaderChain getSecondary() {
	return (HeaderChain) getWritableObject();
    }

    /**
     * The held chain as an item list (the name some callers use for getPrimary).
     */
    public ItemList getItems() {
	return getPrimary();
    }

    /** The chain was edited in place: the holder is marked changed. */
    public void refresh() {
	markChanged();
    }
}
