/*
 * Delivers player events to a BasePlayer's listeners on a separate thread through a fixed ring
 * buffer. Producers call enqueue, which blocks while the buffer is full. run takes events in order
 * and updates the player's end-of-media and loop fields under the player's monitor. It then calls
 * each PlayerListener's playerUpdate while holding the listeners vector's monitor, and may start
 * the next loop. The thread starts itself in the constructor and ends after delivering CLOSED or
 * after five seconds with nothing queued, then clears the player's eventQueue field under its
 * lock.
 */
package cip.midp.media;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class EventQueueThread extends Thread {
    
    private BasePlayer listener; 
    private String[] eventNames;
    private Object[] eventData;
    private int writeIndex;
    private int readIndex;
    /**
     * One slot always stays empty so that a full buffer can be told apart from an empty one, so at
     * most 11 events wait; with writeIndex 11 and readIndex 0, (11+1)%12 is 0 and enqueue blocks.
     */
    private static final int QUEUE_SIZE = 12;
    
    EventQueueThread(final BasePlayer listener) {
        this.listener = listener;
        this.eventNames = new String[QUEUE_SIZE];
        this.eventData  = new Object[QUEUE_SIZE];
        start();
    }

    synchronized void enqueue(final String event, final Object evtData) {
        while (((writeIndex+1)%QUEUE_SIZE) == readIndex) {
            try { wait(); } catch (final Exception e) {}
        }
        eventNames[writeIndex] = event;
        eventData[writeIndex] = evtData;
        if (++writeIndex == QUEUE_SIZE) {
            writeIndex = 0;
        }
        notify();
    }

    @Override
    public void run() {
        String event = "";
        Object evtData = null;
        int index = 0;
        boolean gotOne;

        do {
            synchronized (this) {
                if (writeIndex == readIndex) {
                    // Waits at most five seconds; if the buffer is still empty, gotOne is false
                    // and the loop ends.
                    try { wait(5000); } catch(final Exception e) {}
                }
                if (writeIndex != readIndex) {
                    event   = eventNames[readIndex];
                    evtData = eventData[readIndex];
                    // Clears the slot so the buffer no longer holds the delivered data object.
                    eventData[readIndex] = null;
                    gotOne = true;
                    if (++readIndex == QUEUE_SIZE) {
                        readIndex = 0;
                    }
                    // Wakes an enqueue call that is blocked on a full buffer.
                    notify();
                } else gotOne = false;
            }
            if (gotOne) {
                if (event == PlayerListener.END_OF_MEDIA) {
                    // Set some flags before sending out an endOfMedia event.
                    synchronized (listener) {
                        listener.endOfMedia = true;
                        listener.loopAgain = false;
                        if (listener.state > Player.PREFETCHED) {
                            listener.state = Player.PREFETCHED;
                            // A loop count above 1, or -1 for endless, asks for another pass once
                            // listeners have seen END_OF_MEDIA; this only happens when the player
                            // was above PREFETCHED.
                            if (listener.loopCount > 1 || listener.loopCount == -1) {
                                listener.loopAgain = true;
                            }
                        }
                    }
                }

                // Send out callbacks to player listeners.
                synchronized (listener.listeners) {
                    for (int i=0; i<listener.listeners.size(); i++) {
                        // An exception from one listener is printed, and the remaining listeners
                        // still get the event.
                        try {
                            ((PlayerListener)listener.listeners.elementAt(i)).playerUpdate(listener, event, evtData);
                        } catch (final Exception pe) {
                            System.err.println("Error in playerUpdate: " + pe);
                        }
                    }
                }
                if (listener.loopAgain) {
                    listener.startNextLoop();
                }
            }
        } while (gotOne && event != PlayerListener.CLOSED);

        synchronized (listener.lock) {
            listener.eventQueue = null;
        }
    }
}
