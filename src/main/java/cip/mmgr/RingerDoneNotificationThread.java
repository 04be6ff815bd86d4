/*
 * Runs a loop that blocks in MediaTermination.waitForCompletedRing and, while the system state is
 * 3, handles each returned event by its number; canRun prepares that wait and onStop cancels it.
 * Most events call the owner's privateMediaManager proxy or TonePlayer. Event 18 carries a byte
 * stream read as a message id followed by fields. That stream goes to one-shot acknowledgement
 * callbacks on the model, to the vieo listener or video command copied from the model into the
 * owner, or to the owner's capabilities array and property. A handled exception ends only the
 * current event, and the loop then waits for the next.
 */
package cip.mmgr;

import cip.callagent.NamedId;
import cip.core.ByteSwapper;
import cip.io.IpAddress;
import cip.logger.LogLevel;
import cip.midp.media.TonePlayer;
import cip.sys.QueueEmptyException;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Background loop that takes completion events from MediaTermination and dispatches each one by
 * event number. Targets are the model proxy, the vieo listener, the video command callbacks and the
 * capabilities property.
 */
class RingerDoneNotificationThread extends SystemThread {
    /**
     * Gives access to the owner's shared fields: capabilities, privateMediaManager, videoCommand
     * and vieoListener.
     */
    final MediaManager owner;

    /**
     * owner is the media manager whose fields and proxies the loop uses. handle goes only to the
     * SystemThread superclass.
     */
    RingerDoneNotificationThread(MediaManager owner, MediaManager handle) {
        super(handle, "Media Manager");
        this.owner = owner;
    }

    /**
     * Debug-level trace used for event and message progress.
     */
    protected void log (String msg) {
        if(TraceDefaults.checkLevel(LogLevel.DEBUG)){
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
        }
    }

    @Override
    protected void execute() {
        int nEventNumber;
        RingerDone rdone;

        // isRunning is re-checked after each event, so a stop takes effect once the current wait
        // returns.
        while(isRunning()) {
            rdone = (RingerDone)MediaTermination.waitForCompletedRing();

            // A null result or any system state other than 3 drops the event with an info trace
            // and goes back to waiting. Events are not kept for later.
            if(rdone == null || SystemManager.getSystemState() != 3) {
                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    String info = rdone == null ? "rdone == NULL" : ("rdone.uData=" + String.valueOf(rdone.uData));
                    info = "Not processing RingerDoneEvent. " + info + ", SystemState=" + SystemManager.getSystemState();
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", info);
                }
                continue; // Ignore if there is no event, or the system is not in state 3.
            }

            nEventNumber = rdone.eventNumber;
            log("Processing RingerDone event=0x" + Integer.toHexString(nEventNumber));

            // Each case handles one event number; numbers not listed are logged as errors and
            // skipped.
            switch(nEventNumber) {
            case 1:
                try{
                    if (false) {
                        throw new QueueEmptyException();
                    }
                    // Ringer completion goes to the model with the ringer number and user data
                    // from the event. A MediaManagerException from it is traced only at debug
                    // level.
                    owner.privateMediaManager.onRingerDone(rdone.ringerNumber, rdone.uData);
                }
                catch(MediaManagerException msmex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!"+msmex.toString());
                    }
                }catch(QueueEmptyException qex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!"+qex.toString());
                    }
                }break;
            case 4:
                try{
                    if (false) {
                        throw new QueueEmptyException();
                    }
                    owner.privateMediaManager.onDspStarted();
                }catch(MediaManagerException msmex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!"+msmex.toString());
                    }
                }catch(QueueEmptyException qex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!"+qex.toString());
                    }
                }break;
            case 3:
                try{
                    if (false) {
                        throw new QueueEmptyException();
                    }
                    // The model is told first, and the info trace follows only when that call did
                    // not throw.
                    owner.privateMediaManager.onIcmpUnreachable();
                    if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "ICMP UNREACHABLE!!!");
                    }
                }catch(MediaManagerException msmex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!"+msmex.toString());
                    }
                }catch(QueueEmptyException qex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!"+qex.toString());
                    }
                } break;
            case 19:
                log("MM: EMPTY_CAPABILITIES");
                // Zeroes all 387 entries, the same size as videoCapSize in MediaManager, then
                // publishes the capability list and the zeroed array on the capabilities property.
                for( int i= 0; i < 387; i++){
                    owner.capabilities[i] = 0;
                }
                try{
                    if (false) {
                        throw new QueueEmptyException();
                    }

                    MediaCapabilitiesProperty property;
                    property = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");
                    property.setCapabilityList(owner.privateMediaManager.getMediaCapabilityList());
                    property.setCapabilityArray(owner.capabilities);
                    property.setPropertyChanged();
                }catch(QueueEmptyException qex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?","Media Manager Exception!"+qex.toString());
                    }
                }catch(MediaManagerException mex){
                    // Here a MediaManagerException goes to standard output rather than the trace.
                    // The throw skips the array update and setPropertyChanged.
                    System.out.println("Media Manager Exception!"+mex.toString());
                }
                break;
            case 6:
                // Tone completion goes straight to TonePlayer with the event's user data, with no
                // model call.
                TonePlayer.onRingerDone(rdone.uData);
                break;
            case 14:
                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "VIEO CVL_LINK_UP received");
                }

                // The listener is copied from the model on every link event, so a listener set or
                // cleared on the model takes effect from the next event.
                owner.vieoListener = MediaManager.theMediaManagerModel.vieoListener;

                if (owner.vieoListener != null) {
                    // Audio state is restored only when a listener exists.
                    owner.vieoListener.linkUp();
                    MediaManager.theMediaManagerModel.restoreAudioState();
                }
                break;
            case 15:
                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "VIEO CVL_LINK_DOWN received");
                }
                owner.vieoListener = MediaManager.theMediaManagerModel.vieoListener;


                if (owner.vieoListener != null ) {
                    owner.vieoListener.linkDown();
                    // videoCommand is cleared on link down only when a vieo listener is present.
                    owner.videoCommand = null;
                }
                break;

            case 18:
                final int CM_CAPABILITIES_CHANGED = 3;
                final int CM_MULTI_MEDIA_EGRESS_ACK = 6;
                final int CM_MISC_COMMAND = 10;
                final int CM_VIEO_FLOW_CONTROL = 11;
                final int CM_VIEO_MAKE_CALL = 19;
                final int CM_VIEO_HANG_UP_CALL = 20;
                final int CM_VIEO_ANSWER_CALL = 21;
                final int CM_PORT_RES = 32;

                // A length of -1 marks a stream whose bytes could not be retrieved; the event is
                // logged and dropped.
                if ( rdone.byteStreamLength == -1 ) {
                    if(TraceDefaults.checkLevel(LogLevel.ERROR)){
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Could not retrieve CAST msg bytes");
                    }
                    break;
                }

                int i = 0;

                // Every message starts with a 4-byte id and its fields are read in order. Each int
                // except the egress ack's address goes through ByteSwapper.swap. Too few bytes
                // make readInt throw, and the catch below logs that.
                ByteArrayInputStream bais = new ByteArrayInputStream(rdone.byteStream);
                DataInputStream dis = new DataInputStream(bais);

                try {

                    int msgId = ByteSwapper.swap(dis.readInt());

                    log("MM: INCOMING_CAST_MSG_STREAM  msgId=0x" + Integer.toHexString(msgId) );

                    if (msgId == CM_MULTI_MEDIA_EGRESS_ACK) {

                        log("MM: MULTI_MEDIA_EGRESS_ACK rcvd");
                        // The egress ack layout after the id is channel, address, port, ack and
                        // acked message id, 24 bytes in all with the id.
                        int channel = ByteSwapper.swap(dis.readInt());
                        // The address int is used as read, without swapping.
                        IpAddress ipAddress = new IpAddress(dis.readInt());
                        Integer port = new Integer(ByteSwapper.swap(dis.readInt()));
                        int ack = ByteSwapper.swap(dis.readInt());
                        int ackedMsgId = ByteSwapper.swap(dis.readInt());

                        // The callback is used once and cleared, so a second ack without a new
                        // request is dropped. The port is narrowed with shortValue, so 50000
                        // becomes -15536.
                        if (MediaManager.theMediaManagerModel.openChannelAck != null) {
                            MediaManager.theMediaManagerModel.openChannelAck.openChannelAck(channel, ipAddress, port.shortValue(), ack);
                            MediaManager.theMediaManagerModel.openChannelAck = null;
                        }




                    } // end EGRESS ACK

                    // Misc Command from Vieo
                    else if (msgId == CM_MISC_COMMAND ){
                        log("MM: VIEO MISC_COMMAND rcvd");

                        // With no video command set on the model, the break leaves the switch and
                        // the message is dropped.
                        owner.videoCommand = MediaManager.theMediaManagerModel.videoCommand;
                        if(owner.videoCommand == null) {
                            log("  ..leaving, videoCallBack == null");
                            break;
                        }

                        int [] misc_data = new int[10];
                        int misc_dt;
                        int misc_handle;
                        int misc_tid;
                        int misc_error;

                        // The misc layout after the id is four ints then nine data ints, 56 bytes
                        // in all with the id. The tenth data slot is set to 0 each time.
                        misc_dt = ByteSwapper.swap(dis.readInt());
                        misc_handle = ByteSwapper.swap(dis.readInt());
                        misc_tid = ByteSwapper.swap(dis.readInt());
                        misc_error = ByteSwapper.swap(dis.readInt());

                        for ( i = 0; i < 9; i++ )
                            misc_data[i] = ByteSwapper.swap(dis.readInt());
                        misc_data[9] = 0;

                        owner.videoCommand.sendPortList (misc_dt, misc_handle, new NamedId(misc_tid), misc_error, misc_data);

                    }

                    // get new capabilities
                    else
                        if(msgId == CM_CAPABILITIES_CHANGED){
                        log("MM: CAPABILITYIES_CHANGED rcvd");

                        // This needs 1548 bytes after the id for 387 ints. A shorter stream throws
                        // part way, leaving the array partly overwritten and the property not
                        // updated.
                        for (i=0; i<387;i++)
                        {
                            owner.capabilities[i] = ByteSwapper.swap(dis.readInt());
                        }
                        // update the capabilities property
                        MediaCapabilitiesProperty property;
                        property = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");
                        property.setCapabilityList(owner.privateMediaManager.getMediaCapabilityList());
                        property.setCapabilityArray(owner.capabilities);
                        property.setPropertyChanged();

                    }


                    else if ( msgId == CM_VIEO_MAKE_CALL) {
                        // Reads 24 raw bytes decoded with the platform default charset. The
                        // string ends at the first zero byte, and read may return fewer bytes than
                        // requested.
                        int len = 24;
                        byte[] stringBytes = new byte[len];
                        dis.read(stringBytes, 0, len);
                        int strEnd = 0;
                        while (strEnd < len && stringBytes[strEnd] != 0)
                            strEnd++;
                        String ansistring = new String(stringBytes, 0, strEnd);
                        // The type int follows the 24 name bytes, making the full message 32 bytes
                        // with the id.
                        int type =  ByteSwapper.swap(dis.readInt());
                        log("MM: VIEO MAKE_CALL call string=" + ansistring);

                        owner.vieoListener = MediaManager.theMediaManagerModel.vieoListener;

                        // The call string goes to the listener with 1 as the first argument.
                        if ( owner.vieoListener != null && ansistring != null )
                            owner.vieoListener.makeCall(1, ansistring);

                        //end get call string
                    }


                    else if ( msgId == CM_VIEO_HANG_UP_CALL) {
                        // Hang-up and answer each carry only a call handle, which is wrapped in a
                        // NamedId for the listener.
                        int tempHandle = ByteSwapper.swap(dis.readInt());
                        log("MM: VIEO HANG_UP_CALL call handle=" + tempHandle);

                        owner.vieoListener = MediaManager.theMediaManagerModel.vieoListener;

                        if ( owner.vieoListener != null )
                            owner.vieoListener.hangUp(new NamedId(tempHandle));
                        //end get call handle
                    }

                    else if ( msgId == CM_VIEO_ANSWER_CALL) {
                        int tempHandle = ByteSwapper.swap(dis.readInt());
                        log("MM: VIEO ANSWER_CALL call handle=" + tempHandle);

                        owner.vieoListener = MediaManager.theMediaManagerModel.vieoListener;

                        if ( owner.vieoListener != null )
                            owner.vieoListener.answerCall(new NamedId(tempHandle));
                        //end get call handle
                    }


                    //Flow Control commands from Vieo
                    else
                        if (msgId == CM_VIEO_FLOW_CONTROL) // flow control cmd
                    {
                        log("MM: VIEO_FLOW_CONTROL rcvd");

                        // The flow control layout after the id is error, dt, code and timer, and
                        // the code becomes a NamedId.
                        int cmd_error = ByteSwapper.swap(dis.readInt());
                        int cmd_dt = ByteSwapper.swap(dis.readInt());
                        int cmd_code = ByteSwapper.swap(dis.readInt());
                        int cmd_timer = ByteSwapper.swap(dis.readInt());

                        owner.videoCommand = MediaManager.theMediaManagerModel.videoCommand;

                        if(owner.videoCommand != null)
                            owner.videoCommand.sendMediaEvent(cmd_error, cmd_dt, new NamedId(cmd_code), cmd_timer);

                    } // end flow control


                    //Startup port info from Vieo
                    else
                        if (msgId == CM_PORT_RES) // port res
                    {
                        log("MM: VIEO_PORT_RES rcvd");
                        // The port reply layout after the id is four ints, 16 address bytes, then
                        // two ports and a transport type, 48 bytes in all with the id.
                        byte [] temp = new byte [16];
                        int open = ByteSwapper.swap(dis.readInt());
                        int handle = ByteSwapper.swap(dis.readInt());
                        int addrType = ByteSwapper.swap(dis.readInt());
                        int len = ByteSwapper.swap(dis.readInt());
                        dis.read(temp);

                        log("MM: VIEO PORT_RES ipBytes=" + temp);

                        IpAddress ipAddr = new IpAddress(len, temp);
                        Integer port1 = new Integer(ByteSwapper.swap(dis.readInt()));
                        Integer port2 = new Integer(ByteSwapper.swap(dis.readInt()));
                        int tran_port_type = ByteSwapper.swap(dis.readInt());

                        // Like the egress ack, this callback is called once and then cleared. Both
                        // ports are narrowed to short.
                        if (MediaManager.theMediaManagerModel.portReqAck != null) {
                            MediaManager.theMediaManagerModel.portReqAck.portRequestAck(open, handle, addrType, ipAddr,
                                                                            port1.shortValue(), port2.shortValue(),
                                                                            tran_port_type);
                            MediaManager.theMediaManagerModel.portReqAck = null;
                        }
                    }

                    //unknown cast message received
                    else {
                        // Ids not matched above are only logged; the rest of the stream is not
                        // read.
                        if(TraceDefaults.checkLevel(LogLevel.ERROR)){
                            TraceDefaults.traceInterface.error(getClass().getName(), "?", "Unknown CAST msg rcvd, msgID=0x" + Integer.toHexString(msgId));
                        }
                    }
                } // end try for CAST message processing
                catch (Exception ex) {
                    if(TraceDefaults.checkLevel(LogLevel.ERROR)){
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Unknown RingerDone event rcvd =0x" + Integer.toHexString(nEventNumber));
                        TraceDefaults.traceInterface.trace(ex);
                    }
                }
                break;
            case 20:
            {
                // Refreshes only the capability list; unlike events 18 and 19, the 387-int array
                // is left as it is.
                MediaCapabilitiesProperty property;
                property = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");
                try{
                    if (false) {
                        throw new QueueEmptyException();
                    }
                    MediaCapabilityList capabilityList = owner.privateMediaManager.getMediaCapabilityList();
                    property.setCapabilityList(capabilityList);
                    if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", capabilityList.toString());
                    }
                    property.setPropertyChanged();
                }catch(QueueEmptyException qex){
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ERROR-MeethodCanceledException!"+qex.toString());
                    }
                }catch(MediaManagerException mex){
                    if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "ERROR--Media Manager Exception!"+mex.toString());
                    }
                }
                break;
            }
            default:
                if(TraceDefaults.checkLevel(LogLevel.ERROR)){
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Unknown RingerDone event rcvd =0x" + Integer.toHexString(nEventNumber));
                }
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending wait so that execute is not left blocked in waitForCompletedRing
        // after a stop.
        MediaTermination.cancelWaitForCompletedRing();
    }

    @Override
    public boolean canRun() {
        // Prepares the wait used by execute, and the thread reports that it can run in every case.
        MediaTermination.initWaitForCompletedRing();
        return true;
    }


}
