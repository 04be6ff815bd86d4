package cip.core;

import java.util.LinkedList;

/**
 * ItemList kept in a linked list, for lists that mostly change at their ends.
 */
public class LinkedItemList extends ArrayItemList
{
    public LinkedItemList()
    {
        super( new LinkedList() );
    }
}
