package cip.mmgr;

import cip.sys.Message;

/**
 * Start-stream message. The first seven arguments go into the base parameters (getParam1 to
 * getParam7) and the last five into fields the dispatcher reads directly.
 */
public final class IMediaManagerListener$MediaManagerMessage extends Message {
    /**
     * Only position counts. ingressPort reaches startStream as the eighth argument and frameSize
     * as the twelfth.
     */
    Object ingressPort, egressPort, payloadType, bandwidth, frameSize;
    public IMediaManagerListener$MediaManagerMessage(Object syncObject, short msgId,
                                                     Object callId, Object direction, Object mediaType,
                                                     Object remoteIP, Object remoteMedia,
                                                     Object remotePort, Object localPort,
                                                     Object localIngressMedia, Object localEgressMedia, Object payload,
                                                     Object bandwidth, Object frameSize) {
        super(IMediaManagerListener.FAMILY, syncObject, msgId, callId, direction, mediaType, remoteIP, remoteMedia, remotePort, localPort);
        this.ingressPort = localIngressMedia;
        this.egressPort = localEgressMedia;
        this.payloadType = payload;
        this.bandwidth = bandwidth;
        this.frameSize = frameSize;
    }
}
