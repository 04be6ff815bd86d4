/*
 * Maps XML document root element names to the model classes that bind them, published as one
 * static table under two field names.
 */
package elrovio.xml;

import cip.cfg.XmlConfigParmObject;
import cip.cfg.XmlDefaultConfigParmObject;
import cip.l10n.NewXmlPhrasesObject;
import cip.l10n.NewXmlSkinObject;
import cip.l10n.NewXmlTonesObject;
import cip.l10n.XmlSelectListsObject;
import cip.sidecar.NewXmlGlyphObject;

/**
 * List of XML document types we want to bind to our data model.
 */
public class XmlObjectRegistry {

    /**
     * Each entry pairs a root element name with its class; the array is final but its slots are
     * not, and elementClasses refers to this same array.
     */
    public static final XmlBinding[] BINDINGS = {
        new XmlBinding("getDeviceCaps", XmlGetDeviceCapsObject.class),
        new XmlBinding("ElroVioPhoneRingList", cip.setg.XmlRingListObject.class),
        new XmlBinding("device", XmlConfigParmObject.class),
        new XmlBinding("Glyphs", NewXmlGlyphObject.class),
        new XmlBinding("phrases", NewXmlPhrasesObject.class),
        new XmlBinding("Default", XmlDefaultConfigParmObject.class),
        new XmlBinding("ElroVioPhoneResponse", PhoneResponse.class),
        new XmlBinding("selectLists", XmlSelectListsObject.class),
        new XmlBinding("tones", NewXmlTonesObject.class),
        new XmlBinding("softKeyCfg", NewXmlSoftKeyCfgObject.class),
        new XmlBinding("skin", NewXmlSkinObject.class),
    };

    /**
     * The same table under the name the configuration manager reads.
     */
    public static final XmlBinding[] elementClasses = BINDINGS;

    /**
     * Private constructor prevents instances, since the class only carries static tables.
     */
    private XmlObjectRegistry() {}

}
