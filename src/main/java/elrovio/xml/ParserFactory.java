/*
 * Non-instantiable factory returning a new NativeParserShutdown lifecycle handler per call.
 */
package elrovio.xml;

class ParserFactory {

    private ParserFactory() {
    }

    static XmlLifecycleHandler createParser() {
        return new NativeParserShutdown();
    }
}
