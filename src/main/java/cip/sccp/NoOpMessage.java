/*
 * Message with an empty payload whose dispatch does nothing; registered under type 279.
 */
package cip.sccp;

/** A no-operation message.
 */
final class NoOpMessage extends SccpMessage {

    @Override
    void readPayload(SccpInputStream input) {}

    @Override
    void dispatch() {}
}
