package cip.callui.line;

import app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentHolder;
import cip.display.IconWidget;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Skin;

/**
 * A feature key of the call server (a CallAgentTerminal: busy lamp, call park and the like) on
 * the overview: its label, and its state drawn as the line's icon.
 */
class FeatureKeyLine extends DialFeatureLine
{
	private final ApplicationProxy application;
	private IconWidget stateIcon = null;

	FeatureKeyLine(AppEvent feature, int index, ApplicationProxy application)
	{
		super(feature, index);
		this.application = application;
	}

	/** The feature's state as the call server last set it. */
	protected int getFeatureState()
	{
		return (getFeature() == null) ? 0 : getFeature().getState();
	}

	@Override
	protected void refresh()
	{
		super.refresh();
		refreshState();
	}

	/** Draws the feature's state. */
	protected void refreshState()
	{
		if (stateIcon != null)
		{
			stateIcon.setIconState(getFeature() != null && getFeature().isEnabled() ? Skin.inUseState : Skin.onHookState);
		}
	}

	@Override
	protected void createWidgets()
	{
		super.createWidgets();
		final ComponentHolder holder = getCurrentHolder();
		final Point at = ((Rect) holder.bounds).getTopLeft();
		stateIcon = new IconWidget(this, holder.window, Skin.closeButtonPosition, Skin.onHookState, Skin.lineCanvas, 0);
		stateIcon.setOrigin(at);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (stateIcon != null)
		{
			stateIcon.release();
			stateIcon = null;
		}
	}

	ApplicationProxy getApplication()
	{
		return application;
	}
}
