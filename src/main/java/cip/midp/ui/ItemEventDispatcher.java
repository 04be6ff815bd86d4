package cip.midp.ui;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import cip.sys.MessageSink;

/**
 * Facade that converts calls into messages and posts them
 * to the given message sink.
 */

public final class ItemEventDispatcher extends ThreadSink implements FormItemContainer {
    /**
     * Each FormItemContainer call becomes one message with IDs 1 to 6 in method order. Integer
     * arguments are boxed.
     */
    public ItemEventDispatcher( MessageSink itemEventThread ) {
        super( itemEventThread );
    }

    @Override
    public void attachItem( Item item ) {
        routeMessage( new ItemMessage( itemFactory, this, (short) 1, item ) );
    }

    @Override
    public void deleteItem( int itemIndex ) {
        routeMessage( new ItemMessage( itemFactory, this, (short) 2, new Integer( itemIndex )) );
    }

    @Override
    public void deleteAllItems() {
        routeMessage( new ItemMessage( itemFactory, this, (short) 3 ) );
    }

    @Override
    public void insertItem(int itemIndex, Item item) {
        // Insert and set-at carry the same (index, item) payload and differ only in ID: 4 for
        // insert, 5 for set-at.
        routeMessage( new ItemMessage( itemFactory, this, (short)4, new Integer( itemIndex ), item ));
    }

    @Override
    public void setItemAt(int itemIndex, Item item) {
        routeMessage( new ItemMessage( itemFactory, this, (short)5, new Integer( itemIndex ), item ));
    }

    @Override
    public void setItemListener(ItemStateListener iListener) {
        routeMessage( new ItemMessage( itemFactory, this, (short)6, iListener ));
    }

}
