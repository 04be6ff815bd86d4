/*
 * Passes four three-value rows to TransitionTable and stores the given state machine as listener.
 */
package cip.sccp;

class WfRegAckKeepAliveRspStateTable extends TransitionTable {

	final CmgrStateMachine listener;
	
	WfRegAckKeepAliveRspStateTable(CmgrStateMachine cmgrstatemachine) {
		super(cmgrstatemachine, new int[][] { { 6, 6, 22 }, { 8, 3, 23 },
			      { 15, 12, 24 }, { 17, 6, 21 } });
		listener = cmgrstatemachine;
	}

}
