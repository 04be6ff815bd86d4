/*
 * Integer property whose constructor stores its value through setValue. toString gives localized
 * string 1138 for the value 4 and string 1139 for any other value, including negatives. The class
 * version is 2.
 */
package cip.vpn;

import cip.l10n.LocalizedStrings;
import cip.props.IntegerProperty;

public final class VpnStateProperty extends IntegerProperty {

    public VpnStateProperty(int value) {
        setValue(value);
    }
    @Override
    public int getClassVersion() {
        return 2; 
    }   

    @Override
    public String toString() {
        String state=""; 
        switch (getValue()) {
        case 4:
            state=LocalizedStrings.getString(1138);
            break;
            
        default:
            state=LocalizedStrings.getString(1139);    
            break;
        }
        return state; 
    }
}
