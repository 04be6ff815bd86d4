package cip.sccp;

class SecOptimizeStateTable extends LayoutTable {

	final DevRecStateMachine owner;
	
	SecOptimizeStateTable(DevRecStateMachine devrecstatemachine) {
		// Passes one three-value row to LayoutTable for this state machine.
		super(devrecstatemachine, new int[][] { { 5, 1, 2 }});
		owner = devrecstatemachine;
	}

}
