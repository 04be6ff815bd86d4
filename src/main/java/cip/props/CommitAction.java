package cip.props;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

/**
 * Runs a property's delayed commit when its commit timer fires; the timer is then free for the
 * next delayed commit.
 */
final class CommitAction implements TimerEvents {

	private final Property property;

	CommitAction(Property property) {
		this.property = property;
	}

	@Override
	public void timerFired(PollTimer timer) {
		property.commitTimer = null;
		property.commit();
	}

	@Override
	public void timerCanceled(PollTimer timer) {
	}
}
