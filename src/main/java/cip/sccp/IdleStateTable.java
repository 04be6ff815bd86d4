/*
 * Passes six three-value rows to TransitionTable and keeps the same state machine in listener.
 */
package cip.sccp;

class IdleStateTable extends TransitionTable {

	final CmgrStateMachine listener;
	
	IdleStateTable(CmgrStateMachine cmgrstatemachine) {
		super(cmgrstatemachine, new int[][] { { 1, 2, 5 }, { 2, 2, 5 },
			      { 3, 3, 18 }, { 4, 4, 34 }, { 5, 5, 18 }, { 8, 1, 34 } });
		listener = cmgrstatemachine;
	}

}
