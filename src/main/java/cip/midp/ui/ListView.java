package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Mirrors the mutating calls of an lcdui List, plus per-item font and highlight.
 */
public interface ListView extends ConfigSubsystem {
	public static final ComponentFamily factory = new FormProxyFactory();

	void append(String arg0, Image arg1);

	void delete(int arg0);

	void deleteAll();

	void addCommand(Command arg0);

	void insert(int arg0, String arg1, Image arg2);

	void set(int arg0, String arg1, Image arg2);

	void setSelected(int arg0, boolean arg1);

	void setSelectedFlags(boolean[] arg0);

	void setFont(int index, Font arg1);

	void highlight(int index);
}
