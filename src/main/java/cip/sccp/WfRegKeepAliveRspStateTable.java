/*
 * Transition table built from a fixed five-row, three-column int table for its owning
 * CmgrStateMachine, which it also keeps in table2.
 */
package cip.sccp;

class WfRegKeepAliveRspStateTable extends TransitionTable
{

    WfRegKeepAliveRspStateTable(CmgrStateMachine owner)
    {
        super(owner, new int[][] {
            {
                6, 12, 22
            }, {
                8, 3, 20
            }, {
                17, 12, 21
            }, {
                18, 16, 12
            }, {
                21, 15, 30
            }
        });
        table2 = owner;
    }

	final CmgrStateMachine table2;
}
