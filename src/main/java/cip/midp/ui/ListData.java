package cip.midp.ui;

import cip.comp.Feature;
import cip.core.ChainHolder;
import cip.core.ItemList;

/**
 * Feature that holds a list of items and reports changes to a {@link ListListener}.
 */

public class ListData extends Feature {

    /** The items (the primary chain). */
    protected ChainHolder chain;
    /** Told of the changes to the items when it is a {@link ListListener}. */
    protected Object listener;

    public ListData(String text, boolean selectable, int state, Object data) {
         super( text, selectable, state, data );
         // Each ListData owns a fresh chain.
         chain = new ChainHolder();
     }

     public void add(Object item) {
         chain.addPrimary( item );
         // The listener is told only if it implements ListListener, and only after the chain has
         // changed.
         if(listener instanceof ListListener)
            ((ListListener) listener).onAdded( item );
     }

     public void remove(Object item) {
         chain.getPrimary().remove( item );
         chain.refresh();
         if(listener instanceof ListListener)
            ((ListListener) listener).onRemoved( item );
     }

     public void clear() {
         chain.getPrimary().clear();
         // clear, insert and replace edit the primary list directly, so they call refresh; add and
         // remove do not.
         chain.refresh();
         if(listener instanceof ListListener)
            ((ListListener) listener).onCleared();
     }

     public void insert(int index, Object item) {
         chain.getPrimary().insert( index, item );
         chain.refresh();
         if(listener instanceof ListListener)
             ( (ListListener) listener ).onInserted( index, item );
     }

     public void replace(int index, Object item) {
         ItemList items = chain.getPrimary();
         items.remove( items.get( index ) );
         items.insert( index, item );
         chain.refresh();
         if( listener instanceof ListListener )
             ( (ListListener) listener ).onReplaced( index, item );
     }
     
     public void setListener(Object listener) {
         this.listener = listener;
     }

     /** The items of the list. */
     public ItemList getItems() {
         return chain.getItems();
     }
}
