/*
 * Decodes an open-channel response whose layout grows with the channel number, then opens egress
 * media for the call in dispatch and reports the outcome through the route table. readPayload
 * records the channel number as protocolVersion. dispatch uses it to choose the address source,
 * the barge check, how security is reported and how error codes are mapped. Keys are read from
 * fixed 16-byte slots and cut to their stated lengths.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.StreamingEncryptionTypes;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/** A message containing the parameters for a newly opened media channel.
 */
final class MediaChannelMessage extends CapabilityMapper
{

    private int callId;
    private int portId;
    private int codec;
    private int compressionType;
    private short keyLength;
    private short peerKeyLength;
    private boolean secure;
    private int bitRate;
    private int dynamicPayload;
    private short smtDynamic;
    private short smtCompression;
    /**
     * readPayload turns this into one of two StreamingEncryptionTypes values; it stays 0 when the
     * channel is below 5.
     */
    private int encryptionType = 0;
    /**
     * Both keys start empty, so channels below 5 pass zero-length arrays instead of null to the
     * streaming call.
     */
    private byte[] key = new byte[0];
    private byte[] peerKey = new byte[0];
    private int protocolVersion;
    private int rtcpInterval;
    private int ssrc;
    private int mixingFlags = 0;
    private int jitterMs;
    private int jitterDepth;
    /**
     * These mixing defaults apply when the channel is below 12 and the values are never read.
     */
    private MixingMode mixingMode = MixingMode.MIXING_MIX;
    private MixingParty mixingParty = MixingParty.MIXING_PARTY_BOTH;
    private cip.io.IpAddress address;
    private int sampleRate;
    /**
     * Read only from channel 17. Zero selects IPv4 in dispatch, and any other value selects IPv6
     * for both the host address and the fallback peer address.
     */
    private int flags = 0;
    private int mixingTimeout;


    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        callId = input.readInt();
        portId = input.readInt();
        codec = input.readInt();
        compressionType = input.readInt();
        secure = input.readBoolean();
        // Compression types 86 and 89 pack bit rate, dynamic payload and two more values into
        // single bytes. Any other type carries a full-int bit rate, and dynamicPayload stays 0.
        if (compressionType == 86 ||
                compressionType == 89) {
            bitRate = input.readByte();
            dynamicPayload = input.readByte();
            smtDynamic = (short)input.readByte();
            smtCompression = (short)input.readByte();
        } else {
            bitRate = input.readInt();
        }
        MessageRegistry.logDebug(this.getClass().getName() ,
                                 " In ORC Bit Rate is " + bitRate +
                                 " Dynamic Payload " + dynamicPayload +
                                 " Compression Type is " + compressionType);

        // SCCPIFC 5 and up
        protocolVersion = input.getChannelNumber();
        if (input.getChannelNumber() >= 5 ) {
            callManager = input.readCallAgentId();
            encryptionType = input.readInt();
            // Any non-zero wire value counts as encrypted; only 0 maps to unencrypted media.
            if (encryptionType == 0)
                encryptionType = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue;
            else
                encryptionType = StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue;
            keyLength = input.readShort();
            peerKeyLength = input.readShort();
            byte encryptedKey[] = input.readByteArray(16); // Must read whole key out of stream
            byte encryptedPeerKey[] = input.readByteArray(16); // Must read whole key out of stream
            // Each stated length must lie between 0 and the 16-byte slot size, or an SccpException
            // is thrown. This also keeps the copies below inside the slot; for example, keyLength
            // 10 keeps the first 10 bytes.
            if (keyLength < 0 || keyLength > encryptedKey.length
                    || peerKeyLength < 0 || peerKeyLength > encryptedPeerKey.length) {
                throw new SccpException("Invalid key length", 261);
            }
            key = new byte[keyLength];
            System.arraycopy(encryptedKey, 0, key, 0, keyLength); // Truncate
            peerKey = new byte[peerKeyLength];
            System.arraycopy(encryptedPeerKey, 0, peerKey, 0, peerKeyLength); // Truncate
            // Each later block is read only when the channel reaches its threshold: 7 adds jitter,
            // RTCP interval, SSRC and mixing flags; 10 adds the mixing timeout; 12 adds mode,
            // party, address and sample rate; 17 adds the flags word.
            if (input.getChannelNumber() >= 7 ) {
                jitterMs = input.readInt();
                jitterDepth = input.readInt();
                rtcpInterval = input.readInt();
                ssrc = input.readInt();
                mixingFlags = input.readInt();

                if (input.getChannelNumber() >= 10) {
                    mixingTimeout = input.readInt();

                    if (input.getChannelNumber() >= 12 ) {
                        mixingMode = toMixingMode(input.readInt());
                        mixingParty = toMixingParty(input.readInt());
                        address = readAddress(input);
                        sampleRate = input.readInt();

                        if (input.getChannelNumber() >= 17 ) {
                            flags = input.readInt();
                        }
                    }
                }
            }
        }
    }

    /** Open the egress channel and report the result.
     */
    @Override
    void dispatch() {
        // Below version 12, or when no address was read, the peer address falls back to a 16-byte
        // zero address whose IP version follows flags.
        int ipVersion = (flags == 0) ? 0 : 1;
        byte[] addr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        cip.io.IpAddress callAgentAddress = (protocolVersion >= 12 && address != null) ? address :
                                   new cip.io.IpAddress(ipVersion, addr);

        cip.io.IpAddress sccpIfcAddress = (flags == 0) ? MessageRegistry.ccApi.getHostIpv4Address() :
                                   MessageRegistry.ccApi.getHostIpv6Address();

        // A media type of 0 from mapCapability ends dispatch before the try, so nothing is opened
        // and no reply is sent.
        int mediaType = mapCapability(compressionType, bitRate, dynamicPayload);

        if (mediaType == 0)
            return;

        try {
            short openResult;
            // If dealing with SCCPFC < 12 don't allow encryption mismatches.
            boolean dontBargeEncrypted =
                    protocolVersion >= 5 && protocolVersion < 12;
            boolean sameId = callId == mediaManagerValue().getCurrentChannelId();
            boolean sameEncryption =
                    encryptionType == mediaManagerValue().getCurrentEncryption();

            // Rejection applies only for protocol versions 5 to 11, when the call id matches the
            // current media channel but the encryption differs. It posts an alarm, logs a notice
            // and replies with status 1 and result 0.
            if (dontBargeEncrypted && sameId && !sameEncryption) {
                String error = "REJECTED ATTEMPT TO BARGE MIXED ENCRYPTION STREAMS ON " + protocolVersion;
                cip.logger.AlarmQueue.post(new cip.logger.AlarmRecord(error, 4));
                if (SccpLog.isLoggable(cip.logger.LogLevel.NOTICE))
                    SccpLog.logger.notice(getClass().getName(), "?", error);
                routeTable()
                        .sendOpenReceive(1, (short)0, portId, callManager.getId(), sccpIfcAddress);
                return;
            }

            // Only channel type 3 keeps the stream's encryption type
            int ingressType = (securityModeValue() == 3) ?
                               encryptionType :
                               StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue;

            openResult = streamingValue()
                    .addEgressConnections(callId,
                                       portId,
                                       callManager,
                                       mediaType,
                                       codec,
                                       (short)0,
                                       callAgentAddress,
                                       new int[]{},
                                       0,
                                       ingressType,
                                       keyLength,
                                       peerKeyLength,
                                       key,
                                       peerKey,
                                       mixingFlags,
                                       mixingMode,
                                       mixingParty);

            // Only a non-negative result announces the peer address to the call agent; the reply
            // below goes out with status 0 and the raw result either way.
            if (openResult > -1)
                callAgentInfoValue().dispatchLineIntAlt(callManager, callAgentAddress.toInt());

            routeTable().sendOpenReceive(0,
                                          openResult,
                                          portId,
                                          callManager.getId(),
                                          sccpIfcAddress);

            // Before version 11 an encryption change is reported
            // through the security level
            if (protocolVersion < 11 &&
                    encryptionType != StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue)
                callAgentInfoValue()
                        .dispatchLineRequest(callManager, cip.callagent.SecurityLevel.encrypted);
        } catch (MediaManagerException e) {
            // Before version 12 every error is reported as a plain failure
            int status = (protocolVersion >= 12) ?
                         mapErrorCode(e.getErrorCode()) :
                         1;
            // The error reply sends result 0 together with the status chosen above, so the port
            // still gets an answer.
            routeTable()
                    .sendOpenReceive(status, (short)0, portId, callManager.getId(), sccpIfcAddress);
            MessageRegistry.logInfo(getClass().getName(), e.toString());
        } catch (QueueEmptyException e) {
            // An empty queue is only logged and no open-receive reply is sent.
            MessageRegistry.logInfo(getClass().getName(), " openEgressChannel" + e.toString());
        }
    }
}
