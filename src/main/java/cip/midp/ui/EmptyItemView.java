/*
 * Item view with no parts that paints nothing and only clamps its stored minimum size to the
 * offered space.
 */
package cip.midp.ui;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.display.Part;
import cip.display.Rect;
import cip.display.RootWindow;

public class EmptyItemView extends ItemView
{

	public EmptyItemView(String s, ListItemState r, AppEvent ae)
	{
		super(s, r, ae);
	}

	@Override
	protected Part[] createParts()
	{
		return (new Part[0]);
	}

	@Override
	public void paintInto(RootWindow rootwindow, Rect rect, Rect rect1)
	{
	}

	@Override
	protected void startAt(int i, int j)
	{
		FormItemData d = (FormItemData)getItemState().getData();
		// Minimum sizes are only lowered to fit the offered width i and height j, never raised.
		if(d.minWidth > i)
			d.minWidth = i;
		if(d.minHeight > j)
			d.minHeight = j;
	}

	@Override
	protected int getExtent(int i)
	{
		FormItemData d = (FormItemData)getItemState().getData();
		// The height is minHeight whatever width is offered.
		return d.minHeight;
	}

	@Override
	protected void setArea(Rect rect)
	{
	}
}
