package cip.callui.line;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

/**
 * Passes a CallLineModel's dial timer events on to it. Both outcomes clear dialTimer so a new
 * timer can be made.
 */
final class DialTimerListener implements TimerEvents
{
	// Variables

    final CallLineModel owner;

    // Life Cycle

    DialTimerListener(CallLineModel model)
    {
        owner = model;
    }

    // Actions

    @Override
    public final void timerFired(PollTimer timer)
    {
        CallLineModel.handleTimeout(owner, owner.pendingCode);
        owner.dialTimer = null;
    }

    @Override
    public final void timerCanceled(PollTimer timer)
    {
        owner.dialTimer = null;
    }

}
