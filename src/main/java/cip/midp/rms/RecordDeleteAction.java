/*
 * Runs a record-store deletion under privileges for RecordStoreFile.deleteStore, which returns
 * false when it throws.
 */
package cip.midp.rms;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

final class RecordDeleteAction
    implements PrivilegedExceptionAction
{
    final SuiteFileName projectRecordStoreName;

    RecordDeleteAction(SuiteFileName name)
    {
        projectRecordStoreName = name;
    }

    @Override
    public Object run()
        throws IOException
    {
        // Boxed because run must return an Object.
        return new Boolean(FileStoreManager.deleteRecordStore(projectRecordStoreName));
    }
}
