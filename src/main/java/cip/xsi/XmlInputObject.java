package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlParseException;
import elrovio.xml.StringElement;

/**
 * Class that defines a typed object for an InputObject of the
 * Simple XSI application layer.  It extends XmlDisplayableObject.<br><br>
 *
 * Document Type Definition additions/overrides:<br>
 * - URL               : The application specified to handle keypad and
 *                       status inputs.
 * - InputItem         : Collection of InputItems (data structure defined in XmlInputItemElement.java)
 *
 */
@SuppressWarnings ("OverloadedVarargsMethod")
public final class XmlInputObject extends XmlDisplayableObject
{
    // These names are reserved for element bindings in XsiInput objects.
    private static final String URL = "URL";
    private static final String INPUT_ITEM = "InputItem";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // URL is required (1..256 characters) and at most 5 input items are accepted.
        // onParseComplete then requires KeypadTarget to equal "application" exactly,
        // case-sensitively, and rejects the object if any KeyItem is present.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[] { new StringElement (URL, true, 1, 256),
                                                               new XmlElementFactory (INPUT_ITEM, XmlInputItemElement.class, 0, 5)
                                                             });
    }

    /**
     * Returns the URL specified with this input object.
     *
     * @return  the URL
     */
    public final String getUrl ()
    {
        return getStringElement (URL);
    }

    /**
     * Returns an <code>XmlInputItemElement[]</code> of InputItems specified in this
     * XsiInputObject.
     *
     * @return array of <code>XmlInputItemElement</code> objects.
     */
    public final XmlInputItemElement[] getInputItems ()
    {
        // toArray yields Object[]. System.arraycopy checks each element at run time and throws
        // ArrayStoreException on a type mismatch; no InputItem elements gives an empty array.
        Object[] elements = getElements (INPUT_ITEM).toArray ();
        XmlInputItemElement[] inputItems = new XmlInputItemElement[elements.length];

        System.arraycopy (elements, 0, inputItems, 0, elements.length);
        return inputItems;
    }

    /**
     * Performs extra parsing for attributes and elements in this object.  <p>
     * Parsing Detailed Requirements:
     * <ul>
     * <li> MUST have the KeyPadTarget set to Application
     * <li> MUST NOT have any KeyItems defined
     * </ul> <p>
     *
     * @throws XmlParseException if there is invalid inter-element specification.
     */
    @Override
    protected void onParseComplete () throws XmlParseException
    {
        // get keypad target value
        String keypadTarget = getKeypadTarget ();

        // if keypad target was NOT set to application...
        if (!keypadTarget.equals ("application"))
        {
            // throw an exception
            throw new XmlParseException ("Invalid KeypadTarget (" + keypadTarget + ")" +
                                            " specified in object");
        }

        // check if keyitems were defined for this input object...
        if (this.getKeys ().length > 0)
        {
            // throw an exception
            throw new XmlParseException ("Invalid KeyItem specified in object");
        }
    }

    /**
     * Allocates and populates an <code>XmlInputObject</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlInputObject (final NodePath path)
    {
        super (path);
    }
}
