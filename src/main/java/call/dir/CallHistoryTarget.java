package call.dir;

/**
 * This class represents a single entry in a set of call history.
 */
public final class CallHistoryTarget {

    /** This is the call associated with this history target */
    public final cip.callagent.CallInfo call;

    /**
     * This is the number in the call that is selected for operations
     */
    public final String number;


    /**
     * Create a new call history target with the specified call and number
     * for operations
     *
     * @param call
     *            this is the target call
     *
     * @param number
     *            this is the number that can be selected for operations
     */
    public CallHistoryTarget(final cip.callagent.CallInfo call, final String number) {
        // In the shown callers, number is either the history property name or the call's target
        // number.
        this.call = call;
        this.number = number;
    }

}
