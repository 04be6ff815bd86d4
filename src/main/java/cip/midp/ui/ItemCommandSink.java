package cip.midp.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

// A subsystem which receives information about Item commands.
public interface ItemCommandSink extends ConfigSubsystem 
{
	/**
	 * One CommandFactory instance, created when the interface initializes, is the message family
	 * for every implementation of this subsystem.
	 */
	public static final ComponentFamily messageFamily = new CommandFactory();

	/**
	 * Sets the label of the Item.
	 * 
	 * @param text the label string
	 */
	public void setLabel(String text);

	/**
	 * Sets the layout directives to associate with this Item.
	 * 
	 * @param layoutMode the layout directives
	 */
	public void setLayoutMode(int layoutMode);
	
	/**
	 * Adds a command to this Item.
	 * 
	 * @param cmd the command to be added
	 */
	public void addCommand(Command cmd);

	/**
	 * Sets the default command for the Item.
	 * 
	 * @param cmd the default command
	 */
	public void setDefaultCommand(Command cmd);

	/**
	 * Removes a command from this Item.
	 * 
	 * @param cmd the command to be removed
	 */
	public void removeCommand(Command cmd);

	/**
	 * Sets the command listener for this Item.
	 * 
	 * @param iListener listener for events.
	 */
	public void setItemCommandListener(ItemCommandListener iListener);

	/**
	 * Sets the requested size for this Item.
	 * 
	 * @param width the requested width
	 * @param height the requested height
	 */
	public void setPreferredSize(int width, int height);

	/**
	 * Declared without arguments. The caller passes no size or mode.
	 */
	public void notifyStateChanged();
	
}
