/*
 * Maps a MIDP date field onto a cip.midp.ui.DateField model kept in itemData, which holds the
 * date, time zone and field format. The public setters check or normalize their input and post it
 * to a DateEventDispatcher built in createProxies. The package-private Impl methods write the
 * model, truncate the date with DateEditorScreen.truncateDate and call itemDataChanged. Getters
 * and toString read the model directly, and dispose destroys the dispatcher's queue.
 */
package javax.microedition.lcdui;

import cip.core.DateTimeFormat;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.ActionListener;
import cip.midp.ui.DateEditorScreen;
import cip.midp.ui.DateEventSink;
import cip.midp.ui.DateEventDispatcher;
import cip.midp.ui.TimeListener;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateField extends Item
{


    public static final int DATE      = 1;


    public static final int TIME      = 2;


    public static final int DATE_TIME = 3;

    
    private final Object lock = new Object();

    
    private ActionListener  dateFieldAccessor;

    
    private TimeListener  theDateFieldListener;

    
    private DateEventDispatcher    theDateFieldProxy;

    
    boolean onCreationInvalidate;

    
    private static final long       MILLIS_PER_DAY  = 24 * 60 * 60 * 1000;

    
    public DateField(String label, int mode)
    {
        this(label, mode, null);
    }

    
    public DateField(String label, int mode, TimeZone timeZone)
    {

        if (mode != DATE && mode != TIME && mode != DATE_TIME)
        {
            throw new IllegalArgumentException(
                "Invalid mode - must be either TIME, DATE, or DATE_TIME");
        }
        
        onCreationInvalidate = (mode == DATE_TIME);
        
        // Must run before the model is built, because the accessor is passed into the
        // cip.midp.ui.DateField constructor; calling it later would hand that constructor null.
        createAccessor();
        itemData = new cip.midp.ui.DateField(label, dateFieldAccessor, mode, timeZone, this);
        
        initialize();
        
    }

    
    /**
     * Normalizes the date for the current input mode in the field's time zone, or the default zone
     * when none was given, before posting it; a null date is posted unchanged.
     */
    public void setDate(Date date)
    {
        if (null != date)
        {
            int inputMode = getInputMode();
            Calendar cal = ((cip.midp.ui.DateField) itemData).timeZone == null ? Calendar
                .getInstance()
                : Calendar.getInstance(((cip.midp.ui.DateField) itemData).timeZone);
            cal.setTime(date);

            if (inputMode == DATE)
            {
                // DATE keeps only the day: the time of day is set to midnight in the chosen zone.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                date = cal.getTime();
            }
            else if (inputMode == TIME)
            {
                Date now = ((cip.midp.ui.DateField) itemData).timeZone == null ? Calendar
                    .getInstance().getTime() : Calendar.getInstance(
                    ((cip.midp.ui.DateField) itemData).timeZone).getTime();

                long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

                long dateMillis = date.getTime();

                long nowMillis = now.getTime();
                // Only dates more than one day ahead of now are dropped; past dates of any age are
                // kept. With now at 1,000,000,000 ms, a date at 1,090,000,000 ms is 90,000,000 ms
                // ahead, which is above 86,400,000, so it becomes null.
                if (dateMillis > nowMillis && dateMillis - nowMillis > MILLIS_PER_DAY)
                {
                    date = null;
                }

                if (null != date)
                {
                    // Keeps the time of day but moves it to 1 January 1970 in the chosen zone, so
                    // only hours, minutes, seconds and milliseconds carry meaning.
                    cal.set(Calendar.YEAR, 1970);
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                    cal.set(Calendar.DATE, 1);
                    date = cal.getTime();
                }
            }
            else if (inputMode == DATE_TIME)
            {
                // DATE_TIME keeps the date and the minute but drops seconds and milliseconds.
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                date = cal.getTime();
            }
        }
        theDateFieldProxy.setDate(date);
    }

    /**
     * Stores the date and truncates it for the current format through parseDate before notifying,
     * so the change is reported with the truncated value.
     */
    final void setDateImpl(Date date)
    {
        ((cip.midp.ui.DateField) itemData).date = date;
        parseDate();

        itemDataChanged();
    }

    
    public Date getDate()
    {
        return ((cip.midp.ui.DateField) itemData).date;
    }

    
    public void setInputMode(int mode)
    {
        if (mode != DATE && mode != TIME && mode != DATE_TIME)
        {
            throw new IllegalArgumentException(
                "Invalid mode - must be either TIME, DATE, or DATE_TIME");
        }

        theDateFieldProxy.setInputMode(mode);
    }

    /**
     * Does nothing when the mode is unchanged; otherwise truncateDate runs on the stored date
     * again for the new format before the change is reported.
     */
    final void setInputModeImpl(int mode)
    {
        cip.midp.ui.DateField model = (cip.midp.ui.DateField) itemData;
        if (mode != model.fieldFormat)
        {
            model.fieldFormat = mode;
            parseDate();

            itemDataChanged();
        }
    }

    
    public int getInputMode()
    {
        return ((cip.midp.ui.DateField) itemData).fieldFormat;
    }

    
    public String toString()
    {
        cip.midp.ui.DateField model = (cip.midp.ui.DateField) itemData;
        if (model.date == null)
        {
            return "";
        }
        else
        {
            Calendar cal = model.timeZone == null ? Calendar.getInstance() : Calendar
                .getInstance(model.timeZone);
            cal.setTime(model.date);

            // DATE_TIME falls to the default case, where the date and the time are joined by one
            // space.
            switch (((cip.midp.ui.DateField) itemData).fieldFormat)
            {
                case DATE:
                    return DateTimeFormat.formatDate(cal, true);

                case TIME:
                    return DateTimeFormat.formatTime(cal, false, true);

                default:
                    return DateTimeFormat.formatDate(cal, false) + " " + DateTimeFormat.formatTime(cal, false, true);
            }
        }
    }

    
    private void parseDate()
    {
        cip.midp.ui.DateField model = (cip.midp.ui.DateField) itemData;

        model.date = DateEditorScreen.truncateDate(model.timeZone, model.date, model.fieldFormat);
    }

    
    /**
     * Posts only when the item sits on a screen; the Impl method reads parentScreen again when it
     * runs, then casts it to Form.
     */
    protected final void invalidateParentLayout()
    {
        if (parentScreen != null)
        {

            theDateFieldProxy.invalidateParentLayout();
        }
    }

    final void invalidateParentLayoutImpl()
    {
        if (parentScreen != null)
        {
            ((Form) parentScreen).itemDataChanged(this, null);
        }
    }

    
    void createAccessor()
    {
        dateFieldAccessor = new DateFieldInvalidator(this);
    }

    
    void createListeners()
    {
        super.createListeners();
        theDateFieldListener = new DateFieldBridge(this);
    }

    
    void createProxies()
    {
        super.createProxies();

        // The sink wraps theDateFieldListener, so createListeners must have run first; the proxy
        // and its queue are then passed with this field to a CleanupReference.
        final DateEventSink sink = new DateEventSink(theDateFieldListener);

        theDateFieldProxy = (DateEventDispatcher) midletInfo.queue
            .createMessageQueue(sink, TimeListener.family);
        theDateFieldProxy.bind(sink, midletInfo.newCmdThread);

        new CleanupReference(this, midletInfo.queue, theDateFieldProxy);

    }

    
    /**
     * Item disposes first, then the date event queue created in createProxies is destroyed.
     */
    void dispose()
    {
        super.dispose();
        midletInfo.queue.destroyQueue(theDateFieldProxy);
    }
}
