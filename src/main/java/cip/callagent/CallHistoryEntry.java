/*
 * Holds one call-history record: the line, the remote party, an array of call parties, a logged
 * flag and a sequence number. Other code in the package reads the non-private fields directly. The
 * local name and the calling and called numbers start empty, and the call type starts as none.
 */
package cip.callagent;

final class CallHistoryEntry
{
    final int lineInstance;
    private final int lineNumber;
    final String remoteName;
    private final String remoteNumber;
    private String localName;
    private String callingNumber;
    private String calledNumber;
    CallType callType;
    CallParties[] entries;
    boolean loggedFlag;
    final int sequence;
    
    CallHistoryEntry(final int lineInstance, final int lineNumber, final String remoteName, final String remoteNumber, final CallParties[] entries, final boolean loggedFlag, final int sequence) {
        this.localName = "";
        this.callingNumber = "";
        this.calledNumber = "";
        this.callType = CallType.none;
        this.lineInstance = lineInstance;
        this.lineNumber = lineNumber;
        this.remoteName = remoteName;
        this.remoteNumber = remoteNumber;
        this.entries = entries;
        this.loggedFlag = loggedFlag;
        this.sequence = sequence;
    }
}
