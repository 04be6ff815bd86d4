/*
 * Holds a candidate value for a Property separately from its persistentValue, using null to mean
 * none is set. Setting checks the candidate with the property's validator. Committing copies it
 * into persistentValue, clears it, marks the property changed and commits. Reverting only discards
 * it.
 */
package cip.props;

/**
 * Provides an interface for testing, accepting, and discarding provisional values.
 */
final class PropertyProvisionalValue implements Provisional {

	private Object provisionalValue;

	final Property property;

	PropertyProvisionalValue(final Property property) {
		this.property = property;
	}

	public final boolean setProvisionalValue(final Object provisionalValue) {
		return validateAndSet(provisionalValue, true);
	}

	public final Object getProvisionalValue() {
		return provisionalValue;
	}

	public final void commitProvisionalValue() {
		property.persistentValue = provisionalValue;
		provisionalValue = null;
		property.setPropertyChanged();
		property.commit();
	}

	public final void revertProvisionalValue() {
		provisionalValue = null;
	}
	
	/**
	 * When validate is false the validator is skipped; a rejected value leaves any earlier
	 * provisional value unchanged.
	 */
	boolean validateAndSet(final Object provisionalValue, final boolean validate) {
		if( ! validate) {
			this.provisionalValue = provisionalValue;
			return true;
		}
		if(property.validator.isValid(property, provisionalValue)) {
			this.provisionalValue = provisionalValue;
			return true;
		}
		return false;
	}

	public boolean hasProvisionalValue() {
		return null != provisionalValue;
	}

}
