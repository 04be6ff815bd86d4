/*
 * Implements the MIDP Player state machine for audio played through a ringer request. realize()
 * loads the converter's cache into mediaInfo, prefetch() claims the shared audio reservation and
 * builds a MediaRingerRequest, and start() launches it under doPrivileged. Each lifecycle call
 * first climbs through any earlier states it needs. Every state change except those in the device
 * availability callbacks happens while holding one lock object. The constructor sets up two
 * message queues that route ringer and reservation upcalls to one RingerListener, and the
 * package-level on* methods handle the end of playback and the loss or return of the audio device.
 */
package cip.midp.media;

import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.logger.TraceContext;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import midp.midletsuite.CleanupReference;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.sys.ReservationListener;
import cip.sys.ReservationListenerDispatcher;
import cip.sys.ReservationListenerProxy;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import cip.sys.Reservation;

import java.io.IOException;
import java.security.AccessController;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SampledAudioPlayer implements Player
{
    /**
     * Holds one of Player's state constants. It is package-visible, and getState() reads it
     * without taking the lock.
     */
    int state = UNREALIZED;
    /**
     * Number of plays per start: -1 restarts after every completion, and any other value is at
     * least 1, as setLoopCount enforces.
     */
    private int loopCount = 1;
    /**
     * Completions counted so far in the current run of loops; reset to 0 when the last loop
     * finishes.
     */
    private int loopsDone = 0;

    // volume control related
    private VolumeControl volumeControl;
    /**
     * Always empty; getControls() hands out this same array.
     */
    private final Control[] controls = {};

    /**
     * Supplies the cache loaded by realize(), the content type and the duration sent with
     * END_OF_MEDIA; its cache is released in close().
     */
    protected AudioConverter source;
    /**
     * Set by realize(); read by prefetch() to resolve the path and by getDuration().
     */
    protected MediaInfo mediaInfo;

    // ringer request related
    MediaRingerRequest ringerRequest;
    /**
     * Set when the device is reported unavailable, so that onDeviceAvailable() sends
     * deviceAvailable only once after each loss.
     */
    private boolean audioDeviceLost = false;

    /**
     * Queue endpoint passed to each MediaRingerRequest as its listener; destroyed in close().
     */
    private final IMediaRingerRequestListener.Proxy ringerListenerProxy;
    /**
     * Queue endpoint given to the reservation, so reservation upcalls reach the same
     * RingerListener.
     */
    private final ReservationListenerProxy ringerListener;
    /**
     * This player's claim on the shared ringer resource: prefetch() marks it, deallocate() unmarks
     * it and close() detaches it.
     */
    private final Reservation audioResource;

    /**
     * Registered PlayerListeners, called by sendEvent in registration order.
     */
    private final Vector playerListeners = new Vector();

    /**
     * Serialises state changes and listener updates between application calls and ringer upcalls.
     */
    private final Object lock = new Object();

    // Held only to tie its lifetime to this player
    private final Object finalizeGuard = new ResourceFinalizer(this);

////////////////////////////////////////////////////////////////////////////////

    public SampledAudioPlayer(final AudioConverter source)
    {
        if (TraceContext.isEnabled(LogLevel.DEBUG))
        {
            TraceContext.logger.debug(getClass().getName(), "?", "SampledAudioPlayer constructor");
        }

        this.source = source;
        // Create listener to the ringer upcalls

        SystemThreadGroup group = (SystemThreadGroup)Thread.currentThread().getThreadGroup();
        // The cast requires construction on a thread whose group is a SystemThreadGroup; its
        // MIDlet supplies the queue factory used below.
        MidletInfo info = (MidletInfo)group.getMidlet();

        // One listener object serves both queues created next.
        final RingerListener myRingerListener = new RingerListener(this);

        ringerListenerProxy = (IMediaRingerRequestListener.Proxy)info.queue.createMessageQueue(new IMediaRingerRequestListener.Dispatcher(myRingerListener), IMediaRingerRequestListener.FAMILY);
        // Each queue is registered with a CleanupReference tied to this player, in addition to the
        // explicit destroyQueue in close().
        new CleanupReference(this,info.queue, ringerListenerProxy);
        ringerListener = (ReservationListenerProxy)info.queue.createMessageQueue(new ReservationListenerDispatcher(myRingerListener),ReservationListenerProxy.FAMILY);
        new CleanupReference(this,info.queue, ringerListener);
        // The reservation is taken now but marked only in prefetch(), which compares its order
        // against any competing holder.
        audioResource = SystemManager.getService("mediamanager.ringer.resource").reserve(ringerListener,31);
    }
////////////////////////////////////////////////////////////////////////////////

    private void sendEvent(final String event, final Object eventData)
    {
        // Delivers the event on the calling thread; most callers hold the lock, so listeners
        // usually run inside it.
        if (TraceContext.isEnabled(LogLevel.DEBUG))
        {
            TraceContext.logger.debug(getClass().getName(), "?", "SAP.sendEvent() event="  + event + " data=" + eventData + " listenerCount=" + playerListeners.size());
        }

        // A Throwable from one listener goes to MidletManager.reportError, and the remaining
        // listeners still receive the event.
        for (int i = 0; i < playerListeners.size(); ++i)
        {
            if (TraceContext.isEnabled(LogLevel.DEBUG))
            {
                TraceContext.logger.debug(getClass().getName(), "?", "   calling listener=" + playerListeners.elementAt(i) );
            }
            try
            {
                ((PlayerListener)playerListeners.elementAt(i)).playerUpdate(this, event, eventData);
            }
            catch (final Throwable e)
            {
                MidletManager.reportError(e);
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////

    final void onDeviceAvailability(boolean available)
    {
        // remove the MIDlet's reservation
        audioResource.remove();

        // With available true, nothing happens beyond the removal above.
        if (!available)
        {
            // Notify the MIDlet that audio playback is not available
            sendEvent("deviceUnavailable", "RINGER_AUDIO_DEVICE");

            // A ringer request exists only after prefetch(), so it is checked for null before
            // playback is stopped.
            if (state == STARTED && ringerRequest != null)
            {
                ringerRequest.stop();
            }

            // Dropping to REALIZED means a later start() runs prefetch() again, which re-checks
            // the reservation and builds a new request.
            state = REALIZED;

            // Remember the loss so that availability is reported again later
            audioDeviceLost = true;

            audioResource.setMarked(true);
        }
    }
////////////////////////////////////////////////////////////////////////////////

    final void onDeviceAvailable()
    {
        // Only a prior loss triggers the event, so repeated availability reports send
        // deviceAvailable once.
        if (audioDeviceLost)
        {
            audioDeviceLost = false;
            audioResource.setMarked(false);

            sendEvent("deviceAvailable", "RINGER_AUDIO_DEVICE");
        }
    }
////////////////////////////////////////////////////////////////////////////////
    // Called when playback reaches end.

    final void onRingerCompleted()
    {
        if (TraceContext.isEnabled(LogLevel.DEBUG))
        {
            TraceContext.logger.debug(getClass().getName(), "?", "onRingerCompleted - state = " + state);
        }
        synchronized(lock)
        {
        // Ignore completions that arrive when the player is no longer started
        if (state != STARTED)
        {
            return;
        }

        // Dropping to PREFETCHED lets the start() calls below launch a new ringer request.
        state = PREFETCHED;

        // The duration comes from the converter's cache entry, not from mediaInfo.
        sendEvent(PlayerListener.END_OF_MEDIA, new Long(source.cacheEntry.duration));

        // With loopCount -1 the player restarts here. The check below then finds loopsDone < -1
        // false and resets loopsDone to 0, so it never grows.
        if (loopCount == -1)
        {
            try
            {
                start();
            }
            catch (final MediaException e)
            {
                sendEvent(PlayerListener.ERROR, e.getMessage());
            }
        }

        ++loopsDone;
        // With loopCount 3, the first two completions restart playback and the third resets
        // loopsDone. If start() fails, an ERROR event is sent and the state stays PREFETCHED.
        if (loopsDone < loopCount)
        {
            // There are more loops to be done
            try
            {
                start();
            }
            catch (final MediaException e)
            {
                sendEvent(PlayerListener.ERROR, e.getMessage());
            }
        }
        else
        {
            // We are done
            loopsDone = 0;
        }
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void realize() throws MediaException
    {
        synchronized(lock)
        {
            checkNotClosed();
            // In any state past UNREALIZED this is a no-op.
            if (state == UNREALIZED)
            {
                try
                {
                    // The cache supplies the content type and duration. On IOException the state
                    // stays UNREALIZED, and the MediaException carries the message.
                    mediaInfo = source.getCache();
                }
                catch (final IOException e)
                {
                    throw new MediaException("Unable to load media: " + e);
                }
                state = REALIZED;
            }
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void prefetch() throws MediaException
    {
        synchronized(lock)
        {
            checkNotClosed();
            if (state == UNREALIZED)
            {
                // Java monitors are reentrant, so the nested realize() re-enters the lock already
                // held.
                realize();
            }

            if (state == REALIZED)
            {
                // Reserve the audio resource, if possible
                Reservation current = audioResource.getOwner().getCurrent();
                // The resource is busy only when a different reservation currently holds it with
                // an order equal to or above ours. With no current holder, or with our own
                // reservation current, we proceed.
                if (current != audioResource
                        && current != null
                        && (current == null || current.getOrder() >= audioResource.getOrder()))
                {
                    throw new MediaException("Audio resource is busy");
                }
                else
                {
                    audioResource.setMarked(true);
                }

                // Now that we have the resource, create the ringer request
                ringerRequest = new MediaRingerRequest((IMediaRingerRequestListener)ringerListenerProxy, 2, 2, 2, PathResolver.resolve(mediaInfo.contentType), 0);
                // Each prefetch builds a fresh request, with ready cleared, from the path resolved
                // from the cached content type.
                ringerRequest.ready = false;
                // If prefetch throws busy, the state stays REALIZED, so the caller may retry.
                state = PREFETCHED;
            }
        }  // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void start() throws MediaException
    {
        synchronized (lock)
        {
            checkNotClosed();
            // Each step climbs one state, so a call from UNREALIZED performs realize, prefetch and
            // launch; if prefetch throws, nothing is launched.
            if (state == UNREALIZED)
            {
                realize();
            }

            if (state == REALIZED)
            {
                prefetch();
            }

            // An already STARTED player skips this block, so a second start() sends no second
            // STARTED event.
            if (state == PREFETCHED)
            {
                // Start the ringer request with privileges
                AccessController.doPrivileged
                (
                    new RingerStarter(this)
                );

                // STARTED is set only after the privileged call returns. The event reports time 0,
                // matching getMediaTime(), which always returns 0.
                state = STARTED;
                sendEvent(PlayerListener.STARTED, new Long(0));
            }
        } // lock

    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void stop()
    {
        synchronized(lock)
        {
            checkNotClosed();
            // In any other state the call is silently ignored.
            if (state == STARTED)
            {
                // The state leaves STARTED before the request is stopped. A completion upcall that
                // follows then finds a state other than STARTED and neither loops nor sends
                // END_OF_MEDIA.
                state = PREFETCHED;
                ringerRequest.stop();
                sendEvent(PlayerListener.STOPPED, new Long(0));
            }
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    private void checkNotClosed()
    {
        // Called first by most lifecycle and listener methods, so any use after close() becomes an
        // IllegalStateException.
        if (state == CLOSED)
        {
            throw new IllegalStateException("Method cannot be invoked on a Player in the CLOSED state");
        }
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void deallocate()
    {
        synchronized(lock)
        {
            checkNotClosed();
            // Player's state constants rise from UNREALIZED to STARTED, so UNREALIZED and REALIZED
            // return here; CLOSED was already rejected above.
            if (state < PREFETCHED)
            {
                return;
            }

            if (state == STARTED)
            {
                try
                {
                    // stop() does not declare MediaException
                    if (false)
                    {
                        throw (MediaException) null;
                    }
                    // stop() sends a STOPPED event before the resource is unmarked.
                    stop();
                }
                catch (final MediaException e)
                {
                    TraceContext.logger.logException(e);
                }
            }

            // Unmarking gives up the claim taken in prefetch(), while the reservation itself stays
            // attached until close().
            audioResource.setMarked(false);
            // The old ringer request is kept, and the next prefetch() replaces it.
            state = REALIZED;
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void close()
    {
        synchronized(lock)
        {
            // A second close() does nothing and sends no second CLOSED event.
            if (state != CLOSED)
            {
                // Deallocate and do not fire a DEALLOCATED event

                deallocate();
                // deallocate() may already have sent STOPPED if playback was running; the
                // reservation is detached only after that.
                audioResource.detach();

                // As in the constructor, the calling thread's group must be a SystemThreadGroup.
                SystemThreadGroup group = (SystemThreadGroup)Thread.currentThread().getThreadGroup();
                MidletInfo info = (MidletInfo)group.getMidlet();

                if (ringerListenerProxy != null)
                {
                    info.queue.destroyQueue(ringerListenerProxy);
                }
                if (ringerListener != null)
                {
                    info.queue.destroyQueue(ringerListener);
                }

                if (source != null)
                {
                    try
                    {
                        // release() does not declare IOException
                        if (false)
                        {
                            throw (IOException) null;
                        }
                        source.releaseCache();
                    }
                    catch (final IOException ioe)
                    {
                        System.out.println("Could not remove MIDP audio file:" + ioe);
                    }
                }

                // The state becomes CLOSED before the event, so listeners that call back into most
                // methods of this player get IllegalStateException.
                state = CLOSED;

                // Listeners are still registered at this point; dispose() clears them afterwards.
                sendEvent(PlayerListener.CLOSED, null);
            } // if
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public long setMediaTime(long now) throws MediaException
    {
        // In REALIZED, PREFETCHED or STARTED the call always ends in MediaException.
        if (state == UNREALIZED || state == CLOSED)
        {
            throw new IllegalStateException("Player is in state : " + state);
        }

        throw new MediaException("setMediaTime() is not supported");
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public long getMediaTime()
    {
        synchronized(lock)
        {
            if (state == CLOSED)
            {
                throw new IllegalStateException("Player  is in the CLOSED state.");
            }
            // No playback position is tracked, so every open state reports 0.
            return 0;
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int getState()
    {
        // Read without the lock, so the value may change right after it is returned.
        return state;
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public long getDuration()
    {
        synchronized(lock)
        {
            if (state == CLOSED)
            {
                throw new IllegalStateException("Player  is in the CLOSED state.");
            }

            // REALIZED, PREFETCHED and STARTED report the prepared duration. UNREALIZED reports
            // TIME_UNKNOWN.
            if (state != UNREALIZED)
            {
                return mediaInfo.duration;
            }
            return Player.TIME_UNKNOWN;
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public String getContentType()
    {
        String contentType;

        synchronized(lock)
        {
            if (state == UNREALIZED || state == CLOSED)
            {
                throw new IllegalStateException("getContentType() cannot be called on a Player in UNREALIZED or CLOSED state");
            }

            // Taken from the converter, not from the mediaInfo.contentType that prefetch() uses.
            contentType =  source.getContentType();
        } // lock

        return contentType;
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void setLoopCount(int count)
    {
        synchronized(lock)
        {
            if (state == STARTED || state == CLOSED)
            {
                throw new IllegalStateException("loopCount cannot be set while Player is in STARTED or CLOSED state");
            }
            // Only -1 or a positive count passes: 0 and -2 throw, and 1 plays once.
            if (count == 0 || count < -1)
            {
                throw new IllegalArgumentException("Invalid loop count:" + count);
            }

            // Loop progress in loopsDone is left untouched.
            loopCount = count;
        }
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public Control getControl(final String controlType)
    {
        synchronized(lock)
        {
            if (state == UNREALIZED || state == CLOSED)
            {
                throw new IllegalStateException("getControl() cannot be called on a Player in UNREALIZED or CLOSED state");
            }

            // Both the short and the fully qualified VolumeControl name return the volumeControl
            // field; any other name returns null.
            if (controlType.equals("VolumeControl")
                || controlType.equals("javax.microedition.media.control.VolumeControl"))
            {
                return volumeControl;
            }
            return null;
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public Control[] getControls()
    {
        // Unlike getControl(), this check runs without the lock.
        if (state == UNREALIZED || state == CLOSED)
        {
            throw new IllegalStateException("getControls() cannot be called on a Player in UNREALIZED or CLOSED state");
        }

        return controls;
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void addPlayerListener(final PlayerListener playerListener)
    {
        synchronized(lock)
        {
            checkNotClosed();

            // null is ignored. Vector keeps duplicates, so a listener added twice receives each
            // event twice.
            if (null != playerListener)
            {
                playerListeners.addElement(playerListener);
            }
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void removePlayerListener(final PlayerListener playerListener)
    {
        synchronized(lock)
        {
            checkNotClosed();
            if (null != playerListener)
            {
                // removeElement drops only the first matching entry, so a listener added twice
                // remains registered once.
                playerListeners.removeElement(playerListener);
            }
        } // lock
    }
    ///////////////////////////////////////////////////////////////////////////


    void dispose()
    {
        // close() sends CLOSED to the listeners first, and clearing afterwards drops their
        // references; a repeated dispose() skips the body of close() and clears an already empty
        // list.
        close();
        playerListeners.removeAllElements();
    }
} // SampledAudioPlayer
