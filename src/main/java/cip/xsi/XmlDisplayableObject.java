package cip.xsi;

import cip.core.EnumValue;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * Base of the XML service objects that are shown on the screen: their Title, Prompt, soft keys
 * (SoftKeyItem) and key bindings (KeyItem), and the attributes naming the application the object
 * belongs to (appId), the URLs run when that application gains or loses the focus, is minimised
 * or closed, and where the keypad goes (KeypadTarget, "application" by default).
 */
public class XmlDisplayableObject extends XmlDocument
{
    private static final String TITLE = "Title";
    private static final String PROMPT = "Prompt";
    private static final String SOFT_KEY_ITEM = "SoftKeyItem";
    private static final String KEY_ITEM = "KeyItem";
    private static final String APP_ID = "appId";
    private static final String ON_APP_FOCUS_GAINED = "onAppFocusGained";
    private static final String ON_APP_FOCUS_LOST = "onAppFocusLost";
    private static final String ON_APP_MINIMIZED = "onAppMinimized";
    private static final String ON_APP_CLOSED = "onAppClosed";
    private static final String KEYPAD_TARGET = "KeypadTarget";

    /** Window modes of image objects: normal, or wide (the whole screen). */
    protected static final EnumValue ENUM_WINDOWMODE_NORMAL = new EnumValue ("Normal");
    protected static final EnumValue ENUM_WINDOWMODE_WIDE = new EnumValue ("Wide");
    protected static final EnumValue[] VALID_WINDOWMODE_VALUES = new EnumValue[] {ENUM_WINDOWMODE_NORMAL, ENUM_WINDOWMODE_WIDE};

    private boolean appFocusGained;

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap ()
    {
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new XmlElementFactory (TITLE, XmlTitleElement.class, 0, 1),
                                           new StringElement (PROMPT, false, 0, 256, ""),
                                           new XmlElementFactory (SOFT_KEY_ITEM, XmlSoftKeyElement.class, 0, 16),
                                           new XmlElementFactory (KEY_ITEM, XmlKeyElement.class, 0, 32),
                                           new XmlStringAttribute (APP_ID, false, 0, 64, ""),
                                           new XmlStringAttribute (ON_APP_FOCUS_GAINED, false, 0, 256, ""),
                                           new XmlStringAttribute (ON_APP_FOCUS_LOST, false, 0, 256, ""),
                                           new XmlStringAttribute (ON_APP_MINIMIZED, false, 0, 256, ""),
                                           new XmlStringAttribute (ON_APP_CLOSED, false, 0, 256, ""),
                                           new XmlStringAttribute (KEYPAD_TARGET, false, 0, 32, "application")
                                       });
    }

    private String attribute (String name)
    {
        try
        {
            return getStringAttribute (name);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /** The Title element, or null when the object has none. */
    public final XmlTitleElement getTitleElement ()
    {
        return (XmlTitleElement) getElement (TITLE);
    }

    /** The title text; "" when there is no title. */
    public final String getTitle ()
    {
        XmlTitleElement title = getTitleElement ();
        return title == null ? "" : title.getText ();
    }

    public final String getPrompt ()
    {
        try
        {
            return getStringElement (PROMPT);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /** The soft keys in document order. */
    public final XmlSoftKeyElement[] getSoftKeys ()
    {
        return (XmlSoftKeyElement[]) getElements (SOFT_KEY_ITEM).toArray (new XmlSoftKeyElement[0]);
    }

    /** The key bindings in document order. */
    public final XmlKeyElement[] getKeys ()
    {
        return (XmlKeyElement[]) getElements (KEY_ITEM).toArray (new XmlKeyElement[0]);
    }

    public final String getAppId () {return attribute (APP_ID);}

    public final String getOnAppFocusGained () {return attribute (ON_APP_FOCUS_GAINED);}

    public final String getOnAppFocusLost () {return attribute (ON_APP_FOCUS_LOST);}

    public final String getOnAppMinimized () {return attribute (ON_APP_MINIMIZED);}

    public final String getOnAppClosed () {return attribute (ON_APP_CLOSED);}

    public final String getKeypadTarget ()
    {
        String target = attribute (KEYPAD_TARGET);
        return target.length () == 0 ? "application" : target;
    }

    /** Whether the object's application has the focus now. */
    public final boolean isAppFocusGained () {return appFocusGained;}

    public final void setAppFocusGained (boolean gained) {appFocusGained = gained;}

    public XmlDisplayableObject (final NodePath path)
    {
        super (path);
    }
}
