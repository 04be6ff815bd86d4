/*
 * Names the DHCP client modes as IntEnum constants built from fixed ints through a private
 * constructor, so no other instances can be made. COLDBOOT holds 10, FAST 0 and DISABLED -1, while
 * each of the four V4/V6 constants also holds 0.
 */
package cip.sys;

import cip.core.IntEnum;

/**
    DhcpOption enumerates the modes of the DHCP client.
 */

public final class DhcpOption extends IntEnum
{
    public static final DhcpOption COLDBOOT = new DhcpOption(10);
    public static final DhcpOption FAST = new DhcpOption(0);
    public static final DhcpOption DISABLED = new DhcpOption(-1);

    /**
     * These four share FAST's int value, so code that compares getValue() would take any of them
     * for FAST.
     */
    public static final DhcpOption V4_ENABLED_V6_DISABLED = new DhcpOption(0);
    public static final DhcpOption V6_ENABLED_V4_DISABLED = new DhcpOption(0);
    public static final DhcpOption V4_V6_DISABLED = new DhcpOption(0);
    public static final DhcpOption V4_V6_ENABLED = new DhcpOption(0);
    
    private DhcpOption(int i)
    {
        super(i);
    }

    public String toString()
    {
        // Constants are told apart by identity, since the V4/V6 ones share FAST's value.
        if (this == DISABLED)
            return "DHCP_DISABLED";
        else if (this == FAST)
            return "DHCP_FAST";
        else if (this == COLDBOOT)
            return "DHCP_COLDBOOT";
        else if (this == V4_ENABLED_V6_DISABLED)
            return "DHCPv4_ENABLED_DHCPv6_DISABLED";
        else if (this == V6_ENABLED_V4_DISABLED)
            return "DHCPv6_ENABLED_DHCPv4_DISABLED";
        else if (this == V4_V6_ENABLED)
            return "DHCPv4_ENABLED_DHCPv6_ENABLED";
        else if (this == V4_V6_DISABLED)
            return "DHCPv4_DISABLED_DHCPv6_DISABLED";
        else
        	return "Unknown Dhcp Option state";
    }
}
