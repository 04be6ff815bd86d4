package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Each call is carried as a message and run by IMediaManagerMultiMedia$Dispatcher. Through the
 * proxy, the caller waits for the int result, and a MediaManagerException raised by the
 * implementation is thrown from the proxy call.
 */
public interface IMediaManagerMultiMedia extends ConfigSubsystem {
    public static final ComponentFamily FAMILY = new MultiMediaFamily();

    /**
     * The arrays and the two handler objects are placed in the message by reference, not copied.
     */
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

    /**
     * mediaTypeBitfield travels boxed as an Integer, while mediaPorts and payloadType travel as
     * int[] references.
     */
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

    /**
     * Port requests and port closes are keyed by callIdConfId and carry no int callId.
     */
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

    /**
     * This is the only call that takes no NamedId.
     */
    public int flowNotify(int mediaId,
                            int callId,
                            int flowDirection,
                            int flowState) throws MediaManagerException;
    
    public int flowControl(int mediaId,
                            int callId,
                            NamedId callIdConfId,
                            int commandType) throws MediaManagerException;
}
