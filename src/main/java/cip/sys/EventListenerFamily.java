package cip.sys;

/**
 * Family of EventListener; its proxy is a QueueHandle.
 */
final class EventListenerFamily extends ComponentFamily
{
    public short getId()
    {
        return 0x0102;
    }

    public MessageSource create(MessageSink sink)
    {
        return new QueueHandle(sink);
    }
}
