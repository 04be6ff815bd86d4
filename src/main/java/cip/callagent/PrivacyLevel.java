/*
 * Three ordered privacy constants, numbered 0 to 2 through NumberedEnum. The private constructor
 * makes them the only instances, and toString gives each constant's label. CallAgentApp treats any
 * level other than PRIVACY_NONE as restricted.
 */
package cip.callagent;

import cip.core.NumberedEnum;

public class PrivacyLevel extends NumberedEnum {

    public static final PrivacyLevel PRIVACY_NONE    = new PrivacyLevel("PRIVACY_NONE", 0);
    public static final PrivacyLevel PRIVACY_LIMITED = new PrivacyLevel("PRIVACY_LIMITED", 1);
    public static final PrivacyLevel PRIVACY_FULL    = new PrivacyLevel("PRIVACY_FULL", 2);

    private PrivacyLevel(String name, int order) {
        super(order);
        label = name;
    }
    private String label;

    @Override
    public String toString() {
        return label;
    }

}
