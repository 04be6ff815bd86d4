/*
 * Declares a single onChanged callback carrying any object, with one shared ObjectListenerFamily
 * instance as FAMILY.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface ObjectListener extends ConfigSubsystem {
  public static final ComponentFamily FAMILY =
                                       new ObjectListenerFamily();

  public void onChanged(Object obj);
}
