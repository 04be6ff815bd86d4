package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.security.PrivilegedExceptionAction;

/**
 * This action performs the privileged action of registering this alarm.
 */
final class RegisterAlarmAction implements PrivilegedExceptionAction {

    /**
     * The MIDlet name.
     */
    final String name;

    /**
     * The alarm time value.
     */
    final long alarmTime;


    /**
     * Constructs a new registration action based on the provided
     * MIDlet name and time.
     * @param name the MIDlet name
     * @param alarmTime the alarm time
     */
    RegisterAlarmAction(String name, long alarmTime) {
        this.name = name;
        this.alarmTime = alarmTime;
    }


    /**
     * Run this privileged action.
     *
     * @return a Long object as the result of this execution.
     */
    @Override
    public Object run() throws ClassNotFoundException {
        // Boxed because run returns Object; PushRegistry.registerAlarm casts it back to Long and
        // unboxes it.
        return new Long(PushRegistryManager.getInstance().registerAlarm(name, alarmTime));
    }

}
