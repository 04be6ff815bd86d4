/*
 * Declares the calls a time listener takes (date, input mode, parent layout invalidation) and
 * exposes one shared TimeListenerFamily as its family constant.
 */
package cip.midp.ui;

import java.util.Date;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface TimeListener extends ConfigSubsystem {
	public static final ComponentFamily family = new TimeListenerFamily();
	void setDate (Date date);
	void setInputMode(int mode);
	void invalidateParentLayout();

}
