package cip.mmgr;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

/**
 * Timer callback that hands every firing to onRingerRelease() on the model; a cancelled timer
 * needs no cleanup here.
 */
class RingerReleaseTimerListener implements TimerEvents {

    final MediaManagerModel model;
    
    @Override
    public void timerFired(PollTimer poll) {
        model.onRingerRelease();
    }

    @Override
    public void timerCanceled(PollTimer poll) {
    }

    RingerReleaseTimerListener(MediaManagerModel model) {
        super();
        this.model = model;
    }
}
