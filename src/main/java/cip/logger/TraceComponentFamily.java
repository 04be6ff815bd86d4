package cip.logger;

import cip.sys.ComponentFamily;

/**
 * Family of the messages of the trace services (log events, exceptions).
 */
final class TraceComponentFamily extends ComponentFamily
{
    TraceComponentFamily()
    {
    }

    @Override
    public short getId()
    {
        return (short) 2048;
    }
}
