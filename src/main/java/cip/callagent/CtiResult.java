package cip.callagent;

import cip.core.EnumValue;

/** Enumeration of CTI result values.
 */

public final class CtiResult extends EnumValue {

    /**
     * Instances are distinct even where their names match, so compare them by reference, not by
     * name.
     */
    public static final CtiResult OK = new CtiResult("OK");
    
    public static final CtiResult BUSY = new CtiResult("BUSY");
    
    public static final CtiResult BUSY_ALT = new CtiResult("BUSY");
    
    public static final CtiResult BUSY_OTHER = new CtiResult("BUSY");
    
    private CtiResult(String name) {
        super(name);
    }
    
    
    @Override
    public String toString() {
        // Output has a prefix, for example "CTI_RESULT - OK".
        return "CTI_RESULT - " + getName();
    }
}
