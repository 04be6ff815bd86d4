/*
 * Routes messages from one MessageQueue to per-source sinks. createMessageQueue asks a
 * ComponentFamily to build a MessageSource bound to the shared queue and records which MessageSink
 * receives its traffic. The queue delivers envelopes back through this manager's sinkMessage,
 * which looks up the sink by the envelope's source and discards envelopes whose source has no
 * sink. destroyQueue drops the mapping before disposing the source, and release clears every
 * mapping before shutting the queue down.
 */
package cip.sys;

import java.util.Hashtable;

// ==============================================
// CLASS:  MessageQueueManager
// ==============================================

public class MessageQueueManager implements MessageSink
{
	// ----------------------------------------------
	// Object Attributes
	// ----------------------------------------------
	
	private final String queueName;
	private final MessageQueue queue;	
	/**
	 * Maps each MessageSource to the MessageSink registered with it; Hashtable synchronizes put,
	 * get and remove.
	 */
	private final Hashtable sinkMap = new Hashtable(19);
	

	// ----------------------------------------------
	// Constructors
	// ----------------------------------------------
	
	public MessageQueueManager(SystemModule module, String qName, int maxAllQueueSize, int maxQueueSize, boolean spoolQueue)
	{
		queueName = qName + " MQManager";
		
		queue = new MessageQueue(module, qName, this, maxAllQueueSize, maxQueueSize, spoolQueue);
	}

	/**
	 * The module argument is not used here; the queue runs on the system thread with the given
	 * number instead of taking size limits.
	 */
	public MessageQueueManager(SystemModule module, String qName, int threadNumber)
	{
		queueName = qName + " MQManager";
		queue = new MessageQueue(this, SystemManager.getSystemThread(threadNumber));
	}


	// ----------------------------------------------
	// Public Methods
	// ----------------------------------------------
	
	public MessageSource createMessageQueue(MessageSink ms, ComponentFamily family)
	{
		MessageSource thisMessageQueue = family.create(queue);
		sinkMap.put(thisMessageQueue, ms);

		return thisMessageQueue;
	}

	public void destroyQueue(MessageSource thisMessageQueue)
	{
		if (thisMessageQueue != null)
		{
			sinkMap.remove(thisMessageQueue);
	
			thisMessageQueue.dispose();
		}
	}

	private MessageSink findSink(Envelope qMsg)
	{
		return (MessageSink)sinkMap.get(qMsg.getSource());
	}
	
	public void sinkMessage(Envelope qMsg)
	{
		MessageSink thisSink = findSink(qMsg);
		
		if (thisSink != null)
		{
			thisSink.sinkMessage(qMsg);
		}
		else
		{
			qMsg.discard();
		}
	}
	
	public void release() 
	{
		sinkMap.clear();
		queue.shutdown();
	}
}
