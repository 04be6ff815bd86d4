/*
 * Builds a three-row authentication form as the menu of an application state and handles its soft
 * keys. configureTitle installs the toolbar from buildToolbarItems and then rebuilds menu.items in
 * a fixed order. Rows one and three are either an editable InputComponent row or a read-only
 * LabelComponent row, depending on config, and row two is always editable. onAction maps OPTION_10
 * to backspace and OPTION_2 to removeMe, and onItemAction copies edited text into the selected
 * row's InputFieldData. Subclasses implement setLoading, which is switched on when the state is
 * shown or resumed and off when it is hidden or suspended.
 */
package cip.go4;

import app.AppEvent;
import cip.authui.MenuItem;
import cip.authui.TextContent;
import cip.comp.AppContext;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;

public abstract class AuthenticationBase extends ApplicationState {

    /**
     * Ids attached to the OPTION_24 and OPTION_10 toolbar keys; the OPTION_2 key uses the
     * inherited closeItemId instead.
     */
    private final int firstItemId;
    private final int secondItemId;
    private final AuthConfig config;

    public AuthenticationBase(String name, AppContext app,
                              String surf, AppEvent b, int prio,
                              int status, AuthConfig cfg, int first, int second) {
        // Every instance is placed in the same fixed "Authentication" category.
        super(name, new Category("Authentication"), surf, app, b, prio, status);
        firstItemId = first;
        secondItemId = second;
        config = cfg;
    }

    @Override
    protected void configureTitle() {
        setDynamicFeatures(buildToolbarItems());
        MenuItem i;
        // Clearing first lets configureTitle run again without appending duplicate rows; onResume
        // relies on the second row ending up at index 1.
        menu.items.clear();
        if (config.firstEditable) {
            i = new MenuItem(LocalizedStrings.getString(503),
                               new InputFieldData(LocalizedStrings.getString(503),
                                              "", KateProperty.alphaKey, "",
                                              false, 32),
                               InputComponent.class, "",
                               getApplicationProxy().getOwner(),
                               config.firstId);

            ((InputFieldData) i.getAction().getData()).setText("");
            menu.items.add(i);
        } else {
            // A read-only row shows caption, ": " and the value, for example caption plus ": "
            // plus config.firstValue, and carries null data instead of an InputFieldData.
            i = new MenuItem(LocalizedStrings.getString(503) + ": " + config.firstValue,
                               null, LabelComponent.class, "",
                               getApplicationProxy().getOwner(),
                               config.firstId);

            menu.items.add(i);
        }

        // The second row is built on every branch, with true as the fifth InputFieldData argument
        // where the other rows pass false; its text is reset to "" so earlier input is not shown
        // again.
        i = new MenuItem(LocalizedStrings.getString(504),
                           new InputFieldData(LocalizedStrings.getString(504),
                                          "", KateProperty.alphaKey, "",
                                          true, 32),
                           InputComponent.class, "",
                           getApplicationProxy().getOwner(),
                           config.secondId);

        ((InputFieldData) i.getAction().getData()).setText("");
        menu.items.add(i);

        if (config.thirdEditable) {
            // Unlike the first row, the editable third row passes config.thirdValue as its fourth
            // argument and its text is not cleared afterwards.
            i = new MenuItem(LocalizedStrings.getString(682),
                               new InputFieldData(LocalizedStrings.getString(682),
                                              "",
                                              KateProperty.alphaKey,
                                              config.thirdValue, false, 32),
                               InputComponent.class, "",
                               getApplicationProxy().getOwner(),
                               config.thirdId);

            menu.items.add(i);
        } else {
            i = new MenuItem(LocalizedStrings.getString(682) +
                               ": " + config.thirdValue, null,
                               LabelComponent.class, "",
                               getApplicationProxy().getOwner(),
                               config.thirdId);

            menu.items.add(i);
        }

        setTitle(LocalizedStrings.getString(433));
        setStatus(createStatus(statusId));
    }

    @Override
    protected void onStatusChanged(int newStatus) {
    }

    @Override
    protected void onAction(AppEvent event, int id) {
        Object code = event.getData();
        // Event data is compared with equals against the SoftKeyCode constants; any other code,
        // including OPTION_24, falls through and does nothing here.
        if (code.equals(SoftKeyCode.OPTION_10)) {
            backspace();
        } else if (code.equals(SoftKeyCode.OPTION_2)) {
            removeMe();
        }
    }

    @Override
    protected void onReset() {
    }

    @Override
    public void onHidden() {
        setLoading(false);
    }

    @Override
    public void onShown() {
        setLoading(true);
    }

    @Override
    protected void onItemAction(Object item, int id) {
        // Edited text goes to whichever row selectedIndex points at when the edit arrives, so that
        // row must carry InputFieldData and item must be a TextContent.
        InputFieldData data =
            ((InputFieldData) getItem(selectedIndex).getAction().getData());
        data.setText(((TextContent) item).getEditText());
    }

    protected abstract void setLoading(boolean loading);

    @Override
    protected AppEvent[] buildToolbarItems() {
        // Key order in the toolbar is OPTION_24, then OPTION_10, then OPTION_2.
        AppEvent[] focused = new AppEvent[3];
        focused[0] = SoftKeyCode.create(SoftKeyCode.OPTION_24, firstItemId);
        focused[1] = SoftKeyCode.create(SoftKeyCode.OPTION_10, secondItemId);
        focused[2] = SoftKeyCode.create(SoftKeyCode.OPTION_2, closeItemId);
        return focused;
    }

    @Override
    protected void onSuspend() {
        // Loading is switched off before the superclass suspends; onResume switches it on before
        // the superclass resumes.
        setLoading(false);
        super.onSuspend();
    }

    @Override
    protected void onResume() {
        setLoading(true);
        super.onResume();

        // When the first row is only a label, the highlight is moved to index 1, the second row,
        // which is always editable.
        if (!config.firstEditable) {
            MenuItem item = (MenuItem) getListItem(1);
            notifyHighliteThisToView(item.getView());
        }
    }
}
