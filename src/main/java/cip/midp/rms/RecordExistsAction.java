/*
 * Checks through FileStoreManager whether a record store exists, run inside
 * RecordStoreFile.exists's privileged block.
 */
package cip.midp.rms;

import java.security.PrivilegedAction;

final class RecordExistsAction
    implements PrivilegedAction
{
    final SuiteFileName projectRecordStoreName;

    RecordExistsAction(SuiteFileName name)
    {
        projectRecordStoreName=name;
    }

    @Override
    public Object run()
    {
        return new Boolean(FileStoreManager.recordStoreExists(projectRecordStoreName));
    }
}
