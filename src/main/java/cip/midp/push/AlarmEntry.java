/*
 * Persistent push alarm for one MIDlet class. It serializes the class name and trigger time, and
 * once activated with a TimerSource it schedules an AlarmTimerTask on that source's shared Timer.
 * When fire runs, the alarm goes to the listener only if it is under a minute late, and the entry
 * then unregisters itself in both cases. deactivate cancels the pending task so that activate can
 * schedule it again.
 */
package cip.midp.push;

import cip.logger.LogLevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimerTask;

public class AlarmEntry
        extends RegistryEntry {
    private String midlet;
    private long alarmTime;
    private TimerSource listener;
    private TimerTask task;
    private boolean scheduled;

    public AlarmEntry() {
    }


    AlarmEntry(String midlet, long alarmTime) {
        this.midlet = midlet;
        this.alarmTime = alarmTime;
    }


    @Override
    public void readFrom(DataInputStream in)
            throws IOException {
        midlet = in.readUTF();
        alarmTime = in.readLong();
        // Consumes the line terminator string that writeTo appends after the time.
        in.readUTF();
    }


    @Override
    void writeTo(DataOutputStream out)
            throws IOException {
        out.writeUTF(midlet);
        out.writeLong(alarmTime);
        out.writeUTF("\r\n");
    }


    @Override
    String getName() {
        return midlet;
    }


    long getAlarmTime() {
        return alarmTime;
    }


    @Override
    synchronized boolean activate(Object object) {
        // A second activate while scheduled keeps the existing task and reports success. The cast
        // below sits outside the try, so a non-TimerSource argument throws ClassCastException.
        if (scheduled) return true;
        listener = (TimerSource) object;
        task = new AlarmTimerTask(this);
        try {
            ((TimerSource) object).getTimer().schedule(task, new Date(alarmTime));
            scheduled = true;
        } catch (Exception ex) {
            PushLog.debugLog.logException(ex);
        }
        return scheduled;
    }


    // Alarms older than one minute are dropped instead of delivered
    final void fire() {
        // A time still in the future gives a negative difference and is delivered. An alarm due at
        // t that fires at t+90000 is suppressed.
        if ((new Date()).getTime() - getAlarmTime() < 60000L) {
            if (PushLog.isEnabled(LogLevel.DEBUG))
                PushLog.debugLog.debug(getClass().toString(), "?", "Sending Alarm event to listener ...");
            listener.activateMIDlet(this);
        } else if (PushLog.isEnabled(LogLevel.NOTICE))
            PushLog.debugLog.notice(getClass().toString(), "?", "Alarm event suppressed - exceeds MAX_TIMER_AGE");
        unregister();
    }


    @Override
    synchronized void deactivate() {
        if (!scheduled) {
            return;
        } else {
            if (task != null)
                task.cancel();
            task = null;
            scheduled = false;
            return;
        }
    }

    @Override
    public String toString() {
        return "ConnectionEntry (" + alarmTime + ")";
    }
}
