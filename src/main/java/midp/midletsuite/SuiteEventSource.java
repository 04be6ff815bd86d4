/*
 * Turns each SuiteService call into a Message of the SuiteService family and hands it to the sink,
 * so the work happens wherever the sink delivers it. Ids 1 to 3 stand for adding a listener, a
 * plain message and a suite-specific message.
 */
package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

public final class SuiteEventSource extends MessageSource implements SuiteService {
    public SuiteEventSource(final MessageSink sink) {
        super(sink);
    }

    @Override
    public void addListener(StatusListener listener) {
        getSink().sinkMessage(new Message(SuiteService.factory,  this, (short) 1, listener));
    }

    @Override
    public void handleMessage(final int msgId, final XmlServiceObject serviceObj) {
        // The int id is boxed into an Integer because message parameters are objects. The receiver
        // must unbox it.
        getSink().sinkMessage(new Message(SuiteService.factory,
                this,
                (short) 2,
                new Integer(msgId),
                serviceObj));
    }

    @Override
    public void handleSuiteMessage(final MidletSuite midletSuite, final XmlServiceObject msgObj) {
        getSink().sinkMessage(new Message(SuiteService.factory,
                this,
                (short) 3,
                midletSuite,
                msgObj));
    }
}
