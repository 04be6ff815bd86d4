package cip.midp.rms;

import cip.logger.LogLevel;
import cip.midp.midlet.MidletInfo;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Vector;

/**
 * This class emulates file I/O for MIDP RMS.
 *
 */
public class RecordStoreFile
{
    /**
     * 4,000,000 only when the MIDP_TCK property is exactly "yes", otherwise 262,144. The value is
     * read once at class load.
     */
    public static int MAX_OFFSET;
    static
    {
        String tck = System.getProperty("MIDP_TCK");
        if(tck != null && tck.compareTo("yes") == 0)
        {
            MAX_OFFSET = 4000000;
        }
        else
        {
            // this is 256 k
            MAX_OFFSET = 256*1024;
        }
    }

    // The underlying file store
    private RandomAccessFile file;

    // The name of the record store
    SuiteFileName recordStore;

    /**
     * Construct a recordstore file.
     *
     * @param recordStore the record store name.
     */
    public RecordStoreFile(SuiteFileName recordStore)
        throws IOException
    {
        this.recordStore = recordStore;
        try
        {
            // run declares only IOException, so the unwrapped cause is rethrown to the caller.
            file = (RandomAccessFile)
                AccessController.doPrivileged(new RmsFileOpener(this));
        }
        catch(PrivilegedActionException pae)
        {
            if(pae.getException() instanceof IOException)
            {
                throw (IOException)pae.getException();
            }
        }
    }

    /**
     * Open a new record store associated with the current Application context.
     */
    public static SuiteFileName openStore(String rdbName)
    {
        // Must be called from a thread whose group is a SystemThreadGroup that owns a MidletInfo.
        // A null suite returns null.
        SuiteId suite = getCurrentSuite();
        if(suite == null)
        {
            return null;
        }
        else
        {
            // ".db" is appended, and listStores filters on that extension. "scores" becomes
            // "scores.db".
            return new SuiteFileName(suite, rdbName + ".db");
        }
    }

    /**
     * Emulate RecordStore behavior. This provides a way to open a
     * recordstore in another project's context.
     */
    public static SuiteFileName openStoreInSuite(String licenseName, String projName, String rdbName)
    {
        // The name is built from the given license and project names, not from the calling
        // thread's suite.
        return new SuiteFileName(new SuiteId(licenseName, projName), rdbName + ".db");
    }

    /**
     * Get the name of the recordstore this object manipulates
     */
    public SuiteFileName getRecordStore()
    {
        return recordStore;
    }

    /**
     * Check for existence of a record store
     *
     * @param projRSName the name of the record store to check
     *
     * @return if the record store exists
     */
    public static boolean exists(SuiteFileName projRSName)
    {
        Boolean ret =
            (Boolean) AccessController.doPrivileged(new RecordExistsAction(projRSName));
        return ret.booleanValue();
    }

    /**
     * Delete a record store
     *
     * @param projRSName the name of the record store to delete
     *
     * @return if the record store was deleted
     */
    public static boolean deleteStore(SuiteFileName projRSName)
    {
        Boolean ret = null;

        try
        {
            // Any failure, or a removeEntry result of false, returns false.
            ret = (Boolean)
                AccessController.doPrivileged(new RecordDeleteAction(projRSName));
        }
        catch(PrivilegedActionException pae)
        {
            return false;
        }
        return ret.booleanValue();
    }


    /**
     * Seeks to random place anywhere inside underlying file.
     */
    public void seek(int pos)
        throws IOException
    {
        // The bound is inclusive, so pos equal to MAX_OFFSET is allowed. A negative pos makes
        // RandomAccessFile.seek throw IOException.
        if(pos > MAX_OFFSET)
        {
            throw new IOException("seek over max offset:"+pos);
        }
        file.seek(pos);
    }

    /**
     * Write bytes from specified array to underlying stream.
     */
    public void write(byte b[])
        throws IOException
    {
        write(b, 0, b.length);
    }

    /**
     * Writes 'len' bytes from array at given offset to underlying stream.
     */
    public void write(byte b[], int off, int len)
        throws IOException
    {
        // At most 65,536 bytes per call. A negative off or len is left to RandomAccessFile to
        // reject.
        if(len > 65536)
        {
            // file too big - bail out
            throw new IOException("write over invariant size:"+len);
        }

        if(len > b.length - off)
        {
            throw new ArrayIndexOutOfBoundsException(
                "Invalid number of bytes for given buffer and offset");
        }

        file.write(b, off, len);
    }

    /**
     * Reads bytes from stream into an array.
     */
    public int read(byte b[])
        throws IOException
    {
        return read(b, 0, b.length);
    }

    /**
     * Takes 'len' bytes from stream and puts them into an array.
     */
    public int read(byte b[], int off, int len)
        throws IOException
    {
        if(len > 65536)
        {
            // file too big - bail out
            throw new IOException("read over invariant size:"+len);
        }
        if(len > b.length - off)
        {
            throw new ArrayIndexOutOfBoundsException("Buffer is too small");
        }

        // May return fewer than len bytes, and returns -1 at end of file.
        return file.read(b, off, len);
    }

    /**
     * Closes file.
     */
    public void close()
        throws IOException
    {
        if(file != null)
        {
            file.close();
        }
    }

    /**
     * Truncates file to given length.
     */
    public void truncate(int size)
        throws IOException
    {
        if(file != null)
        {
            if(RmsLog.isLoggable(LogLevel.INFO))
            {
                RmsLog.diagnostics.info(
                    this.getClass().getName(), "?",
                    "RecordStoreFile.truncate(" + size + ")");
            }

            // An oversized value leaves the length unchanged and prints to the console instead of
            // throwing.
            if(size > MAX_OFFSET)
            {
                // Bogus number, but don't throw exception
                System.out.println("truncate size crazy:"+size+" ignoring");
            }
            else
            {
                file.setLength(size);
            }
        }
    }

    /**
     * Copy a record store.
     *
     * @param fromName the name of the record store to copy
     * @param toName the name of the record store to create and copy data to
     */
    public static void copyStore(SuiteFileName fromName, SuiteFileName toName)
        throws IOException
    {
        try
        {
            AccessController.doPrivileged(new RecordCopyAction(fromName, toName));
        }
        catch(PrivilegedActionException pae)
        {
            if(pae.getException() instanceof IOException)
            {
                throw (IOException)pae.getException();
            }
        }
    }

    /**
     * Get a list of store names associated with the current project.
     */
    public static String[] listStoreNames()
    {
        SuiteFileName[] rsList = listStores(getCurrentSuite());

        // Returns null, not an empty array, when there is no suite or no stores.
        if(rsList == null || rsList.length == 0)
        {
            return null;
        }
        else
        {
            String[] names = new String[rsList.length];
            for(int i = 0; i < rsList.length; ++i)
            {
                names[i] = rsList[i].getBaseName();
            }
            return names;
        }
    }

    /**
     * List of stores for a particular suite.
     */
    private static SuiteFileName[] listStores(SuiteId suite)
    {
        if(suite == null)
        {
            return null;
        }

        Vector f = FileStoreManager.listRecordStores(suite);
        Vector g = new Vector();
        SuiteFileName t;

        for(int i=0; i < f.size(); i++)
        {
            t = (SuiteFileName)f.elementAt(i);

            // Only ".db" entries count as record stores.
            if(t.getExtension().equals(".db"))
            {
                g.addElement(t);
            }
        }

        SuiteFileName[] rsnames = new SuiteFileName[g.size()];
        g.copyInto(rsnames);
        return rsnames;
    }

    /**
     * Delete all the stores in the given project
     *
     */
    public static void deleteAllStores(SuiteId suite)
    {
        SuiteFileName[] stores = listStores(suite);

        if(stores == null)
        {
            return;
        }

        // Each deletion's false result is ignored.
        for(int i = 0; i < stores.length; i++)
        {
            deleteStore(stores[i]);
        }
    }

    /**
     * Returns whether there are any .db files in the specified suite
     *
     * @param suite the SuiteId suite to look at
     *
     * @return if any .db files exist in the suite
     */
    public static boolean hasStores(SuiteId suite)
    {
        Vector f = FileStoreManager.listRecordStores(suite);

        SuiteFileName t;
        for(int i=0; i < f.size(); i++)
        {
            t = (SuiteFileName)f.elementAt(i);

            // Uses the same ".db" filter as listStores.
            if(t.getExtension().equals(".db"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the available freespace on the device.
     *
     * @return the available freespace on the device.
     */
    public static int getFreeSpace()
    {
        Integer ret = (Integer)
            AccessController.doPrivileged(
                new FreeSpaceAction());
        return ret.intValue();
    }

    /**
     * Get the length of the record store in bytes
     *
     * @return the length of the record store
     */
    public long length()
        throws IOException
    {
        return file.length();
    }

    /**
     * Returns the suite of the MIDlet owning the current thread.
     */
    private static SuiteId getCurrentSuite()
    {
        // Casts the thread group and its MIDlet. A thread outside a SystemThreadGroup gets
        // ClassCastException.
        return ((MidletInfo)((SystemThreadGroup)Thread.currentThread().
                    getThreadGroup()).getMidlet()).getSuite().getSuite();
    }

    /**
     * Opens a file with fully qualified name as a record store.
     */
    public static SuiteFileName openLocalStore(String rsName)
    {
        // The name is not tied to any suite. "x" becomes "x.db".
        return new SuiteFileName(rsName + ".db");
    }
}
