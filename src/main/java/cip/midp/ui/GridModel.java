package cip.midp.ui;

import cip.display.Rect;
import cip.display.Window;

/**
 * select, unselect and toggle take cell indexes; swap takes row indexes.
 */
public interface GridModel {
	
	boolean moveFocus(int index, int step, int columns, int[] metrics);
	
	void clear();
	
	void select(int i);
	
	void unselect(int i);
	
	void toggle(int i);
	
	void setCell(int src, int dst);
	
	void setSize(int rows, int columns);
	
	void setPosition(int rowTop, int rowIndex);
	
	int getCount();
	
	int getCapacity();
	
	int getValue(int index);
	
	int getState(int index);

	void rebuild();
	
	void refresh();
	
	void swap(int srcRow, int dstRow);
	
	void layout(Rect src, Rect selection, Rect dst, Window windowInfo);
	
}
