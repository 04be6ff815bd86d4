/*
 * Gives the owning CmgrStateMachine a TransitionTable of three fixed rows, each ending in 34.
 */
package cip.sccp;

class ResetWaitStateTable extends TransitionTable
{


   final CmgrStateMachine owner12;

    ResetWaitStateTable(CmgrStateMachine owner12)
    {
        super(owner12,
              new int[][]{        
          {0,1,
           34},
          {6,4,
           34},
          {8,1,
           34}
        });
		this.owner12 = owner12;
    } 

}
