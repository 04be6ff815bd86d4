package cip.midp.midlet;

import cip.sys.ComponentFamily;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The accessor the MIDlet's session uses: it runs start, pause and destroy of the MIDlet's own
 * accessor on the MIDlet's thread (whose group carries the MidletInfo the MIDlet, its Display and
 * its record stores look up) and waits until the call is done. A call made on that thread runs
 * at once.
 */
final class MidletThreadAccessor implements MidletAccessor, MessageSink
{
    /** family of the queued calls: message 1 runs the Runnable in param 1 */
    static final ComponentFamily callFamily = new ComponentFamily()
    {
        @Override
        public short getId()
        {
            return 5186;
        }

        @Override
        public MessageSource create(MessageSink sink)
        {
            return new MessageSource(sink)
            {
            };
        }
    };

    /** how long a caller waits for the MIDlet's thread; destroying waits up to 120 s itself */
    private static final long WAIT_MS = 130000;

    private final MidletInfo info;
    private final MidletAccessor target;
    private final MessageSource queue;

    MidletThreadAccessor(MidletInfo info, MidletAccessor target)
    {
        this.info = info;
        this.target = target;
        this.queue = info.queue.createMessageQueue(this, callFamily);
    }

    @Override
    public void start()
    {
        run(new Runnable()
        {
            public void run()
            {
                target.start();
            }
        });
    }

    @Override
    public void pause()
    {
        run(new Runnable()
        {
            public void run()
            {
                target.pause();
            }
        });
    }

    @Override
    public void destroyApp(final boolean unconditional)
    {
        run(new Runnable()
        {
            public void run()
            {
                target.destroyApp(unconditional);
            }
        });
    }

    @Override
    public int getState()
    {
        return target.getState();
    }

    @Override
    public void destroy()
    {
        run(new Runnable()
        {
            public void run()
            {
                target.destroy();
            }
        });
        info.queue.destroyQueue(queue);
    }

    private void run(final Runnable call)
    {
        if(Thread.currentThread() == info.newCmdThread)
        {
            call.run();
            return;
        }
        if(info.newCmdThread == null || !info.newCmdThread.isAlive())
        {
            // the MIDlet's queue has ended with it: nothing is left to call
            return;
        }
        final boolean[] done = new boolean[1];
        Runnable task = new Runnable()
        {
            public void run()
            {
                try
                {
                    call.run();
                }
                finally
                {
                    synchronized(done)
                    {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        };
        queue.getSink().sinkMessage(new Message(callFamily, queue, (short) 1, task));
        synchronized(done)
        {
            long end = System.currentTimeMillis() + WAIT_MS;
            // the MIDlet's thread may end (its MIDlet destroyed) before it took the call
            while(!done[0] && info.newCmdThread.isAlive() && System.currentTimeMillis() < end)
            {
                try
                {
                    done.wait(1000);
                }
                catch(InterruptedException e)
                {
                    return;
                }
            }
        }
    }

    /**
     * Runs on the MIDlet's thread.
     */
    @Override
    public void sinkMessage(Envelope msg)
    {
        if(msg.getFamily().getId() == callFamily.getId() && msg.getID() == 1)
        {
            try
            {
                ((Runnable) ((Message) msg).getParam1()).run();
            }
            catch(Throwable t)
            {
                MidletManager.reportError(t);
            }
        }
    }
}
