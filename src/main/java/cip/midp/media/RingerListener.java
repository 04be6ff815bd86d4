package cip.midp.media;

import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.sys.ReservableResource;
import cip.sys.SessionListener;
import cip.sys.TimerEntry;

import java.lang.ref.WeakReference;

class RingerListener implements IMediaRingerRequestListener, SessionListener {

    /**
     * Held weakly so this listener does not keep the player alive; once the player is collected,
     * every callback does nothing.
     */
    private final WeakReference ownerRef;


    public RingerListener(SampledAudioPlayer owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public void onRingerRequest(MediaRingerRequest object) {
        if (ownerRef.get() != null)
            ((SampledAudioPlayer)ownerRef.get()).onRingerCompleted();

    }


    /**
     * Session open and close are ignored; only ready and mute changes reach the player.
     */
    @Override
    public void onSessionOpened(TimerEntry object, ReservableResource object1) {
    }

    @Override
    public void onSessionClosed(TimerEntry object, ReservableResource object1) {
    }

    @Override
    public void onSessionReady(TimerEntry object, ReservableResource object1) {
        if (ownerRef.get() != null)
            ((SampledAudioPlayer)ownerRef.get()).onDeviceAvailable();
    }

    @Override
    public void onSessionMuteChanged(TimerEntry object, ReservableResource object1, boolean bool) {
        if (ownerRef.get() != null)
            ((SampledAudioPlayer)ownerRef.get()).onDeviceAvailability(bool);
    }
}
