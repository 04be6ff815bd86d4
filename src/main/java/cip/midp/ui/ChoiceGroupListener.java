/*
 * Declares the edits a choice group listener receives: appending, inserting, replacing or removing
 * entries that carry a label and image, clearing all entries, selecting by index or by a flag
 * array, and setting per-entry fonts and the fit policy.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface ChoiceGroupListener extends ConfigSubsystem {
  public static final ComponentFamily FAMILY =
                                       new ChoiceGroupListenerFamily();

  public void append(String s, Image image);

  public void removeItem(int i);

  public void clearItems();

  public void insert(int i, String s, Image image);

  public void replace(int i, String s, Image image);

  public void setSelectedIndex(int itemIndex, boolean selected);

  public void setSelectedFlags(boolean[] newFlags);

  public void setFont(int i, Font font);

  public void setFitPolicy(int policy);
}
