package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * PairedActionsImpl sends repaint as message id 1 and invalidate as message id 2.
 */
public interface PairedActions extends ConfigSubsystem {
	public static final ComponentFamily factory = new PairedActionsFamily();

	void repaint();

	void invalidate();
}
