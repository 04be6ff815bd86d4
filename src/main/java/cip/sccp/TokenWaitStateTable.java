/*
 * Single-row, three-column transition table for a CmgrStateMachine, which it also stores in its
 * own field.
 */
package cip.sccp;

class TokenWaitStateTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    TokenWaitStateTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {6, 7, 34}
        });
        this.stateMachine = stateMachine;
    }
}
