/*
 * Implements Player with methods that do nothing and return zero, null or empty results, and adds
 * a static playTone that sounds one tone through the media manager's streaming interface. playTone
 * looks up that interface and fills slot 0 of three four-slot arrays: one with the duration, the
 * other two with a starting value and a step taken from two parallel tables at toneIndex. It then
 * starts the sequence and schedules a StopToneTask on a shared timer to stop it after duration
 * milliseconds. onRingerDone only logs the completion.
 */
package cip.midp.media;

import cip.logger.LogLevel;
import cip.logger.TraceContext;
import cip.midp.push.PushRegistryManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.ToneDirection;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

import java.util.Timer;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class TonePlayer implements Player {
    /**
     * Only logs at DEBUG; no state is set up.
     */
    public TonePlayer() {
        if (TraceContext.isEnabled(LogLevel.DEBUG))
            TraceContext.logger.debug(getClass().getName(), "?", "ToneSequencePlayer constructor");
    }

    /**
     * Lifecycle calls do nothing, so the getters below always return the same fixed values
     * whatever was called.
     */
    public void realize() {
    }

    public void prefetch() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void deallocate() {
    }

    public void close() {
    }

    public long setMediaTime(long now) {
        return 0L;
    }

    public long getMediaTime() {
        return 0L;
    }

    public int getState() {
        return 0;
    }

    public long getDuration() {
        return 0L;
    }

    public String getContentType() {
        return null;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener playerListener) {
    }

    public void removePlayerListener(PlayerListener playerListener) {
    }

    public Control getControl(String controlType) {
        return null;
    }

    public Control[] getControls() {
        // Returns an empty array, while getControl returns null for every type.
        return new Control[0];
    }

    /**
     * Parallel to deltaTable: one toneIndex picks a starting value here and a step there, so it
     * must be a valid index into both.
     */
    private static final short[] sineTable = new short[]{32766, 32766, 32766, 32766, 32766, 32766, 32766, 32765, 32765, 32765, 32765, 32765, 32764, 32764, 32764, 32763, 32763, 32762, 32762, 32761, 32760, 32759, 32758, 32757, 32756, 32755, 32753, 32752, 32750, 32748, 32745, 32743, 32740, 32736, 32733, 32728, 32724, 32718, 32713, 32706, 32698, 32690, 32681, 32670, 32658, 32645, 32630, 32613, 32594, 32573, 32549, 32523, 32493, 32459, 32422, 32380, 32332, 32279, 32219, 32153, 32078, 31994, 31899, 31794, 31675, 31542, 31393, 31226, 31039, 30830, 30595, 30333, 30039, 29710, 29342, 28931, 28472, 27959, 27387, 26749, 26038, 25247, 24368, 23391, 22308, 21109, 19784, 18322, 16713, 14947, 13014, 10906, 8616, 6140, 3477, 630, -2391, -5569, -8877, -12278, -15718, -19131, -22430, -25507, -28236, -30466, -32029, -32743, -32418, -30874, -27957, -23566, -17687, -10427, -2060, 6945, 15895, 23886, 29849, 32670, 31378, 25413, 14938, 1130, -13673, -26131, -32508, -29823};
    private static final short[] deltaTable = new short[]{-19, -20, -22, -23, -24, -26, -27, -29, -31, -32, -34, -36, -39, -41, -43, -46, -49, -51, -54, -58, -61, -65, -69, -73, -77, -82, -86, -92, -97, -103, -109, -115, -122, -130, -137, -145, -154, -163, -173, -183, -194, -206, -218, -231, -244, -259, -274, -290, -308, -326, -345, -366, -387, -410, -434, -460, -487, -516, -546, -578, -612, -648, -686, -726, -768, -813, -860, -909, -961, -1016, -1074, -1135, -1198, -1265, -1335, -1408, -1485, -1564, -1647, -1733, -1821, -1912, -2006, -2101, -2197, -2295, -2391, -2487, -2580, -2670, -2753, -2829, -2894, -2947, -2983, -2999, -2992, -2956, -2888, -2781, -2632, -2436, -2187, -1883, -1522, -1104, -633, -115, 437, 1005, 1565, 2084, 2525, 2844, 2994, 2932, 2623, 2054, 1238, 230, -864, -1894, -2670, -2998, -2726, -1810, -376, 1243};
    /**
     * Set lazily inside the synchronized playTone and reused by every later call.
     */
    private static Timer timer;

    /**
     * Synchronized so concurrent calls take one shared Timer. duration is used both as the
     * sequence length and as the stop delay in milliseconds, so it must fit in a short (at most
     * 32767).
     */
    public static synchronized void playTone(int toneIndex, int duration, int reserved) throws MediaException {
        ComponentHandle handle = SystemManager.getRegisteredInterface(IMediaManagerStreaming.class);
        // A missing registration gives a null handle, which ends in the MediaException below
        // instead of a NullPointerException.
        IMediaManagerStreaming streaming = handle == null ? null
            : (IMediaManagerStreaming) handle.getInterface(IMediaManagerStreaming.class);
        if (streaming == null) {
            throw new MediaException("Unable to acquire media manager interface");
        } else {
            short[] durations = new short[4];
            // The cast keeps the low 16 bits: 40000 becomes 40000 - 65536 = -25536.
            durations[0] = (short) duration;
            short[] sineValues = new short[4];
            sineValues[0] = sineTable[toneIndex];
            short[] deltaValues = new short[4];
            deltaValues[0] = deltaTable[toneIndex];
            // Compound assignment narrows back to short; the step -19 becomes -152.
            deltaValues[0] *= 8;

            try {
                // Only slot 0 of each array is filled; slots 1 to 3 stay zero.
                streaming.playToneSequence((short) 2, durations, 0, deltaValues, sineValues, ToneDirection.PCM, true);
            } catch (Exception e) {
                // Any failure is logged, then rethrown as a MediaException with the same message,
                // and no stop task is scheduled.
                TraceContext.logger.logException(e);
                throw new MediaException(e.getMessage());
            }

            // stop the tone once its duration has elapsed
            StopToneTask stopTask = new StopToneTask(streaming);
            if (timer == null) {
                // the push registry's timer, made as the MIDlet manager starts: a timer made here
                // would run on a thread of the MIDlet's, which then never ends
                timer = PushRegistryManager.getInstance().getTimer();
            }

            // The same duration doubles as the delay: duration 500 stops the tone 500 ms after it
            // was started.
            timer.schedule(stopTask, (long) duration);
        }
    }

    /**
     * The media manager reports that the tone sequence it played for playTone has ended. The
     * stop task scheduled by playTone may still run; stopping a finished tone does no harm.
     */
    public static void onRingerDone(int uData) {
        // Logged only at DEBUG; uData is not otherwise used.
        if (TraceContext.isEnabled(LogLevel.DEBUG))
            TraceContext.logger.debug(TonePlayer.class.getName(), "onRingerDone", "tone done " + uData);
    }
}
