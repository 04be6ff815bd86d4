package cip.sccp;

class DevRecAfterInitStateTable extends DevRecTransitionTable
{

	final DevRecStateMachine owner;

    DevRecAfterInitStateTable(DevRecStateMachine owner)
    {
        // One three-value row handed unchanged to DevRecTransitionTable with the owning machine.
        super(owner,
              new int[][]{ 
          {0,1, 
           7}
          });
		this.owner = owner;
    } 

}
