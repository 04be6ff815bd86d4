/*
 * Two-row, three-column transition table for a CmgrStateMachine; the subclass keeps its own
 * reference to the machine.
 */
package cip.sccp;

class WfUnRegAckWaitStateTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    WfUnRegAckWaitStateTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {18, 19, 34},
                {24, 1, 0}
        });
        this.stateMachine = stateMachine;
    }
}
