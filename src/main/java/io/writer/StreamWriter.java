package io.writer;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Base wrapper class for JVM stream Writer
 *
 */
public abstract class StreamWriter extends Writer {
	/** Output stream this writer wraps */
	public OutputStream out;

    /**
     * Keeps only the stream; the encoding argument is not stored. Returns this writer, so wrap can
     * be chained into a Writer use.
     */
    public Writer wrap(OutputStream io, String encoding) {
    	this.out = io;
    	return this;
    }
    /**
     * @see java.io.Writer#close()
     */
    public void close() throws java.io.IOException {
    	// Closing this writer closes the wrapped stream, so wrap() must have been called first.
    	out.close();
    }

    /**
     * @see java.io.Writer#flush()
     */
	public void flush() throws java.io.IOException {
        out.flush();
    }
}
