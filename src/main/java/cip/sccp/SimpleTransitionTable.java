package cip.sccp;

class SimpleTransitionTable extends TransitionTable {

    final ConnectionStateMachine stateMachine;

    SimpleTransitionTable(ConnectionStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {6, 7, 34}
        });
        this.stateMachine = stateMachine;
    }
}
