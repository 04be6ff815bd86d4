package cip.comp;

import app.AppEvent;
import app.WindowListener;

/**
 * The model of a component application: named, with the feature that stands for it. Its
 * component attaches it to the application, then initializes it, and shuts it down when the
 * component is deactivated. Queue and feature calls go through the application.
 */
public abstract class ModelBase
{
	private final String name;
	private final AppEvent feature;
	private ComponentApplication application;
	private Object fullData;

	protected ModelBase(String name, AppEvent feature)
	{
		this.name = name;
		this.feature = feature;
	}

	public final String getName()
	{
		return name;
	}

	public final AppEvent getFeature()
	{
		return feature;
	}

	/** Sets the application the model works for; its component does this before initialize. */
	public final void attach(ComponentApplication application)
	{
		this.application = application;
	}

	protected final ComponentApplication getApplicationProxy()
	{
		return application;
	}

	/** The application's dynamic features (soft keys) become these. */
	protected final void setDynamicFeatures(AppEvent[] features)
	{
		application.setDynamicFeatures(features);
	}

	/**
	 * The listener for the model's own features: the model itself when it is a WindowListener.
	 */
	protected final WindowListener getFeatureListener()
	{
		return (this instanceof WindowListener) ? (WindowListener) this : null;
	}

	/** The data the model's views show in full. */
	protected final void setFullData(Object data)
	{
		fullData = data;
	}

	public final Object getFullData()
	{
		return fullData;
	}

	protected abstract void initialize();

	protected abstract void shutdown();

	public void onEvent(int id, Object param1, Object param2)
	{
	}

	public void onEventDone(int id, Object param1, Object param2)
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}
}
