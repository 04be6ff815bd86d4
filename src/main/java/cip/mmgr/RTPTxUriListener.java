package cip.mmgr;

import cip.io.IpAddress;
import cip.logger.LogLevel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;

/**
 * The RTPTx: and RTPMTx: push URIs: "RTPTx:address:port" has the phone send its microphone as an
 * audio stream (G.711, 20 ms); "RTPTx:Stop" ends it. Refused with 7 when the model does not allow
 * a stream now.
 */
class RTPTxUriListener implements PushUriHandler {

    /**
     * The stream is opened on the channel releaseStreams closes for it.
     */
    @Override
    public void handleUri(String uri, PushRequest request) {
        MediaManagerModel model = MediaManager.getMediaManagerModel();
        String type = uri.substring(0, uri.indexOf(':'));
        if (uri.substring(uri.indexOf(':') + 1).equalsIgnoreCase("Stop")) {
            model.releaseStreams(false, true);
            model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesTxStopEvent);
            request.addItem(uri, "Success", 0);
            return;
        }
        Object[] target = RTPRxUriListener.parse(uri);
        if (target == null) {
            request.addItem(uri, "Bad URI", 1);
            return;
        }
        if (!model.allowRtpTxOrRx(type, request))
            return;
        try {
            model.releaseStreams(false, true);
            model.updateIngress(1, -1, 4, 20, (IpAddress) target[0], ((Integer) target[1]).shortValue(), false);
            model.txRequested = true;
            model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesTxStartEvent);
            request.addItem(uri, "Success", 0);
        } catch (MediaManagerException e) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.exception(e);
            request.addItem(uri, "Error", 2);
        }
    }

    @Override
    public void handleUriWithCode(String uri, int priority, PushRequest request) {
        handleUri(uri, request);
    }
}
