package cip.mmgr;

import cip.logger.LogLevel;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.TimerEntry;

/**
 * Reservation callbacks for the media resources. Each entry is identified with equals() against
 * the model's reservation fields, and an entry that matches none is ignored.
 */
class MediaManagerResourceListener implements ReservationListener {

    final MediaManagerModel this$0;
    
    public void onQueued(TimerEntry entry, ReservableResource resource) {
    }

    public void onPending(TimerEntry entry, ReservableResource resource) {
    }

    @Override
    public void onReleased(TimerEntry entry, ReservableResource resource) {
    }

    /**
     * On a grant, the headset, speaker, mute and volume resources get the model's window listener.
     * Camera, brightness, zoom and pan instead register their own listener with the model.
     */
    @Override
    public void onGranted(TimerEntry entry, ReservableResource resource) {
        try {
            // never taken; lets the handler below compile since no call here declares the exception
            if(false)
                throw (MediaManagerException)null;
            // The first match wins, so two fields holding an equal entry would only ever reach the
            // earlier branch.
            if(entry.equals(this$0.headsetReservation)) {
                ((MediaResource)resource).setListener(this$0.windowListener);
            } else
            if(entry.equals(this$0.speakerReservation)) {
                ((MediaResource)resource).setListener(this$0.windowListener);
            } else
            if(entry.equals(this$0.muteReservation)) {
                ((MediaResource)resource).setListener(this$0.windowListener);
            } else
            if(entry.equals(this$0.cameraReservation))
                this$0.addCameraListener(this$0.cameraListener);
            else
            if(entry.equals(this$0.brightReservation))
                this$0.addBrightListener(this$0.brightListener);
            else
            if(entry.equals(this$0.zoomReservation))
                this$0.addZoomListener(this$0.zoomListener);
            else
            if(entry.equals(this$0.panReservation))
                this$0.addPanListener(this$0.panListener);
            else
            if(entry.equals(this$0.volumeUpReservation)) {
                ((MediaResource)resource).setListener(this$0.windowListener);
            } else
            if(entry.equals(this$0.volumeDownReservation))
                ((MediaResource)resource).setListener(this$0.windowListener);
        }
        catch(MediaManagerException ex) {
            if(TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.exception(ex);
        }
    }

    /**
     * Preemption undoes the matching grant step: the resource is released or the listener removed.
     */
    @Override
    public void onPreempted(TimerEntry entry, ReservableResource resource, boolean forced) {
        try {
            // never taken; lets the handler below compile since no call here declares the exception
            if(false)
                throw (MediaManagerException)null;
            if(entry.equals(this$0.headsetReservation)) {
                ((MediaResource)resource).release();
                // After the resource is let go, the entry is removed and left marked, just as
                // playFile marks the ringer entry while it waits for a grant.
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.speakerReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.muteReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.cameraReservation)) {
                this$0.removeCameraListener(this$0.cameraListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.brightReservation)) {
                this$0.removeBrightListener(this$0.brightListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.zoomReservation)) {
                this$0.removeZoomListener(this$0.zoomListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.panReservation)) {
                this$0.removePanListener(this$0.panListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.volumeUpReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(this$0.volumeDownReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            }
        }
        catch(MediaManagerException ex) {
            if(TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.exception(ex);
        }
    }

    MediaManagerResourceListener(MediaManagerModel model) {
        super();
        this$0 = model;
    }
}
