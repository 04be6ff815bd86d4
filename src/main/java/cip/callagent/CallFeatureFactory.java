package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Every create() builds a new CallFeatureComponent bound to the given sink; nothing is cached.
 */
final class CallFeatureFactory extends ComponentFamily {
    /**
     * Returns the type id of this component family.
     */
    @Override
    public short getId() {
        return 266;
    }

    /**
     * Creates a new component instance for the given sink.
     */
    @Override
    public MessageSource create(final MessageSink sink) {
        return new CallFeatureComponent(sink);
    }
}
