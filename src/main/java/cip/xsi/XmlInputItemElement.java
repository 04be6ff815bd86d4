package cip.xsi;

import cip.core.EnumValue;
import cip.l10n.KateProperty;
import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlParseException;

/**
 * Holds information about an InputItem contained within an XsiInputObject<br><br>
 *
 *
 * Document Type Definition contents:<br>
 * - DisplayName       : The name to be displayed for this input field.
 * - QueryStringParam  : The unique identifier used when building the URL
 *                       response string to the URL service.
 * - InputFlags        : A list of flags defining properties of the
 *                       input field (password field, starting input mode).
 *                       MUST contain exactly one input mode value specification.
 *                       Includes support of Password input modifier.
 *                       Note that invalid InputFlags MUST cause the object
 *                       to be discarded.
 * - DefaultValue      : The default value which will be present in this field.
 *
 */
public final class XmlInputItemElement extends Element
{
    /** Set of valid input mode flags */
    private static final String VALID_TYPES = "AULNET";

    /** Input field modifier used to derive the password flag */
    private static final char PASSWORD_MODIFIER = 'P';

    /** Names of element bindings. */
    private static final String DISPLAY_NAME = "DisplayName";
    private static final String QUERY_STRING_PARAM = "QueryStringParam";
    private static final String INPUT_FLAGS = "InputFlags";
    private static final String DEFAULT_VALUE = "DefaultValue";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // InputFlags is required and limited to 1..2 characters: one mode letter plus at most the
        // password modifier. QueryStringParam is required (1..32 characters); DisplayName and
        // DefaultValue are optional and default to "".
        return new XmlNodeMapEntry[] { new StringElement (DISPLAY_NAME, false, 0, 32,""),
                                       new StringElement (QUERY_STRING_PARAM, true, 1, 32),
                                       new StringElement (INPUT_FLAGS, true, 1, 2),
                                       new StringElement (DEFAULT_VALUE, false, 0, 32,"")};
    }

    /**
     * If 'DisplayName' was specified, return its assigned value.
     * Returns an empty string if no value is assigned to this input item.
     *
     * @return this input item's displayed name, or ""
     */
    public final String getDisplayName ()
    {
        // The lookup throws IllegalArgumentException when DisplayName is absent; the empty string
        // is returned instead.
        try
        {
            return getStringElement (DISPLAY_NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the unique identifier used when building the URL
     * response string to the URL service.
     *
     * @return this input item's query string
     */
    public final String getQueryStringParam ()
    {
        return getStringElement (QUERY_STRING_PARAM);
    }

    /**
     * Returns the modes and modifiers for this input item.
     *
     * @return this input item's input flags
     */
    public final String getInputFlags ()
    {
        return getStringElement (INPUT_FLAGS);
    }

    /**
     * If 'DefaultValue' was specified, returns its
     * assigned value.  Returns an empty string if no value
     * is assigned to this input item.
     *
     * @return this input item's default value, or ""
     */
    public final String getDefaultValue ()
    {
        // Same empty-string fallback as getDisplayName, here for DefaultValue.
        try
        {
            return getStringElement (DEFAULT_VALUE);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns an <code>EnumValue</code> identifying the initial input mode
     * specified for this input item.
     *
     * @return this input object's specified input mode
     */
    public EnumValue getInputMode ()
    {
        // default is undefined
        EnumValue inputMode = null;

        // get specified flags for this input item
        String flags = getStringElement (INPUT_FLAGS).toString ()
                       .toUpperCase ();

        // parse all of the flags
        for (int i = 0; i < flags.length (); i++)
        {
            // get the flag
            char g = flags.charAt (i);

            // check which input mode flag the specified
            switch (g)
            {
                // The flags were upper-cased above, so 'n' and 'N' both select numericKey here. If
                // more than one mode letter were present, the last one read would win;
                // onParseComplete allows only one.
                case 'N':
                    inputMode = KateProperty.numericKey;
                    break;

                case 'A':
                    inputMode = KateProperty.alphaKey;
                    break;

                case 'L':
                    inputMode = KateProperty.lowerKey;
                    break;

                case 'U':
                    inputMode = KateProperty.upperKey;
                    break;

                case 'T':
                    inputMode = KateProperty.telephoneKey;
                    break;

                case 'E':
                    inputMode = KateProperty.equationKey;
                    break;

                // 'P' and any other character leave the mode unchanged.
                default:
                    // ignored
                    break;
            }
        }

        // check if the input mode was specified
        if (null == inputMode)
        {
            // no input mode was specified,
            // therefore mark it as undefined
            inputMode = KateProperty.undefinedKey;
        }

        // undefinedKey is returned when no mode letter appears, e.g. for flags "P".
        return inputMode;
    }

    /**
     * Returns whether or not the password flag was specified.
     *
     * @return <code>true</code> if the password flag was specified,
     *         <code>false</code> if the password flag was not specified.
     */
    public final boolean getPassword ()
    {
        // set default return value
        boolean isPassword = false;

        // get specified flags for this input item
        String flags = getStringElement (INPUT_FLAGS);

        // parse all of the flags
        for (int i = 0; i < flags.length (); i++)
        {
            // check if a password character was specified
            if (flags.charAt (i) == PASSWORD_MODIFIER)
            {
                // mark it and break
                isPassword = true;
                // Only an upper-case 'P' counts, because this method does not upper-case the
                // flags. Example: "NP" gives true and "N" gives false.
                break;
            }
        }
        return isPassword;
    }

    /**
     * Performs extra parsing for attributes and elements in this object.  <p>
     * Parsing Detailed Requirements:
     * <ul>
     * <li> MUST include exactly one of the input modes
     * <li> The password modifier is the only other valid flag
     * </ul> <p>
     *
     * @throws XmlParseException if there is invalid inter-element specification.
     */
    @Override
    protected final void onParseComplete () throws XmlParseException
    {
        // get requested flags
        String flags = getStringElement (INPUT_FLAGS);

        // set data validation flag; becomes true once exactly one mode is found
        boolean isValid = false;

        // check each flag
        for (int i = 0; i < flags.length (); i++)
        {
            // get flag
            char f = flags.charAt (i);

            // if the flag is one of the input mode flags...
            if (VALID_TYPES.indexOf (f) != -1)
            {
                // if one mode was already specified...
                if (isValid)
                {
                    // cancel search
                    isValid = false;
                    // A second mode letter makes the flags invalid, e.g. "NA" or "TE".
                    break;
                }

                // First mode letter found. The flags stay valid only if every remaining character
                // is 'P'. So "N", "NP" and "PN" pass, while "P" and an empty string fail because
                // isValid never becomes true.
                isValid = true;
            }
            else
            {
                // if the character is not the known password flag...
                if (f != PASSWORD_MODIFIER)
                {
                    // cancel search
                    isValid = false;
                    // Any character that is neither a mode letter nor 'P' rejects the whole
                    // string, e.g. "NX". Matching is case-sensitive, so "n" is rejected here even
                    // though getInputMode upper-cases.
                    break;
                }
            }
        }

        // if the flags were not valid
        if (!isValid)
        {
            // throw an exception
            throw new XmlParseException ("Invalid Input Field Flag (" + flags + ")");
        }
    }

    /**
     * Allocates and populates an <code>XmlInputItemElement</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlInputItemElement (final NodePath path)
    {
        super (path);
    }
}
