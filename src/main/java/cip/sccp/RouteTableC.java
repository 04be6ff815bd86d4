package cip.sccp;

/**
 * <p/>
 * Transition table with three entries.
 */
class RouteTableC extends TransitionTable
{
	final CmgrStateMachine owner5;

	RouteTableC( CmgrStateMachine owner )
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
