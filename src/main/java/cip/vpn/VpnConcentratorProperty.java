/*
 * Property holding a concentrator address, its address type and an index. Each setter calls
 * setPropertyChanged only when the new value is != the stored one, so setting the stored value
 * again reports no change.
 */
package cip.vpn;

import cip.l10n.LocalizedStrings;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;

public final class VpnConcentratorProperty extends Property {

    private String address;
    private int addressType;
    /**
     * Set once in the constructor; it has no setter.
     */
    private final int index;
    public VpnConcentratorProperty(String address, int addressType, int index) {
        this.address = address;
        this.addressType = addressType;
        this.index = index;
    }

    @Override
    public int getClassVersion() {
        return 2; 
    }   

    @Override
    public final void readAttributes(DataInput in) {
        
    }
    
    @Override
    public final void writeAttributes(DataOutput out) {
               
    }
    
    public void setAddressType(int addressType) {
        if (this.addressType != addressType){
            this.addressType = addressType;
            setPropertyChanged();        
        }
    }

    /**
     * Type 1 maps to localized string 1140 and type 2 to string 1138. Any other type returns an
     * empty string.
     */
    public String getAddressTypeName() {
        String addType= "";
       switch (addressType) {
       case 1:
           addType=LocalizedStrings.getString(1140);
           break;            
        case 2:
            addType=LocalizedStrings.getString(1138);
                break;
        default:
        }
        return addType;
    }

    public void setAddress(String address) {
        if (this.address != address){
            this.address = address;
            setPropertyChanged();        
        }
    }
    
    public String getAddress() {
        return address;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only the address is included; the type and the index are left out.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(); 
        buffer.append(" Concentrator Address= ");
        buffer.append(getAddress());

        return buffer.toString();
    }
}
