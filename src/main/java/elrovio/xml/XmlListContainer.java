/*
 * Enum value type built with flag true; its container value is its current value.
 */
package elrovio.xml;

/**
 * Utility class to hold enums.
 */
public class XmlListContainer extends XmlEnumValue {

    public XmlListContainer(cip.core.EnumValue[] items) {
        super(items, true);
    }

    @Override
    protected final Object getContainerValue() {
        return this.value;
    }
}
