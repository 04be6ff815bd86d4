/*
 * Watches the two sidecar online properties for one SidecarFeatureKeyLine. When a module comes
 * online it reads that module's line count into the line, then refreshes the line if its 1-based
 * number lies in that module's range. Module 1's range starts after baseLine, module 2's after
 * baseLine plus module 1's count.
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

/**
 * Refreshes a SidecarFeatureKeyLine when a sidecar module comes online and the line's index falls within
 * that module. Going offline changes nothing.
 */
class SidecarFeatureKeyListener
    implements IPropertyListener
{
    final SidecarFeatureKeyLine line;

  SidecarFeatureKeyListener(SidecarFeatureKeyLine line)
  {
    this.line = line;
  }

  @Override
  public void propertyChanged(Property paramProperty) {
    String str = paramProperty.getName();

    if (str.equals("device.settings.sidecar.online.1")) {
      if (((BooleanProperty)paramProperty).getValue()) {
        try {
          // If the count cannot be read, the exception is only logged and module1Lines keeps its
          // earlier value, 0 if never set; the range check still runs with it.
          line.module1Lines = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.deviceline")).getValue();
        }
        catch (PropertyException localPropertyException1) {
          if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.debugService.debug(getClass().getName(), "?", localPropertyException1.getMessage());
        }
        // The range is baseLine+1 to baseLine+module1Lines inclusive; e.g. baseLine 10 and 12
        // lines cover line numbers 11 to 22, index 10 to 21.
        if ((line.index + 1 > SidecarFeatureKeyLine.baseLine) && (line.index + 1 < SidecarFeatureKeyLine.baseLine + 1 + line.module1Lines))
          line.refresh();
      }
    }
    else if (str.equals("device.settings.sidecar.online.2"))
      if (((BooleanProperty)paramProperty).getValue()) {
        try {
          line.module2Lines = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.deviceline")).getValue();
        }
        catch (PropertyException localPropertyException2) {
          if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.debugService.debug(getClass().getName(), "?", localPropertyException2.getMessage());
        }
        // Module 2 follows module 1: baseLine 10 with 12 and 8 lines gives line numbers 23 to 30.
        // module1Lines is used as last stored, so it is 0 if module 1 never came online and the
        // range then starts at 11.
        if ((line.index + 1 > SidecarFeatureKeyLine.baseLine + line.module1Lines) && (line.index + 1 < SidecarFeatureKeyLine.baseLine + line.module1Lines + line.module2Lines + 1))
          line.refresh();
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
