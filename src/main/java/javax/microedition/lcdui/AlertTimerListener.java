/*
 * Timer callback for an Alert: firing calls alert.timerExpired, and cancelling does nothing, so
 * only a fired timer runs the expiry path.
 */
package javax.microedition.lcdui;

import cip.sys.TimerEvents;
import cip.sys.PollTimer;

class AlertTimerListener implements TimerEvents {
    final Alert alert;

    AlertTimerListener(Alert alert){
        this.alert = alert;
    }

    @Override
    public void timerFired(PollTimer timer) {
        alert.timerExpired();
    }

    @Override
    public void timerCanceled(PollTimer timer) {
    }
}
