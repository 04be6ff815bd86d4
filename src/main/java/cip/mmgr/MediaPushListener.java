/*
 * Handles pushed XML documents that start or stop media streams, dispatching on the exact class of
 * the parsed document. A start request is parsed, told which streams already exist and, if valid,
 * opens a receive stream and then a send stream as asked. Each side either updates the session
 * path in place or opens a new connection, then signals the model's state machine. A stop request
 * is matched by its media id to release the receive side, the send side or both. Both paths read
 * and write stream flags and ids on the shared model and answer through the push request.
 */
package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.logger.LogLevel;
import cip.push.XmlPushListener;
import cip.push.PushRequest;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlStartMediaHandler;
import elrovio.xml.XmlStartMediaObject;
import elrovio.xml.XmlStopMediaHandler;
import elrovio.xml.XmlStopMediaObject;

class MediaPushListener implements XmlPushListener {

    final MediaManagerModel model;
    
    @Override
    public void onXmlPush(XmlDocument doc, PushRequest request) {
        // This is an exact class comparison, so a subclass of either document class matches
        // neither branch.
        if(doc.getClass() == XmlStartMediaObject.class) {
            XmlStartMediaHandler handler_startmedia = new XmlStartMediaHandler(doc, request);
            handler_startmedia.parse();
            // Called after parse and before isValid, with the model's four current stream flags in
            // this order: rx requested, rx active, tx requested, tx active.
            handler_startmedia.setExistingStreams(model.rxRequested, model.rxStreamActive, model.txRequested, model.txStreamActive);
            if(handler_startmedia.isValid()) {
                int stream_id = -1;
                if(handler_startmedia.needsReceive()) {
                    try {
                        // Session mode updates the egress path in place and sets only rxRequested;
                        // otherwise a new egress connection is opened and rxStreamActive is set.
                        if(handler_startmedia.isSessionMode()) {
                            model.updateEgress(1, -1, handler_startmedia.getPayloadType(), 20, address(handler_startmedia.getRemoteAddress()), (short)handler_startmedia.getRemotePort(), 3);
                            model.rxRequested = true;
                        } else {
                            stream_id = model.addEgressConnections(1, -1, NamedId.NONE, handler_startmedia.getPayloadType(), 20, (short)0, address(handler_startmedia.getRemoteAddress()), new int[] { handler_startmedia.getRemotePort() }, 0, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                            model.rxStreamActive = true;
                            handler_startmedia.setStreamId(stream_id);
                        }
                        stream_id = -1;
                        int volume = handler_startmedia.getVolume();
                        // During an active call the pushed volume is replaced by -1, the same
                        // value that means no volume was given, so the call's volume stays as it
                        // is.
                        if(model.callActive) {
                            volume = -1;
                            if(TraceDefaults.checkLevel(LogLevel.INFO))
                                TraceDefaults.traceInterface.info(getClass().getName(), "?", "MediaStream volume ignored (active call underway)");
                        }
                        // A given volume is stored on the model and applied alike to
                        // MediaTermination outputs 0, 1 and 2; for example, a pushed 5 outside a
                        // call sets all three to 5.
                        if(volume != -1) {
                            model.mediaVolume = (short)volume;
                            MediaTermination.setVolume(0, volume);
                            MediaTermination.setVolume(1, volume);
                            MediaTermination.setVolume(2, volume);
                        }
                        // The rx start event is sent only after the stream call returned without
                        // an exception.
                        model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesRxStartEvent);
                    }
                    catch(MediaManagerException e) {
                        // After this error reply, processing stops: receiveId is not set, the
                        // send side is not tried and no 200 reply is sent.
                        XmlStartMediaHandler.sendError(request, "UnavailableResource", "Create Receive Stream Failed ", 400);
                        return;
                    }
                    // Set only when the open succeeded.
                    model.receiveId = handler_startmedia.getMediaId();
                }
                // The send side is reached only when the receive side succeeded or was not asked
                // for, since a receive failure returns before this point.
                if(handler_startmedia.needsSend()) {
                    try {
                        // As on the receive side, session mode updates ingress in place and sets
                        // txRequested; otherwise new ingress streams are opened and txStreamActive
                        // is set.
                        if(handler_startmedia.isSessionMode()) {
                            model.updateIngress(1, -1, handler_startmedia.getPayloadType(), 20, address(handler_startmedia.getRemoteAddress()), (short)handler_startmedia.getRemotePort(), false);
                            model.txRequested = true;
                        } else {
                            model.openIngressStreams(1, -1, NamedId.NONE, address(handler_startmedia.getRemoteAddress()), (short)handler_startmedia.getRemotePort(), handler_startmedia.getPayloadType(), 20, false, 184, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                            model.txStreamActive = true;
                        }
                        model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesTxStartEvent);
                    }
                    catch(MediaManagerException e) {
                        XmlStartMediaHandler.sendError(request, "UnavailableResource", "Create Send Stream Failed ", 400);
                        return;
                    }
                    // Like receiveId, this is set only when no exception was thrown above.
                    model.sendId = handler_startmedia.getMediaId();
                }
                // The handler's stream id is set to -1 before the handler itself is sent as the
                // 200 reply body.
                handler_startmedia.setStreamId(-1);
                request.respondWithXml(handler_startmedia, 3, 200);
            }
        } else
        if(doc.getClass() == XmlStopMediaObject.class) {
            XmlStopMediaHandler handler_stopmedia = new XmlStopMediaHandler(doc, request);
            String media_id = handler_stopmedia.getMediaId();
            // An empty id is treated like sendReceive:-1, and both directions are stopped.
            if(media_id.equals("sendReceive:-1") || media_id.equals("")) {
                // originator reads application only while releaseStreams runs and is then put back
                // to user, so anything reading it during the release sees the application as the
                // source.
                model.originator = "application";
                model.releaseStreams(true, true);
                model.originator = "user";
                // Success is recorded on the push request before the stop events reach the state
                // machine.
                request.addItem("", "Success", 0);
                model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesRxStopEvent);
                model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesTxStopEvent);
            } else
            if(media_id.equals("receive:-1")) {
                model.originator = "application";
                model.releaseStreams(true, false);
                model.originator = "user";
                request.addItem("", "Success", 0);
                model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesRxStopEvent);
            } else
            if(media_id.equals("send:-1")) {
                model.originator = "application";
                model.releaseStreams(false, true);
                model.originator = "user";
                request.addItem("", "Success", 0);
                model.mediaMgrSm.handleEvent(MediaMgrSM.EventServicesTxStopEvent);
            } else {
                // Any other id, including one with a stream number other than -1, gets an
                // invalid-resource error, and nothing is released.
                handler_stopmedia.sendInvalidResourceError(request, "Unknown Media Stream ID: " + media_id + "", 400);
            }
        }
    }

    /**
     * The pushed remote address: IPv6 when it has a colon, IPv4 otherwise.
     */
    private static IpAddress address(String text) {
        // Only the presence of a colon decides the family; the text itself is passed on unchanged.
        return new IpAddress(text.indexOf(':') != -1 ? IpAddress.IPV6 : IpAddress.IPV4, text);
    }

    MediaPushListener(MediaManagerModel model) {
        super();
        this.model = model;
    }
}
