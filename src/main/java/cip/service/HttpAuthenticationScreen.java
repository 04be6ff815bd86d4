/*
 * Shows a two-field login form for an HTTP response that asked for credentials. Save passes the
 * typed user and password back to the response's connection, and Cancel cancels the owning
 * application's XSI requestor; both then close the screen. While the form is shown, the key help
 * groups point at its own help entries, and the general entries are restored when it is hidden.
 */
package cip.service;

import app.AppEvent;
import app.InputMode;
import cip.comp.ApplicationProxy;
import cip.comp.ItemContext;
import cip.authui.InputEditor;
import cip.authui.InputField;
import cip.authui.Menu;
import cip.authui.MenuItem;
import cip.authui.MenuScreen;
import cip.authui.NodeWrapper;
import cip.authui.SoftKeyActions;
import cip.l10n.LocalizedStrings;
import device.http.HttpClientResponse;

public class HttpAuthenticationScreen extends MenuScreen {

    /**
     * Kept so Save can answer this same response through its connection.
     */
    private HttpClientResponse response;
    /**
     * May be null; Cancel then only closes the screen and cancels no request.
     */
    ItemContext owner=null;
    /**
     * Construct the HTTP authentication screen.
     */
    HttpAuthenticationScreen(String name, NodeWrapper factory, HttpClientResponse response,
            String headline, AppEvent event, ItemContext owner) {

        // The form: the user and the password (hidden) for the response's content path, both
        // empty at first; Save and Cancel are its soft keys.
        super(name, new Menu(name), headline, factory, event, 3015, 3018);
        this.response = response;
        this.owner = owner;
        // With no owner, both fields get a null context.
        final Object context = (owner == null) ? null : owner.getCallItem();
        items.add(new MenuItem(LocalizedStrings.getString(3035), new InputField(LocalizedStrings.getString(3035),
                "user", null, "", false, 32), InputEditor.class, response.getContentPath(), context));
        items.add(new MenuItem(LocalizedStrings.getString(3036), new InputField(LocalizedStrings.getString(3036),
                "password", null, "", true, 32), InputEditor.class, response.getContentPath(), context));
    }

    /** Save sends the entered user and password, Cancel gives up; 3021 and 3034 are their help. */
    @Override
    protected AppEvent[] getSoftKeys() {
        return new AppEvent[] { SoftKeyActions.create(SoftKeyActions.SAVE, 3021), null,
                SoftKeyActions.create(SoftKeyActions.CANCEL, 3034) };
    }

    /** A keypad digit types into the selected field, as on an input page (the digits choose no row). */
    @Override
    public boolean offerFeature(AppEvent f, int reason) {
        if (isActive() && f != null && f.getData() instanceof InputMode && ((InputMode) f.getData()).isDigit()
                && getCurrent() instanceof MenuItem) {
            // Only reason 2 appends the digit and redraws. Any other reason still returns true, so
            // the digit is claimed without being typed and never reaches the menu as a row choice.
            if (reason == 2) {
                // The cast holds because both rows are built with InputField data in the
                // constructor.
                final InputField field = (InputField) ((MenuItem) getCurrent()).data;
                field.setValue(field.getValue() + ((InputMode) f.getData()).getChar());
                refresh();
            }
            return true;
        }
        return super.offerFeature(f, reason);
    }

    @Override
    public void onShown() {
        onScreenChanged(true);
    }

    @Override
    public void onHidden() {
        onScreenChanged(false);
    }

    @Override
    protected void dispatchFeature(AppEvent f, int id) {
        Object feature = f.getData();
        // Save replies before closing, so the screen is only removed after the credentials have
        // been handed over.
        if (feature.equals(SoftKeyActions.SAVE)) {
            // Retrieve settings from the two property fields
            String primary = ((InputField)((MenuItem)getItem(0)).data).getValue();
            String secondary = ((InputField)((MenuItem)getItem(1)).data).getValue();
            response.getConnection().replyAuthentication(response, primary, secondary);

            removeMe();
        }else if (feature.equals(SoftKeyActions.CANCEL)) {
            if(owner!=null) {
                // A requestor is looked up by application id only when the owner's definition is
                // an ApplicationProxy; otherwise nothing is cancelled.
                XsiRequestor req = (owner.getDefinition() instanceof ApplicationProxy)
                        ? XsiRequestor.getInstance(((ApplicationProxy) owner.getDefinition()).getApplication().getAppId())
                        : null;
                if(req!=null) {
                    req.cancel();
                }
            }   
            // Cancel sends no authentication reply to the response; it only cancels the requestor,
            // if one was found.
            removeMe();
        } else {
            super.dispatchFeature(f, id);
        }
    }

    /**
     * Called with true from onShown and false from onHidden. Each of the twelve key groups gets
     * its help index set, so a group is never left pointing at the other state's entry.
     */
    protected void onScreenChanged(boolean status) {
        // Screen has changed--reset key help groups to point
        // to the help index
        if (status) {
            // While shown, groups use 3022 to 3033, with OFF_HOOK at 3033 and POWER at 3032, the
            // last two in swapped order.
            getApplicationProxy().getControl(InputMode.BASIC_TEXT).setHelpIndex(
                    3022);
            getApplicationProxy().getControl(InputMode.SPECIAL).setHelpIndex(
                    3023);
            getApplicationProxy().getControl(InputMode.CONFERENCE).setHelpIndex(
                    3024);
            getApplicationProxy().getControl(InputMode.PAGE_NAV).setHelpIndex(
                    3025);
            getApplicationProxy().getControl(InputMode.LIST_NAV).setHelpIndex(
                    3026);
            getApplicationProxy().getControl(InputMode.SCROLL).setHelpIndex(
                    3027);
            getApplicationProxy().getControl(InputMode.SOFT_KEY_GROUP1).setHelpIndex(
                    3028);
            getApplicationProxy().getControl(InputMode.SOFT_KEY_GROUP2).setHelpIndex(
                    3029);
            getApplicationProxy().getControl(InputMode.EXT_FUN).setHelpIndex(
                    3030);
            getApplicationProxy().getControl(InputMode.FUN).setHelpIndex(
                    3031);
            getApplicationProxy().getControl(InputMode.OFF_HOOK).setHelpIndex(
                    3033);
            getApplicationProxy().getControl(InputMode.POWER).setHelpIndex(
                    3032);
        } else {
            // When hidden, the groups go back to 3000 to 3011, with the same swap: OFF_HOOK at
            // 3011 and POWER at 3010.
            getApplicationProxy().getControl(InputMode.BASIC_TEXT).setHelpIndex(
                    3000);
            getApplicationProxy().getControl(InputMode.SPECIAL).setHelpIndex(
                    3001);
            getApplicationProxy().getControl(InputMode.CONFERENCE).setHelpIndex(
                    3002);
            getApplicationProxy().getControl(InputMode.PAGE_NAV).setHelpIndex(
                    3003);
            getApplicationProxy().getControl(InputMode.LIST_NAV).setHelpIndex(
                    3004);
            getApplicationProxy().getControl(InputMode.SCROLL).setHelpIndex(
                    3005);
            getApplicationProxy().getControl(InputMode.SOFT_KEY_GROUP1).setHelpIndex(
                    3006);
            getApplicationProxy().getControl(InputMode.SOFT_KEY_GROUP2).setHelpIndex(
                    3007);
            getApplicationProxy().getControl(InputMode.EXT_FUN).setHelpIndex(
                    3008);
            getApplicationProxy().getControl(InputMode.FUN).setHelpIndex(
                    3009);
            getApplicationProxy().getControl(InputMode.OFF_HOOK).setHelpIndex(
                    3011);
            getApplicationProxy().getControl(InputMode.POWER).setHelpIndex(
                    3010);
        }
    }

}
