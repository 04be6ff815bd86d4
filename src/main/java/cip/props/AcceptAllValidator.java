/*
 * A shared validator that accepts every value for any property.
 */
package cip.props;

class AcceptAllValidator implements ValidatorIF
{
	static AcceptAllValidator INSTANCE = new AcceptAllValidator();
	private AcceptAllValidator() {}
	@Override
	public boolean isValid(Property property, Object value) { return true; }
}
