/*
 * Backs the record store API with one file per store: a static table maps each file name to one
 * shared instance, whose open count rises with each open and falls with each close, and the last
 * close releases the file. File and header work is done while holding the static dbLock, and the
 * header fields kept in memory are written back to the file's first 48 bytes after each change.
 * Records are found by walking their linked headers from firstOffset, with a small header cache in
 * front of that walk. After an add, change or delete the lock is released before live enumerations
 * are rebuilt and listeners are called.
 */
package cip.midp.rms;

import cip.logger.LogLevel;
import cip.midp.midlet.MidletInfo;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The implementation behind javax.microedition.rms.RecordStore: one instance per open store file,
 * shared by every open of the same store and counted by opens.
 *
 * File layout: a store header of DB_HEADER_SIZE bytes, then the records. Each record is a 16-byte
 * RecordHeader (id, previous offset, next offset, data size) followed by its data. The records form
 * a doubly linked list in file order; a deleted or resized record is unlinked and the records after
 * it are moved down, so the data always ends at dataEnd.
 */
public class RecordStoreRef
{
    // Store header: signature, version, next id, record count, auth mode, writable,
    // last modified (8 bytes), first record, last record, end of data
    private static final byte[] SIGNATURE = { 'm', 'i', 'd', 'p', '-', 'r', 'm', 's' };
    /**
     * The store header fills bytes 0 to 47: the eight signature bytes, then big-endian ints at the
     * offsets below, with the last-modified time split over the ints at 28 and 32.
     */
    static final int DB_HEADER_SIZE = 48;
    private static final int DB_VERSION = 8;
    private static final int DB_NEXT_ID = 12;
    private static final int DB_NUM_RECORDS = 16;
    private static final int DB_AUTHMODE = 20;
    private static final int DB_WRITABLE = 24;
    private static final int DB_LAST_MODIFIED = 28;
    private static final int DB_FIRST = 36;
    private static final int DB_LAST = 40;
    private static final int DB_DATA_END = 44;

    /** size of the header cache */
    private static final int CACHE_SIZE = 32;

    /** One header buffer for all stores: every file access holds dbLock. */
    static final byte[] headerBuffer = new byte[16];

    /**
     * A single lock for all stores: it guards the open-store table, every store's header fields
     * and all file reads and writes.
     */
    private static final Object dbLock = new Object();

    /** the open stores by file name */
    private static final Hashtable openStores = new Hashtable();

    /** the store file; null once closed */
    RecordStoreFile file;

    /**
     * Key in openStores; two opens with an equal name share this instance.
     */
    private final SuiteFileName fileName;
    // a store opened by its full name (no suite): no owner checks
    private final boolean local;
    /**
     * Opens not yet closed; at zero the file is released and the instance leaves openStores.
     */
    private int openCount;
    /**
     * Set and read by the caller; notifyListeners casts it to RecordStore and passes it to
     * listeners.
     */
    private Object owner;

    /**
     * In-memory copies of the header fields, loaded by loadHeader or set by initHeader and written
     * back by writeHeader.
     */
    private int version;
    private int nextId;
    private int numRecords;
    private int authmode;
    private boolean writable;
    private long lastModified;
    /**
     * File offsets of the first and last record headers, 0 when the store is empty; dataEnd is the
     * file length, store header included.
     */
    private int firstOffset;
    private int lastOffset;
    private int dataEnd;

    private final byte[] dbHeader = new byte[DB_HEADER_SIZE];
    /**
     * Holds up to CACHE_SIZE record headers by id; removeRecord clears it because moving records
     * changes their offsets.
     */
    private final RecordHeaderCache cache;
    private final Vector listeners = new Vector();
    /**
     * Enumerations kept updated, rebuilt after each change and emptied on release.
     */
    private final Vector enumerations = new Vector();

    private RecordStoreRef(SuiteFileName fileName, boolean local)
    {
        this.fileName = fileName;
        this.local = local;
        cache = new RecordHeaderCache(this, CACHE_SIZE);
    }

    // ------------------------------------------------------------------ opening and closing

    /**
     * Opens (or creates) a store of the current MIDlet's suite.
     */
    public static RecordStoreRef open(String name, boolean createIfNecessary)
        throws RecordStoreException
    {
        checkName(name);
        // A new store made through this form is private and writable.
        return open(RecordStoreFile.openStore(name), false, createIfNecessary,
            RecordStore.AUTHMODE_PRIVATE, true);
    }

    /**
     * Opens (or creates) a store of the current MIDlet's suite; a new store gets the given mode.
     */
    public static RecordStoreRef open(String name, boolean createIfNecessary, int authmode,
        boolean writable) throws RecordStoreException
    {
        checkName(name);
        checkAuthmode(authmode);
        return open(RecordStoreFile.openStore(name), false, createIfNecessary, authmode, writable);
    }

    /**
     * Opens an existing store of another suite, named by its vendor and suite name. Only a store
     * of the caller's own suite or one shared with AUTHMODE_ANY can be opened.
     */
    public static RecordStoreRef open(String name, String vendorName, String suiteName)
        throws RecordStoreException
    {
        checkName(name);
        if (vendorName == null || suiteName == null)
        {
            throw new NullPointerException();
        }
        SuiteFileName fn = RecordStoreFile.openStoreInSuite(vendorName, suiteName, name);
        // Never creates; the store is opened first so that the authmode in its header can be
        // checked.
        RecordStoreRef ref = open(fn, false, false, RecordStore.AUTHMODE_PRIVATE, true);
        if (!ref.isOwnedByCaller() && ref.authmode != RecordStore.AUTHMODE_ANY)
        {
            // The open just counted is given back before the call is refused.
            ref.close();
            throw new SecurityException("record store " + name + " is private");
        }
        return ref;
    }

    /**
     * Opens (or creates) a store by its full name, outside any suite (the phone's own stores).
     */
    public static RecordStoreRef open(String name) throws RecordStoreException
    {
        checkName(name);
        return open(RecordStoreFile.openLocalStore(name), true, true,
            RecordStore.AUTHMODE_PRIVATE, true);
    }

    private static RecordStoreRef open(SuiteFileName fn, boolean local, boolean create,
        int authmode, boolean writable) throws RecordStoreException
    {
        if (fn == null)
        {
            throw new RecordStoreException("no MIDlet suite for the record store");
        }
        RecordStoreRef ref;
        synchronized (dbLock)
        {
            // An already open store is shared: only its open count grows, and the authmode and
            // writable asked for are ignored.
            ref = (RecordStoreRef) openStores.get(fn);
            if (ref == null)
            {
                boolean exists = RecordStoreFile.exists(fn);
                if (!exists && !create)
                {
                    throw new RecordStoreNotFoundException("record store " + fn.getBaseName()
                        + " not found");
                }
                // A new store needs room for at least its 48-byte header.
                if (!exists && RecordStoreFile.getFreeSpace() < DB_HEADER_SIZE)
                {
                    throw new RecordStoreFullException("no space for a new record store");
                }
                ref = new RecordStoreRef(fn, local);
                try
                {
                    ref.file = new RecordStoreFile(fn);
                    // A file too short to hold a header is treated as new and rewritten with the
                    // given mode.
                    if (exists && ref.file.length() >= DB_HEADER_SIZE)
                    {
                        ref.loadHeader();
                    }
                    else
                    {
                        ref.initHeader(authmode, writable);
                    }
                }
                catch (IOException e)
                {
                    // On failure the file is closed, and the instance never reaches openStores, so
                    // no open count is left behind.
                    ref.closeFile();
                    throw new RecordStoreException("cannot open record store " + fn.getBaseName()
                        + ": " + e.getMessage());
                }
                openStores.put(fn, ref);
            }
            // Counted inside the lock, so concurrent opens of one name get one instance and the
            // right count.
            ref.openCount++;
        }
        MidletInfo info = currentMidlet();
        if (info != null)
        {
            // Recorded with the MIDlet whose thread group the caller runs in, if any; this happens
            // outside the lock.
            info.addRecordStore(ref);
        }
        if (RmsLog.isLoggable(LogLevel.DEBUG))
        {
            RmsLog.diagnostics.debug("RecordStoreImpl", "open", fn + " opened " + ref.openCount);
        }
        return ref;
    }

    /**
     * Closes one open of this store; the last close releases the file.
     */
    public void close() throws RecordStoreException
    {
        boolean last;
        synchronized (dbLock)
        {
            checkOpen();
            // With two opens, the first close leaves the count at 1 and the file open; the second
            // reaches 0 and releases it.
            last = --openCount <= 0;
            if (last)
            {
                release();
            }
        }
        if (last)
        {
            MidletInfo info = currentMidlet();
            if (info != null)
            {
                // Only the last close takes the store off the calling MIDlet's list.
                info.removeRecordStore(this);
            }
        }
    }

    /**
     * Called by MidletInfo.closeRecordStores when a MIDlet ends, while it walks its own list of
     * stores (so this leaves that list alone). With all true the store is closed however often it
     * was opened; otherwise another MIDlet still uses it and only one open is closed.
     */
    public void close(boolean all) throws RecordStoreException
    {
        boolean last;
        synchronized (dbLock)
        {
            checkOpen();
            if (all)
            {
                // Drops every outstanding open at once, whoever made it.
                openCount = 0;
            }
            else
            {
                openCount--;
            }
            last = openCount <= 0;
            if (last)
            {
                release();
            }
        }
    }

    /**
     * The instance leaves openStores first, so a later open builds a new one; all fields are
     * cleared before any close error is thrown.
     */
    private void release() throws RecordStoreException
    {
        synchronized (dbLock)
        {
            openStores.remove(fileName);
            listeners.removeAllElements();
            enumerations.removeAllElements();
            cache.clear();
            owner = null;
            IOException err = closeFile();
            if (err != null)
            {
                throw new RecordStoreException("error closing record store: " + err.getMessage());
            }
        }
    }

    private IOException closeFile()
    {
        IOException err = null;
        if (file != null)
        {
            try
            {
                file.close();
            }
            catch (IOException e)
            {
                err = e;
            }
            file = null;
        }
        return err;
    }

    /**
     * Deletes a store of the current MIDlet's suite; an open store cannot be deleted.
     */
    public static void delete(String name) throws RecordStoreException
    {
        checkName(name);
        SuiteFileName fn = RecordStoreFile.openStore(name);
        if (fn == null)
        {
            throw new RecordStoreException("no MIDlet suite for the record store");
        }
        synchronized (dbLock)
        {
            // Tested under the same lock that open uses, so the store cannot be opened between
            // this test and the deletion.
            if (openStores.get(fn) != null)
            {
                throw new RecordStoreException("record store " + name + " is open");
            }
            if (!RecordStoreFile.exists(fn))
            {
                throw new RecordStoreNotFoundException("record store " + name + " not found");
            }
            if (!RecordStoreFile.deleteStore(fn))
            {
                throw new RecordStoreException("record store " + name + " could not be deleted");
            }
        }
    }

    /**
     * The names of the current suite's stores, or null when it has none.
     */
    public static String[] listStores()
    {
        synchronized (dbLock)
        {
            return RecordStoreFile.listStoreNames();
        }
    }

    public Object getOwner()
    {
        return owner;
    }

    public void setOwner(Object owner)
    {
        this.owner = owner;
    }

    // ------------------------------------------------------------------ store attributes

    public void setMode(int authmode, boolean writable) throws RecordStoreException
    {
        checkAuthmode(authmode);
        synchronized (dbLock)
        {
            checkOpen();
            // Only the owning suite may change the mode, and a local store always counts as owned;
            // the version is not raised here.
            if (!isOwnedByCaller())
            {
                throw new SecurityException("only the owning suite may change the mode");
            }
            this.authmode = authmode;
            this.writable = writable;
            storeHeader();
        }
    }

    public String getName() throws RecordStoreNotOpenException
    {
        checkOpen();
        return fileName.getBaseName();
    }

    public int getVersion() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            return version;
        }
    }

    public int getNumRecords() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            return numRecords;
        }
    }

    public int getSize() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            // Includes the 48-byte store header and the 16-byte header of every record.
            return dataEnd;
        }
    }

    public int getSizeAvailable() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            // Room for one more record's data: the smaller of the space below MAX_OFFSET and the
            // free storage, minus a 16-byte record header, never below 0; with dataEnd 48, free
            // space 1000 and a larger limit it gives 984.
            int avail = Math.min(RecordStoreFile.MAX_OFFSET - dataEnd,
                RecordStoreFile.getFreeSpace()) - 16;
            return avail < 0 ? 0 : avail;
        }
    }

    public long getLastModified() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            return lastModified;
        }
    }

    public int getNextRecordID() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            return nextId;
        }
    }

    public void addListener(RecordListener listener)
    {
        // Ignored while closed and for a listener already added, so each listener is called once
        // per change.
        if (file != null && !listeners.contains(listener))
        {
            listeners.addElement(listener);
        }
    }

    public void removeListener(RecordListener listener)
    {
        listeners.removeElement(listener);
    }

    // ------------------------------------------------------------------ records

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException
    {
        // Checked before the lock; a null array passes only with numBytes 0 or less.
        checkRange(data, offset, numBytes);
        int id;
        synchronized (dbLock)
        {
            checkOpen();
            checkWritable();
            checkSpace(numBytes);
            // The id is the header's counter, which grows only after the append succeeds, so a
            // failed add does not use up an id.
            id = nextId;
            try
            {
                appendRecord(id, data, offset, numBytes);
                nextId++;
                numRecords++;
                modified();
            }
            catch (IOException e)
            {
                throw new RecordStoreException("error adding record: " + e.getMessage());
            }
        }
        // Enumerations and listeners run after the lock is released, with 0 meaning added.
        notifyListeners(0, id);
        return id;
    }

    public void deleteRecord(int recordId) throws RecordStoreException
    {
        synchronized (dbLock)
        {
            checkOpen();
            checkWritable();
            // Throws InvalidRecordIDException for an id that is unknown or below 1.
            RecordHeader rh = findRecord(recordId);
            try
            {
                removeRecord(rh);
                numRecords--;
                modified();
            }
            catch (IOException e)
            {
                throw new RecordStoreException("error deleting record: " + e.getMessage());
            }
        }
        notifyListeners(2, recordId);
    }

    public int getRecordSize(int recordId) throws RecordStoreException
    {
        synchronized (dbLock)
        {
            checkOpen();
            return findRecord(recordId).dataSize;
        }
    }

    public int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreException
    {
        synchronized (dbLock)
        {
            checkOpen();
            RecordHeader rh = findRecord(recordId);
            // The whole record must fit from offset on; for a 10-byte record a 12-byte buffer
            // allows offsets 0 to 2.
            if (offset < 0 || offset + rh.dataSize > buffer.length)
            {
                throw new ArrayIndexOutOfBoundsException("record does not fit the buffer");
            }
            try
            {
                return readData(rh, buffer, offset);
            }
            catch (IOException e)
            {
                throw new RecordStoreException("error reading record: " + e.getMessage());
            }
        }
    }

    /**
     * Returns a copy of the record's data, or null for an empty record.
     */
    public byte[] readRecord(int recordId) throws RecordStoreException
    {
        synchronized (dbLock)
        {
            checkOpen();
            RecordHeader rh = findRecord(recordId);
            if (rh.dataSize == 0)
            {
                // An empty record reads as null, not as a zero-length array.
                return null;
            }
            byte[] data = new byte[rh.dataSize];
            try
            {
                readData(rh, data, 0);
            }
            catch (IOException e)
            {
                throw new RecordStoreException("error reading record: " + e.getMessage());
            }
            return data;
        }
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
        throws RecordStoreException
    {
        checkRange(newData, offset, numBytes);
        synchronized (dbLock)
        {
            checkOpen();
            checkWritable();
            RecordHeader rh = findRecord(recordId);
            try
            {
                // At the same size the data is overwritten in place and the record keeps its
                // position.
                if (rh.dataSize == numBytes)
                {
                    if (numBytes > 0)
                    {
                        rh.write(newData, offset);
                    }
                }
                else
                {
                    if (numBytes > rh.dataSize)
                    {
                        // Only the growth is checked: checkSpace adds 16 itself, so passing the
                        // difference less 16 tests dataEnd plus the difference; growing from 10
                        // bytes to 30 tests dataEnd + 20.
                        checkSpace(numBytes - rh.dataSize - 16);
                    }
                    // the new data goes to the end; the old place is freed
                    removeRecord(rh);
                    // The record keeps its id but moves to the end of the list, so unsorted
                    // enumerations see it last.
                    appendRecord(recordId, newData, offset, numBytes);
                }
                modified();
            }
            catch (IOException e)
            {
                throw new RecordStoreException("error writing record: " + e.getMessage());
            }
        }
        notifyListeners(1, recordId);
    }

    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
        boolean keepUpdated) throws RecordStoreNotOpenException
    {
        checkOpen();
        // Not under dbLock; the enumeration's first rebuild reads the ids itself.
        return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
    }

    // ------------------------------------------------------------------ for RecordEnumerationImpl

    /**
     * The ids of all records, in store order.
     */
    int[] getRecordIds() throws RecordStoreNotOpenException
    {
        synchronized (dbLock)
        {
            checkOpen();
            // Sized by numRecords and capped by it during the walk; a read error stops the walk,
            // and the ids gathered so far are returned, trimmed.
            int[] ids = new int[numRecords];
            int n = 0;
            try
            {
                int off = firstOffset;
                while (off != 0 && n < ids.length)
                {
                    RecordHeader rh = new RecordHeader(this, off);
                    ids[n++] = rh.id;
                    off = rh.nextOffset;
                }
            }
            catch (IOException e)
            {
                logError("getRecordIds", e);
            }
            if (n < ids.length)
            {
                int[] shorter = new int[n];
                System.arraycopy(ids, 0, shorter, 0, n);
                ids = shorter;
            }
            return ids;
        }
    }

    void addEnumeration(RecordEnumerationImpl e)
    {
        if (!enumerations.contains(e))
        {
            enumerations.addElement(e);
        }
    }

    void removeEnumeration(RecordEnumerationImpl e)
    {
        enumerations.removeElement(e);
    }

    boolean isOpen()
    {
        return file != null;
    }

    // ------------------------------------------------------------------ file work (hold dbLock)

    private RecordHeader findRecord(int recordId) throws InvalidRecordIDException
    {
        if (recordId < 1)
        {
            throw new InvalidRecordIDException("no record " + recordId);
        }
        // Cache first; on a miss the list is walked from firstOffset, one header read per record.
        RecordHeader rh = cache.get(recordId);
        if (rh != null)
        {
            return rh;
        }
        try
        {
            int off = firstOffset;
            while (off != 0)
            {
                rh = new RecordHeader(this, off);
                if (rh.id == recordId)
                {
                    cache.put(rh);
                    return rh;
                }
                off = rh.nextOffset;
            }
        }
        catch (IOException e)
        {
            // A read error ends the search and is reported like an unknown id.
            logError("findRecord", e);
        }
        throw new InvalidRecordIDException("no record " + recordId);
    }

    private int readData(RecordHeader rh, byte[] buffer, int offset) throws IOException
    {
        if (rh.dataSize == 0)
        {
            return 0;
        }
        int n = rh.read(buffer, offset);
        // A read returning fewer bytes than the header's size is an error, never a partial result.
        if (n != rh.dataSize)
        {
            throw new IOException("short record " + rh.id + ": " + n + " of " + rh.dataSize);
        }
        return n;
    }

    private void appendRecord(int id, byte[] data, int offset, int numBytes) throws IOException
    {
        // The new header goes at dataEnd, with the old last record as its predecessor and no
        // successor; in an empty store with dataEnd 48, a 10-byte record goes to 48 and dataEnd
        // becomes 74.
        RecordHeader rh = new RecordHeader(this, dataEnd, id, lastOffset, 0, numBytes);
        rh.store();
        if (numBytes > 0)
        {
            rh.write(data, offset);
        }
        if (lastOffset != 0)
        {
            RecordHeader prev = new RecordHeader(this, lastOffset);
            prev.nextOffset = rh.offset;
            prev.store();
            // Patches the cached copy of the old last record as well, so that it also points at
            // the new record.
            RecordHeader cached = cache.get(prev.id);
            if (cached != null && cached.offset == prev.offset)
            {
                cached.nextOffset = rh.offset;
            }
        }
        else
        {
            firstOffset = rh.offset;
        }
        lastOffset = rh.offset;
        dataEnd += 16 + numBytes;
        cache.put(rh);
    }

    /**
     * Unlinks a record and moves the records after it down over its place.
     */
    private void removeRecord(RecordHeader rh) throws IOException
    {
        // Bytes freed: the 16-byte header plus the data.
        int gap = 16 + rh.dataSize;
        int start = rh.offset;
        // Every later header changes offset, so no cached header stays valid.
        cache.clear();

        // relink the neighbours
        if (rh.prevOffset != 0)
        {
            RecordHeader prev = new RecordHeader(this, rh.prevOffset);
            prev.nextOffset = rh.nextOffset;
            prev.store();
        }
        else
        {
            firstOffset = rh.nextOffset;
        }
        if (rh.nextOffset != 0)
        {
            RecordHeader next = new RecordHeader(this, rh.nextOffset);
            next.prevOffset = rh.prevOffset;
            next.store();
        }
        else
        {
            lastOffset = rh.prevOffset;
        }

        // move every later record down by gap, in file order
        int off = rh.nextOffset;
        // A reused buffer, grown to the largest record met; each record's data is read into it
        // before its header is stored at the new offset, since the new place can overlap the old
        // one.
        byte[] data = new byte[0];
        while (off != 0)
        {
            RecordHeader cur = new RecordHeader(this, off);
            int next = cur.nextOffset;
            if (data.length < cur.dataSize)
            {
                data = new byte[cur.dataSize];
            }
            if (cur.dataSize > 0)
            {
                readData(cur, data, 0);
            }
            cur.offset = off - gap;
            // Only the first moved record points back before start, at the removed record's old
            // predecessor after relinking; every later one points at a moved record and shifts by
            // gap.
            if (cur.prevOffset >= start)
            {
                cur.prevOffset -= gap;
            }
            else if (cur.prevOffset == 0 && firstOffset == off)
            {
                firstOffset = cur.offset;
            }
            if (cur.nextOffset != 0)
            {
                cur.nextOffset -= gap;
            }
            cur.store();
            if (cur.dataSize > 0)
            {
                cur.write(data, 0);
            }
            if (cur.prevOffset != 0 && cur.prevOffset < start)
            {
                // the record before the gap points at the moved record
                RecordHeader prev = new RecordHeader(this, cur.prevOffset);
                prev.nextOffset = cur.offset;
                prev.store();
            }
            if (lastOffset == off)
            {
                lastOffset = cur.offset;
            }
            off = next;
        }
        // Example: records at 48 (20 bytes), 68 (26 bytes) and 94 (16 bytes); removing the one at
        // 68 moves the last one to 68 and relinks 48 to it, and dataEnd falls from 110 to 84,
        // where the file is cut.
        dataEnd -= gap;
        file.truncate(dataEnd);
    }

    private void initHeader(int authmode, boolean writable) throws IOException
    {
        version = 0;
        nextId = 1;
        numRecords = 0;
        this.authmode = authmode;
        this.writable = writable;
        lastModified = System.currentTimeMillis();
        firstOffset = 0;
        lastOffset = 0;
        dataEnd = DB_HEADER_SIZE;
        writeHeader();
        // Cuts off whatever a too-short file held beyond the new header.
        file.truncate(dataEnd);
    }

    private void loadHeader() throws IOException
    {
        file.seek(0);
        if (file.read(dbHeader, 0, DB_HEADER_SIZE) != DB_HEADER_SIZE)
        {
            throw new IOException("short record store header");
        }
        // The first eight bytes must match the signature, or the file is not taken as a store.
        for (int i = 0; i < SIGNATURE.length; i++)
        {
            if (dbHeader[i] != SIGNATURE[i])
            {
                throw new IOException("not a record store");
            }
        }
        version = readInt(dbHeader, DB_VERSION);
        nextId = readInt(dbHeader, DB_NEXT_ID);
        numRecords = readInt(dbHeader, DB_NUM_RECORDS);
        authmode = readInt(dbHeader, DB_AUTHMODE);
        writable = readInt(dbHeader, DB_WRITABLE) != 0;
        // The low half is masked so that its sign bit does not spread into the high half.
        lastModified = ((long) readInt(dbHeader, DB_LAST_MODIFIED) << 32)
            | (readInt(dbHeader, DB_LAST_MODIFIED + 4) & 0xffffffffL);
        firstOffset = readInt(dbHeader, DB_FIRST);
        lastOffset = readInt(dbHeader, DB_LAST);
        dataEnd = readInt(dbHeader, DB_DATA_END);
    }

    private void storeHeader() throws RecordStoreException
    {
        try
        {
            writeHeader();
        }
        catch (IOException e)
        {
            throw new RecordStoreException("error writing record store header: " + e.getMessage());
        }
    }

    private void writeHeader() throws IOException
    {
        System.arraycopy(SIGNATURE, 0, dbHeader, 0, SIGNATURE.length);
        writeInt(version, dbHeader, DB_VERSION);
        writeInt(nextId, dbHeader, DB_NEXT_ID);
        writeInt(numRecords, dbHeader, DB_NUM_RECORDS);
        writeInt(authmode, dbHeader, DB_AUTHMODE);
        writeInt(writable ? 1 : 0, dbHeader, DB_WRITABLE);
        // Split into high and low ints, the reverse of loadHeader.
        writeInt((int) (lastModified >>> 32), dbHeader, DB_LAST_MODIFIED);
        writeInt((int) lastModified, dbHeader, DB_LAST_MODIFIED + 4);
        writeInt(firstOffset, dbHeader, DB_FIRST);
        writeInt(lastOffset, dbHeader, DB_LAST);
        writeInt(dataEnd, dbHeader, DB_DATA_END);
        file.seek(0);
        file.write(dbHeader, 0, DB_HEADER_SIZE);
    }

    private void modified() throws RecordStoreException
    {
        // Each add, delete or set raises the version by 1 and stamps the time before the header is
        // written.
        version++;
        lastModified = System.currentTimeMillis();
        storeHeader();
    }

    // ------------------------------------------------------------------ checks

    private void checkOpen() throws RecordStoreNotOpenException
    {
        if (file == null)
        {
            throw new RecordStoreNotOpenException("record store is not open");
        }
    }

    private void checkWritable()
    {
        // A store marked not writable still accepts changes from its owning suite.
        if (!writable && !isOwnedByCaller())
        {
            throw new SecurityException("record store is read-only for this suite");
        }
    }

    private void checkSpace(int numBytes) throws RecordStoreFullException
    {
        // Computed as a long so that a size near Integer.MAX_VALUE cannot wrap below MAX_OFFSET;
        // both the offset limit and the free storage must allow the data plus a 16-byte header.
        long end = (long) dataEnd + 16 + numBytes;
        if (end > RecordStoreFile.MAX_OFFSET || numBytes + 16 > RecordStoreFile.getFreeSpace())
        {
            throw new RecordStoreFullException("no space for " + numBytes + " bytes");
        }
    }

    private static void checkRange(byte[] data, int offset, int numBytes)
    {
        if (data == null)
        {
            if (numBytes > 0)
            {
                throw new NullPointerException();
            }
            return;
        }
        if (offset < 0 || numBytes < 0 || offset + numBytes > data.length)
        {
            throw new ArrayIndexOutOfBoundsException("invalid offset or length");
        }
    }

    private static void checkName(String name)
    {
        if (name == null)
        {
            throw new NullPointerException();
        }
        // Names of 1 to 32 characters are accepted.
        if (name.length() < 1 || name.length() > 32)
        {
            throw new IllegalArgumentException("record store name must be 1 to 32 characters");
        }
    }

    private static void checkAuthmode(int authmode)
    {
        if (authmode != RecordStore.AUTHMODE_PRIVATE && authmode != RecordStore.AUTHMODE_ANY)
        {
            throw new IllegalArgumentException("invalid authmode " + authmode);
        }
    }

    /**
     * True when the calling thread belongs to the suite owning this store (always for a local
     * store).
     */
    private boolean isOwnedByCaller()
    {
        if (local)
        {
            return true;
        }
        MidletInfo info = currentMidlet();
        // Otherwise the store is owned only when the calling thread's MIDlet has a suite equal to
        // the one in the store's file name; with no MIDlet the caller is not the owner.
        return info != null && info.getSuite() != null
            && fileName.getSuite().equals(info.getSuite().getSuite());
    }

    private static MidletInfo currentMidlet()
    {
        // The MIDlet is found through the calling thread's group, so threads outside a MIDlet's
        // group get null.
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        if (tg instanceof SystemThreadGroup)
        {
            Object m = ((SystemThreadGroup) tg).getMidlet();
            if (m instanceof MidletInfo)
            {
                return (MidletInfo) m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ listeners

    /**
     * what: 0 added, 1 changed, 2 deleted
     */
    private void notifyListeners(int what, int recordId)
    {
        Object[] enums;
        Object[] ls;
        synchronized (dbLock)
        {
            // Snapshots are taken under the lock so that rebuilds and callbacks run without it,
            // and a listener may add or remove listeners meanwhile.
            enums = enumerations.toArray();
            ls = listeners.toArray();
        }
        // Enumerations are rebuilt before listeners run, so a listener that walks one already sees
        // the change.
        for (int i = 0; i < enums.length; i++)
        {
            ((RecordEnumerationImpl) enums[i]).rebuild();
        }
        RecordStore rs = (RecordStore) owner;
        for (int i = 0; i < ls.length; i++)
        {
            RecordListener l = (RecordListener) ls[i];
            try
            {
                if (what == 0)
                {
                    l.recordAdded(rs, recordId);
                }
                else if (what == 1)
                {
                    l.recordChanged(rs, recordId);
                }
                else
                {
                    l.recordDeleted(rs, recordId);
                }
            }
            catch (RuntimeException e)
            {
                // A listener's runtime failure is logged, and the remaining listeners are still
                // called.
                logError("notifyListeners", e);
            }
        }
    }

    private static void logError(String where, Exception e)
    {
        if (RmsLog.isLoggable(LogLevel.WARN))
        {
            RmsLog.diagnostics.warn("RecordStoreImpl", where, e.toString());
        }
    }

    // ------------------------------------------------------------------ big-endian ints

    static int readInt(byte[] buf, int off)
    {
        // Big-endian; each byte is masked to stop sign extension, so bytes 0, 0, 1, 2 give 258.
        return ((buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16)
            | ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
    }

    static void writeInt(int value, byte[] buf, int off)
    {
        // Most significant byte first, the inverse of readInt.
        buf[off] = (byte) (value >>> 24);
        buf[off + 1] = (byte) (value >>> 16);
        buf[off + 2] = (byte) (value >>> 8);
        buf[off + 3] = (byte) value;
    }
}
