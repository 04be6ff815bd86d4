package cip.mmgr;

/**
 * Transition table for StateOnHook (state 0).
 */
class MediaMgrStateOnHook extends MediaMgrStateTable {

    /* package */ final MediaMgrSM owner;

    /**
     * Each row is {event, next state, function code}, sorted by ascending event because the lookup
     * stops at the first larger event. The off-hook, headset, speaker and direct events leave on
     * hook for the state whose audio path their handler applies; the off-hook tables return to
     * this one with a direct event (14–16) to change path.
     */
    private int[][] transitions = new int[][] {
                                      { 3, 3, 55 },
                                      { 4, 2, 47 },
                                      { 6, 1, 49 },
                                      { 7, 0, 50 },
                                      { 9, 3, 54 },
                                      { 10, 0, 56 },
                                      { 11, 0, 57 },
                                      { 12, 0, 58 },
                                      { 14, 1, 44 },
                                      { 15, 2, 45 },
                                      { 16, 3, 46 },
                                      { 17, 0, 0 },
                                      { 18, 0, 43 },
                                      { 21, 3, 52 },
                                      { 23, 3, 51 },
                                      { 25, 0, 48 },
                                      { 27, 3, 53 }
    };


    /* package */ MediaMgrStateOnHook(MediaMgrSM mediaMgr) {
        super(mediaMgr);
        owner = mediaMgr;
    }

    @Override
    public int getTransitionCount() {
        return transitions.length;
    }

    @Override
    public int[] getTransition(int index) {
        if (index < 0 || index >= transitions.length) {
            return null;
        }

        return transitions[index];
    }

}
