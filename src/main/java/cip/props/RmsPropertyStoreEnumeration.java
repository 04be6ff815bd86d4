package cip.props;

/**
 * Passes both enumeration calls to an RmsPropertyEnumeration created with each instance.
 */
public final class RmsPropertyStoreEnumeration extends PropertyStore.myEnumeration {

	private RmsPropertyEnumeration records = new RmsPropertyEnumeration();

	/**
	 * Don't allow external instantiation.
	 */
	protected RmsPropertyStoreEnumeration() {
		super();
	}

	public boolean hasMoreElements() {
		return records.hasMoreElements();
	}

	public Object nextElement() {
		return records.nextElement();
	}
}
