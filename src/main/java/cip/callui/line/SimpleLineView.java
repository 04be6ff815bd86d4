/*
 * Draws an on-screen line key as an image button on top of what DialFeatureLine draws. The button
 * is made on the first createWidgets call and moved to the new window and bounds on later calls.
 * refresh resets its image after the parent's refresh, and onStop hides and releases it.
 */
package cip.callui.line;

import app.AppEvent;
import cip.display.Point;
import cip.display.Drawable;
import cip.display.ImageButton;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;

public final class SimpleLineView extends DialFeatureLine
{
    // Variables
    
    ImageButton lineWidget;
	Drawable lineIcon = Skin.lineCanvas;

    // Life Cycle

	public SimpleLineView(AppEvent items, int index)
	{
		super(items, index);
	}

    @Override
    protected void refresh()
	{
		super.refresh();
		if(lineWidget != null)
		{
			lineWidget.setImage(Skin.servicesIcon);
			lineWidget.update();
		}
	}
	
	@Override
	protected void createWidgets()
	{
		super.createWidgets();
		Rect bounds = (Rect) getCurrentHolder().bounds;
		Point offset = bounds.getTopLeft();
		RootWindow root = getCurrentHolder().window;
		if (this.lineWidget == null)
			this.lineWidget = new ImageButton(this, root, new Rect(offset, Skin.servicesIcon.getSize()), lineIcon, Skin.radioOffImage,
					Skin.minimizeButtonPosition);
		else
		{
			lineWidget.setRoot(root);
			lineWidget.setBounds(bounds, true);
		}
		// Placed on every call at the row's top left plus the skin's button position and sized
		// like the radio-off image, whatever bounds were set above.
		lineWidget.setPosition(new Rect(offset.getX() + Skin.minimizeButtonPosition.getX(), offset.getY() + Skin.minimizeButtonPosition.getY(), Skin.radioOffImage.getSize()
				.getWidth(), Skin.radioOffImage.getSize().getHeight()));
	}
    
    @Override
    protected final void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected final void onStop()
	{
		super.onStop();
		if (lineWidget != null)
		{
			lineWidget.setHidden(true);
			lineWidget.release();
		}
	}
}
