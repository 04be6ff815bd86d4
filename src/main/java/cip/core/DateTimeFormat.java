package cip.core;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone's date and time format: time zone, order of the date fields
 * (Calendar.YEAR, MONTH, DATE), date separator and 12- or 24-hour clock, as
 * the time and date setting applies them; and the formatting of dates and
 * times in that format.
 */
public final class DateTimeFormat
{
    private static TimeZone zone = TimeZone.getDefault();
    private static String zoneId = null;
    private static char separator = '/';
    private static int[] order = { Calendar.MONTH, Calendar.DATE, Calendar.YEAR };
    private static boolean amPm = false;

    private DateTimeFormat()
    {
    }

    /**
     * Sets the format the phone shows dates and times in.
     */
    public static synchronized void applyFormat( TimeZone timeZone, char dateSeparator,
                                                 int[] dateOrder, boolean usesAmPm )
    {
        if ( timeZone != null )
            zone = timeZone;
        separator = dateSeparator;
        if ( dateOrder != null && dateOrder.length == 3 )
            order = dateOrder.clone();
        amPm = usesAmPm;
    }

    /**
     * Keeps the name the time zone was configured with.
     */
    public static synchronized void setZoneId( String id )
    {
        zoneId = id;
    }

    public static synchronized String getTimeZoneName()
    {
        return zoneId != null ? zoneId : zone.getID();
    }

    /** @return the phone's time zone */
    public static synchronized TimeZone current()
    {
        return zone;
    }

    public static Locale getLocale()
    {
        return Locale.getDefault();
    }

    /** @return true for the 24-hour clock (no AM/PM) */
    public static synchronized boolean isDefault()
    {
        return !amPm;
    }

    /** @return the number of days of the current year in the phone's time zone */
    public static int daysInYear()
    {
        GregorianCalendar c = new GregorianCalendar( current() );
        return c.isLeapYear( c.get( Calendar.YEAR ) ) ? 366 : 365;
    }

    /**
     * @param fullYear true for a four-digit year, false for two digits
     */
    public static synchronized String formatDate( Calendar c, boolean fullYear )
    {
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < order.length; i++ )
        {
            if ( i > 0 )
                buf.append( separator );
            switch ( order[i] )
            {
            case Calendar.YEAR:
                int year = c.get( Calendar.YEAR );
                buf.append( fullYear ? Integer.toString( year ) : twoDigits( year % 100 ) );
                break;
            case Calendar.MONTH:
                buf.append( twoDigits( c.get( Calendar.MONTH ) + 1 ) );
                break;
            default:
                buf.append( twoDigits( c.get( Calendar.DATE ) ) );
                break;
            }
        }
        return buf.toString();
    }

    public static String formatDate( Date date )
    {
        Calendar c = Calendar.getInstance( current() );
        c.setTime( date );
        return formatDate( c, true );
    }

    /**
     * @param seconds true to show the seconds
     * @param marker true to show "AM"/"PM" on the 12-hour clock
     */
    public static synchronized String formatTime( Calendar c, boolean seconds, boolean marker )
    {
        StringBuffer buf = new StringBuffer();
        int hour = c.get( Calendar.HOUR_OF_DAY );
        if ( amPm )
        {
            int h = hour % 12;
            buf.append( h == 0 ? 12 : h );
        }
        else
        {
            buf.append( twoDigits( hour ) );
        }
        buf.append( ':' ).append( twoDigits( c.get( Calendar.MINUTE ) ) );
        if ( seconds )
            buf.append( ':' ).append( twoDigits( c.get( Calendar.SECOND ) ) );
        if ( amPm && marker )
            buf.append( hour < 12 ? " AM" : " PM" );
        return buf.toString();
    }

    /**
     * @param time milliseconds since 1970
     * @return the time of day in the phone's time zone
     */
    public static String formatTime( long time )
    {
        Calendar c = Calendar.getInstance( current() );
        c.setTimeInMillis( time );
        return formatTime( c, false, true );
    }

    public static String formatDateTime( Calendar c, boolean seconds, boolean marker )
    {
        return formatDate( c, false ) + " " + formatTime( c, seconds, marker );
    }

    /**
     * Formats an offset from UTC (milliseconds, not negative) as hours, or as
     * hours and minutes ("5:30").
     */
    public static String formatOffset( int offset, boolean minutes )
    {
        int totalMinutes = offset / 60000;
        String hours = Integer.toString( totalMinutes / 60 );
        return minutes ? hours + ":" + twoDigits( totalMinutes % 60 ) : hours;
    }

    /** @param month 0 for January */
    public static String getMonthName( int month )
    {
        return new DateFormatSymbols( getLocale() ).getShortMonths()[month];
    }

    /** @param month 0 for January */
    public static String getFullMonthName( int month )
    {
        return new DateFormatSymbols( getLocale() ).getMonths()[month];
    }

    private static String twoDigits( int n )
    {
        return n < 10 ? "0" + n : Integer.toString( n );
    }
}
