package cip.mmgr;

//
// Holds MediaManager channel information.
public class ChannelInfo 
{
    protected int port, channelId;
    protected boolean active;
    protected int payloadType;
    protected boolean encrypted;
    protected StreamingEncryptionTypes encryptionType;
    protected int errorCount;
    protected int ipType;                       // 0 IPv4, 1 IPv6

    /**
     * Port, channel id and payload type start at -1, meaning none chosen. Only the encryption type
     * comes from the caller.
     */
    public ChannelInfo(StreamingEncryptionTypes encryptionType){
        payloadType = -1;                       //No payload type chosen
        port = -1;                              //No channel port is chosen
        channelId = -1;                         //No channel id is chosen
        active = false;                         //This channel isn't active
        encrypted = false;
        this.encryptionType = encryptionType;
        errorCount = 0;
    }
}
