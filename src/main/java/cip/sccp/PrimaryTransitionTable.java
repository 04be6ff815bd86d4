package cip.sccp;

class PrimaryTransitionTable extends TransitionTable {

    final ConnectionStateMachine stateMachine;

    PrimaryTransitionTable(ConnectionStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {18, 19, 34},
                {24, 1, 0}
        });
        this.stateMachine = stateMachine;
    }
}
