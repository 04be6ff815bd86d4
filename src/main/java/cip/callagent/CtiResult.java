/*
 * A fixed set of CTI result constants, each a distinct instance. The private constructor means no
 * others can exist, and toString prefixes each name with "CTI_RESULT - ".
 */
package cip.callagent;

import cip.core.EnumValue;

/** Enumeration of CTI result values.
 */

public final class CtiResult extends EnumValue {

    public static final CtiResult OK = new CtiResult("OK");
    
    public static final CtiResult BUSY = new CtiResult("BUSY");
    
    /**
     * BUSY_ALT and BUSY_OTHER are separate objects that share the name BUSY. For example,
     * BUSY_ALT.toString() gives "CTI_RESULT - BUSY", the same as BUSY, so the printed form cannot
     * tell them apart and they must be compared by reference. SUCCEEDED and SUCCESS are likewise
     * two separate constants.
     */
    public static final CtiResult BUSY_ALT = new CtiResult("BUSY");
    
    public static final CtiResult BUSY_OTHER = new CtiResult("BUSY");
    public static final CtiResult COMPLETED = new CtiResult("COMPLETED");
    public static final CtiResult ABORTED = new CtiResult("ABORTED");
    public static final CtiResult UNAVAILABLE = new CtiResult("UNAVAILABLE");
    public static final CtiResult NO_ACTIVE_CALL = new CtiResult("NO_ACTIVE_CALL");
    public static final CtiResult WAITING = new CtiResult("WAITING");
    public static final CtiResult ERROR = new CtiResult("ERROR");
    public static final CtiResult FAILED = new CtiResult("FAILED");
    public static final CtiResult REJECTED = new CtiResult("REJECTED");
    public static final CtiResult TIMEOUT = new CtiResult("TIMEOUT");
    public static final CtiResult SUCCEEDED = new CtiResult("SUCCEEDED");
    public static final CtiResult SUCCESS = new CtiResult("SUCCESS");
    public static final CtiResult ROUTE = new CtiResult("ROUTE");
    public static final CtiResult SHOW = new CtiResult("SHOW");
    public static final CtiResult HIDE = new CtiResult("HIDE");
    
    private CtiResult(String name) {
        super(name);
    }
    
    
    @Override
    public String toString() {
        return "CTI_RESULT - " + getName();
    }
}
