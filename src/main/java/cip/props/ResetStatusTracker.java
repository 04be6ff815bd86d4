package cip.props;

import cip.sys.EventListener;
import cip.sys.ResetStatus;

/**
 * Hears the reset status the module control reports and keeps the latest with the property
 * manager, which holds back native refreshes while a factory reset is requested or pending.
 */
final class ResetStatusTracker implements EventListener {

	@Override
	public void statusChanged(ResetStatus status) {
		if (PropertyManager.instance != null)
			PropertyManager.instance.busyChecker = status;
	}
}
