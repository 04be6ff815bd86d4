/*
 * Listens on one UDP push connection for its ConnectionEntry. It first closes any datagram left
 * queued in the protocol, then loops: it receives a datagram and checks the sender host against
 * the entry's filter. An accepted datagram that the protocol queues makes the entry report a
 * result code. Code 0 ends the loop; any other code pauses the thread for 30 s (codes 2 and 3) or
 * 10 s before it listens again. When the loop ends, by code 0 or by any exception, the thread
 * closes the connection and signals stopCondition, which ConnectionEntry.deactivate waits on.
 */
package cip.midp.push;

import cip.core.Signal;
import cip.logger.LogLevel;
import cip.midp.io.j2me.datagram.DatagramObject;
import cip.midp.io.j2me.datagram.Protocol;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

/**
 * A Datagram connection listening and processing Threads,
 * one Thread is started for each Datagram ConnectionEntry.
 */
class DatagramEntryThread extends ConnectionThread {
	private final UDPDatagramConnection connection;
	
	public DatagramEntryThread(ConnectionEntry entry, String filter, UDPDatagramConnection connection, Signal stopCondition) {
		super("DatagramConnectionThread", entry, stopCondition, filter);
		this.connection = connection;
	}
	
	@Override
	public void run() {
		if (PushLog.isEnabled(LogLevel.DEBUG))
			PushLog.debugLog.debug(getClass().toString(), "?", "Starting DatagramConnectionThread: " + connection);
		int filterResult;
		
		// Close any previous unhandled Datagram
		Object queued = ((Protocol) connection).removeQueuedConnection();
		if (queued != null) {
			try {
				if (PushLog.isEnabled(LogLevel.NOTICE))
					PushLog.debugLog.notice(getClass().toString(), "?", "Closing unhandled PushRegistry DatagramObject on port: " + ((DatagramObject)queued).getAddress());
				((DatagramObject) queued).close();
			} catch (IOException e) {
				if (PushLog.isEnabled(LogLevel.NOTICE))
					PushLog.debugLog.notice(getClass().toString(), "?", "Exception closing DatagramObject: " + e);
			}
		}
		try {
			for (;;) {
				// A fresh buffer of the connection's maximum length is made each pass, so one
				// datagram's data is never overwritten by the next.
				Datagram datagram = connection.newDatagram(connection.getMaximumLength());
				connection.receive(datagram);
				if (PushLog.isEnabled(LogLevel.DEBUG))
					PushLog.debugLog.debug(getClass().toString(), "?", "Received datagram: " + datagram);
				// Default when the datagram is rejected by the filter or not queued: the thread
				// pauses 10 s without asking the entry.
				filterResult = 1;
				if (acceptsDatagram(datagram)) {
					if (((Protocol) connection).queueConnection(datagram)) 
						filterResult = entry.getFilterResult(datagram);
				}
				// Code 0 is the only result that stops listening here.
				if (0 == filterResult) {
					break;
				}
				if (PushLog.isEnabled(LogLevel.NOTICE))
					PushLog.debugLog.notice(getClass().toString(), "?", "Datagram filtered, ignoring datagram: " + datagram);	
					try {
						if (3 == filterResult || 2 == filterResult) {
							if (PushLog.isEnabled(LogLevel.NOTICE))
								PushLog.debugLog.notice(getClass().getName(), "?", "Phone Not registered or Push disabled sleeping for 30 sec");
							sleep(30000);
						} else {
							if (PushLog.isEnabled(LogLevel.NOTICE))
								PushLog.debugLog.notice(getClass().getName(), "?", "General Failure sleeping for 10 sec");
							sleep(10000);
						}
					}catch (Exception ie) {
						//do nothing
					}
				}		
		} catch (Exception e) {
			if (PushLog.isEnabled(LogLevel.DEBUG))
				PushLog.debugLog.debug(getClass().toString(), "?", "Exception in ConnectionEntry thread: " + e.toString());
		} finally {
			try {
				if (connection != null) 
					connection.close();
			} catch (IOException e2) {
				if (PushLog.isEnabled(LogLevel.DEBUG))
					PushLog.debugLog.debug(getClass().toString(), "?", "Exception closing serverSocket: " + e2);
			}
		}
		
		// Signal thread has exited
		if (PushLog.isEnabled(LogLevel.DEBUG))
			PushLog.debugLog.debug(getClass().toString(), "?", "DatagramConnectionThread exiting: " + this);	
		// This runs after every way out of the loop, so deactivate's await always gets its signal.
		stopCondition.signal();
	}
	
	boolean acceptsDatagram(Datagram datagram) {
		String address = datagram.getAddress();

		// Chop address keeping only host
		address = address.substring(address.lastIndexOf('/') + 1, address.lastIndexOf(':'));
					
		// Match host against filter: '*' accepts the rest, '?' matches any character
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
