/*
 * Decodes a key's flag string into a pinned switch and one key property, keeping label, action and
 * target as given.
 */
package elrovio.xml;

import cip.core.EnumValue;
import cip.l10n.KateProperty;

public final class KeyAttributes {

    public final String label;
    public final String action;
    public final String target;
    private boolean pinned;
    private EnumValue property;

    KeyAttributes(String label, String action, String flags, String target) {
        this.label = label;
        this.action = action;
        pinned = false;
        // Flags are read case-insensitively, one character at a time, so "nP" sets numericKey and
        // pinned; letters not listed are ignored, and a null flags throws NullPointerException.
        String flagsDecode = flags.toString().toUpperCase();
        for (int i = 0; i < flagsDecode.length(); i++) {
            switch (flagsDecode.charAt(i)) {
                // When several property letters appear the last one wins, so "AU" yields upperKey.
                case 65: // 'A'
                    property = KateProperty.alphaKey;
                    break;

                case 69: // 'E'
                    property = KateProperty.equationKey;
                    break;

                case 76: // 'L'
                    property = KateProperty.lowerKey;
                    break;

                case 78: // 'N'
                    property = KateProperty.numericKey;
                    break;

                case 80: // 'P'
                    pinned = true;
                    break;

                case 84: // 'T'
                    property = KateProperty.telephoneKey;
                    break;

                case 85: // 'U'
                    property = KateProperty.upperKey;
                    break;
                default:
                    break;
            }
        }

        // With no property letter, including an empty flag string, the property falls back to
        // undefinedKey.
        if (property == null) {
            property = KateProperty.undefinedKey;
        }
        this.target = target;
    }
}
