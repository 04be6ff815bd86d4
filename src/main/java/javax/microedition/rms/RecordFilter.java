package javax.microedition.rms;

/**
 * Tells a RecordEnumeration which records to include.
 */
public interface RecordFilter {

	boolean matches(byte[] candidate);
}
