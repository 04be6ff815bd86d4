package call.dir;

/**
 * This class represents a call history entry that is used to aid display
 * name tokens associated with the underlying history entry
 */
public final class CallHistoryEntry {

    /** This is the call associated with this entry */
    public final cip.callagent.CallInfo call;

    /** The display mode used for this entry */
    public final int index;


    /**
     * Create a new call history entry with the specified call and supply
     * mode information
     * 
     * @param call
     *           this is the call backing this entry
     * @param index
     *           the display mode used for this entry
     */
    public CallHistoryEntry(final cip.callagent.CallInfo call, final int index) {
        // index holds the display mode from getDisplayMode, either 0 or 1, not a list position.
        this.call = call;
        this.index = index;
    }

}
