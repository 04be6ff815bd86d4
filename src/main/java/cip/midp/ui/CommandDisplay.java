/*
 * Declares the display calls that act on a displayable's commands, ticker and title;
 * WeakCommandSink turns messages of this family with ids 1 to 5 into these calls, in declaration
 * order.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

public interface CommandDisplay extends ConfigSubsystem  {
	/**
	 * WeakCommandSink compares a message's family id with this one before it dispatches.
	 */
	public static final ComponentFamily factory = new CommandDisplayFamily();
	
	void addCommand(Command command);

	void removeCommand(Command command);

	void setCommandListener(CommandListener listener);

	void setTicker(Ticker ticker);

	void setTitle(String title);
}
