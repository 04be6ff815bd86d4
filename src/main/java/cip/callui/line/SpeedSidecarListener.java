/*
 * Watches the two sidecar online properties for one SidecarLineView. When a module comes online it
 * stores that module's line count on the view and refreshes the view if its line number lies in
 * that module's range. A property turning false changes nothing.
 */
package cip.callui.line;

import cip.callui.CallUiLog;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

class SpeedSidecarListener
    implements IPropertyListener
{
    /**
     * The view whose module line counts this listener writes and whose refresh it calls.
     */
    final SidecarLineView owner;

  SpeedSidecarListener(SidecarLineView view)
  {
    owner = view;
  }

  @Override
  public void propertyChanged(Property paramProperty) {
    String str = paramProperty.getName();

    if (str.equals("device.settings.sidecar.online.1")) {
      if (((BooleanProperty)paramProperty).getValue()) {
        try {
          // A failed read is only logged; module1Lines keeps its earlier value and the range check
          // still runs with it.
          owner.module1Lines = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.deviceline")).getValue();
        }
        catch (PropertyException localPropertyException1) {
          if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.debugService.debug(getClass().getName(), "?", localPropertyException1.getMessage());
        }
        // Module 1 covers line numbers LINE_ID_BASE+1 to LINE_ID_BASE+module1Lines. With base 10
        // and 12 lines, that is line numbers 11 to 22, or lineIndex 10 to 21.
        if ((owner.lineIndex + 1 > SidecarLineView.LINE_ID_BASE) && (owner.lineIndex + 1 < SidecarLineView.LINE_ID_BASE + 1 + owner.module1Lines))
          owner.refresh();
      }
    }
    else if (str.equals("device.settings.sidecar.online.2"))
      if (((BooleanProperty)paramProperty).getValue()) {
        try {
          owner.module2Lines = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.deviceline")).getValue();
        }
        catch (PropertyException localPropertyException2) {
          if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.debugService.debug(getClass().getName(), "?", localPropertyException2.getMessage());
        }
        // Module 2 starts right after module 1: with LINE_ID_BASE 10 and 12 and 8 lines it covers
        // line numbers 23 to 30, lineIndex 22 to 29. module1Lines is whatever was last stored, so
        // a count of 0 moves the range to 11 to 18.
        if ((owner.lineIndex + 1 > SidecarLineView.LINE_ID_BASE + owner.module1Lines) && (owner.lineIndex + 1 < SidecarLineView.LINE_ID_BASE + owner.module1Lines + owner.module2Lines + 1))
          owner.refresh();
      }
  }

  @Override
  public void propertyRemoved(Property paramProperty)
  {
  }

  @Override
  public void propertyAdded(Property paramProperty)
  {
  }
}
