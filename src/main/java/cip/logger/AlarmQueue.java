package cip.logger;

import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Queue for handling alarms.
 * <br>
 * The AlarmQueue keeps up to 5 of the latest posted alarms
 * until they can be forwarded to a sink.
 * <br>
 * An alarm with the same message and alarm name as the last queued
 * alarm is ignored.
 */
public class AlarmQueue
{
    // the alarm queue holds pending alarms of type AlarmInfo
    private static Vector pending = new Vector();

    // the sink that pending alarms are forwarded to
    static AlarmSink sink = null;

    // status property that receives the message of each forwarded alarm
    static StatusProperty alarmProperty = null;

    /**
     * Returns the alarm status property; it is looked up in the property
     * manager or created and added there if it does not exist yet.
     */
    static StatusProperty getAlarmProperty()
    {
        // Resolved lazily. Without a property manager the result is null, and the lookup is tried
        // again on the next call.
        if(alarmProperty == null)
        {
            PropertyManagerServices services = SystemManager.getPropertyManager();

            if(services != null)
            {
                if(services.propertyExists("device.trace.display.alarm"))
                {
                    try
                    {
                        // If this fails, the exception is only logged at DEBUG, the property stays
                        // null, and the lookup is retried on the next call.
                        alarmProperty = (StatusProperty)services.getProperty(
                            "device.trace.display.alarm" );
                    }
                    catch(PropertyException e)
                    {
                        if (TraceContext.isEnabled(LogLevel.DEBUG))
                            TraceContext.logger.logException(e);
                    }
                }
                else
                {
                    // Created and registered under the same name, so later lookups find this
                    // instance.
                    alarmProperty = new StatusProperty(40);

                    services.addProperty( alarmProperty,
                        "device.trace.display.alarm", true);
                }
            }
        }
        
        return alarmProperty;
    }

    public static void enqueue(AlarmInfo alarm)
    {
        // Add Alarm to the queue if not null
        if(alarm != null && alarm.getMessage() != null)
        {
            if(pending.size() > 0)
            {
                // do not allow to add twice the same alarm
                AlarmInfo old = (AlarmInfo)pending.lastElement();
                // Only the last queued entry is compared. Once the queue has been drained, a
                // repeat of a forwarded alarm is queued again.
                if(alarm.getMessage().equals(old.getMessage())
                    && (alarm.getAlarmName().equals(old.getAlarmName())))
                {
                    return;
                }
            }
            pending.addElement(alarm);

            // filter entries >5
            while(pending.size() > 5)
            {
                // The oldest alarms are dropped first. A sixth pending alarm evicts the first one,
                // so the queue holds the 5 newest.
                AlarmInfo x = (AlarmInfo)pending.firstElement(); // get kicked out alarm
                pending.removeElement(x); // and remove
            }
        }

        // if we have alarms and a way to sink them, do it now !
        while((sink != null) && (pending.size() > 0))
        {
            AlarmInfo s = (AlarmInfo)pending.firstElement();
            if(sink.sendAlarm(s))
            {
                // write the message as the actual status
                StatusProperty prop = getAlarmProperty();
                if(prop != null)
                    prop.setStatus(
                            s.getMessage());
                // this worked
                pending.removeElement(s);
            }
            else
            {
                // stop loop, sink did not accept the alarm
                break;
            }
        }
    }

    /**
     * Install a AlarmSink as sink for the AlarmQueue.
     */
    public static void setSink(
        AlarmSink sink)
    {
        // The sink is set first so that the flush triggered by enqueue(null) can use it.
        AlarmQueue.sink = sink;

        // forward the already pending alarms to the new sink
        enqueue(null);
    }

    public static void post(AlarmInfo alarm)
    {
        enqueue(alarm);
    }

    public static void add(AlarmInfo alarm)
    {
        enqueue(alarm);
    }
}
