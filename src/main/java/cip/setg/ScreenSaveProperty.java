package cip.setg;

import cip.core.DelimitedTokenizer;
import cip.core.DateTimeFormat;
import cip.logger.LogLevel;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Display schedule made of an HH:MM on time, an on duration, an idle timeout and per-weekday
 * flags. Durations are held in milliseconds.
 */
public final class ScreenSaveProperty extends Property
{
    private final int dayCount = 4;
    /**
     * Indexed by Calendar.DAY_OF_WEEK 1..7, and slot 0 is unused. A true entry means the display
     * is scheduled that day. setDaysNotActive sets the listed days to false.
     */
    private boolean daysNotActive[]= new boolean[8];  
    private long idleTimeout;
    private long onDuration;
    private String displayOnTime = "07:30"; // Default On time of 7:30am
    private boolean enabled = false;

    // Raw text of the on duration and idle timeout settings; these are not persisted.
    private String displayOnDurationText = "";
    private String displayIdleTimeoutText = "";

   /**
    * Constructs a ScreenSaveProperty object with default values.
    *
    */ 
    public ScreenSaveProperty()
    {
        // These defaults go through the same parsing: 10:30 is 37,800,000 ms and 01:00 is
        // 3,600,000 ms.
        setDisplayOnDuration("10:30");
        setDisplayIdleTimeout("01:00");
    }  
    
    public void configure(String onDuration, String onTime, String idleTimeout, String daysOff, boolean enabled)
    {
        // Set according to values specified
        setDisplayOnDuration (onDuration);
        setDisplayOnTime (onTime);
        setDaysNotActive(daysOff);
        setDisplayIdleTimeout (idleTimeout);

        // setPropertyChanged is raised once, after all fields are set.
        this.enabled = enabled;
        setPropertyChanged();        
        
    }
    
    private void setDisplayOnDuration(String onTime)
    {
        boolean validTime = true;
        // The raw text is kept even when the value is rejected and defaulted below.
        displayOnDurationText = (onTime);

        DelimitedTokenizer tok = new DelimitedTokenizer(onTime,":");
        int tokenCount = tok.countTokens();

        // The input must have the exact HH:MM shape. "9:30" is rejected because its length is 4.
        if (tokenCount != 2 || onTime.length() != 5)
        {
            validTime = false;
        }
        else
        {
            String [] times = new String [tokenCount];
            for (int i=0; i<times.length; i++)
            {
                times[i] = (String) tok.nextToken();
            }

            // "02:15" gives 2*3600000 + 15*60000 = 8,100,000 ms. The largest accepted shape,
            // "99:99", still fits in an int.
            try
            {
                // Convert to milliseconds starting at start of day (midnight)
                onDuration = Integer.parseInt(times[0]) * 3600 * 1000 + Integer.parseInt(times[1]) * 60 * 1000;
            }
            catch (NumberFormatException exc)
            {
                validTime = false;
            }
        }

        if (!validTime)
        {
            if (Log.isEnabled(LogLevel.ERROR))
                Log.logger.error(this.getClass().getName(),"?", "Config file field "+
                                 "<displayOnDuration> is incorrectly formatted. Defaulting.");
            // The recursion uses a valid literal, so it stops after one more call.
            setDisplayOnDuration("10:30");
        }
    }

    private void setDisplayOnTime(String on)
    {
   
        for (int i=0; i<on.length(); i++)
        {
            // Any character other than a digit or colon replaces the whole input with the default.
            // Only the shape is checked, so "99:99" is accepted.
            if ("0123456789:".indexOf(on.charAt(i)) == -1)
            {
                on = "07:30";
                break;
            }
        }

        DelimitedTokenizer tok = new DelimitedTokenizer(on,":");
        if (tok.countTokens() == 2 && on.length() == 5)
        {
            displayOnTime = on;
        }
        else
        {
            if (Log.isEnabled(LogLevel.ERROR))
                Log.logger.error(this.getClass().getName(),"?", "Config file field "+
                                 "<displayOnTime> is incorrectly formatted. Defaulting.");
           displayOnTime = "07:30"; 
        }
    }
  
    private void setDaysNotActive(String daysNotActString)
{
        int day = 0;

        // All days are reset to active first. An empty string or "null" leaves every day active.
        for (int i=1; i<8; i++)
           this.daysNotActive[i]=true;

        if (Log.isEnabled(LogLevel.DEBUG))
            Log.logger.error(this.getClass().getName(),"setDaysNotActive","daysNotActive="+daysNotActString);

       if((daysNotActString.length()==0) || daysNotActString.equals("null"))
             return;

        {

        for (int i=0; i<daysNotActString.length(); i++)
        {
            
            // Any invalid character replaces the whole list with "1,7", which marks Sunday and
            // Saturday off.
            if ("1234567,".indexOf(daysNotActString.charAt(i)) == -1)
            {
                daysNotActString = "1,7";
                break;
            }
        }

        DelimitedTokenizer tok = new DelimitedTokenizer (daysNotActString,",");
        String [] dayStrings = new String [tok.countTokens()];

        for (int i=0; i<dayStrings.length; i++)
        {
            dayStrings[i] = (String) tok.nextToken();
            // Each token marks that day off. normalizeDay maps out-of-range numbers to 7, so "12"
            // turns off Saturday.
            day = Integer.parseInt(dayStrings[i]);
            day = normalizeDay (day);
            this.daysNotActive[day]=false;
        }
        return;
    }
}
    
    private void setDisplayIdleTimeout(String idle)
    {
        // The raw text is recorded before the input is sanitized.
        displayIdleTimeoutText = (idle);

        for (int i=0; i<idle.length(); i++)
        {
            if ("0123456789:".indexOf(idle.charAt(i)) == -1)
            {
                idle = "01:00";
                break;
            }
        }

        DelimitedTokenizer tok = new DelimitedTokenizer (idle,":");
        int tokenCount = tok.countTokens();
        
        if (tokenCount == 2 && idle.length() == 5)
        {
            String [] idleStrings = new String [tokenCount];

            for (int i=0; i<idleStrings.length; i++)
            {
                idleStrings[i] = (String) tok.nextToken();
            }

            // Convert to milliseconds
            this.idleTimeout = Integer.parseInt(idleStrings[0]) * 3600 * 1000 + Integer.parseInt(idleStrings[1]) * 60 * 1000;
        }
        else
        {
            if (Log.isEnabled(LogLevel.ERROR))
                Log.logger.error(this.getClass().getName(),"?", "Config file field "+
                                 "<displayIdleTimeout> is incorrectly formatted. Defaulting.");
            // The recursion uses a valid literal, so it stops after one more call.
            setDisplayIdleTimeout ("01:00");
        }
    }

    /**
     * Write this object's attributes to the output.
     *
     * @param d Output data stream.
     *
     * @throws IOException
     */
    @Override
    public void writeAttributes(DataOutput d) throws IOException
    {
        // The field order must match readAttributes exactly: long, long, UTF string, int count,
        // the day booleans, then enabled.
        d.writeLong (idleTimeout);              // Write the idle timeout period
        d.writeLong (onDuration);         // Write the duration for the display to stay on [duration after display on time]
        d.writeUTF(displayOnTime);   // Write the display on time
        // The length is written so readAttributes can size the array from the stream. It is 8
        // unless a read replaced the array.
        d.writeInt(daysNotActive.length);
        for (int i = 0; i < daysNotActive.length; i++)
           d.writeBoolean(daysNotActive[i]);
        d.writeBoolean (enabled);               // Write the enable/disable flag
    }

    @Override
    public void readAttributes(DataInput d) throws IOException
    {
        this.idleTimeout = d.readLong ();
        this.onDuration = d.readLong ();
        this.displayOnTime = d.readUTF ();
        
     int size = d.readInt();
        // The array is replaced with the size read from the stream, not the size set by the field
        // initializer.
        this.daysNotActive = new boolean[size];
     for ( int i = 0; i < size; i++ )
     {
         daysNotActive[i] = d.readBoolean();
     }
     

        this.enabled = d.readBoolean ();
    }

    @Override
    public int getClassVersion()
    {
        // Identifies this stream layout.
        return 4;
    }

    /**
     * Retrieve the idle timeout period.
     *
     * @return The timeout period in milliseconds.
     */
    public long getIdleTimeout()
    {
        return idleTimeout;
    }

    /**
     * Retrieves whether the screen saver functionality is in effect.
     *
     * @return true if the screen saver functionality is in effect.
     */
    public boolean isEnabled()
    {
        return enabled;
    }
  
    /**
     * Returns milliseconds from now until the next occurrence of HH:MM, ignoring seconds. It
     * returns 0 for a malformed string and also when now falls in that same minute. With now at
     * 22:10 and a target of 07:30: 9h + 20min = 33,600,000.
     */
    private static long millisUntilTime(String time)
{
    Calendar calNow = Calendar.getInstance(DateTimeFormat.getLocale());
    int hour = 0;
    int min = 0;

    DelimitedTokenizer tok = new DelimitedTokenizer(time,":");
    String [] timeSet = new String [tok.countTokens()];

        if (timeSet.length == 2)
        {

            for (int i=0; i<timeSet.length; i++)
            {
                timeSet[i] = (String) tok.nextToken();
            }

            hour = Integer.parseInt(timeSet[0]);
       min = Integer.parseInt(timeSet[1]);
    }
    else
         return 0;

  long offset = 0;

        if (hour < calNow.get (Calendar.HOUR_OF_DAY))
        {
           // The wake hour has already passed today; need to bring offset
           // to the next day start (midnight)
           offset = offset + 3600000 * (24-(calNow.get(Calendar.HOUR_OF_DAY) - hour));
           // Now add wake time
        }
        else if (hour == calNow.get (Calendar.HOUR_OF_DAY))
        {
           // With now at 07:40 and a target of 07:30: 86,400,000 - 600,000 = 85,800,000, which is
           // 23h50m.
           if (min < calNow.get (Calendar.MINUTE))
           {
              // If wake time = current hour, min < current min then
              // wake time is the next day
              offset += 86400000L;
           }
        }
        else
        {
           offset = offset + 3600000 * (hour - calNow.get(Calendar.HOUR_OF_DAY));
        }
   
        // Add any previously missed minutes
        offset = offset + 60000 * (min - calNow.get(Calendar.MINUTE));
        
        // Return a positive wake offset; checking if the Display should be on
        // is done via another method.
   return offset;
    }
  
  public long versionOffset()
  {
      return timeUntil(displayOnTime);
  }
  
  private static long timeUntil( String dateStr )
    {
        return millisUntilTime(dateStr);
    }

    /** This method is used to determine how much time is left before the display turns off.
     */
    public long getTimeUntilDisplayOff()
    {
        long timeLeft = 0;
        // With an on time of 07:30 and a duration of 10:30, the period ends at 18:00. At 12:00
        // this gives 6h. At 20:00 it gives 22h, the time until 18:00 the next day.
        timeLeft = timeUntilEnd(displayOnTime, onDuration); // Calculate timeLeft based on next On time and onduration

        return timeLeft;
    }

    private static long timeUntilEnd( String fromDate, long onDur )
    {
        Calendar calEnd = Calendar.getInstance(DateTimeFormat.getLocale());
        Calendar calNow = Calendar.getInstance(DateTimeFormat.getLocale());

        // Get the old Display On time (i.e. displayOnDelay until *next* display on time)
        long millisUntilEnd = 0;
        // The most recent start is the next start minus 24h, and the period ends onDur after that.
        // calEnd starts as the current time.
        Date displayOnTime = new Date (calEnd.getTime ().getTime() + timeUntil (fromDate) + onDur - 86400000L);

        // Get to make a date out of "displayOn" time!
        calEnd.setTime (displayOnTime);

        // If the calEnd (i.e. display off time) is after the current time, then
        // our schedule ends today.
        if (calEnd.after(calNow))
        {
            millisUntilEnd = calEnd.getTime().getTime() - calNow.getTime().getTime();
        } else
        {
            // First time through for a new day OVERTIME
            // Schedule ends TOMORROW!
            millisUntilEnd = (86400000L - (calNow.getTime().getTime()-calEnd.getTime().getTime()));
        }

        return millisUntilEnd;
    }

   /**
    * Returns whether the Display should be on or off
    */
    public boolean isDisplayOn()
    {
        // On means now lies between the most recent start and start plus onDur, and the start's
        // weekday is active.
        return isScheduledOn(displayOnTime, onDuration, daysNotActive);
    }

  // Returns true if the display should be on given the specified on time, on duration and day flags
    private static boolean isScheduledOn( String fromDate, long onDur, boolean daysOff[] )
    {
        Calendar calNow = Calendar.getInstance(DateTimeFormat.getLocale());
        Calendar calEnd = Calendar.getInstance(DateTimeFormat.getLocale());

        long onTime = timeUntil(fromDate);

     // A result of 0 means now is in the start minute, so the current day's flag alone decides.
     // Otherwise the check continues with yesterday's start.
     if (onTime==0)
     {
        // Values
        // 1 = Sunday
        // 2 = Monday
        // 3 = Tuesday
        // 4 = Wednesday
        // 5 = Thursday
        // 6 = Friday
        // 7 = Saturday

        int dayOfWeek = calNow.get (Calendar.DAY_OF_WEEK);

        if (isDayScheduled(dayOfWeek, daysOff))
           return true;
     }

        // Get the old onTime time (i.e. fromDate until *next* fromDate)
        Date displayOnTime = new Date (calNow.getTime().getTime() + onTime - 86400000L);

        // Get the calEnd time from the onDur value
        Date calEndTime = new Date(displayOnTime.getTime() + onDur);

        // Get to make a date out of "fromDate" time!
        calNow.setTime (displayOnTime);

        // Check whether the display is scheduled on this day.
        // NOTE: this uses a 24 hour clock. the displayOn value and the
        // Default Display Off day values must be set up that way.
        if (isDayScheduled(calNow.get(Calendar.DAY_OF_WEEK), daysOff))
           {
            if (calNow.before(calEnd))
           {
            // Scheduled today and the on time has passed.  Has the on period ended?
              calNow.setTime (calEndTime);

                if (calNow.after(calEnd))
            {
               // Not yet, the display is still within its on period
               return true;
            }
         }
      }

        return false;
    }

    /**
     *  isDayScheduled - returns true if the display is scheduled to operate on the given day.
     */
    private static boolean isDayScheduled(int dayOfWeek, boolean daysOff[])
{
        // A true value means active, because setDaysNotActive sets the listed days to false.
        return daysOff[dayOfWeek];
    }

    /**
     * Values 1..6 map to themselves and any other value maps to 7, so indexes stay within 1..7.
     */
    private int normalizeDay(int dayOfWeek)
    {
        //|| displayOn.daysOff = 1(sunday),2(monday),... 7(saturday)
        // Calendar day of week = 1(sunday),2(monday),... 7(saturday)
        if(dayOfWeek == 1)
           return 1;

        if(dayOfWeek == 2)
           return 2;

        if(dayOfWeek == 3)
           return 3;

        if(dayOfWeek == 4)
           return 4;

        if(dayOfWeek == 5)
           return 5;

        if(dayOfWeek == 6)
           return 6;

        return 7;
    }

}
