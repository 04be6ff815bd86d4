/*
 * Hands a CmgrStateMachine and four three-value rows to TransitionTable, keeping the owner in
 * owner4.
 */
package cip.sccp;

/**
 * <p/>
 * Transition table with four entries.
 */
class WfConnectStateTable extends TransitionTable
{
	final CmgrStateMachine owner4;

	WfConnectStateTable( CmgrStateMachine owner )
	{
		super(owner,new int[][]
			      {
		{ 2, 6, 14 },
			{ 6, 1, 17 },
				{ 7, 7, 15 },
					{ 8, 3, 16 }
			      });

		owner4 = owner;
	}
}
