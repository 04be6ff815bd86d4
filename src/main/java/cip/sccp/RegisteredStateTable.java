/*
 * Five-row, three-column transition table for a CmgrStateMachine; the subclass keeps the machine
 * too, while the base stores it as owner.
 */
package cip.sccp;

class RegisteredStateTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    RegisteredStateTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {6, 15, 10},
                {8, 3, 8},
                {13, 10, 9},
                {18, 16, 12},
                {21, 12, 30}
        });
        this.stateMachine = stateMachine;
    }
}
