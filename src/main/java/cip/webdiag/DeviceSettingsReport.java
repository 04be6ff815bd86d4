/*
 * Gathers a fixed list of settings from the system property manager into an array of display
 * strings and writes them out as an XML document. Three static tables are built when the class
 * initializes: property keys, setting names and localized labels. They are aligned by index, and
 * the same FeatureFlags and LineAvailability checks decide which entries each one holds. The
 * constructor calls loadValues, which walks the key table, reads each property and turns it into
 * text, with special cases for booleans, call agent entries and VLAN ids. toXml writes the XML
 * version string first and then calls toXml on a NetworkConfigurationElement built around this
 * report.
 */
package cip.webdiag;

import cip.callagent.CallAgentAddress;
import cip.callagent.CallAgentListProperty;
import cip.cfg.FeatureFlags;
import cip.cfg.LineAvailability;
import cip.io.LogFileWriter;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlVersionString;

class DeviceSettingsReport implements XmlSerializable
{
    /**
     * Static fields initialize in textual order, so this table is built first. Its length also
     * sizes each instance's values array. Index i here, in settingNames and in localizedLabels
     * must always refer to the same setting; for example, index 0 pairs the dhcpserver key with
     * "DHCPServer".
     */
    private final static String[]   propertyKeys  =   buildPropertyKeys();
    /**
     * Package-visible, unlike the other two tables. It keeps the same index order as propertyKeys,
     * so a name found at some index describes values[index].
     */
    final static String[]           settingNames  =   buildSettingNames();
    /**
     * The labels are fetched from LocalizedStrings once, during class initialization. Nothing in
     * this class fetches them again afterwards.
     */
    private final static String[]   localizedLabels    =   buildLocalizedLabels();
    
    /**
     * Held by each instance and filled at its construction. getValues hands out this live
     * array.
     */
    private String[]                values        =   new String[propertyKeys.length];

    /**
     * Builds the key list in display order. The order fixes the index of every value, so moving an
     * entry here also means moving it in buildSettingNames and buildLocalizedLabels.
     */
    static final String[] buildPropertyKeys()
    {
        // Nine entries below are added only when FeatureFlags is enabled, and one only when
        // LineAvailability is available. The size is therefore 84 with both on, 75 with only the
        // feature flag off, 83 with only the line check off, and 74 with both off. The same
        // formula appears in all three builders and must match the number of guarded entries.
        int numSettings = 84 - ((!FeatureFlags.isEnabled()) ? 9 : 0) - ((!LineAvailability.isAvailable())? 1 : 0);
        String[] allPropertyKeys = new String[numSettings];
        // The counter is the next free slot. After the last assignment it equals the array length
        // when the flag checks agree with the size formula.
        int counter = 0;
        allPropertyKeys[counter++] = "device.settings.network.dhcpserver";
        allPropertyKeys[counter++] = "device.settings.network.bootp";
        allPropertyKeys[counter++] = "device.settings.network.macaddress";
        allPropertyKeys[counter++] = "device.settings.network.hostname";
        allPropertyKeys[counter++] = "device.settings.network.domainname";
        allPropertyKeys[counter++] = "device.settings.network.hostipaddress";
        allPropertyKeys[counter++] = "device.settings.network.subnetmask";
        allPropertyKeys[counter++] = "device.settings.network.tftpaddress1";
        allPropertyKeys[counter++] = "device.settings.network.defaultgateway1";
        allPropertyKeys[counter++] = "device.settings.network.defaultgateway2";
        allPropertyKeys[counter++] = "device.settings.network.defaultgateway3";
        allPropertyKeys[counter++] = "device.settings.network.defaultgateway4";
        allPropertyKeys[counter++] = "device.settings.network.defaultgateway5";
        allPropertyKeys[counter++] = "device.settings.network.dnsserver1";
        allPropertyKeys[counter++] = "device.settings.network.dnsserver2";
        allPropertyKeys[counter++] = "device.settings.network.dnsserver3";
        allPropertyKeys[counter++] = "device.settings.network.dnsserver4";
        allPropertyKeys[counter++] = "device.settings.network.dnsserver5";
        allPropertyKeys[counter++] = "device.settings.network.opvlan";
        allPropertyKeys[counter++] = "device.settings.network.adminvlan";
        allPropertyKeys[counter++] = "device.settings.config.callmanager.callmanager1.address";
        allPropertyKeys[counter++] = "device.settings.config.callmanager.callmanager2.address";
        allPropertyKeys[counter++] = "device.settings.config.callmanager.callmanager3.address";
        allPropertyKeys[counter++] = "device.settings.config.callmanager.callmanager4.address";
        allPropertyKeys[counter++] = "device.settings.config.callmanager.callmanager5.address";
        allPropertyKeys[counter++] = "device.settings.config.informationurl";
        allPropertyKeys[counter++] = "device.settings.config.directoriesurl";
        allPropertyKeys[counter++] = "device.settings.config.messagesurl";
        allPropertyKeys[counter++] = "device.settings.config.servicesurl";
        allPropertyKeys[counter++] = "device.settings.network.dhcpenabled";
        allPropertyKeys[counter++] = "device.settings.network.dhcpaddressreleased";
        allPropertyKeys[counter++] = "device.settings.network.alternatetftp";
        // A guarded entry shifts every later index. With the flag on, idleurl sits at index 33;
        // with it off, idleurl moves to 32.
        if (FeatureFlags.isEnabled())
        {
            allPropertyKeys[counter++] = "device.settings.config.forwardingdelay";
        }
        allPropertyKeys[counter++] = "device.settings.config.idleurl";
        allPropertyKeys[counter++] = "device.settings.config.idletimer";
        allPropertyKeys[counter++] = "device.settings.config.proxyserverurl";
        allPropertyKeys[counter++] = "device.settings.config.authenticationurl";
        allPropertyKeys[counter++] = "device.settings.network.swportconfig";
        if (FeatureFlags.isEnabled())
        {
            allPropertyKeys[counter++] = "device.settings.network.pcportconfig";
        }
        allPropertyKeys[counter++] = "device.settings.network.tftpaddress2";
        allPropertyKeys[counter++] = "device.settings.config.localization.userlocale.name";
        allPropertyKeys[counter++] = "device.settings.config.localization.networklocale.name";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.headsetenable";
        allPropertyKeys[counter++] = "device.settings.config.localization.userlocale.version";
        allPropertyKeys[counter++] = "device.settings.config.localization.networklocale.version";
        if (FeatureFlags.isEnabled())
        {
            allPropertyKeys[counter++] = "device.settings.config.pcportdisabled2";
        }
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.speakerenable";
        // This is the single entry that the "1" in the size formula accounts for.
        if (LineAvailability.isAvailable())
        {
            allPropertyKeys[counter++] = "device.settings.config.vendorconfig.enablegrouplisten";
        }
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.garpenable2";   
        if (FeatureFlags.isEnabled())
        {
            allPropertyKeys[counter++] = "device.settings.config.vendorconfig.videoenable";
            allPropertyKeys[counter++] = "device.settings.config.vendorconfig.voicevlanaccess2";            
        }
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.autoselectline";
        allPropertyKeys[counter++] = "device.config.io.dscp.connections";
        allPropertyKeys[counter++] = "device.config.io.dscp.config";
        allPropertyKeys[counter++] = "device.config.io.dscp.services";
        allPropertyKeys[counter++] = "device.settings.security.securityMode2";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.webaccess";
        if (FeatureFlags.isEnabled())
        {
            allPropertyKeys[counter++] = "device.settings.config.vendorconfig.spantopcport";
            // pcvlan, one of the three VLAN keys that loadValues range-checks, is present only
            // when FeatureFlags is enabled.
            allPropertyKeys[counter++] = "device.settings.network.pcvlan";
            allPropertyKeys[counter++] = "device.settings.config.vendorconfig.cdpenabledpcport";
        }
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.cdpenabledswport";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.lldpenabledswport";
        if (FeatureFlags.isEnabled())
        {
            allPropertyKeys[counter++] = "device.settings.config.vendorconfig.lldpenabledpcport";
        }
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.powerpriority";
        allPropertyKeys[counter++] = "device.setting.config.vendorconfig.assetid";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.portautolinksync";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.swremoteconfig";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.pcremoteconfig";
        
        // The sixteen IPv6 entries are never guarded, so they are always the last sixteen slots,
        // whatever the flags say.
        allPropertyKeys[counter++] = "device.settings.config.ipaddressingmode";
        allPropertyKeys[counter++] = "device.settings.config.ippreferencemode";
        allPropertyKeys[counter++] = "device.settings.config.autoipconfig";       
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.ipv6loadserver";
        allPropertyKeys[counter++] = "device.settings.config.vendorconfig.ipv6logserver";
        allPropertyKeys[counter++] = "device.settings.network.ipv6capfserver";
        allPropertyKeys[counter++] = "device.settings.network.ipv6dhcpenabled";
        allPropertyKeys[counter++] = "device.settings.network.ipv6hostipaddress";
        allPropertyKeys[counter++] = "device.settings.network.ipv6prefixlength";
        allPropertyKeys[counter++] = "device.settings.network.ipv6defaultgateway1";
        allPropertyKeys[counter++] = "device.settings.network.ipv6dnsserver1";
        allPropertyKeys[counter++] = "device.settings.network.ipv6dnsserver2";
        allPropertyKeys[counter++] = "device.settings.network.ipv6dhcpaddressreleased";
        allPropertyKeys[counter++] = "device.settings.network.ipv6alternatetftp";
        allPropertyKeys[counter++] = "device.settings.network.ipv6tftpaddress1";
        allPropertyKeys[counter++] = "device.settings.network.ipv6tftpaddress2";
        
        // Adding or removing a setting means changing 84 in all three builders and inserting the
        // matching key, name and label at the same position in each.
        return allPropertyKeys;
    }
    
    /**
     * Produces the short names for the keys, one per slot in the same order. Every if block
     * repeats the guard used in buildPropertyKeys, so both arrays shrink at the same indices.
     */
    static final String[] buildSettingNames()
    {
        // This must stay identical to the formula in buildPropertyKeys. Otherwise the arrays
        // differ in length and indices stop lining up.
        int numSettings = 84 - ((!FeatureFlags.isEnabled()) ? 9 : 0) - ((!LineAvailability.isAvailable())? 1 : 0);
        String[] name = new String[numSettings];
        int counter = 0;
        name[counter++] = "DHCPServer";
        name[counter++] = "BOOTPServer";
        name[counter++] = "MACAddress";
        name[counter++] = "HostName";
        name[counter++] = "DomainName";
        name[counter++] = "IPAddress";
        name[counter++] = "SubNetMask";
        name[counter++] = "TFTPServer1";
        name[counter++] = "DefaultRouter1";
        name[counter++] = "DefaultRouter2";
        name[counter++] = "DefaultRouter3";
        name[counter++] = "DefaultRouter4";
        name[counter++] = "DefaultRouter5";
        name[counter++] = "DNSServer1";
        name[counter++] = "DNSServer2";
        name[counter++] = "DNSServer3";
        name[counter++] = "DNSServer4";
        name[counter++] = "DNSServer5";
        name[counter++] = "VLANId";
        name[counter++] = "AdminVLANId";
        name[counter++] = "CallManager1";
        name[counter++] = "CallManager2";
        name[counter++] = "CallManager3";
        name[counter++] = "CallManager4";
        name[counter++] = "CallManager5";
        name[counter++] = "InformationURL";
        name[counter++] = "DirectoriesURL";
        name[counter++] = "MessagesURL";
        name[counter++] = "ServicesURL";
        name[counter++] = "DHCPEnabled";
        name[counter++] = "DHCPAddressReleased";
        name[counter++] = "AltTFTP";
        // The guard mirrors the forwardingdelay key so that "ForwardingDelay" lands on the same
        // index.
        if (FeatureFlags.isEnabled())
        {
            name[counter++] = "ForwardingDelay";
        }
        name[counter++] = "IdleURL";
        name[counter++] = "IdleURLTime";
        name[counter++] = "ProxyServerURL";
        name[counter++] = "AuthenticationURL";
        name[counter++] = "SWPortCfg";
        if (FeatureFlags.isEnabled())
        {
            name[counter++] = "PCPortCfg";
        }
        name[counter++] = "TFTPServer2";
        name[counter++] = "UserLocale";
        name[counter++] = "NetworkLocale";
        name[counter++] = "HeadsetEnable";
        name[counter++] = "UserLocaleVersion";
        name[counter++] = "NetworkLocaleVersion";
        if (FeatureFlags.isEnabled())
        {
            name[counter++] = "PCPortDisable";
        }
        name[counter++] = "SpeakerEnable";
        // The guard mirrors the enablegrouplisten key, the only entry that depends on
        // LineAvailability.
        if (LineAvailability.isAvailable())
        {
            name[counter++] = "EnableGroupListen";
        }
        name[counter++] = "GARP";
        if (FeatureFlags.isEnabled())
        {
            name[counter++] = "VideoCapability";
            name[counter++] = "VoiceVlanAccess";
        }
        name[counter++] = "AutoSelectLine";
        name[counter++] = "DscpForCallControl";
        name[counter++] = "DscpForConfiguration";
        name[counter++] = "DscpForServices";
        name[counter++] = "SecurityMode";
        name[counter++] = "WebAccess";
        if (FeatureFlags.isEnabled())
        {
            name[counter++] = "SpanPcPort";
            name[counter++] = "PCVlan";
            name[counter++] = "CDPPCPort";
        }
        name[counter++] = "CDPSWPort";
        name[counter++] = "LLDPSWPort";
        if (FeatureFlags.isEnabled())
        {
            name[counter++] = "LLDPPCPort";
        }
        name[counter++] = "lldpPowerPriority";
        name[counter++] = "lldpAssetId";
        name[counter++] = "portAutoLinkSync";
        name[counter++] = "swPortRemoteConfig";
        name[counter++] = "pcPortRemoteConfig";
        
        name[counter++] = "IPAddressingMode";
        name[counter++] = "IPPreferenceMode";
        name[counter++] = "AutoIPConfig";
        name[counter++] = "IPv6LoadServer";
        name[counter++] = "IPv6LogServer";
        name[counter++] = "IPv6CAPFServer";
        name[counter++] = "IPv6DHCPEnabled";
        name[counter++] = "IPv6HostIPAddress";
        name[counter++] = "IPv6PrefixLength";
        name[counter++] = "IPv6DefaultGateway1";
        name[counter++] = "IPv6DNSServer1";
        name[counter++] = "IPv6DNSServer2";
        name[counter++] = "IPv6DHCPAddressReleased";
        name[counter++] = "IPv6AlternateTFTP";
        name[counter++] = "IPv6TFTPAddress1";
        name[counter++] = "IPv6TFTPAddress2";
        return name;
    }
    
    /**
     * Produces one localized label per slot by looking up a numeric string id. The ids are tied to
     * slot positions, not to numeric order.
     */
    static final String[] buildLocalizedLabels()
    {
        int numSettings = 84 - ((!FeatureFlags.isEnabled()) ? 9 : 0) - ((!LineAvailability.isAvailable())? 1 : 0);
        String[] labels = new String[numSettings];
        int counter = 0;
        // The ids do not run in sequence (603 and 604 come before 201). A label's meaning depends
        // only on which line it sits on, so reordering these lines mislabels settings.
        labels[counter++] = LocalizedStrings.getString(603);
        labels[counter++] = LocalizedStrings.getString(604);
        labels[counter++] = LocalizedStrings.getString(201);
        labels[counter++] = LocalizedStrings.getString(202);
        labels[counter++] = LocalizedStrings.getString(203);
        labels[counter++] = LocalizedStrings.getString(204);
        labels[counter++] = LocalizedStrings.getString(205);
        labels[counter++] = LocalizedStrings.getString(206);
        labels[counter++] = LocalizedStrings.getString(207);
        labels[counter++] = LocalizedStrings.getString(208);
        labels[counter++] = LocalizedStrings.getString(209);
        labels[counter++] = LocalizedStrings.getString(210);
        labels[counter++] = LocalizedStrings.getString(211);
        labels[counter++] = LocalizedStrings.getString(212);
        labels[counter++] = LocalizedStrings.getString(213);
        labels[counter++] = LocalizedStrings.getString(214);
        labels[counter++] = LocalizedStrings.getString(215);
        labels[counter++] = LocalizedStrings.getString(216);
        labels[counter++] = LocalizedStrings.getString(217);
        labels[counter++] = LocalizedStrings.getString(218);
        labels[counter++] = LocalizedStrings.getString(219);
        labels[counter++] = LocalizedStrings.getString(220);
        labels[counter++] = LocalizedStrings.getString(221);
        labels[counter++] = LocalizedStrings.getString(222);
        labels[counter++] = LocalizedStrings.getString(223);
        labels[counter++] = LocalizedStrings.getString(224);
        labels[counter++] = LocalizedStrings.getString(225);
        labels[counter++] = LocalizedStrings.getString(226);
        labels[counter++] = LocalizedStrings.getString(227);
        labels[counter++] = LocalizedStrings.getString(481);
        labels[counter++] = LocalizedStrings.getString(482);
        labels[counter++] = LocalizedStrings.getString(483);
        // This guard and the others below follow the same pattern as the key and name builders,
        // keeping the three arrays the same length.
        if (FeatureFlags.isEnabled())
        {
            labels[counter++] = LocalizedStrings.getString(485);
        }
        labels[counter++] = LocalizedStrings.getString(228);       
        labels[counter++] = LocalizedStrings.getString(229);
        labels[counter++] = LocalizedStrings.getString(534);
        labels[counter++] = LocalizedStrings.getString(533);
        labels[counter++] = LocalizedStrings.getString(559);
        if (FeatureFlags.isEnabled())
        {
            labels[counter++] = LocalizedStrings.getString(558);
        }
        labels[counter++] = LocalizedStrings.getString(562);
        labels[counter++] = LocalizedStrings.getString(566);
        labels[counter++] = LocalizedStrings.getString(567);
        labels[counter++] = LocalizedStrings.getString(637);
        labels[counter++] = LocalizedStrings.getString(632);
        labels[counter++] = LocalizedStrings.getString(633);
        if (FeatureFlags.isEnabled())
        {
            labels[counter++] = LocalizedStrings.getString(557);
        }
        labels[counter++] = LocalizedStrings.getString(638);
        if (LineAvailability.isAvailable())
        {
            labels[counter++] = LocalizedStrings.getString(867);
        }
        labels[counter++] = LocalizedStrings.getString(678);
        if (FeatureFlags.isEnabled())
        {
            labels[counter++] = LocalizedStrings.getString(681);
            labels[counter++] = LocalizedStrings.getString(679);
        }
        labels[counter++] = LocalizedStrings.getString(680);
        labels[counter++] = LocalizedStrings.getString(711);
        labels[counter++] = LocalizedStrings.getString(712);
        labels[counter++] = LocalizedStrings.getString(713);
        labels[counter++] = LocalizedStrings.getString(696);
        labels[counter++] = LocalizedStrings.getString(695);
        if (FeatureFlags.isEnabled())
        {
            labels[counter++] = LocalizedStrings.getString(774);
            labels[counter++] = LocalizedStrings.getString(834);
            labels[counter++] = LocalizedStrings.getString(941);
        }
        labels[counter++] = LocalizedStrings.getString(940);
        labels[counter++] = LocalizedStrings.getString(951);
        if (FeatureFlags.isEnabled())
        {
            labels[counter++] = LocalizedStrings.getString(950);
        } 
        labels[counter++] = LocalizedStrings.getString(945);
        labels[counter++] = LocalizedStrings.getString(946);
        labels[counter++] = LocalizedStrings.getString(1180);
        labels[counter++] = LocalizedStrings.getString(1181);
        labels[counter++] = LocalizedStrings.getString(1182);
        
        labels[counter++] = LocalizedStrings.getString(960);
        labels[counter++] = LocalizedStrings.getString(964);
        labels[counter++] = LocalizedStrings.getString(967);        
        labels[counter++] = LocalizedStrings.getString(968);
        labels[counter++] = LocalizedStrings.getString(969);
        labels[counter++] = LocalizedStrings.getString(970);
        labels[counter++] = LocalizedStrings.getString(973);
        labels[counter++] = LocalizedStrings.getString(974);
        labels[counter++] = LocalizedStrings.getString(975);
        labels[counter++] = LocalizedStrings.getString(976);
        labels[counter++] = LocalizedStrings.getString(978);
        labels[counter++] = LocalizedStrings.getString(979);
        labels[counter++] = LocalizedStrings.getString(980);
        labels[counter++] = LocalizedStrings.getString(983);
        labels[counter++] = LocalizedStrings.getString(981);
        labels[counter++] = LocalizedStrings.getString(982);

        return labels;
    }
    
    /**
     * Reads every value at construction, so a report holds the settings as they were when it was
     * created.
     */
    DeviceSettingsReport()
    {
        loadValues();
    }
    
    /**
     * For each slot i it fetches propertyKeys[i] and stores a string form in values[i]. The first
     * matching branch wins, so a BooleanProperty always takes the localized text even if its name
     * matches a later prefix.
     */
    void loadValues()
    {
        PropertyManagerServices pmServices = SystemManager.getPropertyManager();
        // The call agent list is fetched once, before the loop, and serves all five callmanager
        // slots.
        CallAgentListProperty ccmListProperty = (CallAgentListProperty)(SystemManager.getPropertyManager().getProperty("device.settings.ccmlist"));
        for(int i = 0; i < propertyKeys.length ; i++)
        {
        	// When a lookup or conversion throws PropertyException, the slot keeps its earlier
        	// content, which is null.
        	try {
                Property property = pmServices.getProperty(propertyKeys[i]);
                if (property instanceof BooleanProperty)
                {
                    // Booleans are shown through their localized text rather than plain toString.
                    String value = ((BooleanProperty) property).toLocalizedString().toString();
                    setValue(i, value);
                }
                // check for call agent propertie(s)
                else if (property.getName().startsWith("device.settings.config.callmanager.callmanager"))
                {
                    // Reads the single character right after the callmanager prefix as the agent
                    // number. For "device.settings.config.callmanager.callmanager3.address" the
                    // substring is "3", so index is 3. Only one digit is read, which covers agents
                    // 1 to 5.
                    int index = Integer.parseInt(property.getName().substring(("device.settings.config.callmanager.callmanager").length(), ("device.settings.config.callmanager.callmanager").length() + 1));
                    // The key numbers start at 1, while list entries are read from 0. Agent 3 is
                    // therefore getEntry(2).
                    CallAgentAddress callAgentAddress = ccmListProperty.getEntry(index-1);
                    if(callAgentAddress != null)
                    {              
                        // The shown text is the agent name, two spaces, then its status text.
                        String callAgentText = callAgentAddress.getName() + "  " + callAgentAddress.getStatusText();
                        setValue(i, callAgentText);
                    }
                    else
                    {
                        // An empty string, rather than null, marks a configured slot that has no
                        // agent entry.
                        setValue(i, "");
                    }
                }
                else if(property.getName().startsWith("device.settings.network.opvlan") 
                        || property.getName().startsWith("device.settings.network.adminvlan")
                        || property.getName().startsWith("device.settings.network.pcvlan"))
                {
                    // The property text is parsed as an integer and kept only when it lies in 0 to
                    // 4094. For example, "100" is stored as "100", while "4095" or "-1" is stored
                    // as "".
                    int value = Integer.parseInt(property.toString());
                    if(value >= 0 && value <= 4094)
                    {
                        setValue(i, property.toString());
                    }
                    else
                    {
                        setValue(i, "");
                    }
                }
                else
                {
                    // Every other property is stored as its toString result.
                    setValue(i, property.toString());
                }
            } catch (PropertyException exception) {
				// ignore
			}
        }
    }
  
    /**
     * id is the index in propertyKeys. No range check is made here, so an index outside 0 to
     * length-1 throws ArrayIndexOutOfBoundsException.
     */
    private void setValue(int id, String value)
    {
        values[id] = value;
    }
    
    /**
     * The caller shares this array, so anything a later loadValues call writes is visible through
     * it.
     */
    String[] getValues()
    {
        return values;
    }
    
    /**
     * id follows the propertyKeys order. Its valid range depends on the flags, for example 0 to 73
     * when both checks are off.
     */
    String getValue(int id)
    {
        return values[id];
    }
    
    /**
     * The version string must be written before the element body so that it opens the output.
     */
    @Override
    public void toXml(LogFileWriter out)
    {
        // The element object is built per call, around this report's current state.
        NetworkConfigurationElement reportSerializer = new NetworkConfigurationElement(this);
        XmlVersionString version = new XmlVersionString();
        String xmlVersion = version.xmlToString();
        out.writeString(xmlVersion);
        reportSerializer.toXml(out);
    }
}
