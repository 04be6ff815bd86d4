package cip.callagent;

import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The queue handle CallFeatureFactory (family 266) creates around a sink.
 */
final class CallFeatureComponent extends MessageSource {
    CallFeatureComponent(MessageSink sink) {
        super(sink);
    }
}
