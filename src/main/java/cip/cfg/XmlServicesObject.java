package cip.cfg;

import cip.props.XmlProperty;
import cip.sys.SystemManager;
import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * The phone services of a configuration file, kept parsed in device.settings.config.phoneservices.
 * The provisioning attribute says where the services menus come from: "0" this list only, "1"
 * the services URLs only (external provisioning), "2" both; the protocol attribute is "true" when
 * the services are reached over HTTPS.
 */
public final class XmlServicesObject extends XmlDocument
{
    private static final String PROVISIONING = "provisioning";
    private static final String SERVICE = "service";
    private static final String PROTOCOL = "protocol";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new XmlStringAttribute(PROVISIONING, false, 0, 1, "0"),
                    new XmlStringAttribute(PROTOCOL, false, 0, 5, "false"),
                    new XmlElementFactory(SERVICE, XmlServiceObject.class, 0, Integer.MAX_VALUE)
                });
    }

    public final String getProvisioningType()
    {
        try
        {
            return getStringAttribute(PROVISIONING);
        }
        catch(IllegalArgumentException e)
        {
            return "0";
        }
    }

    /** "true" when the services are reached over HTTPS. */
    public final String getProtocol()
    {
        try
        {
            return getStringAttribute(PROTOCOL);
        }
        catch(IllegalArgumentException e)
        {
            return "false";
        }
    }

    public final java.util.Iterator getServiceIter()
    {
        return getElements(SERVICE).iterator();
    }

    /** True when the configured phone services are provisioned externally (type "1"). */
    public static boolean isExternalProvisioning()
    {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            return false;
        XmlServicesObject services = (XmlServicesObject)((XmlProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.config.phoneservices")).getParsedItem();
        return services != null && services.getProvisioningType().equals("1");
    }

    public XmlServicesObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
