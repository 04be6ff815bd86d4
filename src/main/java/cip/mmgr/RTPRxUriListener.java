package cip.mmgr;

import cip.io.IpAddress;
import cip.logger.LogLevel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;

/**
 * The RTPRx: and RTPMRx: push URIs: "RTPRx:address:port[:volume]" has the phone receive an
 * audio stream (G.711, 20 ms) on the speaker; "RTPRx:Stop" ends it. Refused with 7 when the
 * model does not allow a stream now.
 */
class RTPRxUriListener implements PushUriHandler {

    /**
     * @return the address, port and volume (-1 none) of "Scheme:address:port[:volume]", or null
     */
    static Object[] parse(String uri) {
        String[] parts = uri.substring(uri.indexOf(':') + 1).split(":");
        if (parts.length < 2 || parts.length > 3)
            return null;
        try {
            IpAddress address = new IpAddress(IpAddress.IPV4, parts[0]);
            int port = Integer.parseInt(parts[1]);
            int volume = parts.length == 3 ? Integer.parseInt(parts[2]) : -1;
            if (!address.isValid() || port <= 0 || port > 65535 || volume < -1 || volume > 100)
                return null;
            return new Object[] { address, new Integer(port), new Integer(volume) };
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The stream is opened on the channel releaseStreams closes for it.
     */
    @Override
    public void handleUri(String uri, PushRequest request) {
        MediaManagerModel model = MediaManager.getMediaManagerModel();
        String type = uri.substring(0, uri.indexOf(':'));
        if (uri.substring(uri.indexOf(':') + 1).equalsIgnoreCase("Stop")) {
            model.releaseStreams(true, false);
            model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesRxStopEvent);
            request.addItem(uri, "Success", 0);
            return;
        }
        Object[] target = parse(uri);
        if (target == null) {
            request.addItem(uri, "Bad URI", 1);
            return;
        }
        if (!model.allowRtpTxOrRx(type, request))
            return;
        try {
            model.releaseStreams(true, false);
            model.updateEgress(1, -1, 4, 20, (IpAddress) target[0], ((Integer) target[1]).shortValue(), 20);
            model.rxRequested = true;
            model.pendingVolumePercent = ((Integer) target[2]).intValue();
            model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesRxStartEvent);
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
