/*
 * Supplies the transition table for the handset off-hook state. Each row is {event, next state,
 * function}, sorted by event so the machine's lookup can stop early. Headset, OnHook and Speaker
 * events move to the on-hook state; every other listed event keeps state 1.
 */
package cip.mmgr;

class MediaMgrStateHandsetOffHook extends MediaMgrStateTable {

    /* package */ final MediaMgrSM owner;

    /**
     * Events 6, 14 to 16, 27 to 30 and 32 have no row here, so execute reports them as unhandled
     * in this state and returns false.
     */
    private int[][] transitions = new int[][] {
                                      { 0, 1, 3 },
                                      { 1, 1, 4 },
                                      { 2, 1, 6 },
                                      { 3, 1, 17 },
                                      { 4, 0, 7 },
                                      { 5, 1, 9 },
                                      { 7, 0, 10 },
                                      { 8, 1, 11 },
                                      { 9, 0, 12 },
                                      { 10, 1, 18 },
                                      { 11, 1, 19 },
                                      { 12, 1, 20 },
                                      { 13, 1, 21 },
                                      { 17, 1, 0 },
                                      { 18, 1, 43 },
                                      { 19, 1, 1 },
                                      { 20, 1, 2 },
                                      { 21, 1, 15 },
                                      { 22, 1, 16 },
                                      { 23, 1, 13 },
                                      { 24, 1, 14 },
                                      { 25, 1, 8 },
                                      { 26, 1, 5 },
                                      { 31, 1, 84 }
    };


    /* package */ MediaMgrStateHandsetOffHook(MediaMgrSM mediaMgr) {
        super(mediaMgr);
        owner = mediaMgr;
    }

    @Override
    public int getTransitionCount() {
        return transitions.length;
    }

    @Override
    public int[] getTransition(int index) {
        // An out-of-range index gives null. Otherwise the stored row itself is returned, not a
        // copy, so a caller writing into it changes this table.
        if (index < 0 || index >= transitions.length) {
            return null;
        }

        return transitions[index];
    }

}
