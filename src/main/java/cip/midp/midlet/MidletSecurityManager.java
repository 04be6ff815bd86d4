/*
 * Security manager for the MIDlet runtime: most checks return without doing anything, while
 * delete, exec and write defer to the default SecurityManager checks. checkExit rejects
 * System.exit from a thread whose group is a SystemThreadGroup bound to a MidletInfo.
 * checkPermission limits code loaded by MidletClassLoader to the MidletSecurity permission set.
 */
package cip.midp.midlet;

import cip.logger.LogLevel;
import cip.sys.SystemThreadGroup;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;

/**
 * SecurityManager used by MIDP MIDlets.
 */
final class MidletSecurityManager extends SecurityManager {

    public void checkAccess(Thread t) {
    }

    public void checkAccess(ThreadGroup g) {
    }

    public void checkAwtEventQueueAccess() {
    }

    public void checkConnect(String host, int port) {
    }

    public void checkConnect(String host, int port, Object context) {
    }

    public void checkCreateClassLoader() {
    }

    public void checkDelete(String file) {
        super.checkDelete(file);
    }

    public void checkExec(String cmd) {
        super.checkExec(cmd);
    }

    public void checkExit(int status) {
        if (MidletLogger.isLogging(LogLevel.NOTICE)) {
            MidletLogger.debugLogger.notice(MidletManager.class
                    .getName(), "?",
                               "checkExit(" + status + ") called");
        }

        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // Threads outside a MIDlet's SystemThreadGroup pass this check, so exit from other threads
        // is allowed.
        if (group instanceof SystemThreadGroup) {
            Object midlet = ((SystemThreadGroup)group).getMidlet();
            if (midlet instanceof MidletInfo) {
                MidletInfo midletInfo = (MidletInfo)midlet;

                SecurityException se =
                    new SecurityException("MIDlet " + midletInfo.classname +
                                          " is not permitted to call System.exit()");
                // The exception is logged before it is thrown, so the attempt is recorded even if
                // the MIDlet catches it.
                MidletLogger.debugLogger.exception(se);

                throw se;
            }
        }
    }

    public void checkLink(String lib) {
    }

    public void checkListen(int port) {
    }

    public void checkMemberAccess(Class clazz, int which) {
    }

    public void checkMulticast(InetAddress maddr) {
    }

    public void checkPackageAccess(String pkg) {
    }

    public void checkPackageDefinition(String pkg) {
    }

    public void checkPermission(Permission perm) {
        // A request of a MIDlet's own class (the nearest caller outside the JDK, unless the JDK
        // asks in a privileged action of its own) holds only the permissions MIDlet classes get.
        Class[] callers = getClassContext();
        // Frames run innermost first; reaching AccessController ends the walk without a denial, so
        // a privileged action run by JDK classes is not limited to MIDlet permissions.
        for (int i = 0; i < callers.length && callers[i] != AccessController.class; i++) {
            // Skips this manager and classes in named modules, so the first class in an unnamed
            // module is the caller that decides.
            if (callers[i] != MidletSecurityManager.class && !callers[i].getModule().isNamed()) {
                // Example: a MIDlet reading a system property passes because
                // PropertyPermission("*", "read") implies it, while RuntimePermission("setIO") is
                // denied.
                if (callers[i].getClassLoader() instanceof MidletClassLoader
                        && !MidletSecurity.permissions.implies(perm)) {
                    throw new AccessControlException("access denied " + perm, perm);
                }
                // Only the first deciding caller counts; anything other than a denied MIDlet class
                // ends the check with the request allowed.
                return;
            }
        }
    }

    public void checkPermission(Permission perm, Object context) {
    }

    public void checkPrintJobAccess() {
    }

    public void checkPropertiesAccess() {
    }

    public void checkPropertyAccess(String key) {
    }

    public void checkRead(String file) {
    }

    public void checkSecurityAccess(String target) {
    }

    public void checkSetFactory() {
    }

    public void checkSystemClipboardAccess() {
    }

    public void checkRead(FileDescriptor fd) {
    }

    public void checkRead(String file, Object context) {
    }

    public void checkWrite(String file) {
        super.checkWrite(file);
    }

    public void checkAccept(String host, int port) {
    }
}
