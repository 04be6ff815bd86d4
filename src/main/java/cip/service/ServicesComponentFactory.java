/*
 * Supplies one shared CallItem whose holder, size and views all come from Skin.modeWindow and view
 * variant 3. createHolder builds a new ComponentHolder from the window's current bounds on every
 * call. getWidth and getHeight also read those bounds each time rather than caching them.
 */
package cip.service;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

public final class ServicesComponentFactory
  implements CallItem
{
    /**
     * The private constructor keeps this the only instance.
     */
    public static final CallItem INSTANCE = new ServicesComponentFactory();
  
    @Override
    public Object createHolder() {
        return new ComponentHolder(
                Skin.modeWindow.getBounds(),
                  Skin.modeWindow);
    }

    @Override
    public Object getModeView() {
        return Skin.getView(ModeView.class, 3);
    }

    @Override
    public Object getSoftKeyView() {
        return Skin.getView(SoftKeyView.class, 3);
    }

    public int getWidth()
    {
        return Skin.modeWindow.getBounds().getWidth();
    }

    public int getHeight()
    {
        return Skin.modeWindow.getBounds().getHeight();
    }

    public int getPadding()
    {
        // A fixed value that does not depend on the window bounds.
        return 24;
    }

    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public int getType()
    {
        return 3;
    }

    private ServicesComponentFactory() {}
}
