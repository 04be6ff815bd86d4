package cip.comp;

import app.InputMode;

/**
 * A scrolling list of entries as its screen drives it: the entries shown (first, last,
 * selected), the views attached to their clips, started, stopped, suspended and resumed with
 * the screen, moved by the navigation keys and the pointer.
 */
public interface ListComponent {
    public void setItems(Object[] itemArray, boolean redraw);
    public void attachViews(ComponentHolder[] clips);
    public void attachView(ComponentHolder clip);
    public void activateVisibleItems();
    public void deactivateVisibleItems();
    public void onStart();
    public void onStop();
    public void onResume();
    public void onSuspend();
    public void forwardDown(InputMode params);
    public void forwardUp(InputMode params);
    public void forwardMove(InputMode params);
    public void onAttach();
    public void resetScroll();
    public void selectByName(String key, boolean showit);
    public int getSelectedIndex();
    public Object getItem(int index);
    public int getFirstIndex();
    public int getFirstDrawnIndex();
    public int getLastIndex();
    public int getItemCount();
    public void clearAll();
    public boolean isOverflowing();
    public boolean itemUpdated(String name);
    public void redraw();
    public ListEntry[] getItems();
    public ListEntry getSelectedEntry();
    public void onPointerPressed(Object point);
    public void onPointerDragged(Object point);
    public void onPointerReleased(Object point);
    public void onPointerLeave();
    public void onShow();
    public void onHide();
    public void forwardLongPress();
    public void moveDown();
    public void moveUp();
    public void moveRight();
    public void moveLeft();
}
