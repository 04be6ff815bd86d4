/*
 * Slows down quick repeats of an action. A static table keyed by event remembers the last action
 * id and time; a matching repeat inside the event's repeat interval sleeps the caller before it
 * goes on.
 */
package app;

import java.util.Hashtable;

public final class InvocationThrottle {
    /**
     * Shared by all callers and all threads; each event has at most one entry.
     */
    private static Hashtable invocations = new Hashtable();
    private int actionId;
    private long timestamp;

    // Delays a repeated invocation of the same action that comes within the event's repeat interval.
    public static void throttle(AppEvent event, int actionId) {
        InvocationThrottle entry = (InvocationThrottle) invocations.get(event);
        if (entry == null) {
            entry = new InvocationThrottle(actionId, System.currentTimeMillis());
        } else if (event.isRepeatable() && entry.getActionId() == actionId && System.currentTimeMillis() - entry.getTimestamp() < event.getRepeatInterval()) {
            Logger.log.write("Feature.InvokedAction", "?", "The feature " + event + " is invoked again in " + event.getRepeatInterval() + "ms, need to be delay");
            try {
                // Blocks the calling thread for the event's sleep time. An interrupt only gets
                // logged.
                Thread.sleep(event.getSleepTime());
                Logger.log.write("Feature.InvokedAction", "?", "The feature " + event + " is invoked after it has been sleep " + event.getSleepTime() + "ms.");
            } catch (InterruptedException e) {
                Logger.log.writeException(e);
            }
        }
        // Cleared before an insert once it holds 10 entries, so it never holds more than 10. With
        // 10 entries, the next call empties it and leaves 1.
        if (invocations.size() >= 10) {
            invocations.clear();
        }
        // The time is taken after any sleep, so the next interval counts from the end of this
        // call.
        entry.setTimestamp(System.currentTimeMillis());
        invocations.put(event, entry);
    }

    InvocationThrottle(int i, long j) {
        this.actionId = i;
        this.timestamp = j;
    }

    public int getActionId() {
        return this.actionId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }
}
