/*
 * Callback interface for connection and registration events, each keyed by an int id;
 * RegisterTokenRejectMessage reports a token rejection through onTokenRequestNak.
 */
package cip.sccp;

interface MessageSink
{
    void onSocketOpen(final int id);

    void onSocketClosed(final int id, final int value);

    void onRegisterAck(final int id, final int first, final int second, final String text);

    void onRegisterReject(final int id, final String text);

    void onUnregisterAck(final int id, final int value);

    void onConnectionNotice(final int id, final String text);

    void onResetRequest(final int id, final int value);

    void onTokenRequestAck(final int id);

    void onTokenRequestNak(final int id, final int value);

    void onKeepAlive(final int id);
}
