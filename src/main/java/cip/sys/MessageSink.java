package cip.sys;

/**
 * Receives the Envelopes of a queue, a family proxy or a dispatcher.
 */
public interface MessageSink
{
    void sinkMessage(Envelope envelope);
}
