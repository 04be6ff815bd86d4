/*
 * Routes a fired poll timer to the matching delay check on its XsiOverview, comparing it with the
 * four overview timers while holding the overview's lock; unmatched timers and cancellations do
 * nothing.
 */
package cip.service;

import cip.sys.PollTimer;

final class TimerListener implements cip.sys.TimerEvents
{
	final XsiOverview overview;
	
	TimerListener(XsiOverview overview)
	{
		this.overview = overview;
	}

	@Override
	public void timerFired(
		final PollTimer timer)
	{
		synchronized(this.overview.lock)
		{
			if (timer.equals(this.overview.requestFocusTimer))
			{
				this.overview.checkRequestFocusDelay();
			}
			else if (timer.equals(this.overview.releaseFocusTimer))
			{
				this.overview.checkReleaseFocusDelay();
			}
			else if (timer.equals(this.overview.minimizeTimer))
			{
				this.overview.checkMinimizeDelay();
			}
			else if (timer.equals(this.overview.closeTimer))
			{
				this.overview.checkCloseDelay();
			}
		}
	}

	@Override
	public void timerCanceled(PollTimer timer)
	{
	}
}
