// Host stand-in for the device's audio path switch (native): routes the audio to the handset
// (0), headset (1), speaker (2; 4, 5 and 6 with an external speaker or microphone) or nothing
// (7) at the given volume level. It records the path in the MediaTermination stand-in.
package cip.mmgr;

public final class AudioPath
{
    private AudioPath() {}

    /**
     * @param path   0 handset, 1 headset, 2/4/5/6 speaker, 7 none
     * @param level  the path's volume level, -1 to leave it
     * @param onHook whether the handset is on its hook
     */
    public static int setAudioPath(int path, int level, boolean onHook)
    {
        if (path < 0 || path > 7 || path == 3)
            return -1;
        MediaTermination.applyAudioPath(path, level, onHook);
        return 0;
    }

    /** The path last set. */
    public static int getAudioPath()
    {
        synchronized (MediaTermination.class) {
            return MediaTermination.audioPath;
        }
    }
}
