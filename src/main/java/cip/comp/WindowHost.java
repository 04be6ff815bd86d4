package cip.comp;

import cip.sys.MessageQueueManager;

/**
 * Owns windows: told when one is open, gives the queue their timers run on.
 */
public interface WindowHost {
    void notifyOpened();

    MessageQueueManager getMessageQueueManager();
}
