package cip.cfg;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Creates proxies for the config service.
 */
final class ConfigFactory extends ComponentFamily {

    /**
     * Family id 0x1600 tags this family; every create returns a new ConfigProxy.
     */
    @Override
    public short getId() {
        return 0x1600;
    }

    @Override
    public MessageSource create(MessageSink output) {
        return new ConfigProxy(output);
    }

}//class
