/*
 * Transition table for CmgrStateMachine, built from five fixed integer triples given to
 * TransitionTable, keeping a reference to its owning machine.
 */
package cip.sccp;

class WfUnRegAckStateTable extends TransitionTable {
  final CmgrStateMachine stateMachine;
  /**
   * Class constructor.
   *
   * @param stateMachine owning state machine
   */
  WfUnRegAckStateTable(final CmgrStateMachine stateMachine) {
    super(stateMachine, new int[][] { { 6, 16, 25 }, { 8, 16, 25 }, { 14, 15, 31 }, { 19, 7, 26 }, { 23, 19, 33 } });
    this.stateMachine = stateMachine;
  }
}
