package cip.comp;

import cip.sys.MessageQueueManager;

/**
 * A component that owns widgets: the queue manager on which its widgets' listeners run.
 */
public interface Component {
    MessageQueueManager getRegistry();
}
