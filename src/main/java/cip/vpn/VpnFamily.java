/*
 * Message family with id 0x1900. create wraps the given logic sink in a VpnProxy.
 * VpnService.FAMILY holds the instance whose id the dispatcher checks.
 */
package cip.vpn;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

final class VpnFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 0x1900;
    }
    
    @Override
    public MessageSource create(MessageSink logicSink) {
        return new VpnProxy(logicSink);
    }

}
