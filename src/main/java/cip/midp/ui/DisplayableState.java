/*
 * Public, mutable state of one displayable; CanvasData adds the full-screen flag to it.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

public class DisplayableState {
    /**
     * Starts empty, not null, so CanvasScreen can pass it straight to setupCommands.
     */
    public Vector commands = new Vector();
    public String title;
    public Ticker ticker;
    public CommandListener commandListener;
    public Displayable displayable;
    public boolean shown = false;
    public boolean locked = false;
    public boolean repaint = false;
    public int rotation = 0;
    public Display display;
}
