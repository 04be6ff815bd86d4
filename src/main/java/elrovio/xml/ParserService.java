package elrovio.xml;

import cip.sys.ConfigSubsystem;

/**
 * The XML framer parser service that XmlFramerParserService registers with the system manager.
 */
public interface ParserService extends ConfigSubsystem {
}
