package cip.props;

/**
 * Passes both enumeration calls to an RmsRecordEnumeration created with each instance.
 */
public final class RmsPropertyStore$myEnumeration extends PropertyStore.myEnumeration {

	private RmsPropertyEnumeration records = new RmsPropertyEnumeration();

	/**
	 * Don't allow external instantiation.
	 */
	protected RmsPropertyStore$myEnumeration() {
		super();
	}

	public boolean hasMoreElements() {
		return records.hasMoreElements();
	}

	public Object nextElement() {
		return records.nextElement();
	}
}
