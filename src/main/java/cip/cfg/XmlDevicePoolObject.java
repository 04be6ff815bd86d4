/*
 * Declares the device pool's node map and reads it back: a uuid attribute, two integer parameters
 * and the date and time setting, call manager group and SRST info elements, each of the three
 * built as its own class. The integer getters catch IllegalArgumentException and return the
 * defaults the map declares, 0 and 120. The element getters cast whatever getElement returns.
 */
package cip.cfg;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * The device pool of a configuration file: its call manager group, date and time setting and
 * SRST information.
 */
public final class XmlDevicePoolObject extends XmlDocument
{
    private static final String UUID = "uuid";
    private static final String REVERT_PRIORITY = "revertPriority";
    private static final String CONN_MON_DURATION = "connectionMonitorDuration";
    private static final String DATE_TIME_SETTING = "dateTimeSetting";
    private static final String CALL_MANAGER_GROUP = "callManagerGroup";
    private static final String SRST_INFO = "srstInfo";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        // These entries go after the superclass's map; uuid is declared but has no getter here.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new XmlStringAttribute(UUID, false, 0, 64, ""),
                    new IntegerParameter(REVERT_PRIORITY, false, 0, Integer.MAX_VALUE, 0),
                    new IntegerParameter(CONN_MON_DURATION, false, 0, Integer.MAX_VALUE, 120),
                    new XmlElementFactory(DATE_TIME_SETTING, XmlDateTimeSettingObject.class, 0, 1),
                    new XmlElementFactory(CALL_MANAGER_GROUP, XmlCallManagerGroupObject.class, 0, 1),
                    new XmlElementFactory(SRST_INFO, XmlSrstInfoObject.class, 0, 1)
                });
    }

    public final int getRevertPriority()
    {
        try
        {
            return getIntegerElement(REVERT_PRIORITY);
        }
        catch(IllegalArgumentException e)
        {
            // This matches the revertPriority default of 0 in the map.
            return 0;
        }
    }

    public final int getConnMonDuration()
    {
        try
        {
            return getIntegerElement(CONN_MON_DURATION);
        }
        catch(IllegalArgumentException e)
        {
            // This is kept equal to the 120 declared for connectionMonitorDuration, so the two
            // must change together.
            return 120;
        }
    }

    public final XmlDateTimeSettingObject getDateTimeSetting()
    {
        // Each of the three element getters casts to the class its factory is declared with, so
        // the factory class and the cast must stay in step.
        return (XmlDateTimeSettingObject)getElement(DATE_TIME_SETTING);
    }

    public final XmlCallManagerGroupObject getCallMgrGrp()
    {
        return (XmlCallManagerGroupObject)getElement(CALL_MANAGER_GROUP);
    }

    public final XmlSrstInfoObject getSrstInfo()
    {
        return (XmlSrstInfoObject)getElement(SRST_INFO);
    }

    public XmlDevicePoolObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
