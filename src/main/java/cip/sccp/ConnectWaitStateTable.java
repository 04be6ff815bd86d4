package cip.sccp;

/**
 * <p/>
 * Transition table with a single entry.
 */
class ConnectWaitStateTable extends TransitionTable
{

	final CmgrStateMachine owner;

	ConnectWaitStateTable( CmgrStateMachine owner )
	{
		// The single row is passed with the owner to TransitionTable.
		super(owner,new int[][]
			      {
		{ 6, 1, 34 }
			      });

		this.owner = owner;
	}
}
