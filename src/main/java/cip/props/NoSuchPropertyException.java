package cip.props;

/**
 * No property has the name asked for, or no property matches the query.
 */
public class NoSuchPropertyException extends PropertyException {

	public NoSuchPropertyException() {
		super();
	}

	public NoSuchPropertyException(String message) {
		super(message);
	}
}
