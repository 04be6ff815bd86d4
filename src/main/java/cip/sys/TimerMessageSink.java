package cip.sys;

import cip.logger.LogLevel;

/**
    A MessageSink that turns timer Envelopes into calls on a
    TimerEvents instance.
 */

public final class TimerMessageSink implements MessageSink
{

    private final TimerEvents target;


    public TimerMessageSink(TimerEvents target) {
        this.target = target;
    }

    /**
       Convert the given Envelope to TimerEvents.
     */

    public void sinkMessage(Envelope msg)
    {
        // Any Throwable from the target is only logged at DEBUG, so the caller goes on. The
        // envelope is released on every path.
        try {
            dispatchTimerEvent(target, msg);
        } catch (Throwable ex) {
            if (LogSupport.isLoggable(LogLevel.DEBUG)) LogSupport.debugService.exception(ex);
        } finally {
            msg.release();
        }
    }

    /**
        Translates a timer Envelope into a call on the specified
        TimerEvents instance; other envelopes are ignored.
        @param timerEvents
        @param e The event to be translated to a TimerEvents call.
     */

    private static void dispatchTimerEvent(TimerEvents timerEvents, Envelope e) {
        // Families are compared by value, not by instance.
        if (e.getFamily().getId() == TimerEvents.TIMER_FAMILY.getId()) {
            // envelopes of the timer family are TimerMessages
            TimerMessage msgEvent = (TimerMessage)e;
            // ID 1 means fired and ID 2 means canceled. Other IDs of the timer family are ignored.
            if (e.getID() == 1) {
                timerEvents.timerFired(msgEvent.entry);
            } else if (e.getID() == 2) {
                timerEvents.timerCanceled(msgEvent.entry);
            }
        }

    }
}
