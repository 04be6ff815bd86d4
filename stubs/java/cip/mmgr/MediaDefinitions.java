// Host stand-in for the media library's definitions: maps a codec payload type to the device's
// media type, as the device's channel calls use it (video payload types 27 to 33 are media
// type 2, all others audio, 1).
package cip.mmgr;

public final class MediaDefinitions
{
    private MediaDefinitions() {}

    /**
     * @param payloadType the codec's payload type
     * @param bitRate     the bit rate, -1 for the codec's own
     * @param frameSize   the frame size, -1 for the codec's own
     */
    public static int getMediaType(int payloadType, int bitRate, int frameSize)
    {
        return payloadType >= 27 && payloadType <= 33 ? 2 : 1;
    }
}
