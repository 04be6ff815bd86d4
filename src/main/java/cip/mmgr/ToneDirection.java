package cip.mmgr;

import cip.core.IntEnum;

/**
 * For enumerating the possible tone directions
 * 
 */
public final class ToneDirection extends IntEnum
{
    private String label;

    /**
     * Private, so the constants below are the only instances. Levels combine as bits: NETWORK_PCM
     * 3 = PCM 1 + NETWORK 2, and PCM_RFC2833 5 = PCM 1 + RFC2833 4. Both auto-select constants
     * reuse level 1, so only their labels tell them apart from PCM.
     */
    private ToneDirection(final String label, final int nLevel)
    {
        super(nLevel);
        this.label = label;
    }

    /** TONE_DEST_PCM */
    public static final ToneDirection PCM = new ToneDirection("To PCM", 1);

    /** TONE_DEST_NETWORK */
    public static final ToneDirection NETWORK = new ToneDirection(
            "To Network", 2);

    /** TONE_DEST_TO_RFC2833 */
    public static final ToneDirection RFC2833 = new ToneDirection(
            "RFC 2833 only", 4);

    /** TONE_DEST_NETWORK_PCM */
    public static final ToneDirection PCM_RFC2833 = new ToneDirection(
            "To Network and PCM", 5);

    /** TONE_DEST_PCM_NETWORK */
    public static final ToneDirection NETWORK_PCM = new ToneDirection(
            "To Network and PCM", 3);

    /**
     * TONE_DEST_PCM, caller relies on MediaManager to determine if there
     * is RFC2833 tone currently in progress.
     */
    public static final ToneDirection PCM_RFC2833_AUTO_SELECT = new ToneDirection(
            "MediaManager to determine PCM or PCM_RFC2833", 1);

    /**
     * TONE_DEST_PCM, caller relies on MediaManager to determine RFC2833 or
     * inband.
     */
    public static final ToneDirection PCM_RFC2833_OR_INBAND = new ToneDirection(
            "MediaManager to determine RFC2833 or INBAND", 1);

    /**
     * To string.
     * 
     * @return String representation of this object.
     */
    @Override
    public String toString()
    {
        // Returns the display label, which several constants share.
        return label;
    }
}
