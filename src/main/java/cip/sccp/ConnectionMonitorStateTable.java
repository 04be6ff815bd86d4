/*
 * Hands four three-value rows to TransitionTable for the given state machine and keeps that
 * machine as listener.
 */
package cip.sccp;

class ConnectionMonitorStateTable extends TransitionTable {

	final CmgrStateMachine listener;
	
	ConnectionMonitorStateTable(CmgrStateMachine cmgrstatemachine) {
		super(cmgrstatemachine, new int[][] { { 6, 18, 4 }, { 8, 3, 0 },
			      { 9, 17, 3 }, { 17, 18, 34 } });
		listener = cmgrstatemachine;
	}
	
}
