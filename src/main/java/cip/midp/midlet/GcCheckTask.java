/*
 * Checks whether a destroyed MIDlet's object has been garbage collected. It holds the
 * MidletManager.midlets lock for the whole check and requests GC three times, 100 ms apart. It
 * logs a notice when the weak reference has cleared and an error if the MIDlet is still reachable
 * after the last pass.
 */
package cip.midp.midlet;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class GcCheckTask extends TimerTask { 
    final WeakReference midletRef; 
    final String midletName; 

    GcCheckTask(final WeakReference midletRef, final String midletName) {
        this.midletRef = midletRef;
        this.midletName = midletName;
    } 

    public void run() {
        synchronized(MidletManager.midlets ) {
            boolean alreadyChecked = false;
            for (int i = 0; i < 3 ; i++) {
                System.gc(); 
                try {
                    Thread.sleep(100);
                } 
                catch (InterruptedException e) {} 
                // alreadyChecked keeps the dereferenced notice to one per run, while the loop
                // still runs all three passes.
                if ( ( midletRef.get() == null ) && !alreadyChecked ) { 
                    MidletLogger.debugLogger.notice("MIDletManager", "midletDestroyed","MIDlet was dereferenced: " + midletName); 
                    alreadyChecked = true; 
                }
                MidletLogger.debugLogger.notice("MIDletManager","midletDestroyed", 
                        "Calling GC and finalizing: " + midletName + " (" + i + ")"); 
            } 
            if ( midletRef.get() != null ) { 
                MidletLogger.debugLogger.error("MIDletManager","midletDestroyed", "MIDlet failed to dereference: " + midletName); 
            }
        }
    } 
}
