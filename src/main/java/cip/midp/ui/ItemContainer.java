package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.ItemStateListener;

public class ItemContainer extends DisplayableState {
	public ItemContainer() {
	}

	/**
	 * ItemListScreen casts every element to FormItemData, so other types fail there.
	 */
	public Vector items = new Vector();
	public ItemStateListener itemListener = null;
}
