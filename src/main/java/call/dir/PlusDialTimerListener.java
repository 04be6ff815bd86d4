/*
 * Turns a held '*' into '+': EditDial starts a one-second timer when '*' is pressed at the start
 * of the field, and releasing '*' cancels it. If the timer fires first, this listener deletes the
 * character before the cursor and presses PLUS in its place.
 */
package call.dir;

import app.InputMode;
import cip.callui.CallUiLog;
import cip.logger.LogLevel;
import cip.sys.PollTimer;
import cip.sys.TimerEvents;

final class PlusDialTimerListener implements TimerEvents
{
	final EditDial editDial;
	
	PlusDialTimerListener(EditDial editDial)
	{
		this.editDial = editDial;
	}

	/**
	 * Replaces the typed '*' with a '+'.
	 */
	@Override
	public void timerFired(PollTimer timer)
	{
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
			CallUiLog.debugService.logDebug(this.getClass().getName(),
			"timerFired", "Plus dial timer fired.");

		editDial.deleteBackward();
		editDial.onKeyPressed(InputMode.PLUS);
	}

	@Override
	public void timerCanceled(PollTimer timer)
	{
	}
}
