package cip.sccp;

/**
 * <p/>
 * Transition table with a single entry.
 */
class RegRejectWaitStateTable extends TransitionTable
{

	final CmgrStateMachine owner3;

	RegRejectWaitStateTable( CmgrStateMachine owner )
	{
		// The single row is passed with the owner to TransitionTable.
		super(owner,new int[][]
			      {
		{ 6, 1, 7 }
			      });

		owner3 = owner;
	}
}
