package cip.logger;

/**
 * Receiver of the alarms queued in the AlarmQueue.
 */
public interface AlarmSink
{
    /**
     * @return true if the alarm was accepted; false leaves it queued.
     */
    public boolean sendAlarm( AlarmInfo alarm );
}
