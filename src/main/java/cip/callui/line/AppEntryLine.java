package cip.callui.line;

import cip.callagent.AppEntryFeature;
import cip.cfg.ConfigLimits;
import cip.comp.ComponentHolder;
import cip.display.IconWidget;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.Skin;
import cip.display.TextLabel;
import cip.g3.userio.InputManager;
import cip.sys.SystemManager;

/**
 * A speed dial shown on the phone's own screen: its label beside the speed-dial icon. Its line
 * key dials it (the key press goes to the input manager for its line, as a line key's does).
 */
final class AppEntryLine extends SpeedLineBase
{
	private TextLabel label = null;
	private IconWidget icon = null;

	AppEntryLine(AppEntryFeature feature, int index)
	{
		super(feature, index);
	}

	@Override
	public void onKeyEvent(int keyEvent)
	{
		// a press (2) of the line key dials the speed dial
		if (keyEvent == 2)
		{
			final InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class)
					.getInterface(InputManager.class);
			im.sendKeyEvent(3, ConfigLimits.identity(getLineIndex() + 1), 1, 2);
		}
	}

	@Override
	protected void createWidgets()
	{
		final ComponentHolder holder = getCurrentHolder();
		final Point at = ((Rect) holder.bounds).getTopLeft();
		label = LineLabelView.rowLabel(this, holder);
		// the icon is drawn on the screen's line canvas: at the row's place on the screen, shown as
		// it is drawn (not first when the screen's canvas is put on the screen for another part)
		icon = new IconWidget(this, R2d.getRootWindow(), Skin.closeButtonPosition, Skin.speedDialState, Skin.lineCanvas, 0);
		icon.setOrigin(at.add(holder.window.getBounds().getTopLeft()));
	}

	@Override
	protected void refresh()
	{
		if (label != null)
		{
			label.setText(getDisplayText());
			label.redraw();
		}
		if (icon != null && LineSet.iconsShown)
		{
			icon.setIconState(Skin.speedDialState);
		}
	}

	@Override
	protected void onStop()
	{
		if (label != null)
		{
			label.setHidden(true);
			label.release();
			label = null;
		}
		if (icon != null)
		{
			icon.release();
			icon = null;
		}
	}
}
