package cip.props;

/**
 * Base of the errors the property manager and properties report; unchecked, so lookups need no throws clause.
 */
public class PropertyException extends RuntimeException {

	public PropertyException() {
		super();
	}

	public PropertyException(String message) {
		super(message);
	}
}
