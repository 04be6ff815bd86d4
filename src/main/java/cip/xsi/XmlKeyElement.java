package cip.xsi;

import cip.core.EnumValue;
import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.EnumElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Holds information about a KeyItem contained within an XsiObject<br><br>
 *
 *
 * Document Type Definition contents:<br>
 * - Key     : The type of keypad event that this element applies to.
 * - URL     : The URL to be requested by the phone when the specified
 *             key is pressed
 */
@SuppressWarnings ("OverloadedVarargsMethod")
public final class XmlKeyElement extends Element
{
    // These names are reserved for element bindings in XsiObjects.
    private static final String KEY = "Key";
    private static final String URL = "URL";
    private static final String URL_DOWN = "URLDown";

    // Prefix for each key event
    private static final String PREFIX_KEYPAD = "KeyPad";

    // These strings represent the string value representations
    // for each numeric keypad key.
    private static final String KEYPADONE = PREFIX_KEYPAD + "1";
    // Built from PREFIX_KEYPAD, so this holds "KeyPad2". getKeyValue compares against these same
    // strings.
    private static final String KEYPADTWO = PREFIX_KEYPAD + "2";
    private static final String KEYPADTHREE = PREFIX_KEYPAD + "3";
    private static final String KEYPADFOUR = PREFIX_KEYPAD + "4";
    private static final String KEYPADFIVE = PREFIX_KEYPAD + "5";
    private static final String KEYPADSIX = PREFIX_KEYPAD + "6";
    private static final String KEYPADSEVEN = PREFIX_KEYPAD + "7";
    private static final String KEYPADEIGHT = PREFIX_KEYPAD + "8";
    private static final String KEYPADNINE = PREFIX_KEYPAD + "9";
    private static final String KEYPADZERO = PREFIX_KEYPAD + "0";
    private static final String KEYPADSTAR = PREFIX_KEYPAD + "Star";
    private static final String KEYPADPOUND = PREFIX_KEYPAD + "Pound";
    // The navigation names carry no prefix; getKeyValue maps all of them to "".
    private static final String NAVUP = "NavUp";
    private static final String NAVDOWN = "NavDown";
    private static final String NAVRIGHT = "NavRight";
    private static final String NAVLEFT = "NavLeft";
    private static final String NAVSELECT = "NavSelect";
    private static final String NAVBACK = "NavBack";

    // EnumValues for numeric keypad key events
    private static final EnumValue ENUM_KEYPADONE = new EnumValue (KEYPADONE);
    // Each EnumValue wraps one of the names above. A name is accepted by the Key binding only if
    // its EnumValue is also listed in VALID_KEY_VALUES.
    private static final EnumValue ENUM_KEYPADTWO = new EnumValue (KEYPADTWO);
    private static final EnumValue ENUM_KEYPADTHREE = new EnumValue (KEYPADTHREE);
    private static final EnumValue ENUM_KEYPADFOUR = new EnumValue (KEYPADFOUR);
    private static final EnumValue ENUM_KEYPADFIVE = new EnumValue (KEYPADFIVE);
    private static final EnumValue ENUM_KEYPADSIX = new EnumValue (KEYPADSIX);
    private static final EnumValue ENUM_KEYPADSEVEN = new EnumValue (KEYPADSEVEN);
    private static final EnumValue ENUM_KEYPADEIGHT = new EnumValue (KEYPADEIGHT);
    private static final EnumValue ENUM_KEYPADNINE = new EnumValue (KEYPADNINE);
    private static final EnumValue ENUM_KEYPADZERO = new EnumValue (KEYPADZERO);
    private static final EnumValue ENUM_KEYPADSTAR = new EnumValue (KEYPADSTAR);
    private static final EnumValue ENUM_KEYPADPOUND = new EnumValue (KEYPADPOUND);

    // EnumValues for navigation key events
    private static final EnumValue ENUM_NAVUP = new EnumValue (NAVUP);
    private static final EnumValue ENUM_NAVDOWN = new EnumValue (NAVDOWN);
    private static final EnumValue ENUM_NAVRIGHT = new EnumValue (NAVRIGHT);
    private static final EnumValue ENUM_NAVLEFT = new EnumValue (NAVLEFT);
    private static final EnumValue ENUM_NAVSELECT = new EnumValue (NAVSELECT);
    private static final EnumValue ENUM_NAVBACK = new EnumValue (NAVBACK);

    // Array of valid keyitem element Key attribute values
    private static final EnumValue[] VALID_KEY_VALUES = new EnumValue[]
    {
        ENUM_KEYPADONE,
        ENUM_KEYPADTWO,
        ENUM_KEYPADTHREE,
        ENUM_KEYPADFOUR,
        ENUM_KEYPADFIVE,
        ENUM_KEYPADSIX,
        ENUM_KEYPADSEVEN,
        ENUM_KEYPADEIGHT,
        ENUM_KEYPADNINE,
        ENUM_KEYPADZERO,
        ENUM_KEYPADSTAR,
        ENUM_KEYPADPOUND,
        ENUM_NAVUP,
        ENUM_NAVDOWN,
        ENUM_NAVRIGHT,
        ENUM_NAVLEFT,
        ENUM_NAVSELECT,
        ENUM_NAVBACK
    };

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Key is required and restricted to VALID_KEY_VALUES. URL is required but may be empty
        // (minimum length 0). URLDown is optional and defaults to "".
        return new XmlNodeMapEntry[] { new EnumElement (KEY, true, VALID_KEY_VALUES),
                                       new StringElement (URL, true, 0, 256),
                                       new StringElement (URL_DOWN, false, 0, 256, "")
                                     };
    }

    /**
     * If a keypad key was specified, return its assigned value.
     * Returns an empty string if no value is assigned to this key item.
     *
     * @return this key item's assigned keypad event, or ""
     */
    public final String getKey ()
    {
        try
        {
            // A missing Key surfaces as IllegalArgumentException. The "" returned then maps to ""
            // in getKeyValue.
            return getStringEnumElement (KEY).toString ();
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * If a url was specified, return its assigned value.
     * Returns an empty string if no value is assigned to this key item.
     *
     * @return this key item's assigned url, or ""
     */
    public final String getUrl ()
    {
        try
        {
            // "" is returned both when the lookup throws and when URL was given empty, which its 0
            // minimum length allows.
            return getStringElement (URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * If a URLDown was specified, return its assigned value.
     * Returns an empty string if no value is assigned to this key item.
     *
     * @return this key item's assigned URLDown, or ""
     */
    public final String getUrlDown ()
    {
        try
        {
            return getStringElement (URL_DOWN);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the character produced by this item's keypad key, or an
     * empty string for navigation keys.
     *
     * @return the keypad character, or ""
     */
    public final String getKeyValue ()
    {
        // The Key text is compared with the same constants used to build VALID_KEY_VALUES, so
        // renaming a constant changes both what parses and what maps here. Example: "KeyPadStar"
        // gives "*" and "KeyPad0" gives "0".
        String keyType = getKey ();

        if (keyType.equals (KEYPADZERO))
        {
            return "0";
        }
        else if (keyType.equals (KEYPADONE))
        {
            return "1";
        }
        else if (keyType.equals (KEYPADTWO))
        {
            return "2";
        }
        else if (keyType.equals (KEYPADTHREE))
        {
            return "3";
        }
        else if (keyType.equals (KEYPADFOUR))
        {
            return "4";
        }
        else if (keyType.equals (KEYPADFIVE))
        {
            return "5";
        }
        else if (keyType.equals (KEYPADSIX))
        {
            return "6";
        }
        else if (keyType.equals (KEYPADSEVEN))
        {
            return "7";
        }
        else if (keyType.equals (KEYPADEIGHT))
        {
            return "8";
        }
        else if (keyType.equals (KEYPADNINE))
        {
            return "9";
        }
        else if (keyType.equals (KEYPADSTAR))
        {
            return "*";
        }
        else if (keyType.equals (KEYPADPOUND))
        {
            return "#";
        }
        else
        {
            // Navigation keys, and the empty Key from the fallback in getKey, end here.
            return "";
        }
    }

    /**
     * Allocates and populates an <code>XmlKeyElement</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlKeyElement (final NodePath path)
    {
        super (path);
    }
}
