package cip.mmgr;

import cip.callagent.NamedId;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Turns messages of the listener FAMILY back into calls on the wrapped listener. Messages of other
 * families and unknown IDs are dropped without error.
 */
public final class IMediaManagerListener$Dispatcher implements MessageSink {
    private final IMediaManagerListener listener;

    public IMediaManagerListener$Dispatcher(IMediaManagerListener impl) {
        this.listener = impl;
    }

    @Override
    public void sinkMessage(Envelope msg) {
        sinkMessage(listener, msg);
    }

    private static void sinkMessage(IMediaManagerListener listener, Envelope msg) {
        // Only the family id is compared, not the family object.
        if (msg.getFamily().getId() == IMediaManagerListener.FAMILY.getId()) {
            Message sysMsg = (Message) msg;
            // Case numbers must equal the ID_ constants in IMediaManagerListener$Proxy. Parameters
            // are unboxed by position, so a null or wrongly typed one throws NullPointerException
            // or ClassCastException back to whoever sent the message.
            switch (msg.getID()) {
                case 1: // start tone
                    listener.startTone(((Integer)sysMsg.getParam1()).intValue(), ((Integer)sysMsg.getParam2()).intValue(), ((Integer)sysMsg.getParam3()).intValue());
                    break;
                case 2: // stop tone
                    listener.stopTone(((Integer)sysMsg.getParam1()).intValue(), ((Integer)sysMsg.getParam2()).intValue());
                    break;
                case 3: // start ringer
                    listener.startRinger(((Integer)sysMsg.getParam1()).intValue(), ((Integer)sysMsg.getParam2()).intValue(), ((Integer)sysMsg.getParam3()).intValue());
                    break;
                case 4: // stop ringer
                    listener.stopRinger();
                    break;
                case 5: // start stream
                    // Only start stream needs the subclass, because its last five arguments are
                    // held in extra fields rather than in the base parameters.
                    IMediaManagerListener$MediaManagerMessage genmsg = (IMediaManagerListener$MediaManagerMessage) sysMsg;
                    listener.startStream((NamedId) genmsg.getParam1(), ((Integer)genmsg.getParam2()).intValue(), ((Integer)genmsg.getParam3()).intValue(),
                            ((String)genmsg.getParam4()), ((String)genmsg.getParam5()), ((Short)genmsg.getParam6()).shortValue(), ((Short)genmsg.getParam7()).shortValue(),
                            ((Integer)genmsg.ingressPort).intValue(), ((Integer)genmsg.egressPort).intValue(), ((Integer)genmsg.payloadType).intValue(), ((Integer)genmsg.bandwidth).intValue(), ((Integer)genmsg.frameSize).intValue());
                    break;
                case 6: // stop stream
                    listener.stopStream((NamedId) sysMsg.getParam1(), ((Integer)sysMsg.getParam2()).intValue());
                    break;
                default:
                    break;
            }
        }
    }
}
