/*
 * Drives the red indicator from two inputs: the device.mediamanager.ringeractive boolean property,
 * read and listened to from the constructor, and AgentLineTask events that report the message
 * line's state. updateIndicator picks one state, with ringerActive taking priority: blinking when
 * the ringer is active, slow blinking when the line is flagged, otherwise off. Property changes
 * redraw at once, while line events only set ringing and mark the component dirty, so refresh
 * draws them later.
 */
package cip.msg;

import app.AppEvent;
import cip.callagent.AgentLineTask;
import cip.comp.AppComponent;
import cip.comp.ComponentHolder;
import cip.g3.userio.InputManager;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class RingerIndicator extends AppComponent implements IPropertyListener
{
	private boolean ringing = false;
	private boolean ringerActive = false;

	private final InputManager inputManager;

	public RingerIndicator()
	{
		/* get the iput manager */
		ComponentHandle ch = SystemManager.getRegisteredInterface(InputManager.class);
		inputManager = (InputManager) ch.getInterface(InputManager.class);

		try
		{
			// If the lookup throws PropertyException, the failure is only logged at debug level
			// and ringerActive stays false, so only line events then drive the indicator.
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.mediamanager.ringeractive");
			prop.addListener(this);
			ringerActive = prop.getValue();
		}
		catch (PropertyException e)
		{
			if (MessageLog.isEnabled(LogLevel.DEBUG))
				MessageLog.domainLogger.debug(getClass().getName(), "?", e.getMessage());
		}
	}

	@Override
	protected void refresh()
	{
		updateIndicator();
	}

	private void setRinging(boolean r)
	{
		ringing = r;
	}

	private void updateIndicator()
	{
		if (ringerActive)
			inputManager.setIndicator(8 /* red */, 0 /* nr */, 7 /* blinking */, 0);
		else if (ringing)
			inputManager.setIndicator(8 /* red */, 0 /* nr */, 2 /* slow blinking */, 0);
		else
			inputManager.setIndicator(8 /* red */, 0 /* nr */, 1 /* off */, 0);
	}

	/**
	 * Tracks the ringing state of the message line.
	 * 
	 * @param evt
	 */
	@Override
	protected void onAppEvent(AppEvent evt)
	{
		// The class is compared exactly, so a subclass of AgentLineTask is not treated as a line
		// event.
		if (evt.getClass() == AgentLineTask.class)
		{
			setDirty(true);
			if (((AgentLineTask) evt).getState() == AgentLineTask.FLAG.getValue())
			{
				setRinging(true);

			}
			else
			{
				setRinging(false);
			}
		}
	}

	@Override
	protected void onAttach()
	{
	}

	@Override
	public ComponentHolder getComponentHolder()
	{
		return createHolder();
	}

	@Override
	protected final void onResume()
	{
	// Nothing to do here
	}

	@Override
	protected final void reset()
	{
		ringing = false;

		updateIndicator();
		// Forces the indicator off after updateIndicator, unless the ringer is active.
		if (!ringerActive)
			inputManager.setIndicator(8 /* red */, 0 /* nr */, 1 /* off */, 0);
	}

	@Override
	public void propertyAdded(Property property)
	{
		propertyChanged(property);
	}

	@Override
	public void propertyChanged(Property property)
	{
		// The cast assumes a boolean property; in this class a listener is registered only on the
		// ringeractive property.
		ringerActive = ((BooleanProperty) property).getValue();
		updateIndicator();
	}

	@Override
	public void propertyRemoved(Property property)
	{

	}
}
