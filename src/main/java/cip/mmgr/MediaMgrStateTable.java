package cip.mmgr;

/**
 * One state's transition table in MediaMgrSM: rows of {event, next state, function code}.
 */
abstract class MediaMgrStateTable {

    /* package */ MediaMgrStateTable(MediaMgrSM mediaMgr) {
    }

    public abstract int getTransitionCount();

    /**
     * Returns row index, or null when index is out of range.
     */
    public abstract int[] getTransition(int index);
}
