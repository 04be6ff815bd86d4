package cip.logger;

/**
 *
 * An interface needed for the Alarm queue.
 * Any representation that wants to be used in the Alarm Queue must implement this interface.
 */
public interface AlarmInfo 
{
    /**
     * AlarmQueue compares this name and getMessage against the last queued alarm to drop repeats.
     */
    String getAlarmName();
    String getMessage();
}
