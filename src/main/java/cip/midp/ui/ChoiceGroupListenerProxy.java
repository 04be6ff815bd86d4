package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.sys.MessageSink;

/**
 * Facade that converts calls into messages and posts them
 * to the given message sink.
 */

public final class ChoiceGroupListenerProxy extends ThreadSink implements ChoiceGroupListener {
    /**
     * Each ChoiceGroupListener call becomes one message. The IDs run from 1 to 9 in the order the methods
     * are declared here, and int and boolean arguments are boxed.
     */
    public ChoiceGroupListenerProxy( MessageSink itemEventThread ) {
        super( itemEventThread );
    }

    @Override
    public void append( String label, Image icon ) {
        routeMessage( new ItemMessage( FAMILY, this, (short) 1, label, icon ) );
    }

    @Override
    public void removeItem(int itemIndex) {
        routeMessage( new ItemMessage( FAMILY, this, (short) 2, new Integer( itemIndex ) ) );
    }

    @Override
    public void clearItems() {
        routeMessage( new ItemMessage( FAMILY, this, (short) 3) );
    }

    @Override
    public void insert(int itemIndex, String label, Image icon) {
        // Insert and replace carry the same (index, label, icon) payload and differ only in ID: 4
        // for insert, 5 for replace.
        routeMessage( new ItemMessage( FAMILY, this, (short)4, new Integer( itemIndex), label, icon));
    }

    @Override
    public void replace(int itemIndex, String label, Image icon) {
        routeMessage( new ItemMessage( FAMILY, this, (short)5, new Integer( itemIndex), label, icon));
    }

    @Override
    public void setSelectedIndex(int itemIndex, boolean selected) {
        routeMessage( new ItemMessage( FAMILY, this, (short)6, new Integer( itemIndex), new Boolean( selected )));
    }

    @Override
    public void setSelectedFlags(boolean[] new_flags) {
        routeMessage( new ItemMessage( FAMILY, this, (short)7, new_flags ));
    }

    @Override
    public void setFont(int itemIndex, Font font) {
        routeMessage( new ItemMessage( FAMILY, this, (short)8, new Integer( itemIndex ), font ));
        
    }

    @Override
    public void setFitPolicy( int policy ) {
        routeMessage( new ItemMessage( FAMILY, this, (short)9, new Integer( policy )));
    }
}
