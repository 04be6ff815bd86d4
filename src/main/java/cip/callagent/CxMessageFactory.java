/*
 * A component family with id 260 whose create wraps the given sink in a new CxComponent on every
 * call.
 */
package cip.callagent;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class CxMessageFactory extends ComponentFamily {
    
    // Implementation of ComponentFamily methods
    @Override
    public short getId() {
        return 260;
    }
    
    @Override
    public MessageSource create(MessageSink sink) {
        return new CxComponent(sink);
    }
    
}
