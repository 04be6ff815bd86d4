package cip.sccp;

class ClusterTransitionTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    ClusterTransitionTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {6, 7, 28},
                {8, 1, 0},
                {10, 8, 1}
        });
        this.stateMachine = stateMachine;
    }
}
