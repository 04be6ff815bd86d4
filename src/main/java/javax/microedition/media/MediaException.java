package javax.microedition.media;

/**
 * Thrown when a media method cannot complete.
 */
public class MediaException extends Exception {

	public MediaException() {
		super();
	}

	public MediaException(String reason) {
		super(reason);
	}
}
