/*
 * Exposes a record store API by wrapping a RecordStoreRef and passing each instance call straight
 * to it. The static open methods obtain a ref and hand it to getRecordStoreForImpl, which keeps at
 * most one wrapper per ref by storing the wrapper as the ref's owner. Static delete and list calls
 * go to RecordStoreRef without any wrapper.
 */
package javax.microedition.rms;

import cip.midp.rms.RecordStoreRef;

/**
 * The {@link RecordStore} class represents a record store
 */
public class RecordStore {

	/**
	 * Used to specify that only the owning MIDlet suite is allowed to access
	 * the database.
	 */
	public static final int AUTHMODE_PRIVATE = 0;
	/**
	 * Used to specify that any MIDlet can access this database.
	 */
	public static final int AUTHMODE_ANY = 1;

	/**
	 * Set once, right after construction in getRecordStoreForImpl; every instance method uses it
	 * without a null check, so it is non-null for every instance the open methods return.
	 */
	private RecordStoreRef theImpl;

	/**
	 * Private so instances come only from getRecordStoreForImpl, which always links them to a ref.
	 */
	private RecordStore() {
	}
	
	public static void deleteRecordStore(String recordStoreName)
			throws RecordStoreException {
		RecordStoreRef.delete(recordStoreName);
	}

	public static RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary) throws RecordStoreException {
		return getRecordStoreForImpl(RecordStoreRef.open(recordStoreName,
				createIfNecessary));
	}

	/**
	 * Returns the wrapper already stored as this ref's owner, so opening the same ref twice yields
	 * the same RecordStore object. Only when the owner is null is a new wrapper created,
	 * registered as owner and linked to the ref.
	 */
	private static RecordStore getRecordStoreForImpl(RecordStoreRef impl) {
		RecordStore ret = (RecordStore) impl.getOwner();
		if (ret == null) {
			ret = new RecordStore();
			impl.setOwner(ret);
			ret.setRecordStoreImpl(impl);
		}
		return ret;
	}

	public static RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary, int authmode, boolean writable)
			throws RecordStoreException {
		return getRecordStoreForImpl(RecordStoreRef.open(recordStoreName,
				createIfNecessary, authmode, writable));
	}

	public static RecordStore openRecordStore(String recordStoreName,
			String packageName, String className) throws RecordStoreException {
		return getRecordStoreForImpl(RecordStoreRef.open(recordStoreName,
				packageName, className));
	}

	private void setRecordStoreImpl(RecordStoreRef impl) {
		theImpl = impl;
	}

	public void setMode(int authmode, boolean writable)
			throws RecordStoreException {
		theImpl.setMode(authmode, writable);
	}

	/**
	 * Only the ref is closed; this wrapper stays registered as the ref's owner.
	 */
	public void closeRecordStore() throws RecordStoreException {
		theImpl.close();
	}

	public static String[] listRecordStores() {
		return RecordStoreRef.listStores();
	}

	public String getName() throws RecordStoreNotOpenException {
		return theImpl.getName();
	}

	public int getVersion() throws RecordStoreNotOpenException {
		return theImpl.getVersion();
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		return theImpl.getNumRecords();
	}

	public int getSize() throws RecordStoreNotOpenException {
		return theImpl.getSize();
	}

	public int getSizeAvailable() throws RecordStoreNotOpenException {
		return theImpl.getSizeAvailable();
	}

	public long getLastModified() throws RecordStoreNotOpenException {
		return theImpl.getLastModified();
	}

	public void addRecordListener(RecordListener listener) {
		theImpl.addListener(listener);
	}

	public void removeRecordListener(RecordListener listener) {
		theImpl.removeListener(listener);
	}

	public int getNextRecordID() throws RecordStoreNotOpenException {
		return theImpl.getNextRecordID();
	}

	public int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreException {
		return theImpl.addRecord(data, offset, numBytes);
	}

	public void deleteRecord(int recordId) throws RecordStoreException {
		theImpl.deleteRecord(recordId);
	}

	public int getRecordSize(int recordId) throws RecordStoreException {
		return theImpl.getRecordSize(recordId);
	}

	public int getRecord(int recordId, byte[] buffer, int offset)
			throws RecordStoreException {
		return theImpl.getRecord(recordId, buffer, offset);
	}

	/**
	 * Unlike the three-argument overload, which copies into the caller's buffer at the given
	 * offset, this returns the array produced by readRecord.
	 */
	public byte[] getRecord(int recordId) throws RecordStoreException {
		return theImpl.readRecord(recordId);
	}

	public void setRecord(int recordId, byte[] newData, int offset,
			int numBytes) throws RecordStoreException {
		theImpl.setRecord(recordId, newData, offset, numBytes);
	}

	/**
	 * Filter, comparator and keepUpdated are passed through unchanged, so enumeration order and
	 * live updating are decided by the ref.
	 */
	public RecordEnumeration enumerateRecords(RecordFilter filter,
			RecordComparator comparator, boolean keepUpdated)
			throws RecordStoreNotOpenException {
		return theImpl.enumerateRecords(filter, comparator, keepUpdated);
	}
}
