package javax.microedition.lcdui;

import midp.midletsuite.InstallerListener;

/**
 * The hook Display registers in DisplayState: the MIDlet launcher creates a MIDlet's Display
 * through it, on the MIDlet's thread, before the MIDlet is started.
 */
final class SuiteListenerStub implements InstallerListener {

	@Override
	public Object createDisplay() {
		return new Display();
	}
}
