package cip.sys;

import cip.core.ShutdownToken;
import cip.core.ThrowableHandler;
import cip.io.NetUtil;
import cip.logger.LogLevel;

/**
 * State only moves forward: INITIALIZING to RUNNING to NOT_RUNNING. Subclasses supply the body in
 * execute and a way to interrupt it in onStop.
 */
public abstract class SystemThread extends Thread
{
	private final static String DEFAULT_NAME = "SystemThread";
	
	private static int nextThreadId = 0;
	private static Object nextThreadIdLock = new Object();
	
	private final SystemModule module;
	private final String name;
	private final int threadId;
	private final ShutdownToken shutDownToken = new ShutdownToken();
	
	private static final int INITIALIZING = 0;
	private static final int RUNNING = 1;
	private static final int NOT_RUNNING = 2;
	private int state = INITIALIZING;

	private InterfaceCall stopListener;
	
	private void log(String message)
	{
		if (LogSupport.isLoggable(LogLevel.INFO))
		{
			LogSupport.debugService.info("(" + name + ")", "?", message);
		}
	}
	
	public SystemThread(SystemModule module, String name)
	{
		// Each thread gets its own group, so the group's uncaughtException handling and daemon
		// setting apply per thread.
		super(new SystemThreadGroup(name != null ? name : DEFAULT_NAME), name != null ? name : DEFAULT_NAME);

		this.module = module;
		
		if (this.module == null)
		{
			// A daemon group is destroyed once its last thread ends.
			getThreadGroup().setDaemon(true);
		}
		
		synchronized (nextThreadIdLock)
		{
			this.threadId = nextThreadId++;
		}
		// The id makes names unique even when several threads share a name.
		this.name = ((((name != null) ? name : DEFAULT_NAME)) + "(" + threadId + ")[" + super.toString() + "]");
	}
	
	public final boolean isRunning()
	{
		return (state == RUNNING);
	}

	public final void run()
	{
		try
		{
			if (this.module != null)
			{
				this.module.addThread(this);
			}
			
			log("initializing" + " -- " + name);
			
			if (canRun())
			{
				try
				{
					boolean doRun = false;
					synchronized (this)
					{
						// shutDown may run before the thread gets here. In that case state is no
						// longer INITIALIZING, and execute is never entered.
						if (state == INITIALIZING)
						{
							state = RUNNING;
							doRun = true;
						}
						else
						{
							log("already shut down; not going to run");
						}
					}
					
					if (doRun)
					{
					    NetUtil.setThreadName(name);
						execute();
					}
				}
				catch (Throwable t)
				{
					if (LogSupport.isLoggable(LogLevel.NOTICE))
					{
						LogSupport.debugService.notice("(" + name + ")", "?", t + " CAUGHT");					
						LogSupport.debugService.trace(t);
					}
					
					ThrowableHandler.handleFatal(t, toString());
				}
				finally
				{
					cleanup();
				}
			}
		}
		finally
		{
			// The token is claimed once, by whichever of shutDown or this exit path comes first.
			if (shutDownToken.claim())
			{
				// If natural death occurs then set shoud
				// be shutdown.
				
				state = NOT_RUNNING;
			}
			
			if (this.module != null)
			{
				this.module.removeThread(this);
			}
		}
		
		log(name + " -- exiting");
	}

	/**
	 * Acts at most once, because of the token. It joins the thread, except when called from this
	 * thread, where join would never return.
	 */
	public final void shutDown()
	{
		log(name + "shutdown()");
		if (shutDownToken.claim())
		{
			boolean doStop = false;
			synchronized (this)
			{
				if (state == RUNNING)
				{
					doStop = true;
				}
				// Also when not yet running: run sees this and never enters execute.
				state = NOT_RUNNING;
			}

			if (doStop)
			{
				synchronized (this)
				{
					if (stopListener != null)
					{
						stopListener.cancel();
					}
				}
				// Called outside the lock so the subclass can wake its loop, which then sees
				// isRunning() false.
				onStop();
				
				if (Thread.currentThread() != this)
				{
					try
					{
						join();
					}
					catch (InterruptedException ie)
					{
						log(ie.toString());
					}
				}
			}
		}
	}
	
	public String toString()
	{
		return name;
	}
	
	void setStopListener(InterfaceCall stopListener)
	{
		synchronized (this)
		{
			this.stopListener = stopListener;
			// A call begun after shutDown (which cancelled the listener it found) waits no more.
			if (state == NOT_RUNNING && stopListener != null)
			{
				stopListener.cancel();
			}
		}
	}
	
	protected boolean canRun()
	{
		return true;
	}
	
	protected abstract void execute();

	protected abstract void onStop();

	protected void cleanup()
	{
		// Do nothing
	}
}
