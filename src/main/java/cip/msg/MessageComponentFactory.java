package cip.msg;

import cip.comp.CallItem;
import cip.comp.WindowModel;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

/**
 *  Factory for creating component.
 */
public final class MessageComponentFactory implements CallItem
{
	/**
	 * The only instance, since the constructor is private.
	 */
	public final static CallItem INSTANCE = new MessageComponentFactory();
    
    private MessageComponentFactory()
    {
    }
    
    @Override
    public Object createModel()
    {
        return new WindowModel(Skin.modeWindow.getBounds(),Skin.modeWindow);
    }
	
    @Override
    public Object createRenderer()
    {
        return Skin.getView(ModeView.class, 5);
    }

    @Override
    public Object createLayer()
    {
        return (SoftKeyView)Skin.getView(SoftKeyView.class, 5);
    }

	@Override
	public int getTypeId()
	{
		// The same id 5 is passed to Skin.getView in createRenderer and createLayer.
		return 5;
	}
    
}
