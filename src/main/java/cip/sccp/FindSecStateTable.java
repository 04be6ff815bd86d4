/*
 * Second two-row, three-column transition table for a DevRecStateMachine, with the machine also
 * kept in a field.
 */
package cip.sccp;

class FindSecStateTable extends DevRecTransitionTable {

    final DevRecStateMachine stateMachine;

    FindSecStateTable(DevRecStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {2, 5, 4},
                {7, 7, 5}
        });
        this.stateMachine = stateMachine;
    }
}
