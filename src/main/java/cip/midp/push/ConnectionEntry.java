/*
 * An entry for an inbound server-socket or UDP datagram URL that PushRegistry persists and that
 * listens on its own thread while active. activate opens the URL, picks ServerSocketThread or
 * DatagramEntryThread by connection type and starts it. For each arrival the thread calls
 * getFilterResult, which passes the question to the ConnectionListener given at activation.
 * deactivate closes the connection so the thread's loop ends, then waits on the shared
 * stopCondition, which the thread signals as its last step, before clearing all activation state.
 */
package cip.midp.push;

import cip.core.Signal;
import cip.logger.LogLevel;
import cip.midp.io.j2me.MidpConnectionBase;
import cip.midp.io.j2me.serversocket.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.UDPDatagramConnection;

/**
 * Internal Connection RegistryEntry class. This class also handles the listening threads. 
 */
public class ConnectionEntry extends RegistryEntry {
	protected String name;
	protected String url;
	protected String filter;
	protected Connection connection;
	protected ConnectionThread connectionThread;
	/**
	 * True from a successful activate until deactivate finishes; activate and deactivate are
	 * synchronized on this entry, so they never interleave.
	 */
	protected boolean active = false;
	protected Signal stopCondition;
	protected ConnectionListener listener;
	
	/**
	 * Needed by PushRegistry.load, which creates entries by class name before calling readFrom.
	 */
	public ConnectionEntry() {}
	
	public ConnectionEntry(String name, String url, String filter) {
		this.name = name;
		this.url = url;
		this.filter = filter;
	}
	
	String getUrl() {
		return url;
	}
	
	String getFilter() {
		return filter;
	}
	
	@Override
	String getName() {
		return name;
	}

	/**
	 * The field order here must match readFrom exactly, because entries are stored back to back in
	 * one stream; the trailing line-break string marks the end of the record.
	 */
	@Override
	void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		out.writeUTF(url);
		out.writeUTF(filter);
		out.writeUTF("\r\n");
	}

	@Override
	void readFrom(DataInputStream in) throws IOException {
		name = DataInputStream.readUTF(in);
		url  = DataInputStream.readUTF(in); 
		filter = DataInputStream.readUTF(in);
		// Reads and discards the record terminator that writeTo adds, so the stream is left at the
		// next entry's class name.
		in.readUTF();
	}
	
	@Override
	synchronized boolean activate(Object listener) throws IOException {
		this.listener = (ConnectionListener) listener;
		// a thread that handed its connection over to the MIDlet has stopped listening: it starts again
		if (active && connectionThread.isAlive())
			return true;
		
		// Initialize the connection
		connection = Connector.open(getUrl(), Connector.READ, false);
		// The URL is rejected if the opened protocol does not accept it for push, and the
		// connection is closed before the exception is thrown.
		if (!((MidpConnectionBase) connection).isSupportedPushConnection(getUrl())) {
			connection.close();
			throw new IllegalArgumentException("Invalid URI syntax: " + getUrl());
		}
		
		// Initialize the threads
		stopCondition = new Signal(false);
		this.connectionThread = null;
		if (connection instanceof ServerSocketConnection)
			connectionThread = new ServerSocketThread(this, filter, (ServerSocketConnection) connection, stopCondition);
		// If a connection were both types, this second test would win and the datagram thread
		// would be used.
		if (connection instanceof UDPDatagramConnection) 
			connectionThread = new DatagramEntryThread(this, filter, (UDPDatagramConnection) connection, stopCondition);

		// Neither listening thread matched, so the connection is closed and dropped and active
		// stays false.
		if (connectionThread == null) {
			try { 
				connection.close();
				connection = null;
			} catch (IOException e) {} 
			throw new ConnectionNotFoundException("Connection not supported by PushRegistry: " + getUrl());
		}
		
		connectionThread.start();
		if (PushLog.isEnabled(LogLevel.INFO))
			PushLog.debugLog.info(getClass().toString(), "?", "ConnectionEntry activated: " + getUrl());
		active = true;
		return true;
	}

	@Override
	synchronized void deactivate() {
		if (!active)
			return;

		// Forcefully close the connection
		if (connection != null) {
			// Closing the connection first is what lets the listening thread leave its loop;
			// without it the await below could block.
			try { connection.close(); }
			catch (IOException e) { 
				PushLog.debugLog.error(getClass().toString(), "?", "Error deactivating ConnectionEntry " + getUrl() + ":" + e.toString());
			}
		}
		// Wait for shutdown of the threads
		if(stopCondition != null) {
			if (PushLog.isEnabled(LogLevel.DEBUG))
				PushLog.debugLog.debug(getClass().toString(), "?", "Waiting on deactivateCondition " + getUrl() + " ...");
			stopCondition.await();
			if (PushLog.isEnabled(LogLevel.DEBUG))
				PushLog.debugLog.debug(getClass().toString(), "?", "deactivateCondition " + getUrl() + " set.");
		} else {
			PushLog.debugLog.error(getClass().toString(), "?", "Error deactivateCondition == null: " + getUrl());
		}
		
		if (PushLog.isEnabled(LogLevel.INFO))
			PushLog.debugLog.info(getClass().toString(), "?", "Push Registry connection deactivated: " + getUrl());
		// Clearing these lets a later activate build a fresh connection, thread and Signal.
		connection = null;
		connectionThread = null;
		stopCondition = null;
		active = false;
	}
	
	/**
	 * The argument is not used; the result is the listener's code, or 1 when no listener was
	 * given. DatagramEntryThread ends its loop on 0 and pauses on any other value.
	 */
	protected int getFilterResult(Object connection) {
		if (listener != null) {
			return listener.connectionReceived(this);			
		}else {
			return 1;
		}
	}
	
	@Override
	public String toString() {
		return "ConnectionEntry[" + name + ", " + url + ", " + filter + "]";
	}
	
	/**
	 * True only while the open connection is one of the two push protocols and it holds a queued
	 * arrival; false when there is no connection.
	 */
	public boolean hasQueuedConnection2() {
		boolean has = false;
		if (connection instanceof Protocol) 
			has = ((Protocol) connection).hasQueuedConnection();
		else if (connection instanceof cip.midp.io.j2me.datagram.Protocol) 
			has = ((cip.midp.io.j2me.datagram.Protocol) connection).hasQueuedConnection();
		return has;
	}
}
