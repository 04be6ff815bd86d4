/*
 * Supplies the two transition rows for state 4 of DevRecStateMachine.
 */
package cip.sccp;

class SecCheckStateTable extends DevRecTransitionTable {

    final DevRecStateMachine owner2;

    SecCheckStateTable(DevRecStateMachine impl) {

        // rows: {event, next state, function}
        super(impl, new int[][] {

            {6, 5, 4},
            {7, 6, 5}

        });

        // The rows stay in ascending event order because the lookup stops at the first larger
        // event.
        owner2 = impl;

    }

}
