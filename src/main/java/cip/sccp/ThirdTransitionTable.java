package cip.sccp;

class ThirdTransitionTable extends LayoutTable {

    final DevRecStateMachine stateMachine;

    ThirdTransitionTable(DevRecStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {2, 5, 4},
                {7, 7, 5}
        });
        this.stateMachine = stateMachine;
    }
}
