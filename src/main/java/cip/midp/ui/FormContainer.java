/*
 * Form screen descriptor that keeps its item views in a ScrollList and passes item adds, inserts,
 * replaces, removals and clears to it. refresh lays out the root pane and then updates layout,
 * while refreshState only updates layout; both end with onLayout, which lays out the header and
 * redraws the footer only while the form is active. applyData removes the feature's owner, applies
 * its state, resets the cursor and list when nothing is selected, applies any action and then
 * refreshes state.
 */
package cip.midp.ui;

import app.AppEvent;
import cip.comp.CallItem;
import cip.comp.Feature;
import cip.display.Point;
import cip.display.Rect;
import cip.authui.ComponentDescriptor;

// Manages a display of items.
public class FormContainer extends ComponentDescriptor implements ListListener
{
    
    public FormContainer(CallItem r, AppEvent ev) {
		super(r, ev);
		// contentView is a ScrollList from construction on, which every ScrollList cast below
		// relies on.
		contentView = new ScrollList(this);
	}

    public final int getInnerHeight() {
    	// The inner size less 2; for example an inner height of 300 gives 298.
    	return bounds.getInner().getHeight() - 2;
    }

    public final int getInnerWidth() {
    	return bounds.getInner().getWidth() - 2;
    }

	public void refresh()
	{
		layoutRoot();
		updateLayout();
		onLayout();
	}

	@Override
	protected void onLayout() {
		if(this.isActive())
		{
			headerView.layoutHeader();
			footerView.attach();
			footerView.invalidate();
		}
	}
	
	public void refreshState()
	{
		updateLayout();
		onLayout();
	}
	
	/**
	 * The change is marked relaxed only when the form is started and shown and relax is true.
	 */
	public void setCurrentItem(ItemView r, boolean relax) {
    	((ScrollList)contentView).onItemChanged(r, started && shown && relax);
    }

	public boolean hasFocus() {
		return ((ScrollList)contentView).isLastItemClipped();
	}
	
	@Override
	public void applyData(Object ae) {
		Feature cd = (Feature)ae;
		removeData(cd.getOwner());
		setState(cd.getState());
		if(cd.getCursor().getSelectedItem() == null)
		{
			cd.getCursor().reset();
			contentView.clearAll();
		}
		if(cd.getAction() != null)
			applyStyle(cd.getAction());
        refreshState();
    }

	protected void resetContent() {
		((ScrollList)contentView).refreshSelection();
	}

	// Lays out the root pane and resets the bounds.
    @Override
    protected void layoutRoot() {
		// The root pane is laid out from the origin before the bounds are reset.
		rootLayout.layout(rootPane, Point.ORIGIN);
		bounds.reset();
	}
    
    public void paintCustomItem(CustomItemView customitemview, Rect rect)
    {
        // The overlay is drawn only while the form is started and shown.
        if(started && shown)
            ((ScrollList)contentView).drawOverlay(customitemview, rect);
    }
            
    @Override
    public void setData(Object obj) {
		((ScrollList)contentView).addItem((ItemView)obj);
	}

	@Override
	public void setDataAt(int i, Object obj) {
		((ScrollList)contentView).insertItem(i, (ItemView)obj);
	}

	@Override
	public void replaceDataAt(int i, Object obj) {
		((ScrollList)contentView).replaceItem(i, (ItemView)obj);
	}
	
	@Override
	public void removeData(Object obj) {
		((ScrollList)contentView).removeItem((ItemView)obj);
	}

	@Override
	public void clearData() {
		((ScrollList)contentView).clearItems();
	}

	public void setTitleText(String s) {
    	// A null title falls back to the descriptor's label.
    	setTitle(s == null ? getDescriptor().getLabel() : s);
    }
	
	public void setSelection(int i) {
		((ScrollList)contentView).scrollToOffset(i);
	}
}
