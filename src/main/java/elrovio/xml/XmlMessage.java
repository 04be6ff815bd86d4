package elrovio.xml;

/**
 * An object of the phone's XML exchange that is filled from outside (by the native framer parser
 * through its setters) or written as a reply, rather than bound from a parsed document.
 */
public abstract class XmlMessage {

    /**
     * The object as an XML document; objects that are only read from have nothing to write.
     */
    public String xmlToString() {
        return "";
    }
}
