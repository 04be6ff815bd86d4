package cip.sccp;

/**
 * <p/>
 * Transition table with a single entry.
 */
class RouteTableF extends TransitionTable
{

	final CmgrStateMachine owner;

	RouteTableF( CmgrStateMachine owner )
	{
		// The single row is passed with the owner to TransitionTable.
		super(owner,new int[][]
			      {
		{ 6, 1, 34 }
			      });

		this.owner = owner;
	}
}
