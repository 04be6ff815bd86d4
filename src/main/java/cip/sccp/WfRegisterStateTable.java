/*
 * Hands a CmgrStateMachine and five three-value rows to TransitionTable, and also keeps the owner
 * in its own field.
 */
package cip.sccp;

/**
 * <p/>
 * Transition table with five entries.
 */
class WfRegisterStateTable extends TransitionTable
{
	final CmgrStateMachine owner;

	WfRegisterStateTable( CmgrStateMachine owner )
	{
		super(owner,new int[][]
			      {
		{ 6, 13, 10 },
			{ 8, 3, 23 },
				{ 13, 10, 34 },
					{ 15, 12, 24 },
						{ 20, 5, 29 }
			      });

		this.owner = owner;
	}
}
