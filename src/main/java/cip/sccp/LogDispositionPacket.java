/*
 * Reads a log disposition and call handle, then forwards a remapped code to the call agent. Values
 * that cannot be mapped are logged as errors.
 */
package cip.sccp;

import java.io.IOException;

class LogDispositionPacket extends SccpMessage {

    protected int logDisposition;
    private int protocolVersion;

    @Override
    void readPayload(SccpInputStream in) throws IOException {
        logDisposition = in.readInt();
        callManager = in.readIdPair();
        // The stream's channel number is kept as the protocol version, because dispatch needs it
        // to map disposition 0.
        protocolVersion = in.getChannelNumber();
    }

    @Override
    void dispatch() {
        // Mapping: 1→2, 2→1, 3→0, and 0→4 at version 0x11 or above. The result 3 marks an invalid
        // value, so disposition 0 below version 0x11 is rejected in the same way as unknown
        // values.
        int logDispositionTmp;
        switch(logDisposition) {
            case 0:
                if(protocolVersion >= 0x11) {
                    logDispositionTmp = 4;
                } else {
                    logDispositionTmp = 3;
                }
                break;
            case 1:
                logDispositionTmp = 2;
                break;
            case 2:
                logDispositionTmp = 1;
                break;
            case 3:
                logDispositionTmp = 0;
                break;
            default:
                logDispositionTmp = 3;
        }

        if(logDispositionTmp != 3) {
            callAgentInfoValue().dispatchLineInt(callManager, logDispositionTmp);
        } else {
            String msg = "Invalid logDispostion received for the callHandle = " +
                    callManager.toString()+" logDisposition = "+logDisposition;
            MessageRegistry.logError(this.getClass().getName() , msg);
        }
    }
}
