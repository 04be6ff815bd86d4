/*
 * Singleton CallItem for a full mode window: it creates a ComponentHolder with the skin's
 * modeWindowFull bounds and fetches the skin's mode and softkey views under the same type code
 * that getType returns.
 */
package cip.service;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

public final class XsiComponentFactory implements CallItem
{
	public static final CallItem INSTANCE = new XsiComponentFactory();
	
	private XsiComponentFactory()
	{
		
	}
	
	@Override
	public int getType()
	{
		return 11;
	}
	
	@Override
	public Object createHolder()
	{
		return new ComponentHolder(
				Skin.modeWindowFull.getBounds(), Skin.modeWindowFull);
	}
	
	@Override
	public Object getModeView()
	{
		return Skin.getView(ModeView.class, 11);
	}
	
	@Override
	public Object getSoftKeyView()
	{
		return (SoftKeyView) Skin.getView(SoftKeyView.class, 11);
	}
}
