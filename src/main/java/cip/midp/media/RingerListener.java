package cip.midp.media;

import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.Reservation;

import java.lang.ref.WeakReference;

class RingerListener implements IMediaRingerRequestListener, ReservationListener {

    /**
     * Held weakly so this listener does not keep the player alive; once the player is collected,
     * every callback does nothing.
     */
    private final WeakReference ownerRef;


    public RingerListener(SampledAudioPlayer owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public void onRingerComplete(MediaRingerRequest object) {
        SampledAudioPlayer owner = (SampledAudioPlayer)ownerRef.get();
        if (owner != null)
            owner.onRingerCompleted();

    }


    /**
     * The release of the reservation is ignored; only grants and preemptions reach the player.
     */
    @Override
    public void onReleased(Reservation entry, ReservableResource resource) {
    }

    @Override
    public void onGranted(Reservation entry, ReservableResource resource) {
        SampledAudioPlayer owner = (SampledAudioPlayer)ownerRef.get();
        if (owner != null)
            owner.onDeviceAvailable();
    }

    /**
     * Another holder took the ringer: the device is no longer available to the player. The
     * player's own release (fired: it unmarked its reservation) only removes its reservation.
     */
    @Override
    public void onPreempted(Reservation entry, ReservableResource resource, boolean fired) {
        SampledAudioPlayer owner = (SampledAudioPlayer)ownerRef.get();
        if (owner != null)
            owner.onDeviceAvailability(fired);
    }
}
