package cip.sccp;

class SecondaryTransitionTable extends LayoutTable {

    final DevRecStateMachine stateMachine;

    SecondaryTransitionTable(DevRecStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {2, 3, 3},
                {4, 4, 1}
        });
        this.stateMachine = stateMachine;
    }
}
