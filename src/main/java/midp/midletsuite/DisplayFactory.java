package midp.midletsuite;

/**
 * The lcdui hook kept in DisplayState.displayHandler.
 */
public interface DisplayFactory {

	/**
	 * Creates the Display of the MIDlet of the calling thread's group.
	 */
	Object createDisplay();
}
