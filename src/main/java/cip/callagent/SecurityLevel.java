/*
 * Fixed set of four security levels as named EnumValue constants. The private constructor makes
 * these statics the only instances, so they can be compared by identity.
 */
package cip.callagent;

import cip.core.EnumValue;

public final class SecurityLevel extends EnumValue
{
    public static final SecurityLevel unknown;
    public static final SecurityLevel authenticated;
    public static final SecurityLevel unauthenticated;
    public static final SecurityLevel encrypted;
    
    private SecurityLevel(final String s) {
        super(s);
    }
    
    static {
        unknown = new SecurityLevel("UNKNOWN");
        authenticated = new SecurityLevel("AUTHENTICATED");
        unauthenticated = new SecurityLevel("UNAUTHENTICATED");
        encrypted = new SecurityLevel("ENCRYPTED");
    }
}
