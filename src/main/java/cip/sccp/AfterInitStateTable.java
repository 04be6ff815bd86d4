/*
 * Supplies the owning CmgrStateMachine's TransitionTable with one fixed three-integer row.
 */
package cip.sccp;

class AfterInitStateTable extends TransitionTable
{


	final CmgrStateMachine owner13;

    AfterInitStateTable(CmgrStateMachine owner13)
    {
        super(owner13,
              new int[][]{
          {0,1, 
           34}
          });
		this.owner13 = owner13;
    } 

}
