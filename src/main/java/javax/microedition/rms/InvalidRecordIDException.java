package javax.microedition.rms;

/**
 * Thrown to indicate that the record id is invalid.
 */
public class InvalidRecordIDException extends RecordStoreException {

	public InvalidRecordIDException(String message) {
		super(message);
	}

	public InvalidRecordIDException() {
		super();
	}
}
