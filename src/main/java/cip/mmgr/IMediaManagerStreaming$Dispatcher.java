package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.Envelope;
import cip.sys.MessageSink;
import cip.sys.QueueEmptyException;

/**
 * Unpacks streaming messages and calls the listener. Params one to six come from the base message
 * and later ones from the message's own fields, whose types change per id.
 */
public final class IMediaManagerStreaming$Dispatcher implements MessageSink {
    /** The object implementing the interface. */
    private final IMediaManagerStreaming listener;

    /**
     * Constructs a new Dispatcher for dispatching IMediaManagerStreaming
     * interface messages to a given listener.
     * @param listener the object implementing the listener
     */
    public IMediaManagerStreaming$Dispatcher(IMediaManagerStreaming listener) {
        this.listener = listener;
    }

    /**
     * Sinks messages of the media manager family and
     * dispatches them to the actual listener functions.
     *
     * @param envelope the message being sinked.
     */
    @Override
    public void sinkMessage(Envelope envelope) {
        // Uses the same lock as the other media manager dispatchers, so listener calls across all
        // three interfaces never overlap.
        synchronized (MediaTermination.class) {
            sinkMessage(listener, envelope);
        }
    }

    /**
     * Sinks messages of the media manager family and
     * dispatches them to the actual listener functions.
     *
     * @param listener the object implementing the interface.
     * @param envelope the message being sinked.
     */
    public static void sinkMessage(
        IMediaManagerStreaming listener,
        Envelope envelope) {

        // Family id 2561 is shared with the private and user-input interfaces. An envelope of
        // another message class with this id fails the cast below with ClassCastException, and
        // that exception is not caught here.
        if (envelope.getFamily().getId() == IMediaManagerStreaming.ID_FAMILY) {

            IMediaManagerStreaming$MediaInterfaceMessage env = (IMediaManagerStreaming$MediaInterfaceMessage)envelope;


            try {

                IMediaManagerStreaming$MediaInterfaceMessage msg = (IMediaManagerStreaming$MediaInterfaceMessage) envelope;
                // A parameter of the wrong boxed type throws ClassCastException out of
                // sinkMessage, and this method then posts neither a result nor an error.
                switch(envelope.getID()) {
                    // For ids 1 and 3 the sender uses the 17-argument constructor. Here ioStream
                    // is the IpAddress and ports is the int array, followed by rtpPort through
                    // mixingParty in order.
                    case 1:
                        // addEgressConnections returns a short; the cast widens it so
                        // setResult(int) stores it as an Integer, for example -3 stays -3.
                        msg.setResult( 
                            (int)listener.addEgressConnections(
                            ((Integer)msg.getParam1()).intValue(),// callID
                            ((Integer)msg.getParam2()).intValue(),// streamID
                            (NamedId)msg.getParam3(),// context
                            ((Integer)msg.getParam4()).intValue(),// local
                            ((Integer)msg.getParam5()).intValue(),// bridge
                            ((Short)msg.getParam6()).shortValue(),// portState
                            (IpAddress)msg.ioStream,
                            (int[])msg.ports,
                            ((Integer)msg.rtpPort).intValue(),
                            ((Integer)msg.rtcpPort).intValue(),
                            ((Short)msg.codecId).shortValue(),
                            ((Short)msg.payloadType).shortValue(),
                            (byte[])msg.sendKey,
                            (byte[])msg.receiveKey,
                            ((Integer)msg.packetTime).intValue(),
                            (MixingMode)msg.mixingMode,
                            (MixingParty)msg.mixingParty
                            ));
                    break;
                    case 2:
                        msg.setResult(listener.addEgressStream(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                (NamedId)msg.getParam3(),				// context
                                ((Integer)msg.getParam4()).intValue()));// local
                    break;
                    case 3:
                        // The port array is wrapped in a copy, so the reply is an
                        // OpenIngressObject rather than an int[]. For this id ioStream carries
                        // local as an Integer and ports carries startRecv as a Boolean.
                        msg.setResult(new IMediaManagerStreaming$OpenIngressObject(listener.openIngressStreams(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),
                                (NamedId)msg.getParam3(),				// context
                                (IpAddress)msg.getParam4(),
                                ((Short)msg.getParam5()).shortValue(),
                                ((Integer)msg.getParam6()).intValue(), // mode
                                ((Integer)msg.ioStream).intValue(),									   
                                ((Boolean)msg.ports).booleanValue(),
                                ((Integer)msg.rtpPort).intValue(),
                                ((Integer)msg.rtcpPort).intValue(),
                                ((Short)msg.codecId).shortValue(),
                                ((Short)msg.payloadType).shortValue(),
                                (byte[])msg.sendKey,
                                (byte[])msg.receiveKey,
                                ((Integer)msg.packetTime).intValue(),
                                (MixingMode)msg.mixingMode,
                                (MixingParty)msg.mixingParty
                                )));
                        break;
                    case 4:
                        msg.setResult(listener.removeStream(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                (NamedId)msg.getParam3(),				// context
                                ((Integer)msg.getParam4()).intValue()));// local
                    break;
                    case 5:
                        // ioStream carries packetTime as an Integer, set by the seven-argument
                        // constructor.
                        msg.setResult(listener.updateEgress(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                ((Integer)msg.getParam3()).intValue(),// switchID
                                ((Integer)msg.getParam4()).intValue(),// local
                                (IpAddress)msg.getParam5(),
                                ((Short)msg.getParam6()).shortValue(),  //mode
                                ((Integer)msg.ioStream).intValue()					//packetTime
                                ));
                    break;
                    case 6:
                        msg.setResult(listener.getPortStatus(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue()));
                    break;
                    case 7:
                        // Here ioStream carries startRecv as a Boolean, not an Integer as it does
                        // for id 5.
                        msg.setResult(listener.updateIngress(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                ((Integer)msg.getParam3()).intValue(),// switchID
                                ((Integer)msg.getParam4()).intValue(),// local
                                (IpAddress)msg.getParam5(),
                                ((Short)msg.getParam6()).shortValue(),	//mode
                                ((Boolean)msg.ioStream).booleanValue()));				//startRecv
                    break;
                    case 8:
                        msg.setResult(listener.clearPort(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue()));
                    break;
                    case 9:
                        msg.setResult(listener.playTone(
                                (ToneType)msg.getParam1(),// linePort
                                (ToneDirection)msg.getParam2(),
                                ((Integer)msg.getParam3()).intValue(),
                                ((Boolean)msg.getParam4()).booleanValue()));
                    break;
                    case 10:
                        // Takes seven params, the seventh in ioStream, and the three short arrays are
                        // passed on as the same references.
                        msg.setResult(listener.playToneSequence(
                                ((Short)msg.getParam1()).shortValue(),// linePort
                                (short[])msg.getParam2(),// tone
                                ((Integer)msg.getParam3()).intValue(),// sequenceId
                                (short[])msg.getParam4(),// cycleCount
                                (short[])msg.getParam5(),// cycleSteps
                                (ToneDirection)msg.getParam6(),
                                ((Boolean)msg.ioStream).booleanValue()));
                    break;
                    case 11:
                        msg.setResult(listener.stopTone(
                                (ToneType)msg.getParam1(),// linePort
                                ((Integer)msg.getParam2()).intValue()));// sequenceId
                    break;
                    case 12:
                        msg.setResult(listener.setMuted(((Boolean)msg.getParam1()).booleanValue()));
                    break;
                    case 13:
                        msg.setResult(listener.setHold(
                                ((Boolean)msg.getParam1()).booleanValue(),
                                ((Boolean)msg.getParam2()).booleanValue()));
                    break;
                    case 14:
                        msg.setResult(listener.setStreamMode(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                ((Integer)msg.getParam3()).intValue(),// switchID
                                ((Short)msg.getParam4()).shortValue()));
                    break;
                    case 15:
                        msg.setResult(listener.getStreamStatus(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                ((Integer)msg.getParam3()).intValue()));// switchID
                    break;
                    case 16:
                        msg.setResult(listener.closeStream(((Integer)msg.getParam1()).intValue()));// callID
                    break;
                    case 17:
                        msg.setResult(listener.releaseStream(((Integer)msg.getParam1()).intValue()));
                    break;
                    case 18:
                        msg.setResult(listener.resetStream(
                                ((Integer)msg.getParam1()).intValue(),// callID
                                ((Integer)msg.getParam2()).intValue(),// streamID
                                ((Integer)msg.getParam3()).intValue()));
                    break;
                    case 19:
                        // setIngressPorts returns void, so no result is posted for id 19.
                        listener.setIngressPorts(((Integer)msg.getParam1()).intValue(),
                            (int[])msg.getParam2());
                    break;
                    default:
                        // Unknown ids end up here so that the catch below cancels the pending
                        // call.
                        throw new QueueEmptyException();
                    
            }
                
            } catch (MediaManagerException mde) {
                // A listener failure is stored on the call and rethrown by the caller's result
                // getter.
                env.setError(mde);
            } catch (QueueEmptyException qee) {
                env.result.cancel();
            }
                    } //else ignore the message
    }
}
