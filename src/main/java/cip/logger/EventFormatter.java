/*
 * Renders a LogEvent as one text line, or an exception event as a line carrying its stack trace.
 * Both kinds start with the same millisecond clock time from one shared formatter.
 */
package cip.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns a LogEvent into the text line the TraceWriter writes:
 * time, level, thread, source, message and details.
 */
class EventFormatter
{
    private final SimpleDateFormat timeFormat = new SimpleDateFormat( "HH:mm:ss.SSS" );

    public String format( LogEvent le )
    {
        StringBuffer buf = new StringBuffer();
        buf.append( time( le ) ).append( ' ' );
        // A null level prints as a dash, so every line still has a token in the level column.
        buf.append( le.getLevel() == null ? "-" : le.getLevel().toString() ).append( ' ' );
        buf.append( '[' ).append( le.getThreadName() ).append( "] " );
        buf.append( le.getSource() ).append( ": " );
        buf.append( le.getMessage() );
        // Details are appended, after a space, only when non-empty.
        if ( le.getDetails().length() > 0 )
            buf.append( ' ' ).append( le.getDetails() );
        return buf.toString();
    }

    public String formatException( LogEvent le )
    {
        return time( le ) + " EXCEPTION [" + le.getThreadName() + "] " + le.getStackTrace();
    }

    private String time( LogEvent le )
    {
        // SimpleDateFormat is not thread-safe, and this instance is shared by every caller of both
        // format methods, so formatting is serialized on it.
        synchronized ( timeFormat )
        {
            return timeFormat.format( new Date( le.getTimestamp() ) );
        }
    }
}
