package cip.mmgr;

/**
 * Transition table for StateSpeakerOffHook (state 3).
 */
class MediaMgrStateSpeakerOffHook extends MediaMgrStateTable {

    /* package */ final MediaMgrSM owner;

    /**
     * Each row is {event, next state, function code}, sorted by ascending event because the lookup
     * stops at the first larger event. The rows whose handlers end the speaker path or hand over
     * to another path with a direct event (14–16), or re-enter it with EventSpeakerEvent (9), go
     * to on hook: end call, off hook, speaker, direct headset, services stop, ICMP unreachable,
     * DSP started and speaker mode off. The headset stays: with the headset active its handler
     * only clears it and the call stays on the speaker, else it hands over with a direct headset.
     */
    private int[][] transitions = new int[][] {
                                      { 0, 3, 62 },
                                      { 1, 3, 63 },
                                      { 2, 0, 65 },
                                      { 3, 3, 79 },
                                      { 4, 3, 66 },
                                      { 5, 3, 69 },
                                      { 6, 0, 71 },
                                      { 7, 3, 72 },
                                      { 8, 3, 73 },
                                      { 9, 0, 74 },
                                      { 10, 3, 80 },
                                      { 11, 3, 81 },
                                      { 12, 3, 82 },
                                      { 13, 3, 83 },
                                      { 15, 0, 61 },
                                      { 17, 3, 0 },
                                      { 18, 3, 43 },
                                      { 19, 3, 59 },
                                      { 20, 3, 60 },
                                      { 21, 3, 77 },
                                      { 22, 0, 78 },
                                      { 23, 3, 75 },
                                      { 24, 0, 76 },
                                      { 25, 0, 67 },
                                      { 26, 0, 64 },
                                      { 28, 3, 70 },
                                      { 29, 3, 70 },
                                      { 30, 0, 68 }
    };


    /* package */ MediaMgrStateSpeakerOffHook(MediaMgrSM mediaMgr) {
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
