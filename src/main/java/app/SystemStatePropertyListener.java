package app;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Follows <code>device.system.systemstate</code> for the application manager. Focus changes
 * asked for before the system is ready (state 3) only record the raising application; when
 * the state reaches 3 that application is given the focus.
 */
final class SystemStatePropertyListener implements IPropertyListener {
	private final ApplicationManager manager;

	SystemStatePropertyListener(ApplicationManager manager) {
		this.manager = manager;
	}

	@Override
	public void propertyChanged(Property property) {
		final int state = ((IntegerProperty)property).getValue();
		synchronized (manager.getLock()) {
			final int old = manager.currentSystemState;
			manager.currentSystemState = state;
			if (state == 3 && old != 3 && manager.focusEnvironment == null) {
				final ApplicationEnvironment pending = manager.raisingEnvironment;
				if (pending != null) {
					manager.changeFocus(null, pending, Application.DEMAND_FOCUS, ApplicationAction.RAISE);
				}
			}
		}
	}

	@Override
	public void propertyAdded(Property property) {
	}

	@Override
	public void propertyRemoved(Property property) {
	}
}
