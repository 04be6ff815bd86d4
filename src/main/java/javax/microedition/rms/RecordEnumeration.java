/*
 * Declares a cursor over record-store records that moves both ways, returning each record's bytes
 * or its id, and that can be reset, rebuilt, kept in step with the store or destroyed.
 */
package javax.microedition.rms;

/**
 * A bidirectional iterator over the records of a record store.
 */
public interface RecordEnumeration {

	int numRecords();

	byte[] nextRecord() throws InvalidRecordIDException,
			RecordStoreNotOpenException, RecordStoreException;

	int nextRecordId() throws InvalidRecordIDException;

	byte[] previousRecord() throws InvalidRecordIDException,
			RecordStoreNotOpenException, RecordStoreException;

	int previousRecordId() throws InvalidRecordIDException;

	boolean hasNextElement();

	boolean hasPreviousElement();

	void reset();

	void rebuild();

	void keepUpdated(boolean keepUpdated);

	boolean isKeptUpdated();

	void destroy();
}
