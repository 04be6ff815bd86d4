/*
 * Forwards timer ticks to a gauge display held weakly, so the gauge can be collected while its
 * timer still runs. Ticks after that are dropped, and cancellation is ignored.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

class TimerForwarder implements TimerEvents {
    private final WeakReference target;

    public TimerForwarder(GaugeItemDisplay display) {
        this.target = new WeakReference(display);
    }

    @Override
    public void timerFired(PollTimer timer) {
        GaugeItemDisplay gauge = (GaugeItemDisplay) target.get();
        if (gauge != null)
            gauge.onTick();
    }

    @Override
    public void timerCanceled(PollTimer timer) {
    }
}
