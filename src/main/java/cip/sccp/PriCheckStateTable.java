package cip.sccp;

class PriCheckStateTable extends DevRecTransitionTable {

	final DevRecStateMachine owner8;
	
	PriCheckStateTable(DevRecStateMachine devrecstatemachine) {
		// Passes three three-value rows to DevRecTransitionTable for this state machine.
		super(devrecstatemachine, new int[][] { { 3, 3, 3 }, { 4, 4, 1 },
			      { 5, 1, 2 } });
		owner8 = devrecstatemachine;
	}

}
