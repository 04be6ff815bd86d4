/*
 * Stops a tone on a stream. The tone type defaults to STOP and is replaced only when the message
 * carries one.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class StopToneMessage extends SccpMessage {

    private ToneType toneType;

    StopToneMessage() {
        toneType = ToneType.STOP;
    }

    @Override
    void readPayload(SccpInputStream in) throws IOException {
        // The call handle is present only from channel 0x05, and the tone type only from channel
        // 0x0c; older messages keep their defaults.
        if(in.getChannelNumber() >= 0x05) {
            callManager = in.readIdPair();
        }

        if(in.getChannelNumber() >= 0x0c) {
            int note = in.readInt();
            String msg = "####Rcvd ToneType:("+note+")"+" streamId:("+callManager.getId()+")"+"from Unified CM";
            MessageRegistry.logDebug(this.getClass().getName() , msg);
            toneType = toToneType(note);
        }
    }

    
    @Override
    void dispatch() {
        // Failures from the media manager or an empty queue are only logged; nothing is sent back.
        try {
            streamingValue().stopTone(toneType, callManager.getId());

        } catch(MediaManagerException e) {
            MessageRegistry.logInfo(this.getClass().getName() , e.toString());
        } catch(QueueEmptyException e) {
            MessageRegistry.logInfo(this.getClass().getName() , " startTone" + e.toString());
        }
    }

}
