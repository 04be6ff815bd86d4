package cip.core;

import java.util.Calendar;

/**
 * Formats points in time for display, in the phone's date and time format.
 */
public final class Timestamps
{
    private Timestamps()
    {
    }

    /**
     * @param time milliseconds since 1970
     * @return the date and time, as DateTimeFormat formats them
     */
    public static String format( long time )
    {
        Calendar c = Calendar.getInstance( DateTimeFormat.current() );
        c.setTimeInMillis( time );
        return DateTimeFormat.formatDateTime( c, false, true );
    }
}
