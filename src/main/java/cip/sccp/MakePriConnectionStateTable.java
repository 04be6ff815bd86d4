package cip.sccp;

class MakePriConnectionStateTable extends DevRecTransitionTable {

	final DevRecStateMachine owner9;
	
	MakePriConnectionStateTable(DevRecStateMachine devrecstatemachine) {
		// Passes two three-value rows to DevRecTransitionTable for this state machine.
		super(devrecstatemachine, new int[][] { { 2, 6, 5 }, { 8, 8, 6 } });
		owner9 = devrecstatemachine;
	}

}
