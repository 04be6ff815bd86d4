package javax.microedition.rms;

/**
 * Thrown to indicate that the record store is not open.
 */
public class RecordStoreNotOpenException extends RecordStoreException {

	public RecordStoreNotOpenException(String message) {
		super(message);
	}

	public RecordStoreNotOpenException() {
		super();
	}
}
