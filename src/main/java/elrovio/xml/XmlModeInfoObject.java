package elrovio.xml;

/**
 * The object a mode info state (current and default mode values) belongs to.
 */
final class XmlModeInfoObject {
}
