/*
 * Listener thread for one push server socket. It first closes any connection left queued on the
 * serverSocket Protocol, then loops: it accepts a socket, matches its peer address against the
 * filter, queues it and asks the entry for a status. Status 0 ends the loop and leaves the socket
 * for the launched MIDlet. Any other status closes the socket and sleeps before accepting again.
 * An exception from accepting ends the thread, which closes the server socket and signals
 * stopCondition.
 */
package cip.midp.push;

import cip.core.Signal;
import cip.logger.LogLevel;
import cip.midp.io.j2me.serversocket.Protocol;

import java.io.IOException;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

class ServerSocketThread extends ConnectionThread {
    private final ServerSocketConnection serverSocket;

    public ServerSocketThread(ConnectionEntry conn, String filter, ServerSocketConnection sock, Signal pool) {
        super("SocketConnectionThread", conn, pool, filter);
        serverSocket = sock;
    }

    @Override
    public void run() {
        int status;
        if (PushLog.isEnabled(LogLevel.DEBUG))
            PushLog.debugLog.debug(this.getClass().toString(), "?", "Starting SocketConnectionThread: " + serverSocket);

        // A connection still queued here was never taken by a MIDlet, so it is closed rather than
        // left for a later handover.
        SocketConnection connection = (SocketConnection) ((Protocol) serverSocket).removeQueuedConnection();
        if (connection != null)
            try {
                if (PushLog.isEnabled(LogLevel.NOTICE))
                    PushLog.debugLog.notice(this.getClass().toString(), "?", "Closing unhandled PushRegistry SocketConnection on port: " + connection.getLocalPort());
                connection.close();
            } catch (IOException ex) {
                if (PushLog.isEnabled(LogLevel.NOTICE))
                    PushLog.debugLog.notice(this.getClass().toString(), "?", "Exception closing SocketConnection: " + ex);
            }

        try {
            do {

                Object result = serverSocket.acceptAndOpen();
                SocketConnection socket = (SocketConnection) result;
                if (PushLog.isEnabled(LogLevel.DEBUG))
                    PushLog.debugLog.debug(this.getClass().toString(), "?", "Accepted socket connection: " + socket);
                // Status starts at 1, so a socket that fails the filter or cannot be queued counts
                // as a general failure with a 10 second wait.
                status = 1;
                if (matchesFilter(socket) && ((Protocol) serverSocket).queueConnection(socket))
                    status = entry.getFilterResult(socket);
                // connection was handed over, stop listening
                if (0 == status)
                    break;
                if (PushLog.isEnabled(LogLevel.NOTICE))
                    PushLog.debugLog.notice(this.getClass().toString(), "?", "Socket filtered, closing connection: " + socket);
                socket.close();
                try {
                    // 2 and 3 are the same values connectionReceived returns for not registered
                    // and disabled, and they wait 30 seconds. An interrupted sleep is swallowed by
                    // the empty catch, so the loop keeps running.
                    if (2 == status || 3 == status) {
                        if (PushLog.isEnabled(LogLevel.NOTICE))
                            PushLog.debugLog.notice(this.getClass().getName(), "?", "Phone Not registered or Push disabled sleeping for 30 sec");
                        sleep(30000L);
                        continue;
                    }
                    if (PushLog.isEnabled(LogLevel.NOTICE))
                        PushLog.debugLog.notice(this.getClass().getName(), "?", "General Failure sleeping for 10 sec");
                    sleep(10000L);
                } catch (Exception ex) {
                }
            } while (true);
        } catch (Exception ex) {
            if (PushLog.isEnabled(LogLevel.DEBUG))
                PushLog.debugLog.debug(this.getClass().toString(), "?", "Exception in SocketConnectionThread thread: " + ex.toString());
        } finally {
            try {
                if (serverSocket != null)
                    serverSocket.close();
            } catch (IOException ex) {
                if (PushLog.isEnabled(LogLevel.NOTICE))
                    PushLog.debugLog.notice(this.getClass().toString(), "?", "Exception closing serverSocket: " + ex);
            }
        }
        if (PushLog.isEnabled(LogLevel.DEBUG))
            PushLog.debugLog.debug(this.getClass().toString(), "?", "SocketConnectionThread thread exiting: " + this);
        // Runs after the server socket is closed, whether the loop ended by handover or by an
        // exception.
        stopCondition.finished();
    }

    boolean matchesFilter(SocketConnection connection) {
        String address;
        try {
            address = connection.getAddress();
        } catch (IOException ex) {
            return false;
        }
        for (int i = 0; i < address.length(); i++) {
            if (i == filter.length())
                return false;
            if (filter.charAt(i) == '*')
                return true;
            if (address.charAt(i) != filter.charAt(i) && filter.charAt(i) != '?')
                return false;
        }

        return address.length() == filter.length() || filter.charAt(address.length()) == '*';
    }
}
