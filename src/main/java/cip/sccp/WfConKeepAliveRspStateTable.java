/*
 * Gives TransitionTable three fixed three-value rows for the CMgr machine.
 */
package cip.sccp;

class WfConKeepAliveRspStateTable extends TransitionTable {

   WfConKeepAliveRspStateTable(CmgrStateMachine machine) {
      super(machine, new int[][]{{6, 7, 6}, {12, 1, 0}, {17, 7, 13}});
   }
}
