package cip.midp.ui;

import javax.microedition.lcdui.Font;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

// A subsystem which receives the text and font of an Item.
public interface TextPropertySink extends ConfigSubsystem {
	/**
	 * One TextMessageFamily instance, ID 5136, serves every implementation of this subsystem.
	 */
	public static final ComponentFamily messageFamily = new TextMessageFamily();

	/**
	 * Associates a string value with this Item.
	 * 
	 * @param text the string value
	 */
	public void setText(String text);

	/**
	 * Associates a font with the Item instance.
	 * 
	 * @param font Font instance to be associated with this Item.
	 */
	public void setFont(Font font);

}
