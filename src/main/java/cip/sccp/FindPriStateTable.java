/*
 * Two-row, three-column transition table for a DevRecStateMachine; it also keeps its own reference
 * to that machine.
 */
package cip.sccp;

class FindPriStateTable extends DevRecTransitionTable {

    final DevRecStateMachine stateMachine;

    FindPriStateTable(DevRecStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {2, 3, 3},
                {4, 4, 1}
        });
        this.stateMachine = stateMachine;
    }
}
