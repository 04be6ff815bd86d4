package cip.mmgr;

import cip.logger.LogLevel;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * One request to the ringer: what to ring (ring type, pattern, ring id and file) and for whom.
 * start hands it to the media manager, which keeps it as its current ringer request until the
 * ring completes, is stopped or is replaced; complete then tells the listener.
 * <p>
 * ring 1 stops the ringer and 5 only flashes it; pattern 2 rings once. A ringId above 1 names
 * the ring file in toneName.
 */
public class MediaRingerRequest
{
    private final IMediaRingerRequestListener listener;

    public int ring;
    public int pattern;
    public int ringId;
    public String toneName;
    public int volume;
    /** The line (0 based) the ring is for. */
    public int line;
    /** Whether device.mediamanager.ringeractive follows this request. */
    public boolean showIndicator = true;
    /** Set from start until the request completes or is released. */
    public boolean active;
    /** Set while the media manager rings for this request. */
    public boolean playing;
    /** Cleared by a holder that must not be started yet. */
    public boolean ready = true;

    public MediaRingerRequest(int ring, int pattern, int ringId, String toneName, int line)
    {
        this(null, ring, pattern, ringId, toneName, line);
    }

    public MediaRingerRequest(IMediaRingerRequestListener listener, int ring, int pattern,
                              int ringId, String toneName, int line)
    {
        this.listener = listener;
        this.ring = ring;
        this.pattern = pattern;
        this.ringId = ringId;
        this.toneName = toneName;
        this.line = line;
    }

    /**
     * A line's ring: the ring file toneName at the given volume.
     */
    public MediaRingerRequest(IMediaRingerRequestListener listener, int ring, int pattern,
                              String toneName, int volume, int line)
    {
        this(listener, ring, pattern, 2, toneName, line);
        this.volume = volume;
    }

    private static IMediaManager getMediaManager()
    {
        ComponentHandle handle = SystemManager.getRegisteredInterface(IMediaManager.class);
        return handle == null ? null : (IMediaManager) handle.getInterface(IMediaManager.class);
    }

    /**
     * Asks the media manager to ring for this request.
     *
     * @return the media manager's result, or -1 when there is none or it refused
     */
    public int start()
    {
        IMediaManager mediaManager = getMediaManager();
        if (mediaManager == null)
            return -1;
        active = true;
        playing = true;
        try {
            return mediaManager.startRinger(this);
        } catch (MediaManagerException e) {
            active = false;
            playing = false;
            if (TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.exception(e);
            return -1;
        }
    }

    /**
     * Starts the request again with the values set since it was made.
     */
    public int commit()
    {
        return start();
    }

    /**
     * Asks the media manager to stop the ringer; it completes this request.
     */
    public int stop()
    {
        IMediaManager mediaManager = getMediaManager();
        if (mediaManager == null) {
            complete();
            return -1;
        }
        try {
            return mediaManager.stopRinger(this);
        } catch (MediaManagerException e) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.exception(e);
            return -1;
        }
    }

    /**
     * The ring has ended: the request is no longer active and the listener is told.
     */
    public void complete()
    {
        active = false;
        playing = false;
        if (listener != null)
            listener.onRingerComplete(this);
    }

    /**
     * Gives the request up without telling the listener.
     */
    public void release()
    {
        active = false;
        playing = false;
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * True while the request is not ringing: not started yet, or stopped before it completed.
     */
    public boolean isSuspended()
    {
        return !playing;
    }

    @Override
    public String toString()
    {
        return "MediaRingerRequest(ring=" + ring + ", pattern=" + pattern + ", ringId=" + ringId
                + ", tone=" + toneName + ", line=" + line + (active ? ", active" : "") + ")";
    }
}
