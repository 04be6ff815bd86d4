package cip.sys;

import cip.core.IntEnum;

/**
    DhcpOption enumerates the modes of the DHCP client.
 */

public final class DhcpOption extends IntEnum
{
    /**
     * COLDBOOT is 10, FAST is 0 and DISABLED is -1. The four V4/V6 constants below also use 0.
     */
    public static final DhcpOption COLDBOOT = new DhcpOption(10);
    public static final DhcpOption FAST = new DhcpOption(0);
    public static final DhcpOption DISABLED = new DhcpOption(-1);

    public static final DhcpOption V4_ENABLED_V6_DISABLED = new DhcpOption(0);
    public static final DhcpOption V6_ENABLED_V4_DISABLED = new DhcpOption(0);
    public static final DhcpOption V4_V6_DISABLED = new DhcpOption(0);
    public static final DhcpOption V4_V6_ENABLED = new DhcpOption(0);
    
    /**
     * Private, so these constants are the only instances.
     */
    private DhcpOption(int i)
    {
        super(i);
    }

    public String toString()
    {
        // Constants are told apart only by getValue(). The first matching branch wins, so the
        // order of these tests decides the name of a value that several constants share.
        if (getValue() == DISABLED.getValue())
            return "DHCP_DISABLED";
        else if (getValue() == FAST.getValue())
            return "DHCP_FAST";
        else if (getValue() == COLDBOOT.getValue())
            return "DHCP_COLDBOOT";
        else if (getValue() == V4_ENABLED_V6_DISABLED.getValue())
            return "DHCPv4_ENABLED_DHCPv6_DISABLED";
        else if (getValue() == V6_ENABLED_V4_DISABLED.getValue())
            return "DHCPv6_ENABLED_DHCPv4_DISABLED";
        else if (getValue() == V4_V6_ENABLED.getValue())
            return "DHCPv4_ENABLED_DHCPv6_ENABLED";
        else if (getValue() == V4_V6_DISABLED.getValue())
            return "DHCPv4_DISABLED_DHCPv6_DISABLED";
        else
        	return "Unknown Dhcp Option state";
    }
}
