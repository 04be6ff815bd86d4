package cip.sccp;

/**
 * <p/>
 * Transition table with three entries.
 */
class LockoutStateTable extends TransitionTable
{
	final CmgrStateMachine owner5;

	LockoutStateTable( CmgrStateMachine owner )
	{
		super(owner,new int[][]
			      {
		{ 6, 1, 0 },
			{ 8, 1, 0 },
				{ 12, 1, 0 }
			      });

		owner5 = owner;
	}
}
