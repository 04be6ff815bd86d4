package cip.midp.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrap any stream source to make the source specific functionality 
 * available.
 *
 */
public abstract class StreamSource {
	/**
	 * Set only when constructed from a locator. Otherwise stream is set directly.
	 */
	protected String locator;
	protected InputStream stream;
	
	public StreamSource(String locator) {
		this.locator = locator;
	}
	
	public StreamSource(InputStream stream) {
		this.stream = stream;
	}
		
	/**
	 * Opens lazily on the first call, then keeps returning the same stream.
	 */
	public InputStream getStream() throws IOException {
		if(stream == null) {
			open();
		}
		return stream;
	}
	
	/**
	 * Must assign stream; otherwise getStream() returns null.
	 */
	protected abstract void open() throws IOException;
}
