/*
 * Shows the commands of a CommandedItemData as rows and applies the list's selection behavior to
 * them. Each DefaultItemDescriptor's enabled flag is the source of truth: actions change it, then
 * refreshStates copies it into each row's state. listData.minHeight chooses the behavior. With 1,
 * only one row stays checked; with 2, rows toggle independently; with 3, the default command fires
 * and enabled rows are highlighted. onOpen builds one SelectListRow per descriptor and restores
 * focus from listData.prefWidth.
 */
package cip.midp.ui;

import app.AppEvent;
import app.ListenedFeature;
import app.WindowListener;
import cip.comp.Feature;
import cip.comp.ItemStyle;
import cip.core.ArrayItemList;
import cip.core.ItemIterator;
import cip.core.ItemList;
import cip.authui.CheckState;
import cip.authui.RadioState;

/**
 * Command screen that shows a list of choices.
 */

public class SelectList extends CommandScreen implements WindowListener {

    // events
    AppEvent selectEvent = new ListenedFeature("Select", true, 0, null);

    /**
     * Shared with the opening event. Its minHeight holds the list type and its prefWidth holds the
     * index of the focused row; both are read here, and prefWidth is also written.
     */
    private final CommandedItemData listData;
    private final ItemStyle itemStyle;
    /**
     * Stays false until highlightSelected runs in onOpen, so focus changes before opening touch
     * neither descriptors nor prefWidth.
     */
    boolean highlightEnabled = false;
    /**
     * Only grows, so each row created here gets a distinct name ("ListItem-0", "ListItem-1", and
     * so on) even after removals; findItem matches on these names.
     */
    private int itemCounter = 0;

    public SelectList( String rect, ItemStyle item_style, AppEvent event ) {
        super( rect, event );
        itemStyle = item_style;
        listData = (CommandedItemData) event.getData();
    }

    @Override
    protected final void onFocusGained(String name) {
        super.onFocusGained( name );
        if(highlightEnabled)
            setHighlight(name, true);
    }

    @Override
    protected final void onFocusLost(String name) {
        super.onFocusLost( name );
        if(highlightEnabled)
            setHighlight(name, false);
    }

    private void setHighlight(String name, boolean highlight) {
      SelectListRow view = findItem(name);
      if(view != null){
        // Only rows whose state is 0 have their descriptor follow the focus. This covers every row
        // of a list whose type is not 1 or 2, since createItem gives those rows state 0.
        if(view.getEvent().getState() == 0)
            ((DefaultItemDescriptor) view.getEvent().getData()).enabled = highlight;

        // Stores the focused row's position so highlightSelected can return to it on the next
        // open.
        listData.prefWidth = chain.getSecondary().indexOf(view);
      }
    }

    @Override
    public final void handleEvent(AppEvent eid, int keyCode) {
        // The Select command and a row's own event run the same action; all other events go to the
        // base screen.
        if( eid == selectEvent) {
            applyAction();
        } else if(eid.getData() instanceof DefaultItemDescriptor) {
            // item's select action
            applyAction();
        } else {
            super.handleEvent( eid, keyCode );
        }
    }

    private void applyAction() {
        // Types other than 1, 2 and 3 change nothing but still reach the refresh.
        switch(listData.minHeight) { // type
            case 1:
                selectOnly();
                break;
            case 2:
                toggleOne();
                break;
            case 3:
                runDefault();
                break;
        }
        // Rewrites every row's state from its descriptor so that rows and descriptors agree after
        // the action.
        refreshStates();
    }

    /**
     * Select only this command
     */
    private void selectOnly() {
        // Clears every checked row and its descriptor before checking the current one, so at most
        // one stays checked. For example, with A checked and B focused, only B ends up checked.
        for(int i = 0; i < chain.getSecondary().size(); i++) {
            SelectListRow view = (SelectListRow) chain.getSecondary().get(i);
            if(view.getEvent().getState() == CheckState.CHECKED.getValue()){
                view.getEvent().setState(CheckState.UNCHECKED.getValue());
                ((DefaultItemDescriptor) view.getEvent().getData()).enabled = false;
            }
        }

        // currentName must name an existing row, because findItem returns null otherwise and the
        // next line throws.
        final SelectListRow item = findItem( currentName );
        item.setState(CheckState.CHECKED.getValue());
        ((DefaultItemDescriptor) item.getEvent().getData()).enabled = true;
    }

    /**
     * Toggles only this command
     */
    private void toggleOne() {
        final SelectListRow item = findItem( currentName );

        // Flips only the current row; the others keep their state, so several rows can be selected
        // at once.
        if(item.getEvent().getState() == RadioState.SELECTED.getValue()) {
            item.setState(RadioState.DESELECTED.getValue());
            ((DefaultItemDescriptor) item.getEvent().getData()).enabled = false;
        } else {
            item.setState(RadioState.SELECTED.getValue());
            ((DefaultItemDescriptor) item.getEvent().getData()).enabled = true;
        }
    }

    /**
     * Fires a default command, if it present
     */
    private void runDefault() {
      if( listData.minHeight == 3 ) {
        // Nothing happens when no default command is set.
        if( listData.defaultCommand != null )
          super.handleEvent( listData.defaultCommand );
      }
    }

    @Override
    public void onViewUpdate(int code, Object sender, Object argument) {
        notifyUpdateToView();
    }

    protected final SelectListRow findItem(String label) {
        for( ItemIterator iterator = chain.getSecondary().iterator(); iterator.hasNext();) {
            final SelectListRow item = (SelectListRow) iterator.next();
            if(item.getName().equals(label))
                return item;
        }
        return null;
    }

    @Override
    protected void onClear() {
        clearItems();
    }

    @Override
    protected void onOpen() {
        // Rows are built in command order into a fresh list, which setList installs in place of
        // the previous one.
        ItemList v = new ArrayItemList();

        for(int i = 0; i < listData.commandList.size(); i++) {
            v.add(createItem((DefaultItemDescriptor) listData.commandList.elementAt(i)));
        }

        setList( v );
        // The focus is on the selected row before the base opens: once active, the screen takes
        // keys (on its application's thread), which a later highlight would undo.
        highlightSelected();
        super.onOpen();
        // Sets the commands and the Select enable state for the rows just built.
        updateStatus();
    }

    @Override
    public void onWindowShown() {
    }

    @Override
    public void onWindowHidden() {
    }

    protected final SelectListRow createItem( DefaultItemDescriptor descriptor ) {
        Feature feature = null;

        // The initial state mirrors the descriptor: checked or selected when enabled for types 1
        // and 2, and 0 for any other type.
        switch(listData.minHeight) {
            case 1: {
                if(descriptor.enabled)
                    feature = new Feature(descriptor.label, true, CheckState.CHECKED.getValue(), descriptor);
                else
                    feature = new Feature(descriptor.label, true, CheckState.UNCHECKED.getValue(), descriptor);
            }
            break;
            case 2: {
                if(descriptor.enabled)
                    feature = new Feature(descriptor.label, true, RadioState.SELECTED.getValue(), descriptor);
                else {
                    feature = new Feature(descriptor.label, true, RadioState.DESELECTED.getValue(), descriptor);
                }
            }
            break;
            default: {
                feature = new Feature(descriptor.label, true, 0, descriptor);
            }
        }

        final SelectListRow item = new SelectListRow("ListItem-" + (itemCounter++), getApplicationProxy().getContext(), feature);
        item.init();
        item.setItemStyle(itemStyle);
        feature.setOwner(this);
        return item;
    }

    @Override
    public void updateStatus() {
        // Slot 0 carries the Select event only for types 1 and 2; here every other slot stays null
        // before setupCommands gets the array.
        final AppEvent[] m = new AppEvent[5];

        if(listData.minHeight == 1 || listData.minHeight == 2)
            m[0] = selectEvent;

        setupCommands(m, listData.commands, null);
        updateSelectCommand();
    }

    protected final void addItem(DefaultItemDescriptor descriptor) {
        chain.addPrimary(createItem(descriptor));
    }

    public final void appendDescriptor(DefaultItemDescriptor liData) {
        addItem( liData );
        setList( chain.getSecondary() );
        updateSelectCommand();
    }

    public final void insertDescriptor(int index, DefaultItemDescriptor liData) {
        SelectListRow view = createItem( liData );
        chain.getPrimary().insert(index, view);
        setList( chain.getSecondary() );
        updateSelectCommand();
    }

    public void removeItem(int index) {
        // Rows are taken from the primary chain by position. The row is released only after the
        // list and commands are updated, so it is no longer listed when released.
        SelectListRow item = (SelectListRow) chain.getPrimary().get( index );

        chain.getPrimary().remove( item );
        setList( chain.getSecondary() );
        updateSelectCommand();
        item.release();
    }

    public void clearItems() {
        // The rows are copied out first because clear empties the chain. They are released only
        // after setList, so none is released while still listed.
        SelectListRow[] views = new SelectListRow[chain.getPrimary().size()];

        for( int i = 0; i < chain.getPrimary().size(); i++ ) {
            views[i] = (SelectListRow) chain.getPrimary().get( i );
        }

        chain.getPrimary().clear();
        setList( chain.getSecondary() );
        updateSelectCommand();

        for( int i = 0; i < views.length; i++ ) {
            views[i].release();
            views[i] = null;
        }
    }

    public void replaceDescriptor(int index, DefaultItemDescriptor liData) {
        setList( chain.getSecondary() );
    }

    public void refreshStates() {
      for( int i = 0; i < chain.getSecondary().size(); i ++ ) {
        refreshItem(i);
      }
    }

    public void refreshItem(int i) {
      final SelectListRow view = (SelectListRow) chain.getSecondary().get(i);
      final AppEvent event = view.getEvent();
      DefaultItemDescriptor descriptor = (DefaultItemDescriptor) event.getData();
      switch(listData.minHeight) {
        case 1:
          // For example, an enabled descriptor in a type 1 list gives CHECKED, and a disabled one
          // gives UNCHECKED.
          event.setState(descriptor.enabled ? CheckState.CHECKED.getValue() : CheckState.UNCHECKED.getValue());
          break;
        case 2:
          event.setState(descriptor.enabled ? RadioState.SELECTED.getValue() : RadioState.DESELECTED.getValue());
          break;
        case 3:
          // Type 3 has no checked state, so an enabled row is highlighted instead.
          if(descriptor.enabled)
            notifyHighliteThisToView(view.getName());
          break;
      }
    }

    private void updateSelectCommand() {
        boolean hasItems = !getList().getSecondary().isEmpty();
        // An empty displayed list disables the default command for type 3 and the Select event for
        // the other types.
        if(listData.minHeight == 3 )
            setCommandEnabled(listData.defaultCommand, hasItems);
        else
            selectEvent.setEnabled(hasItems);
    }

        public void resetList() {
            setList( chain.getSecondary() );
        }

    private void highlightSelected() {
      highlightEnabled = true;
      // prefWidth is used as an index into the displayed rows; if no row is found there, the
      // method returns without highlighting.
      SelectListRow view = (SelectListRow) chain.getSecondary().get(listData.prefWidth);
      if(view == null)
        return;
      if( view != null ) {
        notifyHighliteThisToView(view.getName());
      }
    }
}
