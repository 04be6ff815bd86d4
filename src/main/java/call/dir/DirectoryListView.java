/*
 * Call-history list screen that refreshes its list on load and shifts its horizontal position. It
 * lazily builds hidden icon, focus, header and info widgets, whose bounds depend on whether
 * features exist and on right alignment.
 */
package call.dir;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.ImageNode;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.Skin;
import cip.display.TextWidget;

/**
	Custom list view for call histories.
*/
public class DirectoryListView extends CallListView
{
	public DirectoryListView(String title, ListItemState listState,
		AppEvent closeEvent, boolean showIcon)
	{
		super(title, listState, closeEvent, showIcon);
	}
	
	@Override
	public void onLoad()
	{
		listView.refresh();
	}
	
	@Override
	protected Rect adjustBounds(Rect bounds)
	{
		final int adjustedWidth = Skin.contentBounds.getWidth() - 15;
		final int adjustment = 15;
		// Only x changes, computed against the content width less 15; y, width and height pass
		// through.
		int x = Skin.computeOffset(bounds.getX(), bounds.getWidth(), adjustedWidth, adjustment);
		return new Rect(x, bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}
	
	@Override
	public void layoutFeatures()
	{
		if (getFeatureCount() != 0)
		{
			// With any feature present, the header is placed in callHeaderBounds instead of the
			// wide bounds.
			savedIds = true;
			
			// Each widget is built only while null and starts hidden, so repeated layouts reuse
			// it; the focus widget is built only in input mode.
			if (iconWidget == null)
			{
				iconWidget = new ImageNode(this, null, getBounds(iconBoundsId),
					null, fillColor, Point.ORIGIN);
				iconWidget.setVisible(false);
			}
		}
		
		if (focusWidget == null && isInputMode())
		{
			focusWidget = new TextWidget(this, null, getBounds(Skin.focusBounds), "",
				alignRight ? 1 : 0,
				2, Color.TEXT, Skin.menuItemNumberFont);
			focusWidget.setVisible(false);
		}

		if (primaryWidget == null)
		{
			primaryWidget = new TextWidget(this, null, getBounds(savedIds ?
				Skin.callHeaderBounds : Skin.callHeaderWideBounds), "",
				alignRight ? 0 : 1,
				1, screenState.isCompact() ? activeStyle :
				inactiveStyle, Skin.menuItemFont);
			
			primaryWidget.setBackground(R2d.screenColorMode());
			primaryWidget.setVisible(false);
		}
		
		if (secondaryWidget == null)
		{
			secondaryWidget = new TextWidget(this, null, getBounds(Skin.callInfoBounds), captionText,
				alignRight ? 0 : 1,
				2, screenState.isCompact() ? activeStyle :
				inactiveStyle, Skin.menuItemFont);
			secondaryWidget.setVisible(false);
		}
		
		// Right alignment resets the bounds on every layout, widgets built earlier included, and
		// the header falls back to callTextBounds rather than the wide bounds.
		if (alignRight)
		{
			// For right-align, move the widgets to fixed bounds.
			if (focusWidget != null)
				focusWidget.setBounds(Skin.focusBounds);
			
			primaryWidget.setBounds(savedIds ? Skin.callHeaderBounds : Skin.callTextBounds);
			secondaryWidget.setBounds(Skin.callInfoBounds);
		}
	}
}
