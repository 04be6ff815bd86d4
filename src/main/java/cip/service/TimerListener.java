package cip.service;

import cip.sys.PollTimer;

final class TimerListener implements cip.sys.TimerEvents
{
	final XsiOverview outer;
	
	TimerListener(XsiOverview outer)
	{
		this.outer = outer;
	}

	@Override
	public void timerFired(
		final PollTimer timer)
	{
		// Checks run under the overview's lock; a timer matching none of the four is ignored, and
		// so are cancellations.
		synchronized(this.outer.lock)
		{
			if (timer.equals(this.outer.requestFocusTimer))
			{
				this.outer.checkRequestFocusDelay();
			}
			else if (timer.equals(this.outer.releaseFocusTimer))
			{
				this.outer.checkReleaseFocusDelay();
			}
			else if (timer.equals(this.outer.minimizeTimer))
			{
				this.outer.checkMinimizeDelay();
			}
			else if (timer.equals(this.outer.closeTimer))
			{
				this.outer.checkCloseDelay();
			}
		}
	}

	@Override
	public void timerCanceled(PollTimer timer)
	{
	}
}
