/*
 * Integer property whose toString maps the values 0, 1 and 2 to localized strings 1143, 1144 and
 * 1145. Any other value gives an empty string. The class version is 1.
 */
package cip.vpn;

import cip.l10n.LocalizedStrings;
import cip.props.IntegerProperty;

public final class VpnAuthMethodProperty extends IntegerProperty {
    public VpnAuthMethodProperty (int value){
        super(value);
    }

    public VpnAuthMethodProperty() {
    }
    
    @Override
    public int getClassVersion() {
        return 1; 
    }   

    @Override
    public String toString() {
        String aType="";
        switch (getValue()) {
            case 0:
                aType = LocalizedStrings.getString(1143);
                break;
            
            case 1:
                aType = LocalizedStrings.getString(1144);
                break;
            
            case 2:
                aType = LocalizedStrings.getString(1145);
                break;
            
            default: 
        }
        return aType;
    }
}
