/*
 * Opens a record store's backing file under privileges for the RecordStoreFile constructor, which
 * rethrows an IOException from it.
 */
package cip.midp.rms;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.PrivilegedExceptionAction;

class RmsFileOpener
    implements PrivilegedExceptionAction
{
    final RecordStoreFile store;

    RmsFileOpener(RecordStoreFile store)
    {
        this.store = store;
    }

    @Override
    public Object run()
        throws IOException
    {
        String filename = FileStoreManager.toFileName(store.recordStore);
        // Mode rw creates the file when it is absent.
        return new RandomAccessFile(filename, "rw");
    }
}
