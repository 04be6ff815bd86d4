package cip.comp;

import app.Application;
import app.ApplicationEnvironment;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

/**
 * An application made of components (model, view): it is started once loaded and stopped when
 * unloaded, hears of the focus through onFocusGained/onFocusLost, and hands out the message sinks
 * of its components by family (getComponent).
 */
public abstract class ComponentApplication extends Application
{
	/**
	 * Called at the end of loading, once the application's listeners exist.
	 *
	 * @return false if the application cannot run
	 */
	protected boolean onStart()
	{
		return true;
	}

	/**
	 * Called when the application is unloaded, before it is released.
	 */
	protected void onStop()
	{
	}

	/** Called when the application is released, after onStop. */
	protected abstract void onRelease();

	protected abstract void onFocusGained(ApplicationEnvironment environment);

	protected abstract void onFocusLost(ApplicationEnvironment environment, boolean busy);

	/** Called when the application was sent to the background (minimized). */
	protected abstract void onBackground(ApplicationEnvironment environment);

	/** The application's settings, its domain model for the application manager. */
	protected abstract Object getSettings();

	/** The application type. */
	protected abstract int getComponentType();

	/**
	 * The sink of the component answering the given family, or null if none does.
	 */
	public MessageSink getComponent(ComponentFamily family)
	{
		return null;
	}

	/**
	 * Creates a queue on this application's queue manager that delivers the family's calls to
	 * the sink, and returns its proxy.
	 */
	public Object bindInterface(ComponentFamily family, MessageSink sink)
	{
		return getQueueManager().createMessageQueue(sink, family);
	}

	@Override
	public MessageSink createListener(ComponentFamily cf)
	{
		MessageSink sink = getComponent(cf);
		return (sink != null) ? sink : super.createListener(cf);
	}

	@Override
	protected final boolean shouldLoad()
	{
		return onStart();
	}

	@Override
	protected void cleanup()
	{
		onStop();
		onRelease();
		super.cleanup();
	}

	@Override
	protected void gotFocus(ApplicationEnvironment env)
	{
		super.gotFocus(env);
		onFocusGained(env);
	}

	/**
	 * A focus request other than a plain raise (priority 0) counts as losing it while busy.
	 */
	@Override
	protected void lostFocus(ApplicationEnvironment env, int priority)
	{
		onFocusLost(env, priority != 0);
	}

	@Override
	protected void minimized(ApplicationEnvironment env)
	{
		super.minimized(env);
		onBackground(env);
	}

	@Override
	protected final Object createModel()
	{
		return getSettings();
	}

	@Override
	public final int getAppType()
	{
		return getComponentType();
	}
}
