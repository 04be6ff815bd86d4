/*
 * Turns softkey-handler calls into messages for the sink given at construction. Each call sends
 * one message tagged with SoftkeyHandler.FACTORY and this object as its source, with a fixed code:
 * 0 activate, 1 deactivate, 2 clear, 3 text, 4 state.
 */
package app;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

public final class ApplicationSink extends MessageSource implements SoftkeyHandler {

    public ApplicationSink(MessageSink sink) {
        super(sink);
    }

    @Override
    public void activate() {
        getSink().sinkMessage( new Message( SoftkeyHandler.FACTORY, this, (short) 0));
    }

    @Override
    public void deactivate() {
        getSink().sinkMessage( new Message( SoftkeyHandler.FACTORY, this, (short) 1));
    }

    @Override
    public void clear() {
        getSink().sinkMessage( new Message( SoftkeyHandler.FACTORY, this, (short) 2));
    }

    @Override
    public void setState(int i) {
        // The int state is boxed as an Integer so it can travel in the message.
        getSink().sinkMessage( new Message( SoftkeyHandler.FACTORY, this, (short) 4, new Integer(i)));
    }

    @Override
    public void setText( String str) {
        if (str == null) {
            throw new NullPointerException( "Null String Argument");
        }
        // A null text throws before any message is sent; otherwise the message gets its own String
        // copy.
        getSink().sinkMessage( new Message( SoftkeyHandler.FACTORY, this, (short) 3, new String( str)));
    }
}
