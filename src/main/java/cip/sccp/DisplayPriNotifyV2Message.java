package cip.sccp;

import java.io.IOException;

/**
 * <p/>
 * Message carrying a type, a priority and an address.
 */
final class DisplayPriNotifyV2Message extends PriorityMsg
{
    /**
     * default constructor - prevent explicit instantiation.
     */
    DisplayPriNotifyV2Message()
    {
    }

    /**
     * reads its message from an arbitrary input stream.
     */
    void readPayload( SccpInputStream in ) throws IOException
    {
        // Wire order is fixed: type, then priority, then a zero-terminated address.
        type = in.readInt();
        priority = in.readInt();
        address = in.readZeroTerminatedString();
    }
}
