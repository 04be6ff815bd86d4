/*
 * Builds the owning CmgrStateMachine's TransitionTable from six fixed three-integer rows and keeps
 * a reference to that machine in owner14.
 */
package cip.sccp;

class TokenStateTable extends TransitionTable
{




   final CmgrStateMachine owner14;

    TokenStateTable(CmgrStateMachine owner14)
    {
        super(owner14,
              new int[][]{ 
          {6,11, 
           4},
          {8,1, 
           0},
          {11,6, 
           27},
          {12,1, 
           0},
          {13,10, 
           34},
          {14,3, 
           0},
          });
		this.owner14 = owner14;
    } 

}
