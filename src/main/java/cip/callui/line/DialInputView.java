/*
 * An input-mode node that takes digits and navigation keys, is not modal, and counts as enabled
 * only while the dial input mode property is active. Opening runs the base open, sets the UP and
 * DOWN help indexes from getHelpIndex, then calls the onOpenExtra hook; closing runs the base
 * close, then onCloseExtra. Model event 3145762 is passed back to the model as 3145763.
 */
package cip.callui.line;

import app.NavigationKey;
import app.WindowListener;
import cip.callui.InputModeProperty;
import cip.comp.BaseInputModeNode;
import cip.comp.ItemParent;
import cip.sys.SystemManager;

public class DialInputView extends BaseInputModeNode {
  private InputModeProperty inputModeProperty;

  public DialInputView(ItemParent paramItemParent) {
    super(paramItemParent);
    // Fetched once at construction; isInputModeEnabled reads its current state on each call.
    inputModeProperty = ((InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode"));
  }

  @Override
  protected final boolean handlesDigits()
  {
    return true;
  }

  @Override
  protected final boolean handlesNavigation()
  {
    return true;
  }

  @Override
  protected final boolean isModal()
  {
    return false;
  }

  @Override
  protected final void onConfigure()
  {
  }

  @Override
  protected final void onInitialize()
  {
  }

  @Override
  protected final void processOpen() {
    super.processOpen();
    getApplicationProxy().getNavigationKey(NavigationKey.UP).setHelpIndex(getHelpIndex(NavigationKey.UP));
    getApplicationProxy().getNavigationKey(NavigationKey.DOWN).setHelpIndex(getHelpIndex(NavigationKey.DOWN));
    onOpenExtra();
  }

  @Override
  protected final void processClose() {
    super.processClose();
    onCloseExtra();
  }

  @Override
  protected final void processModelEvent(int paramInt, Object paramObject1, Object paramObject2) {
    // Only the second object is forwarded; every other event code is ignored.
    switch (paramInt) { case 3145762:
      notifyModel(3145763, paramObject2);
    }
  }

  public WindowListener getDisplayModel()
  {
    return displayModel;
  }

  @Override
  public boolean isInputModeEnabled()
  {
    return inputModeProperty.isActive();
  }

  protected void onOpenExtra()
  {
  }

  protected void onCloseExtra()
  {
  }

  /**
   * Any key other than UP, DOWN included, falls through to the second value; subclasses may
   * override this.
   */
  protected int getHelpIndex(NavigationKey key) {
    if (key.equals(NavigationKey.UP)) {
      return 8084;
    }
    return 8085;
  }
}
