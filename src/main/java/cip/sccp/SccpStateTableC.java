package cip.sccp;

class SccpStateTableC extends TransitionTable
{


	final CmgrStateMachine owner13;

    SccpStateTableC(CmgrStateMachine owner13)
    {
        // One three-value row handed unchanged to TransitionTable with the owner.
        super(owner13,
              new int[][]{
          {0,1, 
           34}
          });
		this.owner13 = owner13;
    } 

}
