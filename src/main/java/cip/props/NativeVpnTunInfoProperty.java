package cip.props;

import cip.io.LogFileWriter;
import cip.sys.SystemManager;
import cip.vpn.Vpn;
import cip.vpn.VpnService;
import cip.vpn.VpnData;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlStringArrayElement;
import elrovio.xml.XmlVersionString;

/**
 * Property class for Vpn Tunnel information.
 */
public class NativeVpnTunInfoProperty extends StringListProperty implements XmlSerializable {
    /** Vpn interface to System Manager for getting Vpn statistics. */
    private VpnService vpnInterface = (VpnService)SystemManager.getRegisteredInterface(VpnService.class).getInterface(VpnService.class);
    /** Vpn statistics holder. */
    VpnData tunStats;
    /** Statistics labels. */
    final String[] statNames = new String[] {"RxBytes", "RxPackets", "TxBytes", "TxPackets"};
    
    /**
     * Basic constructor for tunnel information Property
     */
    public NativeVpnTunInfoProperty() {
        // Four slots, one per statNames label. Indexes 0 to 3 line up with the setValue calls in
        // update and the tags in toXml.
        super(new String[4]);
    }
    
    /**
     * Clear Vpn tunnel data.
     */
    public void clear() {
        vpnInterface.resetStatistics();
    }
    
    /**
     * Refresh the tunnel statistics values.
     */
    public void update() {
        // Only the values are refreshed here. Listeners are not told; call checkPropertyStore to
        // mark the property changed and notify them.
        tunStats = vpnInterface.getStatistics();
        setValue(0, to8Digits(""+tunStats.getRxBytes()));
        setValue(1, to8Digits(""+tunStats.getRxPackets()));
        setValue(2, to8Digits(""+tunStats.getTxBytes()));
        setValue(3, to8Digits(""+tunStats.getTxPackets()));
    }
    
    /**
     * Mark the property as changed.
     */
    public void checkPropertyStore() {
        setPropertyChanged();
    }
    
    /**
     * Initializes the value of an item.
     * @param    index    Index of the item being initialized
     * @param    value    value to be initialized
     */
    public void initItem (int index, String value) {
        setValue(index, value);
    }
    
    @Override
    public void toXml(final LogFileWriter wtr) {
        XmlStringArrayElement xml = new XmlStringArrayElement() {
            @Override
            protected String[] getTagNames() { return statNames; }
            @Override
            protected void writeItem(LogFileWriter wtr, int i) {
                // Item i is written under tag statNames[i], so the two orders must match.
                wtr.writeString(NativeVpnTunInfoProperty.this.getValue(i));
            }
            @Override
            protected void writeName(LogFileWriter wtr) {
                wtr.writeString("VpnTunInformation");            
            }
        };
        // The XML version header is written before the element.
        wtr.writeString(new XmlVersionString().xmlToString());        
        xml.toXml(wtr);
    }
    
    /**
     * State accessor method.
     * @return boolean indication whether Vpn tunnel is connected.
     */
    public boolean isVpnTunConnected() {
        // 4 is the connected tunnel state
        if (Vpn.vpnState.getValue() == 4)
            return true;
        else
            return false;
    }

    /**
     * Left-pads with zeros to eight characters, so "1234" becomes "00001234". A value of eight or
     * more characters makes pad zero or negative, so it is returned unchanged and never truncated.
     */
    public String to8Digits(String value) {
        int len = value.length();
        int pad = 8 - len;
        String p = "";
        for (int i=0; i < pad; i++) {
            p += "0";
        }
        p += value;
        return p;
    } // to8Digits 
    
    
}
