package cip.sccp;

/**
 * <p/>
 * Layout table of the device transitions.
 */
class PriOptimizeStateTable extends DevRecTransitionTable
{

	final DevRecStateMachine owner6;

	PriOptimizeStateTable( DevRecStateMachine owner )
	{
		super(owner,new int[][]
			      {
		{ 7, 6, 5 },
			{ 8, 8, 6 },
				{ 2, 7, 5 }
			      });

		owner6 = owner;
	}
}
