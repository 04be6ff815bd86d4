/*
 * Three-row, three-column transition table for a CmgrStateMachine, with the machine kept both here
 * and as the base owner.
 */
package cip.sccp;

class WfTokenAckStateTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    WfTokenAckStateTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {6, 7, 28},
                {8, 1, 0},
                {10, 8, 1}
        });
        this.stateMachine = stateMachine;
    }
}
