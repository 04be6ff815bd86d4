/*
 * Carries multimedia channel, port and flow requests across a message sink and brings an int
 * result or a MediaManagerException back to the caller. Proxy packs each call's arguments into a
 * MediaInterfaceMultiMediaMessage, sends it, then waits in getResult for the outcome Dispatcher
 * stores in that message's InterfaceCall. Dispatcher holds a lock on MediaTermination.class while
 * it unpacks the arguments by slot, calls the implementation and records its return value or
 * exception; IDs it has no case for cancel the pending call. Because one message type serves every
 * operation, its extra fields hold different kinds of value depending on the ID.
 */
package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.Envelope;
import cip.sys.QueueEmptyException;
import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * Each call is carried as a message and run by Dispatcher. Through the
 * proxy, the caller waits for the int result, and a MediaManagerException raised by the
 * implementation is thrown from the proxy call.
 */
public interface IMediaManagerMultiMedia extends ConfigSubsystem {
    /**
     * Dispatcher compares each incoming envelope's family id against this family's id before
     * touching it.
     */
    public static final ComponentFamily FAMILY = new MultiMediaFamily();

    public int openMultiMediaEgress(int mediaId,
                                int callId,
                                int ipAddress,
                                int port,
                                int[] localMediaPorts,
                                int bandwidth,
                                int[] payloadType,
                                NamedId callIdConfId,
                                OpenChannelAckIF openAckHandler,
                                VideoCommandIF videoCmdHandler) throws MediaManagerException;

    public int closeMultiMediaEgress(int mediaId,
                                 int callId,
                                 NamedId callIdConfId) throws MediaManagerException;

    public int openMultiMediaIngress(int mediaId,
                                int callId,
                                 int connectionId,
                                 IpAddress localIpAddr,
                                 int remoteMediaReceivePort,
                                 NamedId callIdConfId,
                                 int[] mediaPorts,
                                 int mediaTypeBitfield,
                                 int[] payloadType,
                                VideoCommandIF videoCmdHandler) throws MediaManagerException;

    public int closeMultiMediaIngress(int mediaId,
                                 int callId,
                                 NamedId callIdConfId) throws MediaManagerException;

    public int requestMultiMediaPort(int mediaId,
                                     NamedId callIdConfId,
                                     int portType,
                                     int rangeBegin,
                                     int rangeEnd,
                                     int numberOfPorts,
                                     PortReqAckIF portRequestAck) throws MediaManagerException;

    public int closeMultiMediaPort(int mediaId,
                                   NamedId callIdConfId,
                                   int portType,
                                   int allocatedRxPort) throws MediaManagerException;

    public int miscCommand(int mediaId,
                       int callId,
                       NamedId callIdConfId,
                       int commandType,
                       int[] payLoad) throws MediaManagerException;

    public int flowNotify(int mediaId,
                            int callId,
                            int flowDirection,
                            int flowState) throws MediaManagerException;
    
    public int flowControl(int mediaId,
                            int callId,
                            NamedId callIdConfId,
                            int commandType) throws MediaManagerException;

    //
    //  MediaManager interface
    //

    public final class Proxy extends MessageSource implements IMediaManagerMultiMedia {
        /**
         * Each ID selects a Dispatcher case and therefore how the message's slots are read back,
         * so changing a value means changing the matching case label too.
         */
        private static final short
                ID_OPEN_MULTI_MEDIA_EGRESS = 1,
                ID_CLOSE_MULTI_MEDIA_EGRESS = 2,
                ID_OPEN_MULTI_MEDIA_INGRESS = 3,
                ID_CLOSE_MULTI_MEDIA_INGRESS = 4,
                ID_MISC_COMMAND = 5,
                ID_CLEAR_CONFERENCE = 6,
                ID_FLOW_CONTROL = 7,
                ID_CALL_INFO_UPDATE = 8,
                ID_CALL_STATE_UPDATE = 9,
                ID_FLOW_NOTIFY = 10,
                ID_REQUEST_MULTI_MEDIA_PORT = 11,
                ID_CLOSE_MULTI_MEDIA_PORT = 12
                ;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        @Override
        public int openMultiMediaEgress(int mediaId, int callId, int ipAddress, 
    			int port, int[] localMediaPort,int bandwidth,
            	int[] payLoadType, NamedId callIdConfId,OpenChannelAckIF cmd, VideoCommandIF cmdError) throws MediaManagerException{
            // Uses the ten-value constructor: mediaId through bandwidth fill param1 to param6, and
            // payLoadType, callIdConfId, cmd and cmdError go to intArrayParam, channelParam,
            // ackParam and videoCommandParam.
            MediaInterfaceMultiMediaMessage txMediaMsg;

            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_OPEN_MULTI_MEDIA_EGRESS, 
                new Integer(mediaId),
                new Integer(callId),
                new Integer(ipAddress),
                new Integer(port),
                localMediaPort,
                new Integer(bandwidth),
                payLoadType,
                callIdConfId,
                cmd,
                cmdError
            );
            // getResult then reads the same InterfaceCall that Dispatcher fills: if the
            // implementation returns 7, Dispatcher stores 7 and this method returns 7; if it
            // throws MediaManagerException, that exception is thrown from here instead.
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int closeMultiMediaEgress(int mediaId, int callId, NamedId callIdConfId) throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // The three-value constructor puts mediaId, callId and callIdConfId in param1 to
            // param3, which is where case 2 reads them.
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_CLOSE_MULTI_MEDIA_EGRESS, 
                new Integer(mediaId),
                new Integer(callId),
                callIdConfId
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int openMultiMediaIngress(int mediaId, int callId, int connectionId, IpAddress localIpAddr, int remoteMediaRxPort, NamedId callIdConfId, int[] rxPortNumber, int mediaTypeBitfield, int[] payLoadType, VideoCommandIF cmdError)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // Same constructor as the egress open, but with different contents per slot: param3 is
            // connectionId, param4 the IpAddress, param6 callIdConfId, and the four extra fields
            // hold rxPortNumber, the boxed mediaTypeBitfield, payLoadType and cmdError, which is
            // why case 3 unboxes channelParam and casts ackParam to int[].
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_OPEN_MULTI_MEDIA_INGRESS, 
                new Integer(mediaId),
                new Integer(callId),
                new Integer(connectionId),
                localIpAddr,
                new Integer(remoteMediaRxPort),
                callIdConfId,
                rxPortNumber,
                new Integer(mediaTypeBitfield),
                payLoadType,
                cmdError
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int closeMultiMediaIngress(int mediaId, int callId, NamedId callIdConfId)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_CLOSE_MULTI_MEDIA_INGRESS, 
                new Integer(mediaId),
                new Integer(callId),
                callIdConfId
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int requestMultiMediaPort(int mediaId, NamedId callIdConfId, int mediaMask, int minPortNumber, int maxPortNumber, int numPorts, PortReqAckIF portReq)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // Seven values pick the constructor whose last argument goes to intArrayParam, so the
            // PortReqAckIF handler travels in that field while the other six values fill param1 to
            // param6.
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_REQUEST_MULTI_MEDIA_PORT, 
                new Integer(mediaId),
                callIdConfId,
                new Integer(mediaMask),
                new Integer(minPortNumber),
                new Integer(maxPortNumber),
    	    new Integer(numPorts),
                portReq
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int closeMultiMediaPort(int mediaId, NamedId callIdConfId, int mediaMask, int portNumber)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // Four values fill param1 to param4 through the constructor that sets no extra fields.
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_CLOSE_MULTI_MEDIA_PORT, 
                new Integer(mediaId),
                callIdConfId,
                new Integer(mediaMask),
                new Integer(portNumber)
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int miscCommand(int mediaId, int callId, NamedId callIdConfId, int periodOffset, int[] data)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // Five values fill param1 to param5; periodOffset is the interface's commandType and
            // data its payLoad array.
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_MISC_COMMAND, 
                new Integer(mediaId),
                new Integer(callId),
                callIdConfId,
                new Integer(periodOffset),
    	    data
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int flowControl(int mediaId, int callId, NamedId callIdConfId, int bitRate)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // bitRate is the interface's commandType argument and travels in param4.
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_FLOW_CONTROL, 
                new Integer(mediaId),
                new Integer(callId),
                callIdConfId,
                new Integer(bitRate)
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

        @Override
        public int flowNotify(int mediaId, int callId, int flowDirection, int flowState)  throws MediaManagerException{
            MediaInterfaceMultiMediaMessage txMediaMsg;

            // Unlike most calls, no NamedId is sent; four boxed ints fill param1 to param4.
            txMediaMsg = new MediaInterfaceMultiMediaMessage(
                this, 
                ID_FLOW_NOTIFY, 
                new Integer(mediaId),
                new Integer(callId),
                new Integer(flowDirection),
                new Integer(flowState)
            );
            getSink().sinkMessage(txMediaMsg);
            return txMediaMsg.getResult();
        }

    }

    /**
     * Runs the implementation call named by each message and writes the outcome back into that
     * message so the waiting proxy can return it.
     */
    public final class Dispatcher implements MessageSink {
        private final IMediaManagerMultiMedia listener;

        public Dispatcher(IMediaManagerMultiMedia impl) {
            this.listener = impl;
        }

        @Override
        public void sinkMessage(Envelope msg) {
            // Every dispatch through any Dispatcher instance is serialized on the MediaTermination
            // class object, and so with any other code that locks it; a slow implementation call
            // holds up every other multimedia request. Calling the public static overload directly
            // does not take this lock.
            synchronized (MediaTermination.class) {
                sinkMessage(listener, msg);
            }
        }

        /**
         * Envelopes of other families are left untouched, so no outcome is set on them here.
         */
        public static void sinkMessage(IMediaManagerMultiMedia listener, Envelope msg) {
            if (msg.getFamily().getId() == IMediaManagerMultiMedia.FAMILY.getId()) {
                // Any envelope with this family id must be a MediaInterfaceMultiMediaMessage, or
                // this cast throws ClassCastException before the try block is entered.
                MediaInterfaceMultiMediaMessage sysMsg = (MediaInterfaceMultiMediaMessage) msg;
                try {
                    // Same object as sysMsg; the cases use genmsg to record results and the catch
                    // blocks use sysMsg to record failure or cancellation.
                    MediaInterfaceMultiMediaMessage genmsg = (MediaInterfaceMultiMediaMessage) msg;
                    // Case numbers must equal the ID_ constants in Proxy. IDs
                    // 6, 8 and 9 have no case and fall to default.
                    switch (msg.getID()) {
                        case 1: // open multimedia egress
                            // If the implementation throws MediaManagerException, the second
                            // setResult below is skipped and the catch records the error instead.
                            genmsg.setResult(0);
                            // Slots are read exactly as Proxy.openMultiMediaEgress filled them:
                            // four ints and an int[] from param1 to param5, bandwidth from param6,
                            // then payload types, callIdConfId and the two handlers from the extra
                            // fields.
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
                            // For this ID channelParam holds a boxed Integer and ackParam an
                            // int[], as packed by Proxy.openMultiMediaIngress; casting them as in
                            // case 1 would throw ClassCastException.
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
                            // The PortReqAckIF handler comes out of intArrayParam, where the
                            // seven-value constructor placed it; a message without a handler
                            // passes null here.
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
                            // Reads the four values that the four-value constructor put in param1
                            // to param4.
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
                            // The int[] in param5 is the payload array given to Proxy.miscCommand.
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
                            // Four ints in param1 to param4, with no NamedId, matching what
                            // Proxy.flowNotify sends.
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
                        // The default turns an unhandled ID into QueueEmptyException, caught
                        // below, so the pending InterfaceCall is cancelled rather than left with
                        // no outcome.
                        default:
                            throw new QueueEmptyException();
                    }
                }
                catch (MediaManagerException ex) {
                    // Only MediaManagerException and QueueEmptyException are caught; any other
                    // exception, such as a ClassCastException from a slot holding the wrong type,
                    // leaves this method with no outcome set.
                    sysMsg.setError(ex);
                }
                catch (QueueEmptyException ex1) {
                    // Reached only for unhandled IDs: neither a result nor an error is stored,
                    // only the cancel.
                    sysMsg.result.cancel();
                }
            }

        }

    }

    /**
     * Serves every operation: up to six base parameters, four untyped extra fields whose contents
     * depend on the ID, and an InterfaceCall through which the outcome returns to the proxy.
     */
    public final class MediaInterfaceMultiMediaMessage extends Message {
        /**
         * A new InterfaceCall is created with each message, so each proxy call waits on its own;
         * Dispatcher calls cancel on it directly.
         */
        public final InterfaceCall result = new InterfaceCall();

        /**
         * Package-private so Dispatcher reads them without getters; only the ten-value constructor
         * sets all four, the seven-value one sets only intArrayParam, and the rest leave all four
         * null.
         */
        Object intArrayParam, channelParam, ackParam, videoCommandParam ;

        public MediaInterfaceMultiMediaMessage(
            Object syncObject, short msgId,
            Object mediaId,
            Object callId,
            Object ipAddress,
            Object port,
            Object localMediaPort,
            Object bandwidth,
            Object payloadType,
            Object channelId,
            Object openChannelAckHandlerObj,
            Object videoCmdHandlerObject
        ) {
            super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, ipAddress, port, localMediaPort, bandwidth);
            intArrayParam = payloadType;
            channelParam = channelId;
            ackParam = openChannelAckHandlerObj;
            videoCommandParam = videoCmdHandlerObject;
        }

        /**
         * Constructors are chosen by how many values follow the ID: three, four, five, seven or
         * ten.
         */
        public MediaInterfaceMultiMediaMessage(Object syncObject, short msgId,
                                                         Object mediaId,
                                                         Object callId,
                                                         Object connectionId) {
            super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId);
        }

        public MediaInterfaceMultiMediaMessage(Object syncObject, short msgId,
                                                         Object mediaId,
                                                         Object callId,
                                                         Object connectionId,
                                                         Object portType) {
            super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId, portType);
        }

        /**
         * Parameters are positional: requestMultiMediaPort fills them with mediaId, callIdConfId,
         * port mask, lowest port, highest port and port count in that order, and puts its handler
         * in intArrayParam.
         */
        public MediaInterfaceMultiMediaMessage(Object syncObject, short msgId,
                                                         Object mediaId,
                                                         Object callId,
                                                         Object connectionId,
    								     Object connectionIdFrom,
                                                         Object minPort,
                                                         Object maxPort,
                                                         Object portAckHandler) {
            super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId, connectionIdFrom, minPort, maxPort);
            intArrayParam = portAckHandler;
        }

        public MediaInterfaceMultiMediaMessage(
            Object syncObject, short msgId,
            Object mediaId,
            Object callId,
            Object connectionId,
            Object periodOffset,
            Object commandType
        ) {
            super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId, periodOffset, commandType);
        }

        /**
         * Stores the exception as the call's failure; getResult later casts it back to
         * MediaManagerException and throws it.
         */
        public void setError(MediaManagerException error) {
            result.setFailure(error);
        }

        /**
         * The parameter shadows the field of the same name, so this.result is needed to reach the
         * InterfaceCall; the int is boxed here and unboxed again in getResult.
         */
        public void setResult(int result) {
            this.result.setResult(new Integer(result));
        }

        /**
         * When waitForResult returns true the stored Integer is unboxed, so a stored 5 comes back
         * as 5; otherwise the stored object is cast to MediaManagerException and thrown, and
         * anything else stored there would throw ClassCastException instead.
         */
        public int getResult() throws MediaManagerException {    	
        	if ( result.waitForResult())
        	    return ((Integer) result.getResult()).intValue();
        	else       
        	    throw (MediaManagerException) result.getResult();
        }
    }
}
