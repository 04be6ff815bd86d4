/*
 * Thread group that can carry a midlet descriptor and a context object for its threads, and
 * decides how their uncaught throwables are reported.
 */
package cip.sys;

import cip.core.ThrowableHandler;
import cip.midp.midlet.MidletInfo;

public class SystemThreadGroup extends ThreadGroup
{
	private Object midlet;
	private Object context;
	
	public void setMidlet(Object info)
	{
		this.midlet = info;
	}
	public Object getMidlet()
	{
		return this.midlet;
	}
	public void setContext(Object context)
	{
		this.context = context;
	}
	public Object getContext()
	{
		return this.context;
	}

	public SystemThreadGroup (final String name)
	{
		// Prefixes the name, e.g. "SystemThread" becomes "SystemThreadGroup:SystemThread".
		super("SystemThreadGroup:" + name);		
	}
	
	/**
	 * A fatal throwable, as judged by ThrowableHandler, is printed to System.err, with the midlet
	 * name when the current thread's group has one, and a startup error is then requested; all
	 * others go to ThreadGroup's default handling.
	 */
	public void uncaughtException(Thread t, Throwable e)
	{
		if (ThrowableHandler.isFatal(e))
		{
			Thread currentThread = Thread.currentThread();
			ThreadGroup tg = currentThread.getThreadGroup();
			if (tg instanceof SystemThreadGroup)
			{
				Object m = ((SystemThreadGroup) tg).getMidlet();
				if (m != null)
				{
					System.err.println("Uncaught exception " + e.toString()
					                   + " occured in midlet :" +
					                   ((MidletInfo) m).name);	
				}
			}
			System.err.println("Uncaught exception " + e.toString()
					            + " occured in thread : " +
					            t.getName());
			e.printStackTrace(System.err);
			SystemManager.requestStartupError();
		}
		else
		{
			super.uncaughtException(t, e);
		}
	}
}
