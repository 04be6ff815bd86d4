package javax.microedition.rms;

/**
 * Thrown to indicate that the record store could not be found.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String message) {
		super(message);
	}

	public RecordStoreNotFoundException() {
		super();
	}
}
