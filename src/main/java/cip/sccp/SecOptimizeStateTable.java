package cip.sccp;

class SecOptimizeStateTable extends DevRecTransitionTable {

	final DevRecStateMachine owner;
	
	SecOptimizeStateTable(DevRecStateMachine devrecstatemachine) {
		// Passes one three-value row to DevRecTransitionTable for this state machine.
		super(devrecstatemachine, new int[][] { { 5, 1, 2 }});
		owner = devrecstatemachine;
	}

}
