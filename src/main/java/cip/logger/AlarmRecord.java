/*
 * Holds one alarm for the alarm queue: the text set by the constructor or setMessage is what
 * getMessage returns, while getAlarmName returns a label derived from the numeric level.
 * AlarmQueue.enqueue treats two records with equal text and equal label as duplicates when the
 * newer follows the older, and it drops a record whose text is null.
 */
package cip.logger;

public class AlarmRecord implements AlarmInfo 
{
    private String alarmName;
    private String levelLabel=null;
    private String detail=null;
    private int sequence=0;
    private int level;

    public AlarmRecord(String alarmName, int level)
    {
        this.alarmName = alarmName;
        this.level = level;
    }

    /**
     * Empty text and level 4, so getAlarmName yields WARNING_ALARM.
     */
    public AlarmRecord()
    {
        alarmName = "";
        level = 4;
    }

    public void setLevel(int level)
    {
        this.level = level;
        levelLabel = null;
    }

    /**
     * Replaces the text that getMessage returns; the level and its cached label stay as they are.
     */
    public void setMessage(String message)
    {
        this.alarmName = message;
    }
    
    public int getLevel()
    {
        return level;
    }

    public int getSequence()
    {
        return sequence;        
    }

    @Override
    public String getAlarmName() 
    {
        // The label is computed on the first call and cached; setLevel clears the cache so the
        // returned name follows the current level.
        if(levelLabel == null)
        {
            // A level with no case here, such as 5 or a negative number, gets an empty label.
            switch(level)
            {
                case 0: levelLabel = "EMERGENCY_ALARM";
                break;
                case 1: levelLabel = "ALERT_ALARM";
                break;
                case 2: levelLabel = "CRITIAL_ALARM";
                break;
                case 3: levelLabel = "ERR_ALARM";
                break;
                case 4: levelLabel = "WARNING_ALARM";
                break;
                case 6: levelLabel = "INFORMATIONAL_ALARM";
                break;
                case 7: levelLabel = "DEBUG_ALARM";
                break;
                default: levelLabel = "";
            }
        }            

        return levelLabel;
    }

    @Override
    public String getMessage() 
    {
        return alarmName;
    }


}
