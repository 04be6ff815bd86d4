package cip.logger;

/**
 * A set of constants defining logging levels.
 * These levels can also be used to classify different types
 * of events and traces.
 * <p>
 * Each level has a numeric value, a name and flags.
 */
public class LogLevel 
{
    /**
     * Levels are ordered by value, and a higher value means more severe. OFF uses
     * Integer.MAX_VALUE, so no real level reaches it.
     */
    private int value; 

    private String name;
    
    private int flags;

    /**
     * Used for deactivation of logging or tracing.
     * Setting the LogLevel to OFF will turn off all logging.
     */
    public final static LogLevel OFF = new LogLevel(
        Integer.MAX_VALUE, "OFF", 0xf0000000);
    
    public final static LogLevel EMERG = new LogLevel(
        80000, "EMERG", 0xe0000000);

    public final static LogLevel ALERT = new LogLevel(
        70000, "ALERT", 0xc0000000);

    public final static LogLevel CRIT = new LogLevel(
        60000, "CRIT", 0xa0000000);

    public final static LogLevel ERROR = new LogLevel(
        50000, "ERROR", 0x80000000);
    
    public final static LogLevel WARN = new LogLevel(
        40000, "WARN", 0x60000000);

    public final static LogLevel NOTICE = new LogLevel(
        30000, "NOTICE", 0x40000000);

    public final static LogLevel INFO = new LogLevel(
        20000, "INFO", 0x20000000);

    public final static LogLevel DEBUG = new LogLevel(
        10000, "DEBUG", 0x00000000);

    /**
     * Creates a LogLevel instance.
     */
    protected LogLevel(int value, String name, int flags)
    {
        // Protected, so subclasses can add levels. A value between two existing ones orders
        // correctly in includes.
        this.value = value;
        this.name = name;
        this.flags = flags;
    }

    /**
     * Used to parse a LogLevel from a string.
     */
    public static LogLevel parse(String s)
    {
        // An unknown or null string yields NOTICE.
        return parse(s, LogLevel.NOTICE);
    }

    /**
     * Used to parse a LogLevel from a string.
     */
    public static LogLevel parse(String s, LogLevel defaultLevel)
    {
        if (s == null)
            return defaultLevel;

        String upper = s.toUpperCase();

        // The input matches a keyword when it is a case-insensitive prefix of it, checked in this
        // order. "E" gives ERROR, not EMERG, and "W" gives WARN. Input longer than the keyword,
        // such as "WARNING", matches nothing and gives the default.
        if (upper.regionMatches(true,
                0, "DEBUG", 0, upper.length()))
        {
            return DEBUG;
        }
        else if (upper.regionMatches(true,
                0, "INFO", 0, upper.length()))
        {
            return INFO;
        }
        else if (upper.regionMatches(true,
                0, "NOTICE", 0, upper.length()))
        {
            return NOTICE;
        }
        else if (upper.regionMatches(true,
                0, "WARN", 0, upper.length()))
        {
            return WARN;
        }
        else if (upper.regionMatches(true,
                0, "ERROR", 0, upper.length()))
        {
            return ERROR;
        }
        else if (upper.regionMatches(true,
                0, "CRIT", 0, upper.length()))
        {
            return CRIT;
        }
        else if (upper.regionMatches(true,
                0, "ALERT", 0, upper.length()))
        {
            return ALERT;
        }
        else if (upper.regionMatches(true,
                0, "EMERG", 0, upper.length()))
        {
            return EMERG;
        }
        else if (upper.regionMatches(true,
                0, "OFF", 0, upper.length()))
        {
            return OFF;
        }
        else
            return defaultLevel;                            
    }
    
    /**
     * Return the name of this level.
     */
    @Override
    public String toString()
    {
        // Returns the keyword that parse maps back to this level.
        return this.name;
    }

    /**
     * Return true, if this level is included in the given level parameter.
     * So a DEBUG LogLevel is NOT included in a NOTICE LogLevel.
     */
    public boolean includes(LogLevel level)
    {
        // For example, ERROR.includes(WARN) is true (50000 >= 40000), and DEBUG.includes(NOTICE)
        // is false (10000 < 30000).
        return this.value >= level.value;
    }

    public final int getValue()
    {
        return value;
    }
}
