package cip.sccp;

/**
 * Message without payload.
 */
final class SimpleMessage extends SccpMessage {

    /**
     * Build the message.
     */
    protected SimpleMessage () {
    }

    /**
     * Read the payload of the Simple Message.
     */
    @Override
    void readPayload (SccpInputStream iostream) {
    }

    /**
     * Dispatch the message.
     */
    @Override
    void dispatch () {
        // The message carries no payload, so only the stream id is passed to the sink.
        messageSinkValue ().onKeepAlive (streamId ());
    }
}
