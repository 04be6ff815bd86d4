/*
 * Holds one fixed snapshot of three volume levels; they are set once in the constructor and no
 * method changes them afterwards.
 */
package cip.mmgr;

/**
 * The handset, headset and speaker volume levels, as getVolumeState returns them and
 * setVolumeState applies them.
 */
public final class VolumeState
{
    private final int handsetVolume;
    private final int headsetVolume;
    private final int speakerVolume;

    /**
     * The levels come in handset, headset, speaker order; no range is checked, so any int is kept
     * as given.
     */
    public VolumeState(int handsetVolume, int headsetVolume, int speakerVolume)
    {
        this.handsetVolume = handsetVolume;
        this.headsetVolume = headsetVolume;
        this.speakerVolume = speakerVolume;
    }

    public int getHandsetVolume()
    {
        return handsetVolume;
    }

    public int getHeadsetVolume()
    {
        return headsetVolume;
    }

    public int getSpeakerVolume()
    {
        return speakerVolume;
    }

    @Override
    public String toString()
    {
        // For levels 3, 5 and 7 this gives "handset=3 headset=5 speaker=7".
        return "handset=" + handsetVolume + " headset=" + headsetVolume + " speaker=" + speakerVolume;
    }
}
