// Host stand-in for the phone's media device (the DSP behind the native MediaTermination
// library): audio paths, volumes, mute, ringer, tones, DTMF, RTP channels, statistics, codec
// capabilities and the video unit's message link. It keeps the device's state and answers from
// it; it plays no sound and sends no RTP. Completion events (RingerDone) are queued for
// waitForCompletedRing as the device would report them.
package cip.mmgr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class MediaTermination
{
    private MediaTermination() {}

    /** Devices of setVolume and the volume queries: handset, headset, speaker, ringer. */
    static final int DEVICES = 4;
    static final int VOLUME_STEPS = 16;
    static final int[] VOLUME_DEFAULTS = { 8, 8, 8, 8 };
    /** Channel slots per direction, as MediaManagerModel.NUM_OF_CHANNELS. */
    static final int CHANNELS = 5;
    /** Codecs the device offers: payload type and most frames per packet. */
    private static final int[][] CAPABILITIES = { { 4, 40 }, { 2, 40 }, { 6, 40 }, { 11, 60 }, { 12, 60 }, { 15, 60 } };
    /** Bytes of ring file played per second (8 kHz, 8 bit), for the length of a single ring. */
    private static final int RING_BYTES_PER_SECOND = 8000;

    /**
     * One open RTP channel as the device holds it: an egress channel receives (it has the device's
     * local port), an ingress channel transmits (to the remote address and port).
     */
    static final class Channel
    {
        final boolean ingress;
        final int channelId;
        final int key;
        final int mediaType;
        final int payloadType;
        final int framesPerPacket;
        final int ipType;
        final byte[] address;
        final int[] ports;
        final int encryptionType;
        int localPort;
        /** When it was opened, in seconds. */
        final int started = (int) (System.currentTimeMillis() / 1000);

        Channel(boolean ingress, int channelId, int key, int mediaType, int payloadType, int framesPerPacket,
                int ipType, byte[] address, int[] ports, int encryptionType)
        {
            this.ingress = ingress;
            this.channelId = channelId;
            this.key = key;
            this.mediaType = mediaType;
            this.payloadType = payloadType;
            this.framesPerPacket = framesPerPacket;
            this.ipType = ipType;
            this.address = address;
            this.ports = ports;
            this.encryptionType = encryptionType;
        }

        @Override
        public String toString()
        {
            return (ingress ? "ingress" : "egress") + " channel " + channelId + "/" + key + " payload " + payloadType
                + " ports " + java.util.Arrays.toString(ports) + " local port " + localPort;
        }
    }

    private static boolean started;
    private static int lastError;
    static int localIPv4Addr;
    static String localIPv6Addr = "::";
    static final Map<Integer, Boolean> configuration = new HashMap<Integer, Boolean>();
    static boolean sideTone;
    static int sideToneLevel;
    static boolean handsetHeadsetMonitor;
    static int ringPath;
    static final int[] volume = VOLUME_DEFAULTS.clone();
    static int audioPath = 7;
    static boolean onHook = true;
    static boolean muted;
    static final int[] deviceBandwidth = { 201, 201 };
    static boolean g722;
    static int dtmfConfig;

    static boolean ringerActive;
    static int ringType;
    static boolean ringOnce;
    static int ringId;
    static String ringFile;
    private static Thread ringTimer;

    /** Playing tones by stream id: the tone type. */
    static final Map<Integer, Integer> tones = new HashMap<Integer, Integer>();
    private static int nextStreamId = 1;
    static final Map<Integer, int[]> toneTables = new HashMap<Integer, int[]>();
    /** The digit being sent, or -1; bursts sent so far. */
    static int dtmfDigit = -1;
    static final List<Integer> dtmfBursts = new ArrayList<Integer>();

    static final Channel[] ingress = new Channel[CHANNELS];
    static final Channel[] egress = new Channel[CHANNELS];
    private static int lastOpenEgress = -1;
    private static int nextLocalPort = 24576;
    static final Map<Integer, Integer> reserved = new HashMap<Integer, Integer>();

    static boolean vieoRunning;
    /** Messages sent to the video unit, oldest first. */
    static final List<byte[]> vieoMessages = new ArrayList<byte[]>();

    private static final LinkedBlockingQueue<RingerDone> events = new LinkedBlockingQueue<RingerDone>();
    private static volatile boolean waitCancelled;

    // ------------------------------------------------------------------ start, errors, addresses

    public static synchronized int start()
    {
        started = true;
        lastError = 0;
        return 0;
    }

    public static synchronized int getLastError()
    {
        return lastError;
    }

    private static int fail(int error)
    {
        lastError = error;
        return -1;
    }

    private static boolean notStarted()
    {
        if (!started) {
            lastError = -2;
            return true;
        }
        return false;
    }

    public static synchronized int getVersion()
    {
        return notStarted() ? -1 : 1;
    }

    public static synchronized String getDSPVersion(int codecChannelMode)
    {
        return "stand-in DSP " + codecChannelMode;
    }

    public static synchronized void setLocalIPv4Addr(int address)
    {
        localIPv4Addr = address;
    }

    public static synchronized void setLocalIPv6Addr(String address)
    {
        localIPv6Addr = address;
    }

    public static synchronized int setConfiguration(int type, boolean enabled)
    {
        configuration.put(type, enabled);
        return 0;
    }

    public static synchronized int getRTCPEnabled()
    {
        Boolean rtcp = configuration.get(4);
        return rtcp != null && rtcp ? 1 : 0;
    }

    public static synchronized boolean isMfgBitWidebandHandsetEnabled()
    {
        return false;
    }

    // ------------------------------------------------------------------ audio path and volumes

    /** Called by AudioPath.setAudioPath. */
    static synchronized void applyAudioPath(int path, int level, boolean hookOn)
    {
        audioPath = path;
        onHook = hookOn;
        int device = path == 0 ? 0 : path == 1 ? 1 : path == 7 ? -1 : 2;
        if (device >= 0 && level >= 0 && level < VOLUME_STEPS)
            volume[device] = level;
    }

    public static synchronized int setVolume(int device, int level)
    {
        if (device < 0 || device >= DEVICES || level < 0 || level >= VOLUME_STEPS)
            return fail(-20);
        volume[device] = level;
        return 0;
    }

    public static synchronized int getVolumeSteps(int device)
    {
        return device < 0 || device >= DEVICES ? fail(-20) : VOLUME_STEPS;
    }

    public static synchronized int getVolumeDefault(int device)
    {
        return device < 0 || device >= DEVICES ? fail(-20) : VOLUME_DEFAULTS[device];
    }

    public static synchronized int setSideTone(boolean on)
    {
        sideTone = on;
        return 0;
    }

    public static synchronized int setSideToneLevel(int level)
    {
        sideToneLevel = level;
        return 0;
    }

    public static synchronized int setHandsetHeadsetMonitor(boolean on)
    {
        handsetHeadsetMonitor = on;
        return 0;
    }

    public static synchronized int setRingPath(int path)
    {
        if (path < 0 || path > 1)
            return fail(-20);
        ringPath = path;
        return 0;
    }

    public static synchronized int mute(boolean on)
    {
        muted = on;
        return 0;
    }

    /** A mute change that has not been applied yet: none here, so the current state. */
    public static synchronized int getPendingMute()
    {
        return muted ? 1 : 0;
    }

    /** device 0 handset, 1 headset; bandwidth 200 narrow, 201 wide. */
    public static synchronized int setDeviceBandwidth(int device, int bandwidth)
    {
        if (device < 0 || device > 1 || (bandwidth != 200 && bandwidth != 201))
            return fail(-20);
        deviceBandwidth[device] = bandwidth;
        return 0;
    }

    public static synchronized int setG722Codec(boolean enabled)
    {
        g722 = enabled;
        return 0;
    }

    // ------------------------------------------------------------------ ringer

    /**
     * Rings ringType with ring id ringId (above 1: the file). A single ring ends by itself once the
     * file's length has played, with RingerDone event 1 for the ringer.
     */
    public static synchronized int startRinger(int type, boolean once, int id, String file, int line)
    {
        if (notStarted())
            return -1;
        if (id > 1 && (file == null || !new File(file).isFile()))
            return fail(-106);
        stopRingTimer();
        ringerActive = true;
        ringType = type;
        ringOnce = once;
        ringId = id;
        ringFile = file;
        if (once) {
            long millis = id > 1 ? Math.min(10000L, new File(file).length() * 1000L / RING_BYTES_PER_SECOND) : 1000L;
            final int ringing = id;
            ringTimer = new Thread("MediaTermination ring") {
                public void run()
                {
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (MediaTermination.class) {
                        if (ringTimer != this)
                            return;
                        ringerActive = false;
                        ringTimer = null;
                    }
                    events.add(new RingerDone(1, ringing, 0));
                }
            };
            ringTimer.setDaemon(true);
            ringTimer.start();
        }
        return 0;
    }

    private static void stopRingTimer()
    {
        if (ringTimer != null) {
            ringTimer.interrupt();
            ringTimer = null;
        }
    }

    public static synchronized int stopRinger()
    {
        stopRingTimer();
        ringerActive = false;
        return 0;
    }

    // ------------------------------------------------------------------ tones and DTMF

    public static synchronized int updateToneTable(int toneType, short toneCount, short[] durations, int repeatCount,
                                                   short[] frequencies1, short[] frequencies2, short[] levels)
    {
        if (toneCount < 0 || durations == null || durations.length < toneCount)
            return fail(-20);
        toneTables.put(toneType, new int[] { toneCount, repeatCount });
        return 0;
    }

    public static synchronized int beepToneConfiguration(int toneType, short toneCount, short[] durations, int repeatCount,
                                                         short[] frequencies1, short[] frequencies2, int localVolume,
                                                         int remoteVolume, int direction)
    {
        return updateToneTable(toneType, toneCount, durations, repeatCount, frequencies1, frequencies2, null);
    }

    /**
     * @return the stream id of the playing tone: the reference the caller gives (StartTone gives its
     * call's, which its StopTone stops), else a new one
     */
    public static synchronized int startTone(int toneType, int direction, int duration, int path)
    {
        if (notStarted())
            return -1;
        if (toneType < 0)
            return fail(-13);
        if (direction < 1 || direction > 7)
            return fail(-14);
        int streamId = duration != 0 ? duration : nextStreamId++;
        tones.put(streamId, toneType);
        return streamId;
    }

    public static synchronized int startCustomTone(short loop, short[] frequencies0, int gain0, short[] frequencies1,
                                                   short[] intervals, int direction, int path)
    {
        if (frequencies0 == null || intervals == null)
            return fail(-20);
        return startTone(Integer.MAX_VALUE, direction, 0, path);
    }

    /**
     * Stream id 0 stops every tone of the type, or every tone whatever its type for type 0
     * (STOP: the callers' "cancel any tones", the end of a MIDlet's custom tone); another stream
     * id stops the tone of that stream.
     */
    public static synchronized int stopTone(int toneType, int streamId)
    {
        if (streamId == 0) {
            tones.values().removeIf(t -> toneType == 0 || t == toneType);
            return 0;
        }
        return tones.remove(streamId) != null ? 0 : fail(-19);
    }

    public static synchronized int toneInit(int streamId)
    {
        return tones.remove(streamId) != null ? 0 : fail(-19);
    }

    public static synchronized int toneSetSeq(int streamId, int[] ports)
    {
        return tones.containsKey(streamId) ? 0 : fail(-19);
    }

    public static synchronized int toneCommon(int streamId, int onVolume, int offVolume)
    {
        return tones.containsKey(streamId) ? 0 : fail(-19);
    }

    public static synchronized int setLocalIPPorts(int streamId, int gain)
    {
        return 0;
    }

    /** Digits 0 to 15 (0–9, *, #, A–D). */
    public static synchronized int dtmfOn(int digit, int direction)
    {
        if (digit < 0 || digit > 15)
            return fail(-15);
        dtmfDigit = digit;
        return 0;
    }

    public static synchronized int dtmfOff()
    {
        dtmfDigit = -1;
        return 0;
    }

    public static synchronized int dtmfBurst(int digit, int direction, int duration)
    {
        if (digit < 0 || digit > 15)
            return fail(-15);
        dtmfBursts.add(digit);
        return 0;
    }

    public static synchronized int setDtmfConfig(int config)
    {
        dtmfConfig = config;
        return 0;
    }

    // ------------------------------------------------------------------ RTP channels

    private static int freeSlot(Channel[] slots)
    {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] == null)
                return i;
        return -1;
    }

    /**
     * Opens a receiving channel (the call server's OpenReceiveChannel). params: channel id, key,
     * media type, payload type, frames per packet, IP type, VoIP attribute, mixing mode, mixing party.
     *
     * @return the channel's local RTP port; the slot taken is what getLastOpenEgressChannel reports
     */
    public static synchronized int openEgressChannel(int[] params, byte[] address, short dtmfRelay, int[] remotePorts,
                                                     int errorCount, int encryptionType, short encryptionPort,
                                                     short clearPort, byte[] key1, byte[] key2)
    {
        lastOpenEgress = -1;
        if (notStarted())
            return -1;
        int slot = freeSlot(egress);
        if (slot < 0)
            return fail(-25);
        Channel channel = new Channel(false, params[0], params[1], params[2], params[3], params[4], params[5],
                                      address, remotePorts == null ? new int[0] : remotePorts.clone(), encryptionType);
        channel.localPort = nextLocalPort;
        nextLocalPort += 2;
        egress[slot] = channel;
        lastOpenEgress = slot;
        return channel.localPort;
    }

    public static synchronized int getLastOpenEgressChannel()
    {
        return lastOpenEgress;
    }

    /**
     * Opens a transmitting channel to the remote address and port (the call server's
     * StartMediaTransmission). params: channel id, key, media type, IP type, payload type, frames
     * per packet, error count, VoIP attribute, mixing mode, mixing party.
     *
     * @return { slot, local RTP port (the receiving channel's of the same call, if open) }, or
     *         { -1, 0 } when refused
     */
    public static synchronized int[] openIngressChannel(int[] params, byte[] address, short remotePort,
                                                        boolean egressTransmit, int encryptionType, short encryptionPort,
                                                        short clearPort, byte[] key1, byte[] key2)
    {
        if (notStarted())
            return new int[] { -1, 0 };
        if ((remotePort & 0xFFFF) == 0) {
            fail(-20);
            return new int[] { -1, 0 };
        }
        // the call's channel opened again (a further StartMediaTransmission) is the same channel and
        // keeps its slot; another takes the first free one (the first null)
        int slot = java.util.Arrays.asList(ingress).indexOf(find(ingress, params[0], params[1]));
        if (slot < 0) {
            fail(-26);
            return new int[] { -1, 0 };
        }
        Channel channel = new Channel(true, params[0], params[1], params[2], params[4], params[5], params[3],
                                      address, new int[] { remotePort & 0xFFFF }, encryptionType);
        Channel receiving = find(egress, params[0], params[1]);
        if (receiving != null)
            channel.localPort = receiving.localPort;
        else {
            channel.localPort = nextLocalPort;
            nextLocalPort += 2;
        }
        ingress[slot] = channel;
        return new int[] { slot, channel.localPort };
    }

    private static Channel find(Channel[] slots, int channelId, int key)
    {
        for (Channel c : slots)
            if (c != null && c.channelId == channelId && c.key == key)
                return c;
        return null;
    }

    private static int close(Channel[] slots, int channelId, int key, int notFound)
    {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].channelId == channelId && slots[i].key == key) {
                slots[i] = null;
                return 0;
            }
        }
        return fail(notFound);
    }

    public static synchronized int closeEgressChannel(int channelId, int key, int mediaType)
    {
        return close(egress, channelId, key, -23);
    }

    public static synchronized int closeIngressChannel(int channelId, int key, int mediaType)
    {
        return close(ingress, channelId, key, -24);
    }

    public static synchronized int openHootNHollerEgressChannel(int channelId, int key, int payloadType, int frames,
                                                                int ipType, byte[] address, short remotePort, int interval)
    {
        int slot = freeSlot(egress);
        if (slot < 0)
            return fail(-25);
        egress[slot] = new Channel(false, channelId, key, 1, payloadType, frames, ipType, address,
                                   new int[] { remotePort }, 0);
        return slot;
    }

    public static synchronized int openHootNHollerIngressChannel(int channelId, int key, int payloadType, int frames,
                                                                 int ipType, byte[] address, short remotePort,
                                                                 boolean egressTransmit)
    {
        int slot = freeSlot(ingress);
        if (slot < 0)
            return fail(-26);
        ingress[slot] = new Channel(true, channelId, key, 1, payloadType, frames, ipType, address,
                                    new int[] { remotePort }, 0);
        return slot;
    }

    public static synchronized int closeHootNHollerEgressChannel(int channelId, int key)
    {
        return close(egress, channelId, key, -23);
    }

    public static synchronized int closeHootNHollerIngressChannel(int channelId, int key)
    {
        return close(ingress, channelId, key, -24);
    }

    private static int count(Channel[] slots, int ipType)
    {
        int n = 0;
        for (Channel c : slots)
            if (c != null && (ipType == 2 || c.ipType == ipType))
                n++;
        return n;
    }

    public static synchronized int getNumberOfEgressChannels(int ipType)
    {
        return count(egress, ipType);
    }

    public static synchronized int getNumberOfIngressChannels(int ipType)
    {
        return count(ingress, ipType);
    }

    /** The number of codecs the device offers for the stream type. */
    public static synchronized int getCodecList(int streamType)
    {
        return CAPABILITIES.length;
    }

    public static synchronized int reserveChannel(int channelId, int port, int payloadType, short timeout)
    {
        if (reserved.containsKey(channelId))
            return fail(1029);
        reserved.put(channelId, port);
        return 0;
    }

    public static synchronized int releaseChannel(int channelId, int port, int payloadType)
    {
        return reserved.remove(channelId) != null ? 0 : fail(1028);
    }

    /**
     * Fills the 80 statistics counters (the layout of cip.mmgr.Pegs) of the egress (receiving) slot
     * instance: the codec of each direction, the remote address and port (the call's transmitting
     * channel's), the local address and port, the start time and the channel state (1 while the
     * call's transmitting channel is open). The stand-in sends and receives no packets: their
     * counters, and those it does not keep, are 0.
     */
    public static synchronized int getPegs(int instance, int[] pegs)
    {
        java.util.Arrays.fill(pegs, 0);
        if (instance < 0 || instance >= CHANNELS || egress[instance] == null)
            return fail(-19);
        Channel c = egress[instance];
        Channel sending = find(ingress, c.channelId, c.key);
        pegs[Pegs.RX_CODEC] = c.payloadType;
        pegs[Pegs.LOCAL_IP] = localIPv4Addr;
        pegs[Pegs.LOCAL_PORT] = c.localPort;
        pegs[Pegs.START_TIME] = c.started;
        if (sending != null) {
            pegs[Pegs.TX_CODEC] = sending.payloadType;
            for (int i = 0; i < 4 && i * 4 < sending.address.length; i++)
                for (int b = 0; b < 4 && i * 4 + b < sending.address.length; b++)
                    pegs[Pegs.REMOTE_IP + i] |= (sending.address[i * 4 + b] & 0xFF) << (24 - 8 * b);
            pegs[Pegs.REMOTE_PORT] = sending.ports[0];
            pegs[Pegs.CHANNEL_STATE] = 1;
        }
        return 0;
    }

    public static synchronized int getNumMediaCapabilities()
    {
        return notStarted() ? -1 : CAPABILITIES.length;
    }

    public static synchronized int getMediaCapabilitiesPayloadType(int index)
    {
        return index < 0 || index >= CAPABILITIES.length ? fail(-20) : CAPABILITIES[index][0];
    }

    public static synchronized int getMediaCapabilitiesMaxFramesPerPacket(int index)
    {
        return index < 0 || index >= CAPABILITIES.length ? fail(-20) : CAPABILITIES[index][1];
    }

    // ------------------------------------------------------------------ video unit

    public static synchronized int vieoStart()
    {
        vieoRunning = true;
        return 0;
    }

    public static synchronized int vieoStop()
    {
        vieoRunning = false;
        return 0;
    }

    /** Sends length bytes of message to the video unit. */
    public static synchronized int vieoOutgoingMessage(int length, byte[] message)
    {
        if (message == null || length < 4 || length > message.length)
            return fail(-20);
        vieoMessages.add(java.util.Arrays.copyOf(message, length));
        return 0;
    }

    /**
     * What the video unit or the device reports: queued for waitForCompletedRing. Event 18 carries
     * a message from the video unit, 14 and 15 its link going up and down.
     */
    public static void post(RingerDone event)
    {
        events.add(event);
    }

    // ------------------------------------------------------------------ completion events

    public static void initWaitForCompletedRing()
    {
        waitCancelled = false;
    }

    /**
     * Blocks until the device reports an event; returns null when the wait is cancelled.
     */
    public static Object waitForCompletedRing()
    {
        try {
            while (!waitCancelled) {
                RingerDone event = events.poll(200, TimeUnit.MILLISECONDS);
                if (event != null)
                    return event;
            }
        } catch (InterruptedException e) {
            // cancelled like cancelWaitForCompletedRing
        }
        return null;
    }

    public static void cancelWaitForCompletedRing()
    {
        waitCancelled = true;
    }
}
