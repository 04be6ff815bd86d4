/*
 * Maps the default configuration document onto typed getters. getXmlNodeMap declares a call
 * manager group element, an autoregConf string and one load string per entry of
 * XmlDefaultConfigObject.MODELS, and each getter reads one of these back. The per-model getters
 * all go through getLoad, which puts "load" in front of the model, so the element names follow the
 * MODELS array. The string getters return "" when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDefaultConfigObject;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Root of the default configuration file (element "Default"): a call manager group, the
 * auto-registration setting and one element "load&lt;model&gt;" per phone model naming its
 * firmware load.
 */
public final class XmlDefaultConfigParmObject extends XmlDocument
{
    private static final String CALL_MANAGER_GROUP = "callManagerGroup";
    private static final String AUTOREG_CONF = "autoregConf";
    private static final String LOAD = "load";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        String[] models = XmlDefaultConfigObject.MODELS;
        // The two fixed entries come first and the model loads follow; with three models the array
        // has five slots, the loads at indices 2 to 4.
        XmlNodeMapEntry[] entries = new XmlNodeMapEntry[models.length + 2];
        entries[0] = new XmlElementFactory(CALL_MANAGER_GROUP, XmlCallManagerGroupObject.class, 1, 1);
        entries[1] = new StringElement(AUTOREG_CONF, false, 0, 16, "");
        for (int i = 0; i < models.length; i++)
            entries[i + 2] = new StringElement(LOAD + models[i], false, 0, 65, "");
        // These entries are appended after the superclass's map, not put in its place.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(), entries);
    }

    public final XmlCallManagerGroupObject getCallMgrGrp()
    {
        // The cast relies on the element under callManagerGroup being built by the factory
        // declared for it, XmlCallManagerGroupObject.
        return (XmlCallManagerGroupObject)getElement(CALL_MANAGER_GROUP);
    }

    public final String getAutoregConf()
    {
        try
        {
            return getStringElement(AUTOREG_CONF);
        }
        catch(IllegalArgumentException e)
        {
            // This is the same "" as the entry's declared default, so a missing value and a
            // rejected value both read as empty.
            return "";
        }
    }

    private String getLoad(String model)
    {
        try
        {
            // The name is built as "load" + model, for example "load7970", the same way
            // getXmlNodeMap names the elements.
            return getStringElement(LOAD + model);
        }
        catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Each getter passes a fixed model name, while the load elements are declared from MODELS, so
     * an element is mapped only for names in that array.
     */
    public final String getLoad7970()
    {
        return getLoad("7970");
    }

    public final String getLoadCommunicator()
    {
        return getLoad("Communicator");
    }

    public final String getLoadMakha61()
    {
        return getLoad("Makha61");
    }

    public final String getLoadStCroix()
    {
        return getLoad("StCroix");
    }

    public final String getLoadMakaha41()
    {
        return getLoad("Makaha41");
    }

    public final String getLoadTurboCharge()
    {
        return getLoad("TurboCharge");
    }

    public final String getLoadGoped()
    {
        return getLoad("Goped");
    }

    public final String getLoadMakha61GE()
    {
        return getLoad("Makha61GE");
    }

    public final String getLoadMakha41GE()
    {
        return getLoad("Makha41GE");
    }

    public final String getLoadTurboProp()
    {
        return getLoad("TurboProp");
    }

    public final String getLoadCaffreys62G()
    {
        return getLoad("Caffreys62G");
    }

    public final String getLoadCaffreys42G()
    {
        return getLoad("Caffreys42G");
    }

    public final String getLoadBeamish65()
    {
        return getLoad("Beamish65");
    }

    public final String getLoadBeamish45()
    {
        return getLoad("Beamish45");
    }

    public final String getLoadMurphys75G()
    {
        return getLoad("Murphys75G");
    }

    public XmlDefaultConfigParmObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
