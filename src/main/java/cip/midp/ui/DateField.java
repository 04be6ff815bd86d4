package cip.midp.ui;

import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Item;

import cip.comp.CallItem;
import cip.comp.Feature;

public class DateField extends FormItemData {
	public TimeZone timeZone;
	public int fieldFormat;
	public Date date;
	public ActionListener callback;
	/** true while a field of the date is being edited */
	public boolean editing;
	/** layout state of the editors: cursor, scroll and origin of the picker */
	public int cursorX;
	public int cursorY;
	public int offsetX;
	public int offsetY;
	public int originX;
	public int originY;
	public int scrollY;
	/** when set the picker keeps its scroll position instead of following the cursor */
	public boolean sizeToContent;

	public DateField(final String label, ActionListener callback, final int fieldFormat, final TimeZone timeZone, final Item owner) {
		super(owner, label);
		this.fieldFormat = fieldFormat;
		this.timeZone = timeZone;
		this.callback = callback;
		// New date fields always start focused.
		this.focused = true;
	}

	@Override
	public ItemView createView(final CallItem widget) {
		// Each call builds a fresh editor screen whose name comes from uniqueName("DateField").
		return new DateEditorScreen(uniqueName("DateField"), widget, new Feature(label, true, 0, this));
	}
}
