package cip.props;

/**
 * Decides whether a value may be set on a property (see Property.setValidator).
 */
public interface ValidatorIF {

	boolean isValid(Property property, Object value);
}
