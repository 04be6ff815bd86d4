/*
 * Keeps one client connection to a remote server on its own worker thread. Other threads call open
 * to hand over the host, alternate host, port, device id and two address-family preferences. The
 * worker's execute loop wakes, connects through tryConnect, then reads and dispatches incoming
 * messages until the socket fails. Outgoing traffic goes through the synchronized send methods,
 * each of which writes through the current SccpMessageWriter, does nothing while no writer exists
 * and closes the connection on a write IOException. Teardown runs through close, closeInternal and
 * onStop: closeInternal dispatches a final message chosen by closeCause and resets the shared
 * MessageRegistry, while the dataReady and interrupted flags pass open and stop requests to the
 * waiting worker.
 */
package cip.sccp;

import cip.callagent.NamedId;
import cip.callagent.SoftKeyEvent;
import cip.cfg.ConfigLimits;
import cip.cfg.FeatureFlags;
import cip.io.IpAddress;
import cip.io.MessageOutputStream;
import cip.io.NetUtil;
import cip.io.ProxiedSocket;
import cip.io.SocketTimeoutException;
import cip.logger.AlarmQueue;
import cip.logger.AlarmRecord;
import cip.logger.LogLevel;
import cip.mmgr.MediaCapabilityList;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.vpn.Vpn;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

/**
 * Worker thread that owns one connection. open queues a connect request, execute connects and
 * reads messages until the socket fails, and close or onStop tear it down from other threads. All
 * socket, writer and reader changes happen under this object's monitor.
 */
final class SccpConnection extends SystemThread {

    /**
     * Starts at 0 and changes only through setProtocolVersion. sendLampState, sendLineState,
     * sendCallProgress, setAvailableLines and sendLineMessage pick their message form from it, so
     * until it is set each of them uses its oldest form.
     */
    private int protocolVersion = 0;
    /**
     * remoteHost is resolved only for the IPv4 preference and altHost only for the IPv6 one. These
     * fields and remotePort are written by open and read by tryConnect on the worker thread.
     */
    private String remoteHost;
    private String altHost;
    private int remotePort;
    /**
     * Set by open and passed to the closing message in closeInternal when no reader is left; it
     * also appears in log lines.
     */
    private int deviceId;
    /**
     * Two address-family choices that tryConnect tries in index order. A value of 0 means IPv4 and
     * 1 means IPv6, and any other value makes that slot fail the same way an unreachable address
     * does.
     */
    private int[] preferences = new int[2];
    /**
     * Selects which final message closeInternal sends. execute stores 0x91 after a socket timeout,
     * the proxy state after a SocketException, and 0x87 after other read failures or an uncaught
     * throwable. Nothing in this class resets it between connections.
     */
    private int closeCause = 0x87;
    /**
     * Fixed at construction. Types 1 and 2 make tryConnect pass 1 instead of 0 as the last
     * createSocket argument, and together with the security mode they decide the extra register
     * flags in sendRegister.
     */
    private int connectionType;

    /**
     * socket, messageWriter and messageReader are set together by tryConnect and cleared together
     * by close, closeInternal and tryConnect's failure path. isOpen tests socket and the send
     * methods test messageWriter; there is no separate state flag.
     */
    private ProxiedSocket socket = null;
    private SccpMessageWriter messageWriter = null;
    private SccpInputStream messageReader = null;
    /**
     * -1 means no connection; otherwise it holds the preferences entry that connected.
     * getPreferredMode hides it while closed, and sendRegister uses it to choose the IP feature
     * set when both stacks are enabled.
     */
    private int preferredMode = -1;
    /**
     * Holds the address text the current socket was created with. tryConnect clears it before each
     * attempt.
     */
    private String connectedAddress = "";
    /**
     * Looked up once in the constructor and stays null if that lookup throws. sendRegister reads
     * its mode on every register.
     */
    private SecurityModeProperty secmode;

    /**
     * Handshake flags guarded by this object's monitor. open sets dataReady through signalReady
     * and waitForData consumes it. onStop sets interrupted, and no code in this class clears it,
     * so after a stop every waitForData call returns false.
     */
    private boolean dataReady;
    private boolean interrupted;

    /**
     * Supplies the host name, host addresses, device type, channel and line counts, MAC address
     * and load id that go into register and network-info messages.
     */
    private CcApi ccApi;

    /**
     * Only feeds the thread name, so the first instance is named "SccpConnection0". It is
     * decremented when execute returns.
     */
    private static int instanceCount = 0;

    /**
     * Advanced once by each sendRegister call that finds a writer, before the message is built, so
     * a register whose write then fails still counts.
     */
    private RegisterCounter sequencer = new RegisterCounter();

    /**
     * Only the security-mode property is read here; a PropertyException is logged at WARN and
     * otherwise swallowed, so construction still completes.
     */
    protected SccpConnection(CcApi ccApi, int type) {
        super(null, "SccpConnection" + instanceCount++);
        connectionType = type;
        this.ccApi = ccApi;
        try {
            secmode =
                (SecurityModeProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.security.securityMode2");
        } catch (PropertyException caught) {
            if (SccpLog.isLoggable(LogLevel.WARN))
                SccpLog.logger.warn(this.getClass().getName(), "?", "PropertyException: " +
                    caught.getMessage());
        }
    }

    /**
     * Runs on the worker thread until isRunning turns false or an unhandled throwable escapes the
     * inner handlers. Each exit from the inner loop leaves a closeCause behind, and closeInternal
     * picks the final message from it.
     */
    @Override
    protected void execute() {
        // NORM_PRIORITY is 5, so the reader runs at priority 8, above threads left at the default.
        setPriority(Thread.NORM_PRIORITY + 3);
        try {
            // Each pass waits for one open request, makes one connect attempt, reads until that
            // socket fails, then closes. A failed connect waits for the next open rather than
            // retrying on its own.
            while (isRunning()) { // Outer Connection Establishment Loop
                // A false return means a stop was signalled or the wait itself was interrupted;
                // the loop then re-tests isRunning instead of connecting.
                if (!waitForData()) { // Blocks until read or shutdown
                    continue;
                }
                // On failure tryConnect has already cleared the socket, writer and reader, so the
                // loop goes back to waiting for another open.
                if (!tryConnect()) { // Could not create socket
                    continue;
                }
                while (isRunning()) { // Inner Read Message Loop
                    // The catch clauses run subclass first. InterruptedIOException and
                    // SocketException are IOExceptions, so they must come before the IOException
                    // clause or the compiler rejects the later clauses.
                    try {
                        // Another thread can clear messageReader through close or handleError, so
                        // it is checked before every read.
                        SccpInputStream reader = messageReader;
                        if (reader != null) {
                            // readMessage blocks on the socket. A null result is skipped and the
                            // loop reads again.
                            SccpMessage msg = reader.readMessage();
                            if (msg != null) {
                                // dispatch runs on this reader thread, so a slow handler delays
                                // every later read on this connection.
                                msg.dispatch();
                            }
                        } else { // messageReader was cleared
                            if (SccpLog.isLoggable(LogLevel.INFO))
                                SccpLog.logger.debug(toString(), "onRun",
                                    "null inputStream");
                            break;
                        }
                    } catch (InterruptedIOException intrup) {
                        // The cause falls back to 0x87, the same value a plain IOException gets,
                        // so closeInternal takes its default call-state branch.
                        if (SccpLog.isLoggable(LogLevel.INFO))
                            SccpLog.logger.debug(this.getClass().getName(), "?",
                                "SccpConnection(" +
                                getDeviceId() + ") interrupted : Closed Connection," +
                                " errno=" + proxyState());
                        closeCause = 0x87;
                        break;
                    }
                    catch (SocketTimeoutException caught) {
                        if (SccpLog.isLoggable(LogLevel.WARN)) {
                            SccpLog.logger.warn(this.getClass().getName(), "?",
                                "Socket Timeout exception: " +
                                caught + " \n Close(d) Connection ...," +
                                " errno=" + proxyState());
                            SccpLog.logger.logException(caught);
                        }
                        // 0x91 is the cause that makes closeInternal dispatch a StopMessage
                        // instead of the call-state packet.
                        closeCause = 0x91;
                        break;
                    }
                    catch (SocketException caught) {
                        if (SccpLog.isLoggable(LogLevel.WARN)) {
                            SccpLog.logger.warn(this.getClass().getName(), "?",
                                "Read exception: " + caught +
                                " \n Close(d) Connection ...," +
                                " errno=" + proxyState());
                            SccpLog.logger.logException(caught);
                        }
                        // The proxy's own state becomes the cause, or -1 if the socket is already
                        // gone. closeInternal compares the cause with 0x91, 0x83 and 0x82, so a
                        // proxy value equal to one of them selects that message.
                        closeCause = proxyState();
                        break;
                    }
                    catch (IOException caught) {
                        if (SccpLog.isLoggable(LogLevel.WARN)) {
                            SccpLog.logger.warn(this.getClass().getName(), "?",
                                "Read exception: " + caught +
                                " \n Close(d) Connection ...," +
                                " errno=" + proxyState());
                            SccpLog.logger.logException(caught);
                        }
                        // Any other I/O failure uses the default cause.
                        closeCause = 0x87;
                        break;
                    }
                    catch (SccpException caught) {
                        if (SccpLog.isLoggable(LogLevel.WARN)) {
                            SccpLog.logger.warn(this.getClass().getName(), "?",
                                "Invalid SCCP message! : "
                                + caught.getMessage() +
                                " - close connection and alarm in future");
                            SccpLog.logger.logException(caught);
                        }
                        // Unlike the other clauses there is no break. The bad message is logged
                        // and queued as an AlarmRecord, and reading continues on the same socket.
                        AlarmQueue.
                            add(new AlarmRecord("Invalid SCCP message! : "
                                + caught.getMessage() +
                                " - close connection and alarm in future",
                                4));
                    }
                } // end Inner Read Message Loop
                // Runs after every exit from the inner loop. If close already cleared the socket,
                // this sends no status message and only clears fields and the registry.
                closeInternal();
            } // end Outer Connection Establishment Loop
        } catch (Throwable caught) {

            // Any throwable the inner clauses do not handle ends both loops for good. The
            // connection is closed with cause 0x87 and the thread leaves execute.
            if (SccpLog.isLoggable(LogLevel.ERROR)) {
                SccpLog.logger.error(this.getClass().getName(), "?",
                    "SccpConnection caught an exception! : " +
                    caught.getMessage() + " - connection closed");
                SccpLog.logger.logException(caught);
            }
            closeCause = 0x87;
            closeInternal();
        }
        instanceCount--;
    }

    /** Shuts down a possibly blocked thread: closes the connection and
     * signals the interruption.
     */
    @Override protected final void onStop() {
        if (SccpLog.isLoggable(LogLevel.INFO))
            SccpLog.logger.debug(this.getClass().getName(), "?",
                "provokeShutdown --> ");
        // The order matters. close closes the socket so that a blocking read fails, and
        // signalInterrupt then wakes a thread blocked in waitForData. Doing only one of them can
        // leave the thread blocked in the other place. The registry is reset after both.
        close();
        signalInterrupt();
        // Reset MessageRegistry
        MessageRegistry.resetInstance();
        // The reset just above runs even when close cleared a live socket without calling
        // closeInternal. When close found no socket, closeInternal has already reset the registry
        // once.
        if (SccpLog.isLoggable(LogLevel.INFO))
            SccpLog.logger.debug(this.getClass().getName(), "?",
                "<-- provokeShutdown ");
    }

    /**
     * Accepts a request only while no socket exists; otherwise the arguments are dropped with a
     * log line. The fields are written under the same monitor waitForData holds, so the worker
     * sees them after it wakes. Two opens before the worker wakes leave only the second request's
     * values, because dataReady is a single flag.
     */
    protected synchronized void open(String host, String aHost, int port,
        int deviceId, int pref1, int pref2) {
        if (socket == null) {
            this.remoteHost = host;
            this.altHost = aHost;
            this.remotePort = port;
            this.deviceId = deviceId;
            preferences[0] = pref1;
            preferences[1] = pref2;
            // Notify execute that data (connection request) is available
            signalReady();
        } else {
            if (SccpLog.isLoggable(LogLevel.INFO))
                SccpLog.logger.debug(this.getClass().getName(), "?",
                    " open() ignored, connection not NULL");
        }
    }

    /**
     * Can be called from any thread, including from inside a send method through handleError,
     * because the monitor is reentrant. With a live socket it closes and clears the three fields
     * without calling closeInternal, so no final message is sent here. The blocked reader then
     * fails and leaves its loop, and its own closeInternal finds socket already null.
     */
    protected synchronized void close() {
        if (SccpLog.isLoggable(LogLevel.INFO))
            SccpLog.logger.debug(this.getClass().getName(), "?", " close() -->");

        if (socket != null) {
            try {
                socket.close();
                socket = null;
                messageWriter = null;
                messageReader = null;

            } catch (IOException caught) {
                if (SccpLog.isLoggable(LogLevel.WARN))
                    SccpLog.logger.warn(this.getClass().getName(), "?",
                        "CLOSE  FAILED[" + getDeviceId() + "] " + caught.toString());
                // If the close failed, closeInternal runs with socket still set. It then tries the
                // close again and dispatches the final message chosen by closeCause.
                closeInternal();
                socket = null;
            }
        } else { // Not successfully opened yet
            // With no socket, closeInternal only clears the fields and resets the message
            // registry.
            closeInternal();
        }

        if (SccpLog.isLoggable(LogLevel.INFO))
            SccpLog.logger.debug(this.getClass().getName(), "?", "<-- close() ");
    }

    // Loop through list of preferences to open socket
    private boolean tryConnect() {
        // Returns true after the first preference that yields a socket, a writer, a reader and a
        // dispatched initial message. result is final and false, so the method returns false only
        // after both slots fail. preferredMode and connectedAddress are cleared first, so a failed
        // attempt leaves no values from an earlier connection.
        final boolean result = false;
        int dscpValue = 0;
        String thisIp = "";
        int count = 0;

        // The DSCP value comes from the property when it exists and is 0 otherwise. It is passed
        // unchanged to createSocket.
        if (IntegerProperty.propertyExists("device.config.io.dscp.connections")) {
            dscpValue = ((IntegerProperty) IntegerProperty
                    .getProperty("device.config.io.dscp.connections")).getValue();
        }
        // Connection types 1 and 2 pass 1 as the last createSocket argument; every other type
        // passes 0.
        count = (connectionType == 1 || connectionType == 2)? 1 : 0;
        // reset
        preferredMode = -1;
        connectedAddress = "";
        // try all connection preferences
        // 0 == ipv4, 1 == ipv6
        for (int jj = 0; jj < 2; jj++) {
            // Example: with preferences {0, 1} and no IPv4 address for remoteHost, slot 0 throws
            // and falls to the catch, and slot 1 then resolves altHost. If that connects,
            // preferredMode becomes 1 and connectedAddress holds the IPv6 text.
            try {

                // An unrecognized preference value throws IOException on purpose, so it takes the
                // same cleanup and logging path as a failed connect.
                if (preferences[jj] == 0) {
                    thisIp = NetUtil.getIPv4Address(remoteHost, false);

                } else if (preferences[jj] == 1) {
                    // Before the peer's IPv6 address is resolved, the device's own IPv6 address
                    // from the settings is checked. If NetUtil marks it as special, continue skips
                    // the slot, which bypasses the catch block and its log lines.
                    byte[] ipv6Address =
                        IpAddress.parseAddress(((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress")).getValue());
                    if (NetUtil.isSpecialIPv6Address(ipv6Address)) {
                        SccpLog.logger.error(this.getClass().getName(), "?",
                            "Phone has a Reserved Address :" +
                                IpAddress.formatAddress(ipv6Address) + " ..Cannot be used to connect to CUCM");
                        continue;
                    }
                    thisIp = NetUtil.getIPv6Address(altHost, false);
                } else {
                    // Connection preference not valid..fall to exception
                    throw new IOException();
                }

                if (SccpLog.isLoggable(LogLevel.DEBUG))
                    SccpLog.logger.info(this.getClass().getName(), "?",
                        "Calling SecureSocket.createSocket() ip=" +
                            thisIp);

                if (thisIp.equals("") || thisIp.equals("0.0.0.0") ||
                    thisIp.equals("::")) { // No address of this type
                    if (SccpLog.isLoggable(LogLevel.DEBUG))
                        SccpLog.logger.info(this.getClass().getName(), "?",
                            "CUCM IP address is NULL, thisIp=" +
                                thisIp + " ..skipping this connection preference");
                    // skip this connection preference
                    throw new IOException();
                }
                // If createSocket succeeds but a later stream call throws IOException, the catch
                // closes the socket already stored here.
                socket =
                        ProxiedSocket.createSocket(thisIp, remotePort, dscpValue,
                            count);

                if (SccpLog.isLoggable(LogLevel.INFO))
                    SccpLog.logger.debug(this.getClass().getName(), "?", "SOCKET OPENED [" +
                        thisIp + ", " + remotePort + ", " + getDeviceId() + "]");
                // The writer and reader wrap the new socket's streams and receive this connection,
                // so they are built again for every socket.
                messageWriter =
                        new SccpMessageWriter(new MessageOutputStream(socket
                                .getOutputStream()), this);
                messageReader =
                        new SccpInputStream(new BufferedInputStream(socket
                                .getInputStream()), this);
                // set preference details
                preferredMode = preferences[jj];
                // The mode and address are recorded only after both streams exist, so a failure
                // during stream setup leaves preferredMode at -1.
                connectedAddress = thisIp;

                // Dispatch an initial message bound to the new input stream
                SccpMessage msg =
                    MessageRegistry.getInstance().createMessage(-1);
                // The message from createMessage(-1) is bound to the new reader and dispatched on
                // this thread before the read loop starts.
                msg.setInputStream(messageReader);
                msg.dispatch();

                return true;
            } catch (IOException caught) {
                // The failure cleanup takes the monitor, so close or a send method on another
                // thread does not see the three fields half cleared.
                synchronized (this) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException closeFailed) {
                            if (SccpLog.isLoggable(LogLevel.WARN))
                                SccpLog.logger.warn(this.getClass().getName(), "?",
                                    closeFailed.toString());
                        }
                        socket = null;
                        messageWriter = null;
                        messageReader = null;
                    }
                }
                // A failure in the first slot only logs and moves on to the second. A failure in
                // the second slot ends the loop, and the method returns false.
                if (jj == 0) {
                    if (SccpLog.isLoggable(LogLevel.DEBUG))
                        SccpLog.logger.info(this.getClass().getName(), "?",
                            "..first createSocket() failed, trying 2nd option");
                } else {
                    if (SccpLog.isLoggable(LogLevel.INFO))
                        SccpLog.logger.debug(this.getClass().getName(), "?",
                            "SOCKET OPEN FAILED [" + thisIp + ", " +
                            remotePort + ", " + getDeviceId() + "]");
                    socket = null;
                }
            }
        }

        return result;
    }

    /**
     * Reads socket without the monitor, so the answer can change as soon as it returns.
     */
    public boolean isOpen() {
        return (socket != null);
    }

    /**
     * Returns -1 while closed; otherwise 0 for IPv4 or 1 for IPv6, as recorded by tryConnect.
     */
    public int getPreferredMode() {
        if (isOpen()) {
            return preferredMode;
        } else {
            return -1;
        }
    }

    /**
     * While closed it returns the placeholder text "<not open>" instead of the stale address.
     */
    public String getConnectedAddress() {
        if (isOpen()) {
            return connectedAddress;
        } else {
            return "<not open>";
        }
    }

    // The field is read once: close on another thread can clear it between a check and a use.
    private int proxyState() {
        ProxiedSocket s = socket;
        return (s != null) ? s.getProxyState() : -1;
    }

    /**
     * Returns -1 when there is no socket; otherwise the socket's local port.
     */
    public int getLocalPort() {
        if (socket != null) {
            return socket.getLocalPort();
        } else {
            return -1;
        }
    }

    /**
     * Called by execute after each read loop, by the throwable handler and by close. With a live
     * socket it closes it and sends one final message chosen by closeCause; with no socket it only
     * clears the fields. In both cases the shared MessageRegistry is reset afterwards, outside the
     * monitor.
     */
    private void closeInternal() {
        if (SccpLog.isLoggable(LogLevel.INFO))
            SccpLog.logger.debug(this.getClass().getName(), "?", "myClose() -->");

        // The reader is captured before the monitor is taken. The final message can then still be
        // bound to it even though the finally block clears messageReader.
        SccpInputStream inputStream = messageReader;

        synchronized (this) {
            if (socket != null) {
                try {

                    socket.close();

                } catch (IOException caught) {
                    if (SccpLog.isLoggable(LogLevel.ERROR))
                        SccpLog.logger.error(this.getClass().getName(), "?",
                            caught.toString());
                }
                // Cause 0x91 gives a StopMessage from createMessage(-3), 0x83 an AckMessage from
                // -4, 0x82 a StopMediaMessage from -5, and any other cause a CallStatePacket from
                // -2. For example, cause 0x87 from a plain read failure takes the last branch.
                try {

                    if (closeCause == 0x91) { // Socket Timeout
                        StopMessage msg =
                            (StopMessage) MessageRegistry.getInstance()
                                    .createMessage(-3);
                        msg.setInputStream(inputStream);
                        // With a reader the message is dispatched; without one, stopStream is
                        // handed deviceId instead. The other three branches follow the same
                        // pattern with their own methods.
                        if (inputStream != null) {
                            msg.dispatch();
                        } else {
                            msg.stopStream(deviceId);
                        }

                    } else if (closeCause == 0x83) {
                        AckMessage msg2 =
                            (AckMessage) MessageRegistry
                                    .getInstance()
                                    .createMessage(-4);
                        msg2.setInputStream(inputStream);
                        if (inputStream != null) {
                            msg2.dispatch();
                        } else {
                            msg2.acknowledge(deviceId);
                        }

                    } else if (closeCause == 0x82) {
                        StopMediaMessage msg =
                            (StopMediaMessage) MessageRegistry
                                    .getInstance()
                                    .createMessage(-5);
                        msg.setInputStream(inputStream);
                        if (inputStream != null) {
                            msg.dispatch();
                        } else {
                            msg.stopMedia(deviceId);
                        }
                    } else {
                        CallStatePacket statePacket =
                            (CallStatePacket) MessageRegistry
                                    .getInstance()
                                    .createMessage(-2);
                        statePacket.setInputStream(inputStream);
                        if (inputStream != null) {
                            statePacket.dispatch();
                        } else {
                            statePacket.sendStatus(deviceId);
                        }
                    }

                } catch (final Exception caught2) {
                    // An exception while building or sending the final message is only logged. The
                    // finally block still clears the three fields, so the connection ends up
                    // closed in every case.
                    if (SccpLog.isLoggable(LogLevel.ERROR)) {
                        SccpLog.logger.error(this.getClass().getName(), "?",
                            caught2.toString());
                        SccpLog.logger.logException(caught2);
                    }
                } finally {
                    socket = null;
                    messageWriter = null;
                    messageReader = null;
                }
            } else { // Not successfully opened yet! So no read should
                // be active
                socket = null;
                messageWriter = null;
                messageReader = null;
            }
        }

        // Runs on every call, with or without a socket, and outside the monitor.
        MessageRegistry.resetInstance();

        if (SccpLog.isLoggable(LogLevel.INFO))
            SccpLog.logger.debug(this.getClass().getName(), "?", "<-- myClose() ");
    }

    // Client Registration methods

    public void registerCallAgentHandler(cip.callagent.RegistrationListener ch) {
        // These register and unregister methods set static state on SccpMessage, so they affect
        // messages handled by every connection, not only this one.
        SccpMessage.setCallAgentInfo(ch);
    }

    public void registerMessageSink(MessageSink sink) {
        SccpMessage.setMessageSink(sink);
    }

    public void registerMediaListener(MediaListener listener) {
        SccpMessage.setMessageSinkTable(listener);
    }

    public void unregisterMediaListener(MediaListener listener) {
        SccpMessage.clearMessageSinkTable(listener);
    }

    public void registerSrstRequestSink(SrstRequestSink sink) {
        SccpMessage.setSrstRequestSink(sink);
    }

    public void unregisterSrstRequestSink(SrstRequestSink sink) {
        SccpMessage.clearSrstRequestSink(sink);
    }

    // Query methods

    int getDeviceId() {
        return deviceId;
    }

    int getProtocolVersion() {
        return protocolVersion;
    }

    boolean hasInput() {
        // Delegates to the reader's isLenient. Use it only while a connection is open:
        // messageReader is null otherwise, and the call throws NullPointerException.
        return messageReader.isLenient();
    }

    boolean isStreamEnded() {
        // Has the same precondition as hasInput: it needs an open connection with a reader.
        return messageReader.isEnded();
    }

    void setProtocolVersion(int version) {
        // Not synchronized. The version-gated send methods use the new value from their next call
        // on.
        protocolVersion = version;
    }

    // Client API methods

    public synchronized void flushOutput() {
        // A failed flush is logged at debug level only and, unlike the send methods, does not
        // close the connection.
        if (messageWriter != null) {
            try {

                messageWriter.flush();

            } catch (IOException caught) {
                if (SccpLog.isLoggable(LogLevel.DEBUG))
                    SccpLog.logger.info(this.getClass().getName(), "?",
                        "Write exception: " + caught.getMessage());
            }
        }
    }

    public synchronized void flushBuffered() {
        // Behaves like flushOutput but calls the writer's flushBuffered; errors are not passed to
        // handleError here either.
        if (messageWriter != null) {
            try {

                messageWriter.flushBuffered();

            } catch (IOException caught) {
                if (SccpLog.isLoggable(LogLevel.DEBUG))
                    SccpLog.logger.info(this.getClass().getName(), "?",
                        "Write exception: " + caught.getMessage());
            }
        }
    }

    // Client API methods

    public synchronized void sendRegister(int type) {
        // The advertised version is the property value, or 20 when the property is absent. It does
        // not depend on the protocolVersion field.
        int version =
            (Property.propertyExists("device.settings.config.sccpprotocolversion") == true) ?
                    ((IntegerProperty) Property
                            .getProperty("device.settings.config.sccpprotocolversion"))
                            .getValue()
                    : 20;

        if (messageWriter != null) {
            try {

                sequencer.advance();

                // The version fills the low bits, and the fixed flag bits are ORed above it. With
                // version 20 (0x14) the result is 0x85720014.
                int format_flags = version
                        | 0x80000000
                        | 0x1000000
                        | 0x4000000
                        | 0x400000
                        | 0x200000
                        | 0x100000
                        | 0x20000;

                // Security mode 2 on connection type 1 adds 0x8000000, giving 0x8D720014 for
                // version 20. Mode 3 on type 2 adds 0x28000000, giving 0xAD720014. Any other
                // combination adds nothing.
                if (secmode.getMode() == 2 && connectionType == 1) {
                    format_flags |= 0x8000000;
                }
                else if (secmode.getMode() == 3 && connectionType == 2) {
                    format_flags |= 0x28000000;
                }

                // The maximum line count from ConfigLimits is sent as is.
                int max_lines = ConfigLimits.getMaxSize();

                IpStacksStateProperty ipstacksstate = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
                IPAddressingModeProperty ipAddrMode = (IPAddressingModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");

                // A family counts as enabled only when its stack is up and the addressing mode
                // allows it. The VPN check below can still turn IPv6 off.
                boolean ipv4Enabled = ipstacksstate.isIpv4Enabled() && ipAddrMode.isNotStaticMode();
                boolean ipv6Enabled = ipstacksstate.isIpv6Enabled() && ipAddrMode.isNotModeZero();

                // With the VPN client feature present and a VPN state of 4, IPv6 is treated as
                // disabled for this register.
                if (FeatureFlags.hasVpnClient() && Vpn.vpnState.getValue() == 4) {
                    ipv6Enabled = false;
                }

                // A disabled family is sent as that family's zero address instead of asking ccApi
                // for it.
                IpAddress hostIpv4Addr = ipv4Enabled ? ccApi.getHostIpv4Address() : new IpAddress(0, "0.0.0.0");
                IpAddress hostIpv6Addr = ipv6Enabled ? ccApi.getHostIpv6Address() : new IpAddress(1, "::");

                final int ipFeatureSet;
                final int ipTransportType;

                // With both families enabled, the family the socket connected with decides: 0
                // gives feature set 0 and transport 3, and anything else, including -1, gives
                // feature set 2 and transport 1. IPv4 alone gives 0 and 3. IPv6 alone, or neither
                // family, gives 2 and 0.
                if (ipv4Enabled && ipv6Enabled) {

                    if (getPreferredMode() == 0) {
                        ipFeatureSet = 0;
                        ipTransportType = 3;
                    } else {
                        ipFeatureSet = 2;
                        ipTransportType = 1;
                    }

                } else if (ipv4Enabled) {

                    ipFeatureSet = 0;
                    ipTransportType = 3;

                } else {

                    ipFeatureSet = 2;
                    ipTransportType = 0;
                }

                // The literal 1 and 0 arguments are the same in every register sent from here.
                messageWriter.sendRegister(ccApi.getHostName(), type,
                    hostIpv4Addr, hostIpv6Addr,
                    ccApi.getDeviceType(),
                    ccApi.getEgressChannelCount(),
                    ccApi.getReservedLineCount(),
                    format_flags, 1, 0,
                    ccApi.getMacAddress(), ipTransportType,
                    ipFeatureSet, max_lines, ccApi.getLoadId());

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Every send method from here on has this shape. It is synchronized, so writes from different
     * threads do not interleave. It is skipped without notice when no writer exists, and any
     * IOException closes the connection through handleError.
     */
    public synchronized void sendUnregister() {
        if (messageWriter != null) {
            try {
                messageWriter.sendUnregister();
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendKeepAlive() {
        if (messageWriter != null) {
            try {

                messageWriter.sendKeepAlive();

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Unlike sendRegister, this takes both host addresses from ccApi without checking which IP
     * stacks are enabled.
     */
    public synchronized void sendNetworkInfo(int type) {

        if (messageWriter != null) {
            try {

                messageWriter.sendRegisterTokenReq(ccApi.getHostName(),
                    type, ccApi.getHostIpv4Address(),
                    ccApi.getHostIpv6Address(),
                    ccApi.getDeviceType());

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendStringList(String[] names,
        int[] numbers, int[] alt) {
        if (messageWriter != null) {
            try {

                // Writes a server response built from the three parallel arrays.
                messageWriter.sendServerRes(names, numbers, alt);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * The int overload writes a simple status message carrying key. The SoftKeyEvent overload
     * further down writes a soft-key event.
     */
    public synchronized void sendSoftKeyEvent(int key) {
        if (messageWriter != null) {
            try {

                messageWriter.sendSimpleStatus(key);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendAlarm(int type, String msg,
        int status, int line) {
        if (messageWriter != null) {
            try {
                messageWriter.sendAlarm(type, msg, status, line);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendAccessoryInfo(int index,
        int accessoryId,
        int status,
        String ver, String desc) {
        if (messageWriter != null) {
            try {
                messageWriter.sendAccessoryInfo(index, accessoryId,
                    status, ver, desc);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Protocol 17 and up sends the button template index with msgs. Below that msgs is ignored and
     * a plain button template request goes out; at version 16, for example, the request form is
     * sent.
     */
    public synchronized void sendLampState(int msgs) {
        if (messageWriter != null) {
            try {

                if (protocolVersion >= 17) {
                    messageWriter.sendButtonTemplateIndex(msgs);
                } else {
                    messageWriter.sendButtonTemplateReq();
                }

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendButtonTemplate(int type,
        int unusedCnt,
        int used,
        Pair[] bttns) {
        if (messageWriter != null) {
            try {
                messageWriter.sendButtonTemplate(type, unusedCnt, used,
                    bttns);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendTimeDateReq() {
        if (messageWriter != null) {
            try {
                messageWriter.sendTimeDateReq();
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendSoftKeySet() {
        if (messageWriter != null) {
            try {
                messageWriter.sendSoftKeySetReq();
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendSelectSoftKeys(int setId) {
        if (messageWriter != null) {
            try {
                // Writes a service URL status request for setId.
                messageWriter.sendServiceURLStatReq(setId);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }


    public synchronized void sendLineStatV2(int lineNumber,
        int lineType,
        String number,
        String displayName,
        String label) {
        if (messageWriter != null) {
            try {
                messageWriter.sendLineStatV2(lineNumber, lineType,
                    number, displayName, label);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendLineStat(int lineNumber,
        String number,
        String displayName,
        String label) {
        if (messageWriter != null) {
            try {
                // The current protocol version is passed to the writer along with the line data.
                messageWriter.sendLineStat(lineNumber, number,
                    displayName, label, getProtocolVersion());
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendDialing(int found) {
        if (messageWriter != null) {
            try {

                // Writes a speed-dial status request for the given index.
                messageWriter.sendSpeedDialStatReq(found);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendSpeedDial(int found,
        String remoteNum, String calledName) {
        if (messageWriter != null) {
            try {
                // Writes the V2 speed-dial status with the remote number and called name.
                messageWriter.sendSpeedDialStatV2(found, remoteNum,
                    calledName);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendSpeedDialStat(int index,
        String number, String label) {
        if (messageWriter != null) {
            try {
                messageWriter.sendSpeedDialStat(index, number, label);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Version 15 and up sends the paired request with num. Older versions send only line, so num
     * is dropped.
     */
    public synchronized void sendLineState(int line, int num) {
        if (messageWriter != null) {
            try {
                if (getProtocolVersion() >= 15) {
                    messageWriter.sendFeatureStatRequestPair(line, num);
                } else {
                    messageWriter.sendFeatureStatReq(line);
                }
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendLineInfo(int found) {
        if (messageWriter != null) {
            try {
                messageWriter.sendLineStatReq(found);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendConfigStatReq() {
        if (messageWriter != null) {
            try {
                messageWriter.sendConfigStatReq();
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendCapabilities(MediaCapabilityList list) {
        if (messageWriter != null) {
            try {

                messageWriter.sendCapabilitiesRes(list);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendUpdateCapabilities(MediaCapabilityList list, int[] states) {
        if (messageWriter != null) {
            try {

                messageWriter.sendUpdateCapabilities(list, states);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendOpenReceive(int packetSize,
        short status,
        int pasThrId,
        int ptnId,
        IpAddress addr) {
        if (messageWriter != null) {
            try {
                messageWriter.sendOpenReceiveChannelAck(packetSize, addr,
                    status, pasThrId,
                    ptnId);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendStartMedia(int max,
        int id,
        int ccid,
        IpAddress addr,
        short port,
        short replyId,
        int otherSsrc) {
        if (messageWriter != null) {
            try {
                // Writes a port response with the caller's address, port and ids.
                messageWriter.sendPortRes(max, id, ccid, addr, port,
                    replyId, otherSsrc);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendStartMediaWithAddress(int packetSize,
        int nextMediaComMsgSSRC,
        int cpcm,
        short result,
        int callRef,
        IpAddress addr) {
        if (messageWriter != null) {
            try {
                messageWriter.sendStartMediaTransmissionAck(packetSize,
                    nextMediaComMsgSSRC, cpcm, addr, result,
                    callRef);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendStopMedia(int j, int streamId, 
        int cpcm,
        short result,
        int callRef) {
        if (messageWriter != null) {
            try {

                // The ack carries an address built from IpAddress(0), not one supplied by the
                // caller.
                IpAddress addr = new IpAddress(0);

                messageWriter.sendStartMultiMediaTransmissionAck(j, streamId,
                        cpcm, addr, result, callRef);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendMulticastAck(int conf,
        int cpcm,
        int id) {
        if (messageWriter != null) {
            try {
                // Writes a multicast media reception ack.
                messageWriter.sendMulticastMediaReceptionAck(conf,
                    cpcm, id);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendCloseReceive(int packetSize,
          IpAddress addr,
          short result,
          int multicastId,
          int callRef) {

        if (messageWriter != null) {
            try {
                // Writes an open multimedia receive channel ack with the caller's address and
                // result.
                messageWriter.sendOpenMultiMediaReceiveChannelAck(packetSize,
                            addr, result, multicastId, callRef);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendPortList(int ptnId, int cpcm,
        int ccid,
        int peerFlags,
        int[] edge) {
        if (messageWriter != null) {
            try {
                // Writes a miscellaneous command carrying the edge array.
                messageWriter.sendMiscellaneousCommand(ptnId, cpcm, ccid,
                    peerFlags, edge);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendMediaEvent(int ptnId, int cpcm,
        int ccid,
        int ctrl) {
        if (messageWriter != null) {
            try {
                // Writes a flow control command.
                messageWriter.sendFlowControlCommand(ptnId, cpcm, ccid,
                    ctrl);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }


    public synchronized void sendRegisterInfo(String name,
        int type,
        boolean actionResult, int mode, int lineSt, int mask,
        int req, int par1, int par2, int cnt) {
        if (messageWriter != null) {
            try {
                // Writes call info; sendRegisterInfoEx below adds the attr text through the named
                // variant.
                messageWriter.sendCallInfo(name, type, actionResult, mode,
                    lineSt, mask, req, par1, par2, cnt);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendRegisterInfoEx(String name,
        int type,
        boolean actionResult, int mode, int lineSt, int mask,
        int req, int par1, int par2, int cnt, String attr) {
        if (messageWriter != null) {
            try {
                // Takes the same arguments as sendRegisterInfo plus attr, written with the
                // call-info-with-name message.
                messageWriter.sendCallInfoWithName(name, type,
                    actionResult, mode, lineSt, mask, req, par1, par2, cnt,
                    attr);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendForwardStatReq(int found) {
        if (messageWriter != null) {
            try {

                messageWriter.sendForwardStatReq(found);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendSoftKeyTemplateReq() {
        if (messageWriter != null) {
            try {
                messageWriter.sendSoftKeyTemplateReq();
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendIdentity(String num, int totalLength) {
        if (messageWriter != null) {
            try {
                // Writes a keypad button message from num and totalLength.
                messageWriter.sendKeypadButton(num, totalLength);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendHeadsetStatus(boolean headsetConnected) {
        if (messageWriter != null) {
            try {
                messageWriter.sendHeadsetStatus(headsetConnected);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendMediaPathEvent(int mediaType, int eventType) {
        if(messageWriter != null) {
            try {
                messageWriter.sendMediaPathEvent(mediaType, eventType);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendMediaPathCapability(int mediaType, int eventType) {
        if(messageWriter != null) {
            try {
                messageWriter.sendMediaPathCapability(mediaType, eventType);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendPeerAddress(int index, NamedId line) {
        if (messageWriter != null) {
            try {
                messageWriter.sendKeypadButtonEvent(index, line);
            } catch (IOException caught) {
                handleError(caught);
            }

        }
    }

    /**
     * Version 15 (0xF) and up also sends status. Versions 5 to 14 send the zero form without
     * status, and older versions send only ccId and lineIndex. Version 12, for example, takes the
     * middle branch.
     */
    public synchronized void sendCallProgress(int ccId, int lineIndex, int status) {
        if (messageWriter != null) {
            try {
                int ver = getProtocolVersion();
                // extended
                if(ver >= 0xF) {
                    messageWriter.sendStimulusWithExtra(ccId,
                        lineIndex, status);
                    // ver 5
                } else if(ver >= 0x5) {
                    messageWriter.sendStimulusWithZero(ccId,
                        lineIndex);
                    // original
                } else {
                    messageWriter.sendStimulus(ccId, lineIndex);
                }

            } catch (IOException caught) {
                handleError(caught);
            }

        }
    }

    /**
     * Writes an off-hook message for the line.
     */
    public synchronized void sendRemoteAddress(NamedId line) {
        if (messageWriter != null) {
            try {
                messageWriter.sendOffHook(line);
            } catch (IOException caught) {
                handleError(caught);
            }

        }
    }

    public synchronized void sendOnHook(NamedId line) {
        if (messageWriter != null) {
            try {
                messageWriter.sendOnHook(line);
            } catch (IOException caught) {
                handleError(caught);
            }

        }
    }

    /**
     * Below protocol version 9 the count is capped at 36, so 40 is sent as 36; from version 9 on
     * it is sent unchanged. Without a writer nothing is logged or sent.
     */
    public synchronized void setAvailableLines(int avail) {
        if (messageWriter != null) {
            try {
                if (protocolVersion < 9) {
                    if (avail > 36) {
                        avail = 36;
                    }
                }
                if (SccpLog.isLoggable(LogLevel.INFO))
                    SccpLog.logger.debug(this.getClass().getName(), "?",
                        "SCCP : AvailableLines = " + avail);
                messageWriter.sendRegisterAvailableLines(avail);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendSoftKeyEvent(SoftKeyEvent event,
        NamedId line) {
        if (messageWriter != null) {
            try {

                messageWriter.sendSoftKeyEvent(event, line);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendNotify(int ccId, int type,
        int len, String name) {
        if (messageWriter != null) {
            try {
                messageWriter.sendSubscriptionStatReq(ccId, type, len, name);
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Versions below 5 send the off-hook-with-calling-number form. Version 5 and up send
     * device-to-user data with the five extra fields set to 0.
     */
    public synchronized void sendLineMessage(NamedId line, int ccId,
        int in,
        String display) {
        if (messageWriter != null) {
            try {

                if (protocolVersion < 5) { // Send original

                    messageWriter.sendOffHookWithCgpn(line, ccId, in, display);

                } else { // Send extended

                    messageWriter.sendDeviceToUserData(ccId, line, in, 0, 0, 0, 0, 0, display);
                }

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    public synchronized void sendLineMessageAlt(NamedId line, int ccId,
        int action,
        String display) {
        if (messageWriter != null) {
            try {

                // No version check here: the on-hook-with-calling-number form is always used.
                messageWriter.sendOnHookWithCgpn(line, ccId, action, display);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Answers a phone that registered to this device in SRST fallback: its keepalive is
     * acknowledged.
     */
    public synchronized void sendKeepAliveAck() {
        if (messageWriter != null) {
            try {
                messageWriter.sendKeepAliveAck();
            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Returns true only when a writer exists, s is not empty and the write succeeds. An empty
     * string sends nothing and returns false. A null s throws NullPointerException before any
     * write.
     */
    synchronized boolean sendEnhancedAlarmText(String s) {
        if (messageWriter != null) {
            try {

                if (s.length() > 0) {
                    messageWriter.sendEnhancedAlarmText(s);
                } else {
                    return false;
                }

            } catch (IOException caught) {
                handleError(caught);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public synchronized void sendExtendedEvent(NamedId lineId,
        int in,
        int seqNo,
        int apduLen,
        int globalId,
        int localId,
        int errCode,
        int probCode,
        String apdu) {
        if (messageWriter != null) {
            try {

                // Writes a device-to-user data response with the APDU fields passed through
                // unchanged.
                messageWriter.sendDeviceToUserDataResponse(lineId, in,
                    seqNo, apduLen, globalId, localId, errCode, probCode,
                    apdu);

            } catch (IOException caught) {
                handleError(caught);
            }
        }
    }

    /**
     * Any write failure closes the whole connection. The closed socket makes the reader thread's
     * blocking read fail, so its loop ends and it waits for the next open.
     */
    private void handleError(final Exception caught) {
        if (SccpLog.isLoggable(LogLevel.ERROR)) {
            SccpLog.logger.error(this.getClass().getName(), "?", "Exception: " +
                caught.getMessage());
            SccpLog.logger.logException(caught);
        }
        // close takes the monitor the calling send method already holds. Java monitors are
        // reentrant, so this does not block.
        close();
    }

    // Sync comm methods

    // Blocks until request data/shutdown is pending. Returns TRUE if
    // data available

    private synchronized boolean waitForData() {
        // Checked before waiting, so a stop that arrived earlier is seen without blocking.
        if (interrupted) {
            SccpLog.logger.debug(this.getClass().getName(), "?", "INTERRUPTED");
            return false;
        }
        // If open already signalled, dataReady is set and the wait is skipped. This covers an open
        // made before the worker reaches this point.
        if (!dataReady) {
            try {
                SccpLog.logger.debug(this.getClass().getName(), "?", "WAIT");
                // wait releases the monitor, which lets open and onStop take it to set their flags
                // and notify.
                wait();
            } catch (InterruptedException ex) {
                SccpLog.logger.info(this.getClass().getName(), "?", "Exception: " +
                    ex.getMessage());
                // A thread interrupt is turned into the interrupted flag, so later calls also
                // return false.
                interrupted = true;
                return false;
            }
        }
        // Checked again after waking, because onStop's notify also ends the wait. A stop wins even
        // when data is pending.
        if (interrupted) {
            SccpLog.logger.debug(this.getClass().getName(), "?", "INTERRUPTED");
            return false;
        }
        // Clear flag
        dataReady = false;
        return true;
    }

    // Notifies all waiting threads

    private synchronized void signalReady() {
        // waitForData holds the only wait on this monitor in this class. Setting the flag first
        // means a worker that is not yet waiting still sees the request.
        dataReady = true;
        notifyAll();
    }

    private synchronized void signalInterrupt() {
        // Set under the monitor before notifying, so a waiter that wakes always sees it.
        interrupted = true;
        notifyAll();
    }
}
