package cip.mmgr;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

/**
 * Timer callback that hands every firing to handleTimerFired() on the model; a cancelled timer
 * needs no cleanup here.
 */
class RingerReleaseTimerListener implements TimerEvents {

    final MediaManagerModel this$0;
    
    @Override
    public void timerFired(PollTimer poll) {
        this$0.onRingerRelease();
    }

    @Override
    public void timerCanceled(PollTimer poll) {
    }

    RingerReleaseTimerListener(MediaManagerModel model) {
        super();
        this$0 = model;
    }
}
