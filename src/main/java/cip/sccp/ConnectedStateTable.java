/*
 * Builds a TransitionTable for a CmgrStateMachine from fixed three-integer rows and keeps its own
 * reference to the owning machine.
 */
package cip.sccp;

class ConnectedStateTable extends TransitionTable
{


    final CmgrStateMachine owner15;

    ConnectedStateTable(CmgrStateMachine owner15)
    {
        // Eight rows go unchanged, with the owner, to TransitionTable.
        super(owner15,
              new int[][]{         
          {6,9,
           4},
          {8,3,
           0},
          {9,17,
           3},
          {10,8, 
           1},
          {11,6, 
           2},
          {12,1, 
           0},
          {16,14, 
           34},
          {22,18,
           32},
         });
			    this.owner15 = owner15;
    } 


}
