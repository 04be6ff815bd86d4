/*
 * Layout, focus and command state of one form item. Concrete subclasses turn it into an ItemView
 * through createView.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import cip.comp.CallItem;

public abstract class FormItemData {
    public Item item;
    public String label;
    public int minWidth;
    public int minHeight;
    public int prefWidth;
    public int prefHeight;
    /**
     * ItemView uses x, y and the actual size for hit tests and painting, and adds actualHeight to
     * a holder's y when it moves the holder down.
     */
    public int actualWidth;
    public int actualHeight;
    public int x;
    public int y;
    public boolean widthLocked = false;
    public boolean heightLocked = false;
    public int layout = 0;
    public boolean pressed = false;
    public boolean focused = false;
    public boolean dirty = false;
    public Vector commands = new Vector();
    public ItemCommandListener listener = null;
    /**
     * If the default command is null, ItemView's runCommand returns false. If only the listener is
     * null, the call is skipped but still reported as handled.
     */
    public Command defaultCommand = null;
    public FormContainer owner = null;
    public boolean visible = true;
    private static int idCounter = 0;

    public FormItemData(Item item, String label) {
        this.item = item;
        this.label = label;
    }

    @Override
    public String toString() {
        return "ItemData: label=" + label + " layout=" + layout + "\n" + "     minWidth=" + minWidth + " minHeight=" + minHeight + "\n" + "     prefWidth=" + prefWidth + " prefHeight=" + prefHeight + "\n" + "     actualWidth=" + actualWidth + " actualHeight=" + actualHeight + "\n" + "     widthLocked=" + widthLocked + " heightLocked=" + heightLocked;
    }

    protected String uniqueName(String prefix) {
        // The counter is static and shared by every item: for prefix text the first call gives
        // text-0, and the next call from any item gives text-1.
        return prefix + "-" + (idCounter++);
    }

    public abstract ItemView createView(CallItem type);
}
