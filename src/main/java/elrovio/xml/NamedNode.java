package elrovio.xml;

/**
 * A name wrapper node for an XML element.
 */
abstract class NamedNode extends XmlNodeSet {
    
    abstract QualifiedName getName();    
}
