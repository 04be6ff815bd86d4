package cip.callagent;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.push.PushChannel;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

/**
 * Lets pushed "AppEnable:<line>" and "AppDisable:<line>" requests reserve a line for an
 * application (through LineRegistry), and follows device.callagent.callfeaturesenabled. Listening
 * starts when the call agent goes into service and stops on reset.
 */
final class AppEnableHandler {
    private static AppEnableHandler instance = null;

    private final AppEnableListener listener = new AppEnableListener(this);
    private PushChannel enableChannel = null;
    private PushChannel disableChannel = null;
    private MessageQueueManager queueManager = null;

    private AppEnableHandler() {
    }

    static synchronized AppEnableHandler getInstance() {
        if (instance == null) {
            instance = new AppEnableHandler();
        }
        return instance;
    }

    /**
     * Starts listening (once) on behalf of the given queue's module.
     */
    synchronized void setQueueManager(MessageQueueManager queueManager) {
        this.queueManager = queueManager;
        if (enableChannel == null) {
            enableChannel = new PushChannel(listener, "AppEnable:");
            disableChannel = new PushChannel(listener, "AppDisable:");
            try {
                SystemManager.getPropertyManager().addListener(listener, "device.callagent.callfeaturesenabled");
            } catch (PropertyException e) {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.logger.debug(getClass().getName(), "setQueueManager", e.getMessage());
            }
        }
    }

    MessageQueueManager getQueueManager() {
        return queueManager;
    }

    /**
     * Stops listening; pushed requests are no longer taken until setQueueManager runs again.
     */
    synchronized void reset() {
        if (enableChannel != null) {
            enableChannel.close();
            disableChannel.close();
            enableChannel = null;
            disableChannel = null;
            try {
                SystemManager.getPropertyManager().removeListener(listener, "device.callagent.callfeaturesenabled");
            } catch (PropertyException e) {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.logger.debug(getClass().getName(), "reset", e.getMessage());
            }
        }
        queueManager = null;
    }
}
