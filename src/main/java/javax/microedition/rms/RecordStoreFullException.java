package javax.microedition.rms;

/**
 * Thrown to indicate that the record store is full.
 */
public class RecordStoreFullException extends RecordStoreException {

	public RecordStoreFullException(String message) {
		super(message);
	}

	public RecordStoreFullException() {
		super();
	}
}
