package cip.mmgr;

/**
 * One completion event of the media device, as MediaTermination.waitForCompletedRing hands it to
 * RingerDoneNotificationThread: the event number, the ringer or channel it concerns with its
 * status word, and for video unit messages (event 18) the message bytes.
 */
public final class RingerDone
{
    public final int eventNumber;
    public final int ringerNumber;
    public final int uData;
    /** The video unit's message, or null. */
    public final byte[] byteStream;
    /** The message length, or -1 when no message bytes could be read. */
    public final int byteStreamLength;

    public RingerDone(int eventNumber, int ringerNumber, int uData)
    {
        this(eventNumber, ringerNumber, uData, null, -1);
    }

    public RingerDone(int eventNumber, int ringerNumber, int uData, byte[] byteStream, int byteStreamLength)
    {
        this.eventNumber = eventNumber;
        this.ringerNumber = ringerNumber;
        this.uData = uData;
        this.byteStream = byteStream;
        this.byteStreamLength = byteStreamLength;
    }

    @Override
    public String toString()
    {
        return "RingerDone(event=" + eventNumber + ", ringer=" + ringerNumber + ", uData=" + uData
            + (byteStream != null ? ", " + byteStreamLength + " bytes" : "") + ")";
    }
}
