package cip.sccp;

/**
 * Two fixed rows of three values, read through DevRecTransitionTable.
 */
class DevRecIdleStateTable extends DevRecTransitionTable {

   DevRecIdleStateTable(DevRecStateMachine machine) {
      super(machine, new int[][]{{1, 2, 0}, {2, 2, 0}});
   }
}
