package cip.props;

/**
 * The property is of a kind the operation does not apply to (a native property cannot be removed).
 */
public class InvalidPropertyTypeException extends PropertyException {

	public InvalidPropertyTypeException() {
		super();
	}

	public InvalidPropertyTypeException(String message) {
		super(message);
	}
}
