/*
 * Carries one log record: either a message event with level, source, thread name, text and
 * details, or an event that wraps a Throwable. Both kinds record their creation time in
 * milliseconds. The string getters turn null into an empty string, so formatters can join the
 * values without checks. isFromThrowable tells which kind an event is, and TraceWriter uses it to
 * choose the formatting path.
 */
package cip.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log Event info.
 */
class LogEvent
{
    private String source;

    private String threadName;

    private LogLevel level;

    private String message;

    private String details;

    private long timestamp;

    private boolean fromThrowable;

    private Throwable throwable;

    /**
     * Create log event from throwable.
     */
    public LogEvent( Throwable o )
    {
        // Level, source, message and details stay null here, so getLevel returns null for
        // throwable events and the other getters return empty strings.
        throwable = o;
        timestamp = System.currentTimeMillis();
        fromThrowable = true;
    }

    public LogEvent( LogLevel level,
                     String threadName,
                     String message,
                     String details,
                     String source )
    {
        this.source = source;
        this.level = level;
        this.threadName = threadName;
        this.message = message;
        this.details = details;
        this.timestamp = System.currentTimeMillis();
        fromThrowable = false;
    }

    public LogLevel getLevel()
    {
        return level;
    }

    public String getSource()
    {
        if (source == null)
            return "";
        else
            return source;
    }

    public String getMessage()
    {
        if (message == null)
            return "";
        else
            return message;
    }

    public String getDetails()
    {
        if (details == null)
            return "";
        else
            return details;
    }

    /**
     * Return Stack Trace (if Event is from Throwable).
     */
    public String getStackTrace()
    {
        if (throwable == null)
            return "";
        else
        {
            StringWriter w = new StringWriter();
            // The full trace is rendered into memory through a PrintWriter over a StringWriter.
            throwable.printStackTrace( new PrintWriter( w ) );

            return w.toString();
        }
    }

    public String getThreadName()
    {
        // The name comes from the thread that calls this getter, which may not be the thread that
        // created the event, and it is then kept for later calls.
        if (threadName == null)
            threadName = Thread.currentThread().getName();

        return threadName;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public boolean isFromThrowable()
    {
        return fromThrowable;
    }
}
