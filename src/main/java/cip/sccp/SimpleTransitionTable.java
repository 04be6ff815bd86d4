package cip.sccp;

class SimpleTransitionTable extends TransitionTable {

    final CmgrStateMachine stateMachine;

    SimpleTransitionTable(CmgrStateMachine stateMachine) {
        super(stateMachine, new int[][] {
                {6, 7, 34}
        });
        this.stateMachine = stateMachine;
    }
}
