package cip.midp.midlet;

import cip.comp.CallItem;
import cip.display.FullDisplayWindow;

/**
 * Display window for a MIDlet component; all callbacks are no-ops.
 */
public class MidletView extends FullDisplayWindow {

    public MidletView(CallItem hmvcComponent) {
        super(hmvcComponent, null);
    }

    protected void drawContents() {

    }

    /**
     * Event callback invoked when application shuts down
     */
    public void onShutdown(Object o) {

    }

    /**
     * Callback from framework on response to message sent with sendMessage()
     */
    protected void onResponse() {

    }

    /**
     * Callback from framework on media event
     */
    protected void onMediaEvent() {

    }

    /**
     * Callback from framework on timer event
     */
    protected void onTimer() {

    }

    /**
     * Event callback called by Framework when a key is pressed
     */
    protected void onKeyPressed() {

    }
    
    /**
     * Event callback called by Framework when a key is released
     */
    protected void onKeyReleased() {

    }
    
    /**
     * Event callback called by Framework when a key repeats
     */
    protected void onKeyRepeated() {

    }

    /**
     * Notification on audio path connect or disconnect; this view does not handle it.
     */
    public boolean onAudioPathChanged() {
        return false;
    }
}
