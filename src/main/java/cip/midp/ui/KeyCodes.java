/*
 * Translates between key representations: InputMode and NavigationEvent values to integer key
 * codes, key codes to display names, and key codes to and from small internal unit numbers. The
 * three tables are filled once in the static initializer and only read afterwards. Navigation keys
 * and digits 2, 4, 5, 6 and 8 share units, so going from key code to unit and back turns a
 * navigation key into its digit: -1 (NavUp) gives unit 1, which gives 50 ("2"). Lookups fall back
 * to 0, -1 or null for input not in the tables.
 */
package cip.midp.ui;

import app.AppEvent;
import app.InputMode;
import app.NavigationEvent;
import app.NavigationKey;

import java.util.HashMap;

/**
 * Key code translation routines.
 */
public class KeyCodes {
    /**
     * Map from key code to display name.
     */
    private static final HashMap keyNames = new HashMap();
    /**
     * Map from key code to internal unit number.
     */
    private static final HashMap keyToUnit = new HashMap();
    /**
     * Map from internal unit number to key code.
     */
    private static final HashMap unitToKey = new HashMap();
    static {
        // Digit and symbol codes equal the character codes of their names ('0' is 48); navigation
        // and soft keys use negative codes.
        keyNames.put(new Integer(48), "0");
        keyNames.put(new Integer(49), "1");
        keyNames.put(new Integer(50), "2");
        keyNames.put(new Integer(51), "3");
        keyNames.put(new Integer(52), "4");
        keyNames.put(new Integer(53), "5");
        keyNames.put(new Integer(54), "6");
        keyNames.put(new Integer(55), "7");
        keyNames.put(new Integer(56), "8");
        keyNames.put(new Integer(57), "9");
        keyNames.put(new Integer(42), "*");
        keyNames.put(new Integer(35), "#");
        keyNames.put(new Integer(-1), "NavUp");
        keyNames.put(new Integer(-2), "NavDown");
        keyNames.put(new Integer(-3), "NavLeft");
        keyNames.put(new Integer(-4), "NavRight");
        keyNames.put(new Integer(-5), "NavSelect");
        keyNames.put(new Integer(-6), "Soft1");
        keyNames.put(new Integer(-7), "Soft2");
        keyNames.put(new Integer(-20), "Soft3");
        keyNames.put(new Integer(-21), "Soft4");
        keyNames.put(new Integer(-32), "Soft5");
        
        // Digits 1, 3, 7 and 9 get units 9 to 12; 0, * and # all share unit 0.
        keyToUnit.put(new Integer(-1), new Integer(1));// Up
        keyToUnit.put(new Integer(-2), new Integer(6));// Down
        keyToUnit.put(new Integer(-3), new Integer(2));// Left
        keyToUnit.put(new Integer(-4), new Integer(5));// Right
        keyToUnit.put(new Integer(-5), new Integer(8));// Select
        keyToUnit.put(new Integer(48), new Integer(0));// 0
        keyToUnit.put(new Integer(49), new Integer(9));
        keyToUnit.put(new Integer(50), new Integer(1));
        keyToUnit.put(new Integer(51), new Integer(10));
        keyToUnit.put(new Integer(52), new Integer(2));
        keyToUnit.put(new Integer(53), new Integer(8));
        keyToUnit.put(new Integer(54), new Integer(5));
        keyToUnit.put(new Integer(55), new Integer(11));
        keyToUnit.put(new Integer(56), new Integer(6));
        keyToUnit.put(new Integer(57), new Integer(12));
        keyToUnit.put(new Integer(42), new Integer(0));// *
        keyToUnit.put(new Integer(35), new Integer(0));// #
        
        // Only nonzero units have an entry and each points to a digit, so keyFromUnit(0) falls
        // back to 0 and no navigation code can come back out.
        unitToKey.put(new Integer(1), new Integer(50));// Up -> 2
        unitToKey.put(new Integer(6), new Integer(56));// Down -> 8
        unitToKey.put(new Integer(2), new Integer(52));// Left -> 4
        unitToKey.put(new Integer(5), new Integer(54));// Right -> 6
        unitToKey.put(new Integer(8), new Integer(53));// Select -> 5
        unitToKey.put(new Integer(9), new Integer(49));
        unitToKey.put(new Integer(10), new Integer(51));
        unitToKey.put(new Integer(11), new Integer(55));
        unitToKey.put(new Integer(12), new Integer(57));
    }
    
    /**
     * Only static members are used, so no instance is made.
     */
    private KeyCodes() {
    }
    
    /**
     * Convert an enumerated key cap to a key code.
     */
    public static final int enumToKeyCode(InputMode key) {
        // 0 means no match, null included; KeyEventRouter drops keys that map to 0.
        int keyCode = 0;
        if (key == InputMode.KEY_0) {
            keyCode = 48;
        } else if (key == InputMode.KEY_1) {
            keyCode = 49;
        } else if (key == InputMode.KEY_2) {
            keyCode = 50;
        } else if (key == InputMode.KEY_3) {
            keyCode = 51;
        } else if (key == InputMode.KEY_4) {
            keyCode = 52;
        } else if (key == InputMode.KEY_5) {
            keyCode = 53;
        } else if (key == InputMode.KEY_6) {
            keyCode = 54;
        } else if (key == InputMode.KEY_7) {
            keyCode = 55;
        } else if (key == InputMode.KEY_8) {
            keyCode = 56;
        } else if (key == InputMode.KEY_9) {
            keyCode = 57;
        } else if (key == InputMode.POUND) {
            keyCode = 35;
        } else if (key == InputMode.STAR) {
            keyCode = 42;
        }
        return keyCode;
    }
    
    /**
     * Convert a NavigationEvent to a key code.
     */
    public static final int navigationKeyCode(AppEvent event) {
        // Anything that is not a NavigationEvent, or holds another key, gives 0.
        int keyCode = 0;
        if (event instanceof NavigationEvent) {
            NavigationKey key = ((NavigationEvent) event).getKey();
            if (key == NavigationKey.UP) {
                keyCode = -1;
            } else if (key == NavigationKey.DOWN) {
                keyCode = -2;
            } else if (key == NavigationKey.RIGHT) {
                keyCode = -4;
            } else if (key == NavigationKey.LEFT) {
                keyCode = -3;
            } else if (key == NavigationKey.SELECT) {
                keyCode = -5;
            }
        }
        return keyCode;
    }
    
    /**
     * Returns a display string for a key code.
     *
     * @param keyCode key code
     * @return key name
     */
    public static String keyName(int keyCode) {
        Object nameObj = keyNames.get(new Integer(keyCode));
        // Unknown codes give null, for example keyName(-8).
        return nameObj != null?(String) nameObj:null;
    }
    
    /**
     * Converts a internal number code to a key capital.
     */
    public static int keyFromUnit(int unit) {
        Object key = unitToKey.get(new Integer(unit));
        // Unknown units give 0.
        return key != null?((Integer) key).intValue():0;
    }
    
    /**
     * Converts a key capital to a internal number code.
     */
    public static int unitFromKey(int key) {
        Object unit = keyToUnit.get(new Integer(key));
        // Unknown keys give -1 rather than 0, because 0 is a real unit shared by 0, * and #.
        return unit != null?((Integer) unit).intValue():-1;
    }
}
