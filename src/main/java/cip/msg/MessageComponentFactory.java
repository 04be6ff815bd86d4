/*
 * A single shared CallItem, reached through INSTANCE because the constructor is private, that
 * supplies the message mode's pieces. The holder is built from Skin's mode window and that
 * window's bounds, and both views are looked up in Skin under the type id this item reports.
 */
package cip.msg;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

/**
 *  Factory for creating component.
 */
public final class MessageComponentFactory implements CallItem
{
	public final static CallItem INSTANCE = new MessageComponentFactory();
    
    private MessageComponentFactory()
    {
    }
    
    @Override
    public Object createHolder()
    {
        // Each call builds a new holder, though it reuses the one shared mode window.
        return new ComponentHolder(Skin.modeWindow.getBounds(),Skin.modeWindow);
    }
	
    @Override
    public Object getModeView()
    {
        return Skin.getView(ModeView.class, 5);
    }

    @Override
    public Object getSoftKeyView()
    {
        return (SoftKeyView)Skin.getView(SoftKeyView.class, 5);
    }

	@Override
	public int getType()
	{
		// The same id 5 is passed to Skin.getView in getModeView and getSoftKeyView.
		return 5;
	}
    
}
