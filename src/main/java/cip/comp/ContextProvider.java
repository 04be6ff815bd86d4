package cip.comp;

import cip.sys.MessageQueueManager;

/**
 * A component that provides the queue context (its module's queue manager) to its widgets.
 */
public interface ContextProvider extends Component {
    MessageQueueManager getContext();

    default MessageQueueManager getRegistry() {
        return getContext();
    }
}
