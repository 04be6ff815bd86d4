/*
 * Host stand-in for the phone's native XML framer parser, which the XmlFramerParserService module
 * runs (ParserFactory, NativeParserShutdown). No native code feeds it on this host; it only keeps
 * whether it was shut down.
 */
package elrovio.xml;

final class NativeXmlFramerParser {

    private static boolean shutDown = false;

    private NativeXmlFramerParser() {
    }

    static synchronized void shutdown() {
        shutDown = true;
    }
}
