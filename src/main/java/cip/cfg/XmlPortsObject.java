/*
 * Maps a call manager's ethernetPhonePort and securedSipPort integer parameters and reads each one
 * back. On IllegalArgumentException each getter falls back to the default the map declares, 2000
 * and 0.
 */
package cip.cfg;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The ports of a call manager; the ethernet port defaults to 2000.
 */
public final class XmlPortsObject extends XmlDocument
{
    private static final String ETHERNET_PHONE_PORT = "ethernetPhonePort";
    private static final String SECURED_SIP_PORT = "securedSipPort";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new IntegerParameter(ETHERNET_PHONE_PORT, false, 0, 65535, 2000),
                    new IntegerParameter(SECURED_SIP_PORT, false, 0, 65535, 0)
                });
    }

    public final int getEthernetPort()
    {
        try
        {
            return getIntegerElement(ETHERNET_PHONE_PORT);
        }
        catch(IllegalArgumentException e)
        {
            // This must stay equal to the 2000 in the map, so that a missing value and a rejected
            // value read the same.
            return 2000;
        }
    }

    public final int getSecuredSipPort()
    {
        try
        {
            return getIntegerElement(SECURED_SIP_PORT);
        }
        catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    public XmlPortsObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
