/*
 * Client-side ConfigService that turns each call into a Message addressed to DEFAULT_SERVICE and
 * hands it to the output sink. Each operation has its own opcode, from 1 for startSession to 7 for
 * setEmccMode.
 */
package cip.cfg;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class ConfigProxy extends MessageSource
        implements ConfigService {

    private final ComponentFamily target = DEFAULT_SERVICE;

    public ConfigProxy(MessageSink output) {
        super(output);
    }

    @Override
    public void startSession() {
        getSink().sinkMessage(new Message(target, this, (short) 1));
    }

    @Override
    public void stopSession() {
        getSink().sinkMessage(new Message(target, this, (short) 2));
    }

    @Override
    public void reloadConfig() {
        getSink().sinkMessage(new Message(target, this, (short) 3));
    }

    @Override
    public void logoutEmcc() {
        getSink().sinkMessage(new Message(target, this, (short) 4));
    }

    @Override
    public void resetEmccProperties() {
        getSink().sinkMessage(new Message(target, this, (short) 5));
    }

    @Override
    public void resetConfig() {
        getSink().sinkMessage(new Message(target, this, (short) 6));
    }

    /**
     * This is the only call with a reply. The mode travels in a ConfigMessage, and the value read
     * back after sinkMessage returns is whatever the receiving side stored in that message by
     * then.
     */
    @Override
    public int setEmccMode(int mode) {
        ConfigMessage msg = new ConfigMessage(target, this, (short) 7, new Integer(mode));
        getSink().sinkMessage(msg);

        return msg.getValue();
    }
}
