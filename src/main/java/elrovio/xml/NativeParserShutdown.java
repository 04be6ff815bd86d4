/*
 * Lifecycle hook whose start does nothing and whose stop shuts down NativeXmlFramerParser.
 */
package elrovio.xml;

/**
 * Terminates the parser.
 */
final class NativeParserShutdown extends XmlLifecycleHandler {

    @Override
    void start() {}

    @Override
    void stop() {
        NativeXmlFramerParser.shutdown();
    }

}
