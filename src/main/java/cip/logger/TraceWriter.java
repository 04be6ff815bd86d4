/*
 * Writes LogEvents as trace output. The formatter renders each event. Message events are printed
 * to standard output and passed to JavaTracer.trace with a numeric argument chosen by the event's
 * level. Throwable events go to the tracer only. write uses the formatter without checking it, so
 * a writer built with the no-argument constructor needs a formatter set before its first write.
 */
package cip.logger;

import cip.trace.JavaTracer;
import cip.util.RingBuffer;

/**
 * Writes LogEvent using the JavaTracer.
 */
class TraceWriter 
{
    protected EventFormatter formatter;    

    protected int bufferSize = 32;
    protected RingBuffer buffer = new RingBuffer(bufferSize);

    public TraceWriter() {}

    public TraceWriter(EventFormatter formatter)    
    {
        this.formatter = formatter;
    }

    public void write(LogEvent le)
    {
        String message;
        LogLevel level = le.getLevel();
        // Throwable events use formatException and are not printed to the console.
        if (le.isFromThrowable())
        {
            JavaTracer.trace(4194304, formatter.formatException(le));

        }
        else
        {
            message = formatter.format(le);

            // every formatted trace is also printed to the console
            System.out.println(message);

            // Levels are compared with equals against the LogLevel constants, so OFF, a null level
            // or any other LogLevel instance falls through to the last branch.
            if (LogLevel.DEBUG.equals(level))
            {
                JavaTracer.trace(4194304, message);
            }
            else if (LogLevel.INFO.equals(level))
            {
                JavaTracer.trace(1048576, message);
            }
            else if (LogLevel.NOTICE.equals(level))
            {
                JavaTracer.trace(1048576, message);
            }
            else if (LogLevel.WARN.equals(level))
            {
                JavaTracer.trace(524288, message);
            }
            else if (LogLevel.ERROR.equals(level))
            {
                JavaTracer.trace(65536, message);
            }
            else if (LogLevel.CRIT.equals(level))
            {
                JavaTracer.trace(65536, message);
            }
            else if (LogLevel.ALERT.equals(level))
            {
                JavaTracer.trace(65536, message);
            }
            else if (LogLevel.EMERG.equals(level))
            {
                JavaTracer.trace(4194304, message);
            }
            else
            {
                JavaTracer.trace(0, message);
            }
        }
    }
    
    public void flush()
    {
        
    }

    /**
     * Flush file trace.
     */
    @Override
    protected void finalize()
    {
        // This runs only when the garbage collector finalizes the writer, so the file trace is
        // flushed at a time that cannot be predicted.
        JavaTracer.FlushFileTrace();
    }
}
