package javax.microedition.lcdui;

import midp.midletsuite.DisplayFactory;

/**
 * The hook Display registers in DisplayState: the MIDlet launcher creates a MIDlet's Display
 * through it, on the MIDlet's thread, before the MIDlet is started.
 */
final class DisplayFactoryImpl implements DisplayFactory {

	@Override
	public Object createDisplay() {
		return new Display();
	}
}
