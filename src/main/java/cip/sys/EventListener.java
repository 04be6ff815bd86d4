package cip.sys;

/**
 * Listener of the reset service's status (ModuleControl.addStatusListener). Its queued form is a
 * QueueHandle created for a QueueWrapper through the module's MessageQueueManager.
 */
public interface EventListener extends ConfigSubsystem
{
    ComponentFamily FAMILY = new EventListenerFamily();

    void statusChanged(ResetStatus status);
}
