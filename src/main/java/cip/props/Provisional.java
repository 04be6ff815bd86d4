package cip.props;

/**
 * A pending value held beside a property's value until it is committed or dropped.
 */
public interface Provisional {

	boolean setProvisionalValue(Object provisionalValue);

	Object getProvisionalValue();

	void commitProvisionalValue();

	void revertProvisionalValue();

	boolean hasProvisionalValue();
}
