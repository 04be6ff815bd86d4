/*
 * Holds an item's command list, default command and size limits as plain public fields.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class CommandedItemData extends DisplayableState {
	public Vector commandList = new Vector();
	public Command defaultCommand;

	public int maxHeight;
	public int prefWidth;
	public int minHeight;
}
