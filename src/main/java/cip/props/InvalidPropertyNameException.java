package cip.props;

/**
 * A property name that is empty, already in use or does not start with "device.".
 */
public class InvalidPropertyNameException extends PropertyException {

	public InvalidPropertyNameException() {
		super();
	}

	public InvalidPropertyNameException(String message) {
		super(message);
	}
}
