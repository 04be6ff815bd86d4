/*
 * Wraps a stream given at construction, so open() has nothing to do.
 */
package cip.midp.media;

import java.io.InputStream;

public class InputStreamSource extends StreamSource {
    public InputStreamSource(InputStream stream) {
        super(stream);
    }

    @Override
    public void open() {}
}
