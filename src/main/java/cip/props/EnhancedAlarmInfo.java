/*
 * Collects a snapshot of the device's network, neighbor, DHCP, TFTP, DNS, VLAN and last-server
 * state into a 23-slot string list and renders it as an alarm XML document named
 * LastOutOfServiceInformation. alarmSent clears the slots, refills slots 0–16 from the property
 * manager, the native port statistics and the statuses stored earlier through
 * setTFTPConfigFileStatus and setDNSCUCMStatus, commits, and then starts listening to a fixed set
 * of network and registration properties. setLastCUCM and setLastDeregistrationReason fill slots
 * 17–20 between alarms, and a voice VLAN change itself records a deregistration reason.
 * getAlarmXml and getAlarmText read the slots back out.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.util.StringTokenizer;

public abstract class EnhancedAlarmInfo extends StringListProperty implements IPropertyListener
{
    /**
     * Slot order of values: index i of the string list holds the field named here, and the XML
     * builders emit each name beside values[i], so reordering this array puts data under different
     * names.
     */
    private static final String[] alarmFieldNames = {
        "DeviceName", "DeviceIPv4Address", "IPv4DefaultGateway",
        "DeviceIPv6Address", "IPv6DefaultGateway", "ModelNumber",
        "NeighborIPv4Address", "NeighborIPv6Address", "NeighborDeviceID",
        "NeighborPortID", "DHCPv4Status", "DHCPv6Status", "TFTPCfgStatus",
        "DNSStatusUnifiedCM1", "DNSStatusUnifiedCM2", "DNSStatusUnifiedCM3",
        "VoiceVLAN", "UnifiedCMIPAddress", "LocalPort", "TimeStamp",
        "ReasonForOutOfService", "LastProtocolEventSent",
        "LastProtocolEventReceived" };

    // reference to the property manager.
    protected PropertyManagerServices propertyManager;

    // member variables to store various values.
    private int _TFTPConfigStatus;
    /**
     * These three fields and _TFTPConfigStatus hold results reported since the last alarm;
     * updateAlarmFields copies them into slots 12–15 and then zeroes them, so 0 in those slots
     * means nothing was reported in between.
     */
    private int _DNSStatusCUCM1;
    private int _DNSStatusCUCM2;
    private int _DNSStatusCUCM3;

    /**
     * Guards registerListeners so that repeated alarmSent calls add each trigger listener once;
     * cleared again when the listeners are removed.
     */
    private boolean _bListenersRegistered;

    // get notified if any of these change.
    private final String[] alarmPropertyTriggers = {
        "device.settings.network.ipstacksstate",
        "device.settings.network.hostipaddress",
        "device.settings.network.ipv6hostipaddress",
        "device.settings.network.dhcpenabled",
        "device.settings.network.dhcpaddressreleased",
        "device.settings.network.ipv6dhcpenabled",
        "device.settings.network.ipv6dhcpaddressreleased",
        "device.status.lastresetcause2",
        "device.settings.network.opvlan",
        "device.settings.fullyregistered" };

    /**
     * Every slot starts as an empty string so that the length, equals and startsWith calls made on
     * values before any alarm never meet null.
     */
    public EnhancedAlarmInfo()
    {
        super(new String[alarmFieldNames.length]);
        for (int i = 0; i < values.length; i++)
        {
            values[i] = "";
        }
        propertyManager = SystemManager.getPropertyManager();
    }

    private void registerListeners()
    {
        if (!_bListenersRegistered)
        {
            for (int i = 0; i < alarmPropertyTriggers.length; i++)
            {
                propertyManager.addListener(this, alarmPropertyTriggers[i]);
            }
            _bListenersRegistered = true;
        }
    }

    @Override
    protected void dispose()
    {
        unregisterListeners();
        super.dispose();
    }

    /**
     * Removes each trigger listener regardless of the flag and clears it, so a later alarmSent
     * registers them all again.
     */
    private void unregisterListeners()
    {
        // unregister all listeners
        for (int i = 0; i < alarmPropertyTriggers.length; i++)
        {
            propertyManager.removeListener(this, alarmPropertyTriggers[i]);
        }
        _bListenersRegistered = false;
    }

    protected abstract boolean prepareAlarm();

    /**
     * Runs the subclass hook first; the rebuild below happens whatever it returns.
     */
    public void alarmSent()
    {
        prepareAlarm();

        // Create a blank array w/the expected length.
        if (values.length != alarmFieldNames.length)
        {
            // Reallocates only when the array no longer has one slot per field name; the loop
            // below then blanks every slot, including 17–22, which updateAlarmFields does not
            // refill, so the last server and deregistration history start empty after each alarm.
            values = new String[alarmFieldNames.length];
        }
        for (int i = 0; i < values.length; i++)
        {
            values[i] = "";
        }

        updateAlarmFields();
        commit();
    }

    private String getSubnetPrefixLength()
    {
        String mask =
            propertyManager.getProperty(
                "device.settings.network.subnetmask").toString();
        StringTokenizer st = new StringTokenizer(mask, ".");
        int len = 0;
        int v;
        while (st.hasMoreTokens())
        {
            v = Integer.parseInt(st.nextToken());
            switch (v)
            {
                case 255 :
                    len += 8;
                    break;
                case 254 :
                    len += 7;
                    break;
                case 252 :
                    len += 6;
                    break;
                case 248 :
                    len += 5;
                    break;
                case 240 :
                    len += 4;
                    break;
                case 224 :
                    len += 3;
                    break;
                case 192 :
                    len += 2;
                    break;
                case 128 :
                    len += 1;
                    break;
            }
        }
        return Integer.toString(len);
    }

    private void updateAlarmFields()
    {

        //Get the Host IPv4 address and add the subnet
        values[1] =
            propertyManager.getProperty(
                "device.settings.network.hostipaddress").toString()
            + "/"
            + getSubnetPrefixLength();

        //Get the Gateway IPv4 address
        values[2] =
            propertyManager
                .getProperty("device.settings.network.defaultgateway1")
                .toString();

        //Get the Host IPv6 address
        values[3] =
            propertyManager
                .getProperty("device.settings.network.ipv6hostipaddress")
                .toString();
        // The unspecified IPv6 address :: is stored as an empty slot, which also keeps
        // hasHostAddress from counting it as an address.
        if (values[3].equals("::")) // send blank, not ::.
        {
            values[3] = "";
        }

        //Get the Gateway IPv6 address
        values[4] =
            propertyManager
                .getProperty("device.settings.network.ipv6defaultgateway1")
                .toString();
        if (values[4].equals("::"))
        {
            values[4] = "";
        }

        //Get the host name
        values[0] =
            propertyManager.getProperty("device.settings.network.hostname")
                .toString();

        values[5] =
            propertyManager.getProperty("device.settings.modelnumber").toString();

        // Snapshot the statuses first, then zero them, so the next alarm reports only what arrives
        // after this one.
        values[12] = Integer.toString(_TFTPConfigStatus);
        values[13] = Integer.toString(_DNSStatusCUCM1);
        values[14] = Integer.toString(_DNSStatusCUCM2);
        values[15] = Integer.toString(_DNSStatusCUCM3);

        _TFTPConfigStatus = _DNSStatusCUCM3 = _DNSStatusCUCM2 = _DNSStatusCUCM1 = 0;

        //Get Neighbor Information
        loadPortStatistics();

        //get DHCPv4/6 status
        loadIpStackStates();

        //Get Operational VLAN
        values[16] =
            propertyManager.getProperty("device.settings.network.opvlan")
                .toString();

        setPropertyChanged();

        //finally, hang out and wait for state changes.
        registerListeners();
    }

    /**
     * Fills the four neighbor slots 6–9 from native stat property 5; the alternate set of indexes
     * is read only when all four of the first come back empty.
     */
    private void loadPortStatistics()
    {
        NativePortInfoProperty stats =
            (NativePortInfoProperty) NativePropertyManager
                .getNativeStatProperty(5);

        values[6] = stats.getValue(36);
        values[7] = stats.getValue(37);
        values[8] = stats.getValue(35);
        values[9] = stats.getValue(38);

        // Fall back to the alternate neighbor fields when all of these are empty.
        if (values[6].equals("")
            && values[7].equals("")
            && values[8].equals("")
            && values[9].equals(""))
        {
            values[6] = stats.getValue(32);
            values[7] = stats.getValue(33);
            values[8] = stats.getValue(31);
            values[9] = stats.getValue(34);
        }
    }

    private void loadIpStackStates()
    {
        IpStacksStateProperty p =
            (IpStacksStateProperty) propertyManager.getProperty(
                "device.settings.network.ipstacksstate");
        int ipv4State = p.getIpv4State();
        int ipv6State = p.getIpv6State();

        // Both DHCP slots default to 0; each is then set from its own stack's state, testing
        // failure (3) before timeout (2) before a fixed address (1), so a state matching several
        // tests reports the first that matches.
        values[11] = values[10] = "0";

        if (IpStacksStateProperty.isFailureState(ipv4State))
        {
            values[10] = Integer.toString(3);
        }
        else if (IpStacksStateProperty.isTimeoutState(ipv4State))
        {
            values[10] = Integer.toString(2);
        }
        else if (IpStacksStateProperty.isAddressFixed(ipv4State))
        {
            values[10] = Integer.toString(1);
        }

        if (IpStacksStateProperty.isFailureState(ipv6State))
        {
            values[11] = Integer.toString(3);
        }
        else if (IpStacksStateProperty.isTimeoutState(ipv6State))
        {
            values[11] = Integer.toString(2);
        }
        else if (IpStacksStateProperty.isAddressFixed(ipv6State))
        {
            values[11] = Integer.toString(1);
        }
    }

    private String getAlarmName()
    {
        return "LastOutOfServiceInformation";
    }

    /**
     * Only two triggers change state here: fullyregistered turning false drops every listener
     * until the next alarmSent registers them again, and any opvlan change appends reason 26 to
     * the deregistration list. The rest only builds a WARN-level trace line, casting p to the
     * property type each name is expected to carry.
     */
    @Override
    public void propertyChanged(Property p)
    {
        // called when the property 'p' has changed.  for debugging.
        String name = p.getName();
        if (name.equals("device.settings.fullyregistered")
            && !((BooleanProperty) p).getValue())
        {
            // there's no need to listen for property changes unless the phone is registered.
            unregisterListeners();
        }

        if (name.equals("device.settings.network.opvlan"))
        {
            setLastDeregistrationReason(26);
        }

        if (TraceDefaults.isEnabled(LogLevel.WARN))
        {
            String val = "name=" + name + " value=";
            if (name.equals("device.settings.network.opvlan"))
            {
                val += p + " current vlan=" + values[16];
            }
            else if (
                name.equals("device.settings.network.ipstacksstate"))
            {
                val += ((IpStacksStateProperty) p).getValue();
            }
            else if (name.equals("device.settings.network.hostipaddress"))
            {
                val
                    += ((StringProperty) p).getValue()
                    + " current IP="
                    + values[1];
            }
            else if (
                name.equals("device.settings.network.ipv6hostipaddress"))
            {
                val += ((StringProperty) p).getValue();
            }
            else if (name.equals("device.status.lastresetcause2"))
            {
                val += ((IntegerProperty) p).getValue();
            }
            else if (name.equals("device.settings.network.dhcpenabled"))
            {
                val += ((BooleanProperty) p).getValue();
            }
            else if (
                name.equals("device.settings.network.dhcpaddressreleased"))
            {
                val += ((BooleanProperty) p).getValue();
            }
            else if (name.equals("device.settings.fullyregistered"))
            {
                val += ((BooleanProperty) p).getValue();
            }
            else if (
                name.equals("device.settings.network.ipv6dhcpenabled"))
            {
                val += ((BooleanProperty) p).getValue();
            }
            else if (
                name.equals(
                    "device.settings.network.ipv6dhcpaddressreleased"))
            {
                val += ((BooleanProperty) p).getValue();
            }

            TraceDefaults.errorLogger.d(
                getClass().getName(),
                "propertyChanged",
                val);
        }
    }

    @Override
    public void propertyRemoved(Property p)
    {
    }

    @Override
    public void propertyAdded(Property p)
    {
    }

    /**
     * True when slot 1 holds an IPv4 address, meaning text before the /prefix ("/24" alone fails),
     * or slot 3 holds a non-blank IPv6 address.
     */
    private boolean hasHostAddress()
    {
        return (values[1].length() > 0 && !values[1].startsWith("/"))
            || values[3].length() > 0;
    }

    /**
     * Slots 10–15 and 20 carry codes and are tagged Enum, e.g. index 20 yields <Enum
     * name="ReasonForOutOfService">; every other slot, timestamps included, is tagged String.
     */
    protected String getElementType(int idx)
    {
        switch (idx)
        {
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
            case 20 :
                return "Enum";
            default :
                return "String";
        }
    }

    /**
     * Uses reason set 1, the first recorded deregistration only, with raw numeric codes, and
     * yields an empty string when there is no host address, which getAlarmText turns into null.
     */
    public String getAlarmXml()
    {
        return hasHostAddress() ? buildXml(1, false) : "";
    }

    /**
     * Writes slots 0–18 as elements, replaces slots 19 and 20 with the pairs chosen by
     * buildReasonXml, then writes slots from 21 up to the smaller of the name count and the array
     * length.
     */
    private String buildXml(int reasonSet, boolean bParseName)
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlBuffer.append("<x-cisco-alarm>\n");
        xmlBuffer.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        xmlBuffer.append("<ParameterList>\n");

        int max = Math.min(alarmFieldNames.length, values.length);

        for (int i = 0; i < 19; i++)
        {
            xmlBuffer.append(
                "<"
                    + getElementType(i)
                    + " name=\""
                    + alarmFieldNames[i]
                    + "\">"
                    + values[i]
                    + "</"
                    + getElementType(i)
                    + ">\n");
        }

        xmlBuffer.append(buildReasonXml(reasonSet, bParseName));
        for (int i = 21; i < max; i++)
        {
            xmlBuffer.append(
                "<"
                    + getElementType(i)
                    + " name=\""
                    + alarmFieldNames[i]
                    + "\">"
                    + values[i]
                    + "</"
                    + getElementType(i)
                    + ">\n");
        }

        xmlBuffer.append("</ParameterList>\n");
        xmlBuffer.append("</Alarm>\n");
        xmlBuffer.append("</x-cisco-alarm>\n");
        return xmlBuffer.toString();
    }

    /**
     * Emits one TimeStamp element holding t and one ReasonForOutOfService element holding r; with
     * bParseName a numeric code such as "26" is written as its name "LastTimeVoiceVLANChanged",
     * and a non-numeric r makes parseInt throw.
     */
    private void appendDeregistrationEntry(
        StringBuffer stb,
        String t,
        String r,
        boolean bParseName)
    {
        if (bParseName)
        {
            r = describeReasonString(r);
        }

        stb.append(
            "<"
                + getElementType(19)
                + " name=\""
                + alarmFieldNames[19]
                + "\">"
                + t
                + "</"
                + getElementType(19)
                + ">\n");
        stb.append(
            "<"
                + getElementType(20)
                + " name=\""
                + alarmFieldNames[20]
                + "\">"
                + r
                + "</"
                + getElementType(20)
                + ">\n");
    }

    /**
     * Slots 19 and 20 are parallel comma lists of millisecond timestamps and reason codes, paired
     * by position. reasonSet picks which pairs to emit: 1 the first, 2 the first and last, 3 the
     * last, 4 all. With one pair, sets 1, 2 and 4 emit it and set 3 emits nothing; with pairs
     * a,b,c,d, set 2 gives a and d and set 4 gives all four.
     */
    private String buildReasonXml(int reasonSet, boolean bParseName)
    {
        String at = "";
        String ar = "";
        StringBuffer stb = new StringBuffer();

        StringTokenizer stA =
            new StringTokenizer(
                values[19],
                ",");
        if (stA.hasMoreTokens())
        {
            StringTokenizer stR =
                new StringTokenizer(values[20], ",");
            at = stA.nextToken();
            if (stR.hasMoreTokens())
            {
                ar = stR.nextToken();
            }

            // append the first item
            switch (reasonSet)
            {
                case 1 :
                case 2 :
                case 4 :
                    appendDeregistrationEntry(stb, at, ar, bParseName);
                    break;
            }

            if (stA.hasMoreTokens())
            {
                switch (reasonSet)
                {
                    case 2 :
                    case 3 :
                    case 4 :
                        // append all middle items
                        int middle = stA.countTokens() - 1;
                        // After the first token is taken, countTokens() still includes the last
                        // one, so middle counts only the inner pairs: a,b,c,d leaves 3 tokens and
                        // middle is 2. Inner tokens are consumed for sets 2, 3 and 4 but appended
                        // only for set 4.
                        for (int i = 0; i < middle; i++)
                        {
                            at = stA.nextToken();
                            ar = stR.nextToken();
                            switch (reasonSet)
                            {
                                case 4 :
                                    appendDeregistrationEntry(
                                        stb,
                                        at,
                                        ar,
                                        bParseName);
                                    break;
                            }
                        }
                        // append the last item;
                        at = stA.nextToken();
                        ar = stR.nextToken();
                        appendDeregistrationEntry(stb, at, ar, bParseName);
                        break;
                }
            }
        }
        else
        {
            // With no timestamp tokens, one pair is emitted from the raw slots, and names are
            // converted only when slot 20 is non-empty so parseInt never sees an empty string.
            appendDeregistrationEntry(
                stb,
                values[19],
                values[20],
                bParseName && values[20].length() > 0);
        }
        return stb.toString();
    }

    public String getAlarmText()
    {
        String af = getAlarmXml();
        return (af.length() > 0) ? af : null;
    }

    /**
     * Lets the caller pick the reason set and name conversion, and builds the XML even when no
     * host address is present, unlike getAlarmXml().
     */
    public String getAlarmXml(int reasonSet, boolean bParseName)
    {
        return buildXml(reasonSet, bParseName);
    }

    /**
     * Maps the TFTP result to slot 12's code: 0 becomes 1, 7 becomes 2, any other value 3, leaving
     * 0 to mean nothing was reported.
     */
    public void setTFTPConfigFileStatus(int tftpConfigFileStatus)
    {
        switch (tftpConfigFileStatus)
        {
            case 0 :
                _TFTPConfigStatus = 1;
                break;
            case 7 :
                _TFTPConfigStatus = 2;
                break;
            default :
                _TFTPConfigStatus = 3;
                break;
        }
    }

    /**
     * Reason 0 gives 4 when the resolved address string equals the expected server address and 1
     * when it differs; reasons 2, 3 and 4 give 2; any other reason gives 3.
     */
    private int computeDnsStatus(
        String dnsAddr,
        String cucmAddr,
        int mccReason)
    {
        switch (mccReason)
        {
            case 0 :
                if (dnsAddr.equals(cucmAddr))
                {
                    // cucm address was resolved.
                    return 4;
                }
                else
                {
                    // hmm, not the cucm we expected
                    return 1;
                }
            case 2 :
            case 3 :
            case 4 :
                return 2;
        }
        // something failed.
        return 3;
    }

    /**
     * idx selects which of the three server status fields receives the computed code; an idx
     * outside 0–2 stores nothing and only logs, e.g. idx 3 logs "found 4 CUCMs".
     */
    public void setDNSCUCMStatus(
        String dnsAddr,
        String cucmAddr,
        int mccReason,
        String src1IP,
        String src2IP,
        int usedSrcIP,
        int idx)
    {
        int cucmStatus = computeDnsStatus(dnsAddr, cucmAddr, mccReason);

        switch (idx)
        {
            case 0 :
                _DNSStatusCUCM1 = cucmStatus;
                break;
            case 1 :
                _DNSStatusCUCM2 = cucmStatus;
                break;
            case 2 :
                _DNSStatusCUCM3 = cucmStatus;
                break;
            default :
                if (TraceDefaults.isEnabled(LogLevel.WARN))
                {
                    TraceDefaults.errorLogger.d(
                        getClass().getName(),
                        "setDNSCUCMStatus",
                        "found " + (idx + 1) + " CUCMs");
                }
        }
    }

    /**
     * alarmSent blanks slots 17 and 18, so a value set here appears in the XML only if set after
     * the most recent alarmSent.
     */
    public void setLastCUCM(String ip, int port)
    {
        values[17] = ip;
        values[18] = String.valueOf(port);
    }

    /**
     * Appends cause and the current time in milliseconds to the parallel lists in slots 20 and 19,
     * then commits. If the reason list starts with "25", both lists are cleared first so only the
     * new entry remains. E.g. slot 20 "26" and slot 19 "1000" with cause 16 become "26,16" and
     * "1000,<now>".
     */
    public void setLastDeregistrationReason(int cause)
    {
        if (values[20].length() > 0)
        {
            if (values[20].startsWith(
                String.valueOf(25)))
            {
                // while initializing, save only the last one.
                values[19]
                    = values[20]
                    = "";
            }
            else
            {
                // Separators go into both lists together so the n-th code and the n-th timestamp
                // stay paired for buildReasonXml.
                values[20] += ",";
                values[19] += ",";
            }
        }
        if (TraceDefaults.isEnabled(LogLevel.WARN))
        {
            TraceDefaults.errorLogger.d(
                getClass().getName(),
                "setLastDeregistrationReason",
                "new reason="
                    + getReasonDescription(cause)
                    + " current="
                    + values[20]);
        }
        values[20] += String.valueOf(cause);
        values[19]
            += String.valueOf(System.currentTimeMillis());
        setPropertyChanged();
        commit();
    }

    /**
     * Parses one code from the reason list; a non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private final String describeReasonString(String s)
    {
        return getReasonDescription(Integer.parseInt(s));
    }

    /**
     * Codes with no case here, such as 0 or 19, fall through to "Unknown reason".
     */
    private final String getReasonDescription(int reason)
    {
        switch (reason)
        {
            case 3 :
                return "VersionError";
            case 6 :
                return "FileNotFound";
            case 7 :
                return "TFTPTimeout";
            case 8 :
                return "TFTPAccessError";
            case 9 :
                return "TFTPError";
            case 10 :
                return "LastTimeTCPtimeout";
            case 12 :
                return "LastTimeCMresetTCP";
            case 13 :
                return "LastTimeCMabortTCP";
            case 14 :
                return "LastTimeTCPclosed";
            case 15 :
                return "LastTimeSCCPKeepaliveFailure";
            case 16 :
                return "LastTimeIPAddressLost";
            case 17 :
                return "LastTimeRegistrationTimeOut";
            case 18 :
                return "LastTimeFailback";
            case 20 :
                return "LastTimePhoneKeypad";
            case 22 :
                return "LastTimeResetReset";
            case 23 :
                return "LastTimeResetRestart";
            case 24 :
                return "LastTimePhoneRegRej";
            case 25 :
                return "LastTimeInitialized";
            case 26 :
                return "LastTimeVoiceVLANChanged";
            case 27 :
                return "LastTimePowerSavePlusMode";
            case 31 :
                return "FileAuthFail";
            case 32 :
                return "GeneralError";
            case 33 :
                return "ProgrammingError";
            case 34 :
                return "TFTPNOTAUTHORIZED";
            case 38 :
                return "LastTimeIPv6Released";
            case 39 :
                return "LastTimeIPv4Released";
            case 40 :
                return "LastTimeDHCP6Timeout";
            case 41 :
                return "LastTimeDHCPTimeout";
            case 108 :
                return "LastTimeVPNConnectivityLost";
        }
        return "Unknown reason";
    }
}
