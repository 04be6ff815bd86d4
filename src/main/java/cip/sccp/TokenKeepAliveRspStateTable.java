/*
 * Gives TransitionTable five fixed three-value rows for the CMgr machine.
 */
package cip.sccp;

class TokenKeepAliveRspStateTable extends TransitionTable {

    TokenKeepAliveRspStateTable(CmgrStateMachine machine) {
        super(machine, new int[][]{{6, 8, 6}, {8, 1, 0}, {12, 1, 0}, {14, 3, 0}, {17, 8, 11}});
    }
}
