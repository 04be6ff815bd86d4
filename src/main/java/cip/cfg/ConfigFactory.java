package cip.cfg;

import cip.sys.ComponentFamily;
import cip.sys.ComponentProxy;
import cip.sys.MessageSink;

/**
 * Creates proxies for the config service.
 */
final class ConfigFactory extends ComponentFamily {

    /**
     * Protocol id 0x1600 tags this family; every createProxy returns a new ConfigProxy.
     */
    @Override
    public short getProtocolId() {
        return 0x1600;
    }

    @Override
    public ComponentProxy createProxy(MessageSink output) {
        return new ConfigProxy(output);
    }

}//class
