package javax.microedition.lcdui;

import midp.midletsuite.InstallerListener;

/**
 * Declares no members; it only supplies an InstallerListener instance.
 */
final class SuiteListenerStub implements InstallerListener {
}
