package cip.midp.media;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Base of players whose events are delivered by an EventQueueThread: the thread updates the
 * state and loop flags on END_OF_MEDIA, calls the listeners and asks for the next loop.
 */
abstract class BasePlayer implements Player
{
    int state = UNREALIZED;

    /** 1 plays once, -1 loops forever */
    int loopCount = 1;

    boolean endOfMedia;

    boolean loopAgain;

    /** the PlayerListeners */
    final Vector listeners = new Vector();

    /** guards eventQueue */
    final Object lock = new Object();

    /** the thread delivering events; it clears this when it ends */
    EventQueueThread eventQueue;

    /**
     * Starts the next loop after END_OF_MEDIA when loops are left.
     */
    abstract void startNextLoop();

    /**
     * Queues an event for the listeners, starting the delivery thread when none runs.
     */
    void sendEvent(String event, Object eventData)
    {
        synchronized (lock)
        {
            if (eventQueue == null)
            {
                eventQueue = new EventQueueThread(this);
            }
            eventQueue.enqueue(event, eventData);
        }
    }

    @Override
    public void addPlayerListener(PlayerListener playerListener)
    {
        if (playerListener != null && !listeners.contains(playerListener))
        {
            listeners.addElement(playerListener);
        }
    }

    @Override
    public void removePlayerListener(PlayerListener playerListener)
    {
        listeners.removeElement(playerListener);
    }
}
