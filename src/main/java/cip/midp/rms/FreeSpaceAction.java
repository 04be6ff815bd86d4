/*
 * Returns FileStoreManager's free byte count, boxed, for AccessController.doPrivileged in
 * RecordStoreFile.getFreeSpace.
 */
package cip.midp.rms;

import java.security.PrivilegedAction;

final class FreeSpaceAction
    implements PrivilegedAction
{
    @Override
    public Object run()
    {
        return new Integer(FileStoreManager.getFreeSpace());
    }
}
