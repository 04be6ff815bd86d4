/*
 * Enum value over the choices false and true whose value is reported as a Boolean.
 */
package elrovio.xml;

import cip.core.EnumValue;

public class BooleanChoice extends XmlEnumValue {

    public static final EnumValue FALSE_CHOICE = new EnumValue("false");
    public static final EnumValue TRUE_CHOICE = new EnumValue("true");
    private static final EnumValue CHOICES[];

    public BooleanChoice() {
        super(CHOICES, false);
    }

    @Override
    protected final Object getValue() {
        // Compares by identity: only the shared TRUE_CHOICE instance yields true, and any other
        // selection, including none, yields false.
        return new Boolean(selected == TRUE_CHOICE);
    }

    static {
        CHOICES = (new EnumValue[] {
            FALSE_CHOICE, TRUE_CHOICE
        });
    }
}
