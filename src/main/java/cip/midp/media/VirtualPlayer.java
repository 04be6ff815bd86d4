/*
 * Implements a Player with no media of its own that follows the Player states UNREALIZED,
 * REALIZED, PREFETCHED, STARTED and CLOSED, and tracks whether the shared audio device is free.
 * The constructor ties the player to the calling midlet: it opens message queues for window,
 * reservation and media manager callbacks, reserves the volume up, volume down and mute keys, and
 * registers with the IMediaManager. Starting marks the key reservations; stopping unmarks them and
 * sets the mute feature inactive. Media manager callbacks re-check the device, then either demote
 * the player and send deviceUnavailable or announce deviceAvailable. All state changes run under
 * lock, and events go synchronously to the registered PlayerListeners.
 */
package cip.midp.media;

import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.InputFeature;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.ReservationListenerDispatcher;
import cip.sys.ReservationListenerProxy;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import cip.sys.Reservation;
import cip.callagent.NamedId;
import cip.logger.LogLevel;
import app.FeatureEventSink;
import app.WindowListener;
import midp.midletsuite.CleanupReference;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class VirtualPlayer implements IMediaManagerListener, Player {
    /**
     * Starts UNREALIZED; every transition below holds lock, while getState reads the field without
     * the lock.
     */
    private int state = UNREALIZED;
    MuteVolumeControl volumeControl;
    private final Control[] controls;
    /**
     * Set when a busy audio device pushed the player back to REALIZED; it gates the single
     * deviceAvailable event sent once the device is free again.
     */
    private boolean preempted = false;
    
    /**
     * Message queue that carries reservation callbacks for the three key reservations to a
     * VirtualPlayerListener.
     */
    private final ReservationListenerProxy systemAudio;
    final WindowListener app;
    
    private final IMediaManagerListener.Proxy listenerProxy;
    private final IMediaManager mediaManager;
    
    /**
     * Reservations are marked while STARTED and unmarked on stop, deallocate or preemption; close
     * detaches them.
     */
    private final Reservation volumeUpKey;
    private final Reservation volumeDownKey;
    private final Reservation muteKey;

    private final Vector listeners = new Vector();
    /**
     * Monitor for state, listeners and transitions; Java monitors are reentrant, so start can call
     * prefetch and realize while already holding it.
     */
    private final Object lock = new Object();
    /**
     * Holds a FinalizeGuard built on this player; nothing reads it, and it lives exactly as long
     * as the player does.
     */
    @SuppressWarnings("unused")
    private final Object notifier = new FinalizeGuard(this);


    /**
     * Must run on a thread whose group is a SystemThreadGroup with a MidletInfo, because the
     * midlet's queue hosts all three message queues; each queue gets a CleanupReference tied to
     * this player.
     */
    public VirtualPlayer() {
        volumeControl = new MuteVolumeControl(this);
        controls = new Control[] { volumeControl };
        final MidletInfo midlet = (MidletInfo) ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).getMidlet();
        final VirtualPlayerListener listener = new VirtualPlayerListener(this);
        app = (WindowListener) midlet.queue.createMessageQueue(new FeatureEventSink(listener), WindowListener.FAMILY);
        new CleanupReference(this, midlet.queue, app);
        systemAudio = (ReservationListenerProxy) midlet.queue.createMessageQueue(new ReservationListenerDispatcher(listener), ReservationListenerProxy.FAMILY);
        new CleanupReference(this, midlet.queue, systemAudio);
        // Each key service is reserved through systemAudio, so that key reservation callbacks
        // arrive on that queue.
        volumeUpKey = SystemManager.getService("volumeup").reserve(systemAudio, 15);
        volumeDownKey = SystemManager.getService("volumedown").reserve(systemAudio, 15);
        muteKey = SystemManager.getService("mute").reserve(systemAudio, 15);
        listenerProxy = (IMediaManagerListener.Proxy) midlet.queue.createMessageQueue(new IMediaManagerListener.Dispatcher(this), IMediaManagerListener.FAMILY);
        new CleanupReference(this, midlet.queue, listenerProxy);
        mediaManager = (IMediaManager)SystemManager.getRegisteredInterface(IMediaManager.class).getInterface(IMediaManager.class);
        // A failed listener registration is only logged, and the constructor still returns
        // normally.
        try {
            mediaManager.addManagerListener(listenerProxy);
        } catch (final Exception e1) {
            MidpMediaLog.debugService.logException(e1);
        }
    }

    /**
     * Calls playerUpdate on each listener in turn, on the caller's thread; every caller in this
     * class holds lock. A Throwable from one listener is reported and logged, and the remaining
     * listeners still run.
     */
    void sendEvent(final String event, final Object eventData) {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.sendEvent() event=" + event + " data= " + eventData + " listenerCount=" + listeners.size() );
        }
        for (int i = 0; i < listeners.size(); i++) {
            try {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, eventData);
            } catch (final Throwable e) {
                MidletManager.reportError(e);
                MidpMediaLog.debugService.logException(e);
            }
        }
    }

    @Override
    public void realize() {
        synchronized (lock) {
            checkNotClosed();
            // Only UNREALIZED moves forward; calling realize again in any later state does
            // nothing.
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }
    }

    @Override
    public void prefetch() throws MediaException {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.prefetch()");
        }
        synchronized (lock) {
            checkNotClosed();
            if (state == UNREALIZED) {
                realize();
            }
            // Fails with MediaException while the media manager reports busy or cannot be queried,
            // and the state stays REALIZED; a PREFETCHED or STARTED player is left unchanged.
            if (state == REALIZED) {
                if (isAudioDeviceInUse()) {
                    if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
                        MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.prefetch-Audio device is in use." );
                    }
                    throw new MediaException("Audio device is in use.");
                } else {
                    state = PREFETCHED;
                }
            }
        }
    }

    @Override
    public void start() throws MediaException {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.start()" );
        }
        synchronized (lock) {
            checkNotClosed();
            // Walks up through realize and prefetch as needed; a busy device makes prefetch throw,
            // so start leaves the player no further than REALIZED.
            if (state == UNREALIZED) {
                realize();
            }
            if (state == REALIZED) {
                prefetch();
            }
            // Only a PREFETCHED player starts: the keys are marked before the state change, and
            // the STARTED event carries a media time of -1.
            if (state == PREFETCHED) {
                muteKey.setMarked(true);
                volumeUpKey.setMarked(true);
                volumeDownKey.setMarked(true);
                
                state = STARTED;
                sendEvent(PlayerListener.STARTED, new Long(-1));
            }
        }
    }

    @Override
    public void stop() {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.stop()" );
        }
        synchronized (lock) {
            checkNotClosed();
            // Does nothing unless STARTED; otherwise the player drops to PREFETCHED, unmarks the
            // keys and turns the mute feature inactive before listeners hear STOPPED.
            if (state == STARTED) {
                state = PREFETCHED;

                muteKey.setMarked(false);
                volumeUpKey.setMarked(false);
                volumeDownKey.setMarked(false);
                
                // Turn the NativeAudio off.
                setAudioDeviceActive(false /* active */);
                sendEvent(PlayerListener.STOPPED, new Long(-1));
            }
        }
    }

    /**
     * Guards every public transition except close, which simply does nothing on a CLOSED player.
     */
    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException(
                "Method cannot be invoked on a Player in the CLOSED state");
        }
    }

    @Override
    public void deallocate() {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.deallocate()" );
        }
        synchronized (lock) {
            checkNotClosed();
            // A STARTED player is stopped first so listeners get STOPPED; then any later state
            // falls back to REALIZED, while an UNREALIZED player stays as it is.
            if (state == STARTED) {
                try {
                    ((Player) this).stop();
                } catch (final MediaException e) {
                    MidpMediaLog.debugService.logException(e);
                }
            }
            if (state != UNREALIZED) {
                state = REALIZED;
            }
        }
    }

    @Override
    public void close() {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.close()" );
        }
        synchronized (lock) {
            // A second close does nothing; the first one deallocates, detaches the key
            // reservations and tears down the queues and the media manager registration.
            if (state != CLOSED) {
                deallocate();
                try {
                    muteKey.detach();
                    volumeDownKey.detach();
                    volumeUpKey.detach();
                    // The midlet is looked up from the calling thread again, so queue teardown
                    // needs a midlet thread; any exception here skips the remaining teardown steps
                    // and is logged only at INFO level.
                    final MidletInfo midlet = (MidletInfo) ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).getMidlet();                    
                    if (app != null) {
                        midlet.queue.destroyQueue((MessageSource) app);
                    }
                    if (systemAudio != null) {
                        midlet.queue.destroyQueue(systemAudio);
                    }
                    if (mediaManager != null) {
                        mediaManager.removeManagerListener(listenerProxy);
                    }
                    if (listenerProxy != null) {
                        midlet.queue.destroyQueue(listenerProxy);
                    }
                } catch (final Exception e) {
                    if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
                        MidpMediaLog.debugService.logException(e);
                    }
                }
                // CLOSED is set and announced even when teardown threw, so later calls to
                // state-checking methods throw IllegalStateException.
                state = CLOSED;
                sendEvent(PlayerListener.CLOSED, null);
            }
        }
    }

    @Override
    public long setMediaTime(long now) throws MediaException {
        // Seeking is never supported, in any state.
        throw new MediaException("setMediaTime() is not supported");
    }

    @Override
    public long getMediaTime() {
        // No media timeline exists, so both media time and duration are always TIME_UNKNOWN.
        return TIME_UNKNOWN;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public long getDuration() {
        return TIME_UNKNOWN;
    }

    @Override
    public String getContentType() {
        synchronized (lock) {
            if (state == UNREALIZED || state == CLOSED) {
                throw new IllegalStateException(
                    "getContentType() cannot be called on a Player in UNREALIZED or CLOSED state");
            }
        }

        // The content type is a fixed string once the player is at least REALIZED and not closed.
        return "X-Example/Virtual Player";
    }

    @Override
    public void setLoopCount(int count) {
        synchronized (lock) {
            // Only validates: STARTED or CLOSED throws IllegalStateException, and 0 or any count
            // below -1 throws IllegalArgumentException; -1 and positive counts return quietly.
            if (state == STARTED || state == CLOSED) {
                throw new IllegalStateException(
                    "loopCount cannot be set while Player is in STARTED or CLOSED state");
            }
            if (count == 0 || count < -1) {
                throw new IllegalArgumentException("Invalid loop count:" + count);
            }
        }
    }

    @Override
    public Control getControl(String type) {
        synchronized (lock) {
            // Three names resolve to the single volume control; any other name gives null.
            if ( type.equals("VolumeControl")                   // by class name
                 || type.equals("javax.microedition.media.control.VolumeControl") // by interface name (general name)
                 || type.equals("com.cisco.media.control.AudioControl")  // vendor audio control
                ) {
                return volumeControl;
            } else {
                return null;
            }
        }
    }

    @Override
    public Control[] getControls() {
        // Returns the field array itself, which holds only volumeControl.
        return controls;
    }
    
    @Override
    public void addPlayerListener(final PlayerListener pl) {
        synchronized (lock) {
            if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
                MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.addPlayerListener() pl=" + pl );
            }
            checkNotClosed();
            // Null listeners are ignored; a listener added twice gets each event twice.
            if (pl != null) {
                listeners.addElement(pl);
                if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
                    MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.addPlayerListener() pl added=" + pl );
                }
            }
        }
    }

    @Override
    public void removePlayerListener(final PlayerListener pl) {
        synchronized (lock) {
            checkNotClosed();
            if (pl != null) {
                // Removes one registration of the listener; a listener that was never added is
                // ignored.
                listeners.removeElement(pl);
                if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
                    MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.addPlayerListener() pl added=" + pl );
                }
            }
        }
    }
    
    void dispose() {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.dispose()" );
        }
        // Closes first so listeners still receive CLOSED, then drops every listener.
        close();
        listeners.removeAllElements();
    }

    
    //
    // IMediaManagerListener interface implementation
    //
    @Override
    public void startTone(final int duration, final int volume, final int tone) {
        // Each media manager callback ignores its arguments and only re-checks the device state.
        checkAudioDeviceState();
    }

    @Override
    public void stopTone(final int token, final int streamId) {
        checkAudioDeviceState();
    }

    @Override
    public void startRinger(final int tone, final int repeat, final int volume) {
        checkAudioDeviceState();
    }

    @Override
    public void stopRinger() {
        checkAudioDeviceState();
    }

    @Override
    public void startStream(final NamedId port, final int direction, final int codec, 
                            final String localIpString, final String remoteIpString, 
                            final short localPort, final short remotePort,
                            final int payloadType, final int packetSize, 
                            final int timeout, final int dtmfPayloadType, final int options) {
        checkAudioDeviceState();
    }

    @Override
    public void stopStream(final NamedId port, final int id) {
        checkAudioDeviceState();
    }

    // Updates the player when another media user takes or releases the audio device.
    private void checkAudioDeviceState() {
        if(MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "VirtualPlayer.checkAudioDeviceState() inUse=" + isAudioDeviceInUse() + " state=" + state + " preempted=" + preempted );
        }
        try {
            // Pauses 100 ms on the callback's thread, outside lock, before reading the busy state;
            // an interrupt only ends the pause.
            Thread.sleep(100);
        } catch (final InterruptedException e) {
        }
        synchronized (lock) {
        // A PREFETCHED or STARTED player loses the device: the state drops to REALIZED, the keys
        // are unmarked, the mute feature turns inactive and deviceUnavailable is sent. The player
        // does not restart itself afterwards.
        if (state == STARTED || state == PREFETCHED ) {
            if (isAudioDeviceInUse()) {
                state = REALIZED;
                preempted = true;

                muteKey.setMarked(false);
                volumeUpKey.setMarked(false);
                volumeDownKey.setMarked(false);
                
                setAudioDeviceActive(false /* active */);
                sendEvent("deviceUnavailable", "audioDevice");
            }
        } else if(state != CLOSED) {
            // A preempted player that is not CLOSED announces deviceAvailable once the device is
            // free and clears the flag, so the event goes out once per preemption.
            if (preempted && !isAudioDeviceInUse()) {
                sendEvent("deviceAvailable", "audioDevice");
                preempted = false;
            }
        }
        }
    }

    private boolean isAudioDeviceInUse() {
        try {
            // Because a failed query counts as busy, prefetch fails and running players are
            // demoted whenever the media manager cannot be reached.
            return mediaManager.isBusy();
        } catch (final Exception e) {
            // Treat the device as busy when the media manager cannot be queried.
            return true;
        }
    }


    /**
     * Sets the media feature state from the input state of the volume control.
     */
    final void updateAudioState() {
        setAudioDeviceActive(volumeControl.isInputActive());
    }
    
    private void setAudioDeviceActive(final boolean active) {
        try {
            // Maps true to InputFeature.STATE_ACTIVE and false to STATE_INACTIVE; failures are
            // swallowed and logged only at ERROR level.
            mediaManager.getMuteFeature().setState(active?InputFeature.STATE_ACTIVE.getValue():InputFeature.STATE_INACTIVE.getValue());
        } catch (Exception e) {
            if(MidpMediaLog.isLoggable(LogLevel.ERROR)) {
                MidpMediaLog.debugService.logException(e);
            }
        }
    }
}
