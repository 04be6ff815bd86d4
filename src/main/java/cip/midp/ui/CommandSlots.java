package cip.midp.ui;

import javax.microedition.lcdui.Command;

/**
 * Where the lcdui commands go on the soft keys: for each of the five soft key slots, the
 * command types that take it, in order of preference.
 */
final class CommandSlots {
	/**
	 * Slot 1 the item's or confirming command, slot 2 the screen's, slot 3 help, slot 4 going
	 * back, slot 5 leaving the MIDlet.
	 */
	static final int[][] COMMAND_SLOTS = {
		{ Command.ITEM, Command.OK },
		{ Command.SCREEN },
		{ Command.HELP },
		{ Command.BACK, Command.CANCEL, Command.STOP },
		{ Command.EXIT },
	};

	private CommandSlots() {
	}
}
