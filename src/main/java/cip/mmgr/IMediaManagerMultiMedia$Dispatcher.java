package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.Envelope;
import cip.sys.MessageSink;
import cip.sys.QueueEmptyException;

/**
 * Runs multimedia calls for proxy messages. Each return value or MediaManagerException is stored
 * in the message's result, which the sending proxy waits on.
 */
public final class IMediaManagerMultiMedia$Dispatcher implements MessageSink {
    private final IMediaManagerMultiMedia listener;

    public IMediaManagerMultiMedia$Dispatcher(IMediaManagerMultiMedia impl) {
        this.listener = impl;
    }

    @Override
    public void sinkMessage(Envelope msg) {
        // Every dispatch through this instance holds the MediaTermination class lock. Dispatches
        // therefore run one at a time and never alongside other code that locks that class. A
        // listener that waits on a thread needing this lock stalls every dispatch.
        synchronized (MediaTermination.class) {
            sinkMessage(listener, msg);
        }
    }

    /**
     * This static form takes no lock. Only the instance method above holds MediaTermination.class.
     */
    public static void sinkMessage(IMediaManagerMultiMedia listener, Envelope msg) {
        if (msg.getFamily().getId() == IMediaManagerMultiMedia.FAMILY.getId()) {
            // Every message of this family must be a MediaInterfaceMultiMediaMessage. Any other
            // type throws ClassCastException here, before the try, and no result is set.
            IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage sysMsg = (IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage) msg;
            // Only the two exceptions below are caught. A null or wrongly typed parameter throws
            // NullPointerException or ClassCastException out of sinkMessage after the result was
            // already set to 0.
            try {
                IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage genmsg = (IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage) msg;
                // Case numbers must equal the ID_ constants in IMediaManagerMultiMedia$Proxy. IDs
                // 6, 8 and 9 have no case and fall to default.
                switch (msg.getID()) {
                    case 1: // open multimedia egress
                        genmsg.setResult(0);
                        // payloadType, callIdConfId and both handlers come from the extra fields,
                        // matching the 12-argument message constructor.
                        genmsg.setResult(
                            listener.openMultiMediaEgress(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
                                ((Integer)genmsg.getParam3()).intValue(),
                                ((Integer)genmsg.getParam4()).intValue(),
                                (int[]) genmsg.getParam5(),
                                ((Integer)genmsg.getParam6()).intValue(),
                                (int[]) genmsg.intArrayParam,
                                (NamedId) genmsg.channelParam,
                                (OpenChannelAckIF) genmsg.ackParam,
                                (VideoCommandIF) genmsg.videoCommandParam
                            )
                        );
                        break;
                    case 2: // close multimedia egress
                        genmsg.setResult(0);
                        genmsg.setResult(
                            listener.closeMultiMediaEgress(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
                                (NamedId) genmsg.getParam3()
                            )
                        );
                        break;
                    case 3: // open multimedia ingress
                        genmsg.setResult(0);
                        // Fields are read by position, not by name. intArrayParam carries
                        // mediaPorts, channelParam the boxed mediaTypeBitfield, and ackParam the
                        // payloadType array.
                        genmsg.setResult(
                            listener.openMultiMediaIngress(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
                                ((Integer)genmsg.getParam3()).intValue(),
                                (IpAddress) genmsg.getParam4(),
                                ((Integer)genmsg.getParam5()).intValue(),
                                (NamedId) genmsg.getParam6(),
                                (int[]) genmsg.intArrayParam,
                                ((Integer)genmsg.channelParam).intValue(),
                                (int[]) genmsg.ackParam,
                                (VideoCommandIF) genmsg.videoCommandParam
                            )
                        );
                        break;
                    case 4: // close multimedia ingress
                        genmsg.setResult(0);
                        genmsg.setResult(
                            listener.closeMultiMediaIngress(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
                                (NamedId) genmsg.getParam3()
                            )
                        );
                        break;
                    case 11: // request multimedia port
                        genmsg.setResult(0);
                        // The port-request handler arrives in intArrayParam, where the 9-argument
                        // constructor puts it.
                        genmsg.setResult(
                            listener.requestMultiMediaPort(
                                ((Integer)genmsg.getParam1()).intValue(),
                                (NamedId) genmsg.getParam2(),
                                ((Integer)genmsg.getParam3()).intValue(),
                                ((Integer)genmsg.getParam4()).intValue(),
                                ((Integer)genmsg.getParam5()).intValue(),
                                ((Integer)genmsg.getParam6()).intValue(),
                                (PortReqAckIF) genmsg.intArrayParam
                            )
                        );
                        break;
                    case 12: // close multimedia port
                        genmsg.setResult(0);
                        genmsg.setResult(
                            listener.closeMultiMediaPort(
                                ((Integer)genmsg.getParam1()).intValue(),
                                (NamedId) genmsg.getParam2(),
                                ((Integer)genmsg.getParam3()).intValue(),
                                ((Integer)genmsg.getParam4()).intValue()
                            )
                        );
                        break;
                        
                    case 5: // misc command
                        genmsg.setResult(0);
                        genmsg.setResult(
                            listener.miscCommand(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
                                (NamedId) genmsg.getParam3(),
                                ((Integer)genmsg.getParam4()).intValue(),
                                (int[]) genmsg.getParam5()
                            )
                        );
                        break;
                    case 10: // flow notify
                        genmsg.setResult(0);
                        genmsg.setResult(
                            listener.flowNotify(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
				((Integer)genmsg.getParam3()).intValue(),
                                ((Integer)genmsg.getParam4()).intValue()
                            )
                        );
                        break;
                    case 7: // flow control
                        genmsg.setResult(0);
                        genmsg.setResult(
                            listener.flowControl(
                                ((Integer)genmsg.getParam1()).intValue(),
                                ((Integer)genmsg.getParam2()).intValue(),
                                (NamedId) genmsg.getParam3(),
                                ((Integer)genmsg.getParam4()).intValue()
                            )
                        );
                        break;
                    default:
                        // Unknown IDs reach the cancel branch below instead of getting a result.
                        throw new QueueEmptyException();
                }
            }
            catch (MediaManagerException ex) {
                // The failure is stored in the shared result, and getResult throws it in the
                // waiting thread.
                sysMsg.setError(ex);
            }
            catch (QueueEmptyException ex1) {
                // QueueEmptyException is thrown only by the default case above. It cancels the
                // result rather than setting or failing it.
                sysMsg.result.cancel();
            }
        }

    }

}
