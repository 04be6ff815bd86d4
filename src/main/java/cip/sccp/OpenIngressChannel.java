/*
 * Decodes an open-ingress-channel request and opens the matching media streams. Which fields are
 * present depends on the stream's channel number: bytes beyond the basic fields appear from 0x05,
 * jitter, SSRC and mixing flags from 7, a mixing timeout from 0x0a, and mixing mode and party from
 * 0x0c. dispatch maps the codec to a capability, opens the streams, and from version 0x0c reports
 * success or the mapped error back through routeTable. Fields that the version does not carry keep
 * their defaults: no encryption, empty keys, and mix mode for both parties.
 */
package cip.sccp;

import cip.callagent.SecurityLevel;
import cip.io.IpAddress;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.StreamingEncryptionTypes;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class OpenIngressChannel extends CapabilityMapper {

    private int streamId;
    private int partyId;
    private IpAddress stream2;
    private int codec;
    private int packetSize;
    private int compressionType;
    private int sampleRate;
    private short keyLength;
    private short peerKeyLength;
    private boolean secure;
    private short flags;
    private int bitRate;
    private int dynamicPayload;
    private short smtDynamic;
    private short smtCompression;
    private int encryptionType = 0;
    private byte[] key = new byte[0];
    private byte[] peerKey = new byte[0];
    private int ssrc;
    private int rtcpInterval;
    private int mixingFlags = 0;
    private int jitterMs;
    private int jitterDepth;
    private MixingMode mixingMode;
    private MixingParty mixingParty;
    private int protocolVersion;
    private int mixingTimeout;

    OpenIngressChannel() {
        mixingMode = MixingMode.MIXING_MIX;
        mixingParty = MixingParty.MIXING_PARTY_BOTH;
    }

    /**
     * Call once per message before dispatch; every field below is filled from this call.
     */
    @Override
    void readPayload(SccpInputStream in) throws IOException {
        streamId = in.readInt();
        partyId = in.readInt();
        stream2 = readAddress(in);
        codec = in.readInt();
        packetSize = in.readInt();
        compressionType = in.readInt();
        sampleRate = in.readInt();
        secure = in.readBoolean();
        flags = in.readShort();
        // Compression types 86 and 89 carry no int bit rate here. Their bit rate comes later as a
        // byte, but only at channel 0x05 or above; below that it stays 0.
        if(compressionType != 86 && compressionType != 89) {
            bitRate = in.readInt();
        }

        protocolVersion = in.getChannelNumber();
        if(in.getChannelNumber() >= 0x05) {
            // Reads a short and discards it so the stream stays aligned before the version-5
            // fields.
            in.readShort();
            if(compressionType == 86 || compressionType == 89) {
                bitRate = in.readByte();
                dynamicPayload = in.readByte();
                smtDynamic = (short)in.readByte();
                smtCompression = (short)in.readByte();
            }

            String msg = " In SMT Bit Rate is " + bitRate + " Dynamic Payload " + dynamicPayload
                    + " Compression Type is " + compressionType;
            MessageRegistry.logDebug(this.getClass().getName() , msg);
            callManager = in.readCallAgentId();
            encryptionType = in.readInt();
            // Normalizes the wire value: 0 becomes the non-encrypted code, and any other value
            // becomes the encrypted code.
            if(encryptionType == 0) {
                encryptionType = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue;
            } else {
                encryptionType = StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue;
            }

            keyLength = in.readShort();
            peerKeyLength = in.readShort();
            // Both key blocks always take 16 bytes on the wire. The declared lengths only choose
            // how many of those bytes are kept.
            byte[] tmpKey = in.readByteArray(16);
            byte[] tmpPeerKey = in.readByteArray(16);
            // Clamps each length to 0..16: 20 becomes 16, -1 becomes 0, and 10 keeps the first 10
            // bytes of the block.
            keyLength = boundedLength(keyLength, tmpKey.length);
            peerKeyLength = boundedLength(peerKeyLength, tmpPeerKey.length);
            key = new byte[keyLength];
            System.arraycopy(tmpKey, 0, key, 0, keyLength);
            peerKey = new byte[peerKeyLength];
            System.arraycopy(tmpPeerKey, 0, peerKey, 0, peerKeyLength);
            if(in.getChannelNumber() >= 7) {
                jitterMs = in.readInt();
                jitterDepth = in.readInt();
                ssrc = in.readInt();
                rtcpInterval = in.readInt();
                mixingFlags = in.readInt();
            }

            if(in.getChannelNumber() >= 0x0a) {
                mixingTimeout = in.readInt();
                if(in.getChannelNumber() >= 0x0c) {
                    mixingMode = toMixingMode(in.readInt());
                    mixingParty = toMixingParty(in.readInt());
                }
            }
        }

    }

    /**
     * Returns 0 for negative lengths and max for lengths above max; other values pass through
     * unchanged.
     */
    private static short boundedLength(short length, int max) {
        if(length < 0) {
            return 0;
        }
        return length > max?(short)max:length;
    }

    @Override
    void dispatch() {
        // Address type 0 selects the host's IPv4 address; any other type selects IPv6.
        IpAddress hostAddr = stream2.getAddressType() == 0?MessageRegistry.ccApi.getHostIpv4Address():MessageRegistry.ccApi.getHostIpv6Address();
        int capability = mapCapability(compressionType, bitRate, dynamicPayload);
        // A capability of 0 means no stream is opened and no start-media reply is sent.
        if(capability != 0) {
            try {
                // Only security mode 3 passes the decoded encryption type; other modes pass 0 in
                // its place.
                if(securityModeValue() == 3) {
                    int[] deviceData = streamingValue().openIngressStreams(streamId, partyId, callManager, stream2, (short)codec, capability, packetSize, secure, sampleRate, encryptionType, keyLength, peerKeyLength, key, peerKey, mixingFlags, mixingMode, mixingParty);
                    if(protocolVersion >= 0x0c) {
                        // The second element returned by openIngressStreams is sent as a short in
                        // the reply, together with status 0.
                        routeTable().sendStartMediaWithAddress(streamId, partyId, callManager.getId(), (short)deviceData[1], 0, hostAddr);
                    }

                    // Protocol versions below 11 learn about encrypted media through a separate
                    // line request.
                    if(routeTable().getProtocolVersion() < 11 && encryptionType != StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue) {
                        callAgentInfoValue().dispatchLineRequest(callManager, SecurityLevel.encrypted);
                    }
                } else {
                    int[] deviceData = streamingValue().openIngressStreams(streamId, partyId, callManager, stream2, (short)codec, capability, packetSize, secure, sampleRate, 0, keyLength, peerKeyLength, key, peerKey, mixingFlags, mixingMode, mixingParty);
                    if(protocolVersion >= 0x0c) {
                        routeTable().sendStartMediaWithAddress(streamId, partyId, callManager.getId(), (short)deviceData[1], 0, hostAddr);
                    }
                }
            } catch(MediaManagerException e) {
                // On failure the reply carries 0 for the device value and the mapped error code,
                // again only from version 0x0c.
                if(protocolVersion >= 0x0c) {
                    routeTable().sendStartMediaWithAddress(streamId, partyId, callManager.getId(), (short)0, mapErrorCode(e.getCode()), hostAddr);
                }

                String message = e.toString();
                MessageRegistry.logInfo(this.getClass().getName() , message);
            } catch(QueueEmptyException e) {
                MessageRegistry.logInfo(this.getClass().getName() , " openIngressChannel" + e.toString());
            }

        }
    }

}
