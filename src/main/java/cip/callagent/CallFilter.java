/*
 * Closed set of three filter constants built on EnumValue; the private constructor stops any other
 * instance.
 */
package cip.callagent;

import cip.core.EnumValue;

public final class CallFilter extends EnumValue {
    public static final CallFilter ALL = new CallFilter("CF_ALL");
    public static final CallFilter BUSY = new CallFilter("CF_BUSY");
    public static final CallFilter NO_ANS = new CallFilter("CF_NO_ANS");

    private CallFilter(String name) {
        super(name);
    }
}
