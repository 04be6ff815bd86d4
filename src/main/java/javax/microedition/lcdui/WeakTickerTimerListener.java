/*
 * Timer callback that holds its Ticker only through a WeakReference, so the timer does not keep
 * the ticker reachable; once it is collected, firings do nothing, and cancellation is always
 * ignored.
 */
package javax.microedition.lcdui;

import cip.sys.TimerEvents;
import cip.sys.PollTimer;

import java.lang.ref.WeakReference;

class WeakTickerTimerListener implements TimerEvents {
    private final WeakReference tickerRef;

    public WeakTickerTimerListener(Ticker ticker) {
        tickerRef = new WeakReference(ticker);
    }

    @Override
    public void timerFired(PollTimer timer) {
        Ticker ticker = (Ticker) tickerRef.get();
        if (ticker != null) {
            ticker.timerFired();
        }
    }

    @Override
    public void timerCanceled(PollTimer timer) {
    }
}
