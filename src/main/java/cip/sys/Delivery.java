package cip.sys;

/**
 * One queued envelope and the queue it was sent to.
 */
final class Delivery
{
    MessageQueue listener;
    Envelope envelope;
}
