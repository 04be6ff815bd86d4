package javax.microedition.io;

/**
 * A stream connection that knows the type, encoding and length of its content.
 */
public interface ContentConnection extends StreamConnection {

	String getType();

	String getEncoding();

	long getLength();
}
