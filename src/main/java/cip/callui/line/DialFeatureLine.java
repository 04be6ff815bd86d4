/*
 * A line widget that shows one text label on the overview and turns two of its key events into key
 * events sent through the system InputManager for its own line. The constructor turns the 0-based
 * index into a 1-based line number; createWidgets makes the label, refresh redraws it while shown,
 * and onStop hides and releases it.
 */
package cip.callui.line;

import app.AppEvent;
import cip.cfg.ConfigLimits;
import cip.comp.ComponentHolder;
import cip.comp.LineWidget;
import cip.display.Rect;
import cip.display.Point;
import cip.display.R2d;
import cip.display.TextLabel;
import cip.display.Skin;
import cip.display.RootWindow;
import cip.g3.userio.InputManager;
import cip.sys.SystemManager;

public class DialFeatureLine extends LineWidget {
  private TextLabel view;
  /**
   * Stored 1-based: index 0 gives 1, and getLineIndex subtracts the 1 again.
   */
  private final int lineNumber;
  protected final InputManager inputManager;

  public DialFeatureLine(AppEvent feature, int index) {
    super(feature, "");
    view = null;

    lineNumber = (index + 1);
    // Looked up once per line from the SystemManager registry.
    inputManager = ((InputManager)SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class));
  }

  @Override
  public void onKeyEvent(int keyEvent)
  {
    // Both handled events still reach super.onKeyEvent; event 4 goes out through sendDialCode,
    // event 2 as the same call with 2 in place of 1.
    if (keyEvent == 4) {
      sendDialCode();
    }
    else if (keyEvent == 2) {
      inputManager.sendKeyEvent(3, ConfigLimits.identity(lineNumber), 2, 2);
    }

    super.onKeyEvent(keyEvent);
  }

  @Override
  protected void refresh() {
    // view is null until createWidgets runs, so a refresh before that does nothing.
    if ((isShown()) && (view != null)) {
      view.setText(getDisplayText());
      view.addFlags(134217728);
      view.redraw();
    }
  }

  @Override
  protected void createWidgets() {
    ComponentHolder localGraphicsContext = getGraphicsContext();
    RootWindow localWindow = localGraphicsContext.window;
    Point localPoint = ((Rect)localGraphicsContext.bounds).getTopLeft();

    // The label takes the text part of the line (the skin's line bounds) at the holder's place.
    view = new TextLabel(this, localWindow, new Rect(localPoint.getX() + Skin.lineBounds.getX(), localPoint.getY(),
        Skin.lineBounds.getWidth(), Skin.lineBounds.getHeight()), "", 0, 2, Skin.lineColor, Skin.overviewFont);

    view.setCanvas(localWindow);

    view.setStyle(Skin.overviewFont);
  }

  @Override
  protected void onLineChanged(AppEvent lineEvent)
  {
  }

  @Override
  public ComponentHolder getActiveContext()
  {
    return getIconContext();
  }

  @Override
  protected void onStart()
  {
  }

  @Override
  protected void onStop()
  {
    // Hidden before release; a line whose widgets were never created skips both steps.
    if (view != null) {
      view.setHidden(true);
      view.release();
    }
  }

  public int getLineIndex() {
    return lineNumber - 1;
  }

  protected void sendDialCode()
  {
    inputManager.sendKeyEvent(3, ConfigLimits.identity(lineNumber), 1, 2);
  }
}
