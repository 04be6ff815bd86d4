package elrovio.xml;

import java.io.UnsupportedEncodingException;

/**
 * Base class representing generic XML document elements
 */
public class XmlDocument
        extends Element {
    private String characterEncoding;

    /**
     * Compares the XML name of this element with that of the specified object.
     *
     * @param accessor object to compare with
     * @return <code>true</code> if the object is an Element with the same XML name; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object accessor) {
        // Equality looks only at XML names. Two documents with the same element name but different
        // content compare equal.
        if (accessor instanceof Element) {
            Element theOther = (Element) accessor;
            return (this.getXmlName().equals(theOther.getXmlName()));
        } else
            return false;
    }

    /**
     * Decodes the whole array. A null array throws NullPointerException.
     */
    final String convert(byte[] _byteArray) {
        return convert(_byteArray, 0, _byteArray.length);
    }

    /**
     * setEncoding must run first, because a null encoding name makes the String constructor throw
     * NullPointerException. An unknown name returns "ENC-ERR?" instead of throwing.
     */
    final String convert(byte[] _ba, int _pos, int _len) {
        try {
            return new String(_ba, _pos, _len, characterEncoding);
        } catch (UnsupportedEncodingException e) {
            return "ENC-ERR?";
        }
    }

    final void setEncoding(String _s) {
        characterEncoding = _s;
    }

    public final String getEncoding() {
        return characterEncoding;
    }

    /**
     * Element constructor
     *
     * @param callBack node path
     */
    public XmlDocument(NodePath callBack) {
        super(callBack);
    }

    public XmlDocument(NodePath callBack, XmlValueType vt) {
        super(callBack, vt);
    }
}
