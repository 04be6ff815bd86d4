package cip.sys;

import cip.logger.LogLevel;
import cip.core.BoundedQueue;
import cip.core.ThrowableHandler;

import java.util.Vector;

/**
    A thread that queues Envelopes for listeners and delivers them
    to the listeners' sinks one at a time.

    The MessageQueueThread also keeps track of the listeners that are present.
    When shutDownWhenIdle is set, the thread shuts down once the last
    listener is removed.
 */

public final class MessageQueueThread extends SystemThread
{
    private final Vector listeners = new Vector(20);
    private final BoundedQueue queue;
    private final boolean shutDownWhenIdle; // auto shutdown if no listeners

    public MessageQueueThread(
        SystemModule systemModule, String threadName, int bufferSize,
        int priority, boolean autoExpand, boolean shutDownWhenIdle)
    {
        // The thread name gets the suffix " MQThread", and the queue name gets "BQ".
        super(systemModule, threadName + " MQThread");

        // The third argument is four times bufferSize when autoExpand is set, for example 50 gives
        // 200. Otherwise it equals bufferSize.
        queue = new BoundedQueue(threadName + "BQ",
            bufferSize, (autoExpand ? 4 * bufferSize : bufferSize), this);

        this.shutDownWhenIdle = shutDownWhenIdle;

        setPriority(priority);
    }

    public MessageQueueThread(
        SystemModule systemModule, String threadName, int bufferSize,
        int priority, boolean autoExpand)
    {
        // Without the flag, the thread shuts down when idle.
        this(systemModule, threadName, bufferSize, priority, autoExpand, true);
    }

    /*
        Add or remove listeners.
     */

    public void addListener(MessageQueue target)
    {
        synchronized (listeners)
        {
            listeners.addElement(target);
        }
    }

    public void removeListener(MessageQueue target)
    {
        synchronized (listeners)
        {
            listeners.removeElement(target);
        }

        // Shutdown is checked only on removal, so a thread that never gains a listener keeps
        // running.
        if (shutDownWhenIdle && listeners.isEmpty())
            shutDown();
    }


    /**
     Queues a message for the given listener, unless the queue is closed.
     @param target
     @param m
     */

    public void enqueue(
        MessageQueue target, Envelope m)
    {
        // After close() a message is dropped without notice. A put that is interrupted also drops
        // it.
        if (!queue.isClosed())
        {

            Delivery delivery = new Delivery();
            delivery.listener = target;
            delivery.envelope = m;

            // A message this thread sends to one of its own queues is delivered at once: the
            // sender may wait for its answer (an interface call), which this thread alone gives.
            if (Thread.currentThread() == this)
            {
                deliverAndReport(delivery);
                return;
            }

            try
            {
                queue.put(delivery);
            }
            catch (InterruptedException ignored)
            {
                // A queue closed meanwhile throws this too; only a real interrupt is passed on.
                if (!queue.isClosed())
                {
                    Thread.currentThread().interrupt();
                    if (LogSupport.isLoggable(LogLevel.ERROR))
                        LogSupport.debugService.error(getClass().getName(), "?",
                            "interrupted while queueing message " + m);
                }
            }
        }

    }

    /**
        Closes the message queue.
     */

    protected void onStop()
    {
        // Closing the queue makes enqueue() drop all further messages.
        queue.close();
    }

    /**
        Takes messages from the queue and delivers them while the thread runs.
     */

    protected void execute()
     {
        Delivery delivery;
        while (isRunning())
        {
            delivery = null;

            try
            {
                // An interrupt only restarts the loop, which ends once isRunning() is false.
                delivery = (Delivery) (queue.take());

            }
            catch (InterruptedException exc)
            {
                continue;
            }
            catch (Throwable ex)
            {
                if (LogSupport.isLoggable(LogLevel.DEBUG))
                {
                    LogSupport.debugService.debug(getClass().getName(), "?",
                        "internal error while waiting for messages " + ex);
                    LogSupport.debugService.exception(ex);
                }
                // Any other failure while taking is fatal and ends the loop.
                ThrowableHandler.handleFatal(ex, toString());
                break;
            }

            // A failed delivery is logged, and the loop goes on with the next message while the
            // thread runs.
            deliverAndReport(delivery);

        }

     }

    /** Delivers the message and logs a delivery that failed. */
    private void deliverAndReport(Delivery delivery)
    {
        Throwable deliveryProblem = deliver(delivery);
        if ((deliveryProblem != null)
        	&& LogSupport.isLoggable(LogLevel.ERROR))
        {
            LogSupport.debugService.error(getClass().getName(), "?", "error " +
                "sending message " + delivery.envelope + " " + deliveryProblem);
            LogSupport.debugService.exception(deliveryProblem);
        }
    }

    /**
        This method takes a delivery and sends it to the listener's sink.

        @param delivery
        @return any problem that prevents this message from being delivered.
     */

    private Throwable deliver(Delivery delivery) 
    {
        Throwable problem = null;

        try 
        {
            MessageSink listenerEntry = null;

            listenerEntry = delivery.listener.getMessageSink();
            // A listener without a sink loses the message.
            if (listenerEntry != null) 
                listenerEntry.sinkMessage(delivery.envelope);
        } 
        catch ( Throwable t )
        {
        	if (LogSupport.isLoggable(LogLevel.ERROR))
				LogSupport.debugService.exception(t);	
            // Every Throwable from a sink is passed to handleFatal() and then returned to the
            // loop.
            ThrowableHandler.handleFatal(t, toString());
            problem = t;
        }
        return problem;
    }
}
