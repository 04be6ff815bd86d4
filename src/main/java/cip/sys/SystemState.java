package cip.sys;

import cip.core.IntEnum;

/**
    SystemState is a simple enum class for the three states
    NORMAL, PAUSE and STOP.
 */

public final class SystemState extends IntEnum {
    public static final SystemState NORMAL = new SystemState();
    public static final SystemState PAUSE = new SystemState();
    public static final SystemState STOP = new SystemState();

    /**
     * Values come from IntEnum's no-argument constructor. toString() tells the three constants
     * apart only by getValue().
     */
    private SystemState() { }

    public String toString()
    {
        if (super.getValue() == NORMAL.getValue())
            return "NORMAL";
        else if (super.getValue() == PAUSE.getValue())
            return "PAUSE";
        else if (super.getValue() == STOP.getValue())
            return "STOP";
        else
        	return "Unknown State";
    }
}
