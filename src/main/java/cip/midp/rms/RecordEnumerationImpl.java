/*
 * Keeps a snapshot of record ids taken from a RecordStoreRef and walks it with a cursor in both
 * directions. rebuild reads the ids in store order, drops those the filter rejects, sorts the rest
 * with the comparator, and tries to keep the cursor just past the id last returned. While kept
 * updated, the enumeration is registered with the store, which calls rebuild after each add,
 * change or delete. destroy unregisters it and nulls the store, after which every method throws
 * IllegalStateException.
 */
package cip.midp.rms;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The enumeration returned by RecordStore.enumerateRecords: the ids of the records the filter
 * matches, in the comparator's order (else in store order). Kept updated, it is rebuilt by the
 * store after every change.
 */
class RecordEnumerationImpl implements RecordEnumeration
{
    /**
     * The backing store; null marks the enumeration as destroyed, which is what checkDestroyed
     * tests.
     */
    private RecordStoreRef store;
    private final RecordFilter filter;
    private final RecordComparator comparator;
    /**
     * True while registered with the store for rebuilds; it starts false so that the constructor's
     * keepUpdated(true) does register.
     */
    private boolean updated;

    // the ids; index is the position of the next record, index - 1 the previous one
    private int[] ids = new int[0];
    private int index;

    RecordEnumerationImpl(RecordStoreRef store, RecordFilter filter, RecordComparator comparator,
        boolean keepUpdated)
    {
        this.store = store;
        this.filter = filter;
        this.comparator = comparator;
        // This first rebuild runs with index 0, so the cursor starts before the first id;
        // keepUpdated(true) then registers and rebuilds once more.
        rebuild();
        keepUpdated(keepUpdated);
    }

    @Override
    public synchronized int numRecords()
    {
        checkDestroyed();
        return ids.length;
    }

    @Override
    public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException,
        RecordStoreException
    {
        checkOpen();
        // Reads through the store, so an empty record yields null; the cursor has already moved
        // when a failed read throws.
        return store.readRecord(nextRecordId());
    }

    @Override
    public synchronized int nextRecordId() throws InvalidRecordIDException
    {
        checkDestroyed();
        if (index >= ids.length)
        {
            throw new InvalidRecordIDException("no next record");
        }
        // Returns the id at the cursor and steps past it; with ids 3, 5, 7 and index 0 the calls
        // give 3, 5, 7 and then throw.
        return ids[index++];
    }

    @Override
    public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException,
        RecordStoreException
    {
        checkOpen();
        return store.readRecord(previousRecordId());
    }

    @Override
    public synchronized int previousRecordId() throws InvalidRecordIDException
    {
        checkDestroyed();
        if (index <= 0)
        {
            throw new InvalidRecordIDException("no previous record");
        }
        // Steps back first, so a previousRecordId right after a nextRecordId returns the same id
        // again.
        return ids[--index];
    }

    @Override
    public synchronized boolean hasNextElement()
    {
        checkDestroyed();
        // A closed store reports no further elements even though ids remain.
        return store.isOpen() && index < ids.length;
    }

    @Override
    public synchronized boolean hasPreviousElement()
    {
        checkDestroyed();
        return store.isOpen() && index > 0;
    }

    @Override
    public synchronized void reset()
    {
        checkDestroyed();
        index = 0;
    }

    @Override
    public synchronized void rebuild()
    {
        checkDestroyed();
        // The id before the cursor, usually the one nextRecordId last returned, remembered so the
        // cursor can be put after it again; 0 when the cursor is at the start.
        int prev = index > 0 ? ids[index - 1] : 0;
        int[] all;
        try
        {
            all = store.getRecordIds();
        }
        catch (RecordStoreNotOpenException e)
        {
            throw new IllegalStateException("record store is not open");
        }
        int n = 0;
        byte[][] data = new byte[all.length][];
        for (int i = 0; i < all.length; i++)
        {
            byte[] rec = null;
            // Data is read only when a filter or comparator needs it; an empty record is passed on
            // as null, and a record that fails to read is left out.
            if (filter != null || comparator != null)
            {
                try
                {
                    rec = store.readRecord(all[i]);
                }
                catch (RecordStoreException e)
                {
                    continue;
                }
            }
            if (filter == null || filter.matches(rec))
            {
                // Matches are packed to the front of all and data in place, with n counting them.
                all[n] = all[i];
                data[n] = rec;
                n++;
            }
        }
        if (comparator != null)
        {
            // insertion sort, stable for equivalent records
            for (int i = 1; i < n; i++)
            {
                int id = all[i];
                byte[] rec = data[i];
                int j = i - 1;
                // An element moves right only while its predecessor FOLLOWS it, so records that
                // compare PRECEDES or EQUIVALENT keep their store order.
                while (j >= 0 && comparator.compare(data[j], rec) == RecordComparator.FOLLOWS)
                {
                    all[j + 1] = all[j];
                    data[j + 1] = data[j];
                    j--;
                }
                all[j + 1] = id;
                data[j + 1] = rec;
            }
        }
        ids = new int[n];
        System.arraycopy(all, 0, ids, 0, n);
        // keep the cursor just after the record last passed, if it is still there
        int pos = Math.min(Math.max(index - 1, 0), n);
        // pos starts at the old index minus one, clamped to the new length, and moves right after
        // the remembered id if that id survived; for ids 3, 5, 7 with index 2, deleting 5 gives
        // pos 1, so the next id is 7.
        for (int i = 0; index > 0 && i < n; i++)
        {
            if (ids[i] == prev)
            {
                pos = i + 1;
            }
        }
        index = pos;
    }

    @Override
    public synchronized void keepUpdated(boolean keepUpdated)
    {
        checkDestroyed();
        // Repeating the current setting does nothing, so the store never lists this enumeration
        // twice.
        if (keepUpdated == updated)
        {
            return;
        }
        updated = keepUpdated;
        if (keepUpdated)
        {
            store.addEnumeration(this);
            rebuild();
        }
        else
        {
            store.removeEnumeration(this);
        }
    }

    @Override
    public synchronized boolean isKeptUpdated()
    {
        checkDestroyed();
        return updated;
    }

    @Override
    public synchronized void destroy()
    {
        checkDestroyed();
        // Unregisters even when not kept updated; ids is dropped too.
        store.removeEnumeration(this);
        store = null;
        ids = null;
    }

    private void checkDestroyed()
    {
        if (store == null)
        {
            throw new IllegalStateException("enumeration destroyed");
        }
    }

    private void checkOpen() throws RecordStoreNotOpenException
    {
        checkDestroyed();
        if (!store.isOpen())
        {
            throw new RecordStoreNotOpenException("record store is not open");
        }
    }
}
