/*
 * Declares a config subsystem with one method for each lcdui List call that changes the list. Its
 * factory field supplies the component family used for it.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Mirrors the mutating calls of an lcdui List, plus per-item font and fit policy.
 */
public interface ListView extends ConfigSubsystem {
	public static final ComponentFamily factory = new ListViewFamily();

	void append(String label, Image image);

	void delete(int index);

	void deleteAll();

	void setSelectCommand(Command command);

	void insert(int index, String label, Image image);

	void set(int index, String label, Image image);

	void setSelected(int index, boolean selected);

	/**
	 * One flag per element, as in lcdui List.setSelectedFlags.
	 */
	void setSelectedFlags(boolean[] flags);

	void setFont(int index, Font font);

	/**
	 * Takes an lcdui Choice text wrap policy, as List.setFitPolicy does.
	 */
	void setFitPolicy(int policy);
}
