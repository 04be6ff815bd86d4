/*
 * Reacts to grants and preemptions of the media manager's reservations by comparing the entry
 * against each reservation the model holds, in a fixed order. On a grant it sets up listener
 * wiring for that resource; on a preemption it undoes that wiring and drops the reservation.
 * Queued, pending and released notices are ignored. Both handlers read the model's reservation and
 * listener fields each time a callback arrives, so an entry that equals none of them leaves
 * everything unchanged.
 */
package cip.mmgr;

import cip.logger.LogLevel;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.Reservation;

class MediaManagerResourceListener implements ReservationListener {

    final MediaManagerModel model;
    
    public void onQueued(Reservation entry, ReservableResource resource) {
    }

    public void onPending(Reservation entry, ReservableResource resource) {
    }

    @Override
    public void onReleased(Reservation entry, ReservableResource resource) {
    }

    /**
     * On a grant, the headset, speaker, mute and volume resources get the model's window listener.
     * Camera, brightness, zoom and pan instead register their own listener with the model.
     */
    @Override
    public void onGranted(Reservation entry, ReservableResource resource) {
        try {
            // never taken; lets the handler below compile since no call here declares the exception
            if(false)
                throw (MediaManagerException)null;
            // The resource is cast to MediaResource only in the branches that call it. The camera,
            // brightness, zoom and pan branches never touch the resource object.
            if(entry.equals(model.headsetReservation)) {
                ((MediaResource)resource).setListener(model.windowListener);
            } else
            if(entry.equals(model.speakerReservation)) {
                ((MediaResource)resource).setListener(model.windowListener);
            } else
            if(entry.equals(model.muteReservation)) {
                ((MediaResource)resource).setListener(model.windowListener);
            } else
            if(entry.equals(model.cameraReservation))
                model.addCameraListener(model.cameraListener);
            else
            if(entry.equals(model.brightReservation))
                model.addBrightListener(model.brightListener);
            else
            if(entry.equals(model.zoomReservation))
                model.addZoomListener(model.zoomListener);
            else
            if(entry.equals(model.panReservation))
                model.addPanListener(model.panListener);
            else
            if(entry.equals(model.volumeUpReservation)) {
                ((MediaResource)resource).setListener(model.windowListener);
            } else
            if(entry.equals(model.volumeDownReservation))
                ((MediaResource)resource).setListener(model.windowListener);
        }
        catch(MediaManagerException ex) {
            if(TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.exception(ex);
        }
    }

    @Override
    public void onPreempted(Reservation entry, ReservableResource resource, boolean forced) {
        try {
            // never taken; lets the handler below compile since no call here declares the exception
            if(false)
                throw (MediaManagerException)null;
            // Preemption mirrors onGranted. The five resources that got the window listener are
            // released, while camera, brightness, zoom and pan detach the listener they added to
            // the model.
            if(entry.equals(model.headsetReservation)) {
                ((MediaResource)resource).release();
                // Every matched branch ends with the same two steps, removing the entry and then
                // setting its mark. An unmatched entry is neither removed nor marked.
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.speakerReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.muteReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.cameraReservation)) {
                // Unlike the media resources, nothing is released here; only the model's camera
                // listener is detached before the reservation is dropped.
                model.removeCameraListener(model.cameraListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.brightReservation)) {
                model.removeBrightListener(model.brightListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.zoomReservation)) {
                model.removeZoomListener(model.zoomListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.panReservation)) {
                model.removePanListener(model.panListener);
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.volumeUpReservation)) {
                ((MediaResource)resource).release();
                entry.remove();
                entry.setMarked(true);
            } else
            if(entry.equals(model.volumeDownReservation)) {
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

    /**
     * Keeps only the model; every reservation and listener is looked up on it when a callback
     * runs, not copied here.
     */
    MediaManagerResourceListener(MediaManagerModel model) {
        super();
        this.model = model;
    }
}
