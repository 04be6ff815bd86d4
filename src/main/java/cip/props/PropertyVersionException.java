package cip.props;

/**
 * A stored property written by another class version than the one loading it.
 */
public class PropertyVersionException extends PropertyException {

	public PropertyVersionException() {
		super();
	}

	public PropertyVersionException(String message) {
		super(message);
	}
}
