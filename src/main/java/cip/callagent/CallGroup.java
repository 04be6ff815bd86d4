/*
 * Fixed set of three named integer call-group constants. The private constructor keeps these the
 * only instances, and toString prefixes the name with "CALL GROUP - ".
 */
package cip.callagent;

import cip.core.IntEnum;

final class CallGroup extends IntEnum
{
    public static final CallGroup user;
    public static final CallGroup selected;
    public static final CallGroup unspecified;
    private final String name;
    
    private CallGroup(final String name, final int n) {
        super(n);
        this.name = name;
    }
    
    @Override
    public String toString() {
        return "CALL GROUP - " + this.name;
    }
    
    public int getValue() {
        return this.intValue();
    }
    
    static {
        // The USER value is the sum of the other two: 268435456 + 134217728 = 402653184.
        user = new CallGroup("USER", 402653184);
        selected = new CallGroup("SELECTED", 268435456);
        unspecified = new CallGroup("UNSPECIFIED", 134217728);
    }
}
