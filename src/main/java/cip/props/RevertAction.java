package cip.props;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

/**
 * Runs a property's delayed revert when its revert timer fires; the timer is then free for the
 * next delayed revert.
 */
final class RevertAction implements TimerEvents {

	private final Property property;

	RevertAction(Property property) {
		this.property = property;
	}

	@Override
	public void timerFired(PollTimer timer) {
		property.revertTimer = null;
		property.revert();
	}

	@Override
	public void timerCanceled(PollTimer timer) {
	}
}
