package cip.props;

/**
 * A value text a property cannot parse.
 */
public class PropertyFormatException extends PropertyException {

	public PropertyFormatException() {
		super();
	}

	public PropertyFormatException(String message) {
		super(message);
	}
}
