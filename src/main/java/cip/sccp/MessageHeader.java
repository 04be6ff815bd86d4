/*
 * Immutable record of a message's type, length, version and payload block pairs, all set once by
 * the package-private constructor; the array reference is stored as given.
 */
package cip.sccp;

/**
 * Represents the header of an SCCP message.
 */
public final class MessageHeader {

    final int messageType;
    final int messageLength;
    final int messageVersion;
    final Pair [] payloadBlocks;

    MessageHeader(int messageType, int messageLength, int messageVersion, Pair [] payloadBlocks) {
        this.messageType = messageType;
        this.messageLength = messageLength;
        this.messageVersion = messageVersion;
        this.payloadBlocks = payloadBlocks;
    }
}
