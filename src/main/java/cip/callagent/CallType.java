package cip.callagent;

import cip.core.EnumValue;

/**
 * The list a history row belongs to.
 */
final class CallType extends EnumValue {
    static final CallType none = new CallType("none");

    private CallType(String name) {
        super(name);
    }
}
