/*
 * Contract DateEditorScreen uses for its interchangeable modes, DateTimeEditor, TimeEditor and
 * CalendarScreen: it forwards keys, pointer events, commands, painting and layout to whichever
 * instance is active.
 */
package cip.midp.ui;

import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;

import java.util.Date;

interface EditorMode {
    void pressKey(int unit);
    void releaseKey(int unit);
    void onPointerDown(Point p);
    void onPointerUp(Point p, boolean dir);
    void onPointerDrag(Point p, boolean dir);
    void moveDown();
    void moveUp();
    void finish();
    void setDate(Date date);
    void activate();
    boolean processEvent(int type, int keyEvent, int altStatus, int[] fieldIndexes);
    void paintLayer(RootWindow vg, Rect field, Rect area);
    void setViewport(Rect viewport);
    int getCursor(int currentFinished);
    void setOffsets(int horizontal, int vertical);
}
