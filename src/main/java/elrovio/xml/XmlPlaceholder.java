package elrovio.xml;

/**
 * Empty placeholder class.
 */
class XmlPlaceholder {

}
