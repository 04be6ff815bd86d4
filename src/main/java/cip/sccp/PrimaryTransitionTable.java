package cip.sccp;

class PrimaryTransitionTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    PrimaryTransitionTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {18, 19, 34},
                {24, 1, 0}
        });
        this.stateMachine = stateMachine;
    }
}
