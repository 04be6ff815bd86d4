package elrovio.xml;

/**
 * Starts and stops a parser behind the parser service.
 */
abstract class XmlLifecycleHandler implements ParserService {

    abstract void start();

    abstract void stop();
}
