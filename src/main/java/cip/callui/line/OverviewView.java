/*
 * The overview node keeps the shown rows in a LineSet and, for call, speed and dynamic lines, also
 * in the model's line container keyed by line index. Model events drive it: add, remove and update
 * events change the rows, a reset event resets the model and refreshes, and a clear event empties
 * the rows and the selection. Opening activates the node on the model's focus and sets help
 * indexes for digit and navigation keys, and handleNavigationKey passes up and down on to the
 * model.
 */
package cip.callui.line;

import app.AppEvent;
import app.InputMode;
import app.NavigationKey;
import cip.callui.CallUiLog;
import cip.comp.BaseOverviewNode;
import cip.comp.ItemParent;
import cip.logger.LogLevel;

public class OverviewView extends BaseOverviewNode {
  private final LineSet lineSet;

  public OverviewView(ItemParent paramItemParent, LineSet paramLineSet) {
    super(paramItemParent);
    lineSet = paramLineSet;
  }

  /** The rows of the lines shown. */
  final LineSet getLineSet() {
    return lineSet;
  }

  @Override
  public final void onInitialize()
  {
  }

  @Override
  public final void onConfigure()
  {
  }

  @Override
  protected final void processRefresh()
  {
    // Help indexes are set again on each refresh, before the base refresh runs.
    updateHelpIndexes();
    super.processRefresh();
  }

  public final void open() {
    // Public way in to processOpen, which is protected.
    processOpen();
  }

  @Override
  protected final void processOpen() {
    if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
      CallUiLog.debugService.info(getClass().getName(), "?", "<== Overview View: processOpen ");
    }
    // Activation comes first, so the node is active on the model's focus before help indexes, the
    // base open and onPostOpen run.
    setActive(true, overviewModel.getFocus());
    updateHelpIndexes();
    super.processOpen();
    onPostOpen();
  }

  @Override
  protected final void processClose() {
    super.processClose();
    onPostClose();
  }

  @Override
  protected final void processChildOpened() {
    if (CallUiLog.isLevelEnabled(LogLevel.INFO))
      CallUiLog.debugService.info(getClass().getName(), "?", "<== Overview View: processChildOpened remove");
  }

  @Override
  protected final void processNavigationKey(NavigationKey key)
  {
    handleNavigationKey(key);
  }

  protected final void updateHelpIndexes()
  {
    setKeyHelpIndexes();
    setLineHelpIndexes();
  }

  @Override
  protected final void processModelEvent(int paramInt, Object paramObject1, Object paramObject2) {
    switch (paramInt) {
    case 3145728:
      overviewModel.reset();
      // The refresh after a reset also sets the help indexes again.
      processRefresh();
      break;
    case 3145729:
      // Only the rows and the selection are cleared by this event; the line container is not
      // touched.
      lineSet.clear();
      overviewModel.setSelection(false, null);
      break;
    case 3145733:
      // Call, speed and dynamic lines go into the LineSet and into the line container under their
      // own line index, so the remove events can later drop them from both by their AppEvent.
      CallLineView localCallLineView = (CallLineView)paramObject2;
      lineSet.addCallLine(localCallLineView);
      ((LineContainer)overviewModel.getLineContainer()).put(localCallLineView.getCallLineIndex(), localCallLineView);
      if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
        CallUiLog.debugService.debug(getClass().getName(), "?", "CallUI - add() Line");
      break;
    case 3145734:
      SpeedLineBase localSpeedLineBase = (SpeedLineBase)paramObject2;
      lineSet.addSpeedLine(localSpeedLineBase);
      ((LineContainer)overviewModel.getLineContainer()).put(localSpeedLineBase.getLineIndex(), localSpeedLineBase);
      if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
        CallUiLog.debugService.debug(getClass().getName(), "?", "CallUI - add() Speed");
      break;
    case 3145737:
      // a line of the phone (its status) is drawn on its row
      lineSet.addLine((LineLabelView)paramObject2);
      break;
    case 3145747:
      DialFeatureLine localDialFeatureLine = (DialFeatureLine)paramObject2;
      lineSet.addDynamicLine(localDialFeatureLine);
      ((LineContainer)overviewModel.getLineContainer()).put(localDialFeatureLine.getLineIndex(), localDialFeatureLine);
      if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
        CallUiLog.debugService.debug(getClass().getName(), "?", "CallUI - add() Dynamic");
      break;
    case 3145736:
      // Removal is keyed by the AppEvent in both the LineSet and the container.
      lineSet.removeSpeedLine((AppEvent)paramObject2);
      ((LineContainer)overviewModel.getLineContainer()).remove((AppEvent)paramObject2);
      break;
    case 3145735:
      lineSet.removeCallLine((AppEvent)paramObject2);
      ((LineContainer)overviewModel.getLineContainer()).remove((AppEvent)paramObject2);
      // the lines the call's bubble covered are drawn again
      lineSet.updateLine(null);
      break;
    case 3145748:
      lineSet.removeDynamicLine((AppEvent)paramObject2);
      ((LineContainer)overviewModel.getLineContainer()).remove((AppEvent)paramObject2);
      break;
    case 3145751:
      lineSet.updateLineLabel((AppEvent)paramObject2);
      break;
    case 3145750:
      lineSet.updateLineState((AppEvent)paramObject2);
      break;
    case 3145749:
      lineSet.updateLine((AppEvent)paramObject2);
      break;
    case 3145762:
      // Only the second object is forwarded, as event 3145763; unknown codes fall out of the
      // switch with no effect.
      notifyModel(3145763, paramObject2);
    }
  }

  protected void setKeyHelpIndexes()
  {
    getApplicationProxy().getControl(InputMode.KEY_0).setHelpIndex(8000);
    getApplicationProxy().getControl(InputMode.KEY_1).setHelpIndex(8001);
    getApplicationProxy().getControl(InputMode.KEY_2).setHelpIndex(8002);
    getApplicationProxy().getControl(InputMode.KEY_3).setHelpIndex(8003);
    getApplicationProxy().getControl(InputMode.KEY_4).setHelpIndex(8004);
    getApplicationProxy().getControl(InputMode.KEY_5).setHelpIndex(8005);
    getApplicationProxy().getControl(InputMode.KEY_6).setHelpIndex(8006);
    getApplicationProxy().getControl(InputMode.KEY_7).setHelpIndex(8007);
    getApplicationProxy().getControl(InputMode.KEY_8).setHelpIndex(8008);
    getApplicationProxy().getControl(InputMode.KEY_9).setHelpIndex(8009);
    getApplicationProxy().getControl(InputMode.KEY_STAR).setHelpIndex(8010);
    getApplicationProxy().getControl(InputMode.KEY_POUND).setHelpIndex(8011);
  }

  protected void setLineHelpIndexes() {
    getApplicationProxy().getNavigationKey(NavigationKey.UP).setHelpIndex(8087);
    // Up and down share one help index, as handleNavigationKey treats them the same.
    getApplicationProxy().getNavigationKey(NavigationKey.DOWN).setHelpIndex(8087);
    getApplicationProxy().getNavigationKey(NavigationKey.LEFT).setHelpIndex(8164);
    getApplicationProxy().getNavigationKey(NavigationKey.RIGHT).setHelpIndex(8165);
  }

  protected void handleNavigationKey(NavigationKey key) {
    // Both keys send the same model event with no argument, so which way was pressed is not passed
    // on.
    if ((key.equals(NavigationKey.UP)) || 
      (key.equals(NavigationKey.DOWN)))
      notifyModel(3145745);
  }

  protected void onPostOpen()
  {
  }

  protected void onPostClose()
  {
  }
}
