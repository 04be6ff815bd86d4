/*
 * Wraps image decoding as a PrivilegedExceptionAction: run builds an ImageLoader from the held
 * stream and lets any IOException leave run.
 */
package javax.microedition.lcdui;

import cip.display.ImageLoader;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivilegedExceptionAction;

final class ImageDecodeAction implements PrivilegedExceptionAction {

	final InputStream stream;

	ImageDecodeAction(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public Object run() throws IOException {
		return new ImageLoader(stream);
	}
}
