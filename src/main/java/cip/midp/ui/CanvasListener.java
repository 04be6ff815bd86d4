/*
 * Declares canvas callbacks for repainting and for switching full-screen mode, and exposes one
 * shared CanvasListenerFamily instance as FAMILY.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface CanvasListener extends ConfigSubsystem {
  public static final ComponentFamily FAMILY =
                                       new CanvasListenerFamily();

  public void repaint();

  public void setFullScreenMode(boolean fullScreen);
}
