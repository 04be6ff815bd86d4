/*
 * Relays window feature events and reservation callbacks to a VirtualPlayer held through a weak
 * reference, so this listener does not keep the player reachable. Volume features adjust the
 * player's volume control. A granted resource gets the player's app as its listener. A preempted
 * resource is released and its reservation removed.
 */
package cip.midp.media;

import app.AppEvent;
import app.WindowListener;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.logger.LogLevel;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.Reservation;

import java.lang.ref.WeakReference;

class VirtualPlayerListener implements WindowListener, ReservationListener {
    /**
     * Callbacks that need the player do nothing once get() returns null after collection.
     */
    private final WeakReference owner;
    
    public VirtualPlayerListener(VirtualPlayer owner) {
        this.owner = new WeakReference(owner);
    }

    @Override
    public void featureInvoked(AppEvent event, int unused) {
        if (MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(this.getClass().getName(), "?", "VirtualPlayer.featureInvoked() feature=" + event.getLabel());
        }
        
        VirtualPlayer player = (VirtualPlayer)owner.get();
        // The exact class is compared, so subclasses of MediaFeature or InputFeature fall through
        // and are ignored.
        if (event.getClass() == MediaFeature.class) {
            // Any MediaFeature name other than volumeup lowers the level, not only a volume-down
            // name.
            if (((MediaFeature)event).name.equals("volumeup")) {
                if (player != null) player.volumeControl.incrementLevel();
            } else {
                if (player != null) player.volumeControl.decrementLevel();
            } 
        } else if (event.getClass() == InputFeature.class) {
            if (player != null) player.volumeControl.onFeatureChanged((InputFeature)event);
        }
    }
    
    @Override
    public void onGranted(Reservation reservation, ReservableResource resource) {
        if (MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(this.getClass().getName(), "?", "VirtualPlayer.reservationGranted() resource=" + resource.getName());
        }

        VirtualPlayer player = (VirtualPlayer)owner.get();
        if (player == null) return;
        ((MediaResource)resource).setListener(player.app);
        // Only the mute resource triggers an audio state refresh; other grants just receive the
        // listener.
        if (resource.getName().equals("mute")) player.updateAudioState();
    }
    
    @Override
    public void onPreempted(Reservation reservation, ReservableResource resource, boolean notify) {
        if (MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(this.getClass().getName(), "?", "VirtualPlayer.reservationRevoked() resource=" + resource.getName());
        }
        
        ((MediaResource)resource).release();
        // Release and removal need no player, so preemption is handled even after the player has
        // been collected.
        reservation.remove();
    }
    
    /**
     * Released and pending reservations are ignored.
     */
    @Override
    public void onReleased(Reservation reservation, ReservableResource resource) {
    }
    
    public void onReservationPending(Reservation reservation, ReservableResource resource) {   
    }    
}
