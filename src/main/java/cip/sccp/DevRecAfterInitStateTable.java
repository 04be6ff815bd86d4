package cip.sccp;

class DevRecAfterInitStateTable extends LayoutTable
{

	final DevRecStateMachine owner;

    DevRecAfterInitStateTable(DevRecStateMachine owner)
    {
        // One three-value row handed unchanged to LayoutTable with the owning machine.
        super(owner,
              new int[][]{ 
          {0,1, 
           7}
          });
		this.owner = owner;
    } 

}
