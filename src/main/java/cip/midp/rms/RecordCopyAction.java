/*
 * Wraps a record-store copy as a privileged action; RecordStoreFile.copyStore runs it and rethrows
 * any IOException unwrapped from PrivilegedActionException.
 */
package cip.midp.rms;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

final class RecordCopyAction
    implements PrivilegedExceptionAction
{
    final SuiteFileName from;
    final SuiteFileName to;

    RecordCopyAction(SuiteFileName from, SuiteFileName to)
    {
        this.from = from;
        this.to = to;
    }

    @Override
    public Object run()
        throws IOException
    {
        FileStoreManager.copyRecordStore(from, to);
        // The copy has no result.
        return null;
    }
}
