/*
 * Supplies the transition table for the headset off-hook state. It uses the same {event, next
 * state, function} rows, in ascending event order, that the machine's early-stopping lookup
 * expects. Headset, OffHook and Speaker events move to on hook, while OnHook and the other listed
 * events keep state 2.
 */
package cip.mmgr;

class MediaMgrStateHeadsetOffHook extends MediaMgrStateTable {

    /* package */ final MediaMgrSM owner;

    /**
     * Unlike the handset table, this one has a row for every event from 0 to 13, including
     * OffHook. It has none for 14 to 16 or 27 to 31, so those events are unhandled here.
     */
    private int[][] transitions = new int[][] {
                                      { 0, 2, 24 },
                                      { 1, 2, 25 },
                                      { 2, 2, 27 },
                                      { 3, 2, 38 },
                                      { 4, 0, 28 },
                                      { 5, 2, 30 },
                                      { 6, 0, 31 },
                                      { 7, 2, 86 },
                                      { 8, 2, 32 },
                                      { 9, 0, 33 },
                                      { 10, 2, 39 },
                                      { 11, 2, 40 },
                                      { 12, 2, 41 },
                                      { 13, 2, 42 },
                                      { 17, 2, 0 },
                                      { 18, 2, 43 },
                                      { 19, 2, 22 },
                                      { 20, 2, 23 },
                                      { 21, 2, 36 },
                                      { 22, 2, 37 },
                                      { 23, 2, 34 },
                                      { 24, 2, 35 },
                                      { 25, 2, 29 },
                                      { 26, 2, 26 },
                                      { 32, 2, 85 }
    };


    /* package */ MediaMgrStateHeadsetOffHook(MediaMgrSM mediaMgr) {
        super(mediaMgr);
        owner = mediaMgr;
    }

    @Override
    public int getTransitionCount() {
        return transitions.length;
    }

    @Override
    public int[] getTransition(int index) {
        // Indexes outside the table give null. Any other index returns the live row array, so
        // changes made through it alter this state's transitions.
        if (index < 0 || index >= transitions.length) {
            return null;
        }

        return transitions[index];
    }

}
