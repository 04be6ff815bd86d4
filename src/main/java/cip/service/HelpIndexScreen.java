package cip.service;

import app.AppEvent;
import app.InputMode;
import cip.comp.CallViewFactory;
import cip.comp.ItemContext;
import cip.comp.ListEntry;
import cip.authui.SoftKeyActions;
import cip.authui.FormDescriptor;
import cip.authui.FormScreen;
import cip.authui.TextInput;
import device.http.HttpClientResponse;

/**
 * A form whose Save sends two entered server values to the response's connection. Cancel cancels
 * the owner's XSI request.
 */
public class HelpIndexScreen extends FormScreen {

    private HttpClientResponse response;
    ItemContext owner=null;
    /**
     * Construct the help index screen.
     */
    HelpIndexScreen(String name, CallViewFactory factory, HttpClientResponse response,
            String headline, AppEvent event, ItemContext owner) {

        // The form content is taken from the response's content path.
        super(name, factory, headline, event, 3015, 3018,
                new FormDescriptor(3035, 3036, 3037, "", "", response
                        .getContentPath(), true, true, false), 3021,
                3034);
        this.response = response;
        this.owner = owner;
    }

    @Override
    protected void dispatchFeature(AppEvent f, int id) {
        Object feature = f.getData();
        if (feature.equals(SoftKeyActions.SAVE)) {
            // Retrieve settings from the two property fields
            String primary = ((TextInput)((ListEntry)getListItem(0)).getContent().getData()).getText();
            String secondary = ((TextInput)((ListEntry)getListItem(1)).getContent().getData()).getText();
            response.getConnection().updateServers(response, primary, secondary);

            removeMe();
        }else if (feature.equals(SoftKeyActions.CANCEL)) {
            // With no owner, or no requestor under the owner's name, nothing is cancelled. The
            // screen is closed either way.
            if(owner!=null) {
                XsiRequestor req = XsiRequestor.getInstance(owner.getName());
                if(req!=null) {
                    req.cancel();
                }
            }   
            removeMe();
        } else {
            super.dispatchFeature(f, id);
        }
    }

    @Override
    protected void onScreenChanged(boolean status) {
        // Screen has changed--reset key help groups to point
        // to the help index
        if (status) {
            // While shown, each key group points to help index 3022 to 3033. When hidden, the
            // groups are restored to 3000 to 3011. Each group's shown index is its hidden index
            // plus 22.
            getApplicationProxy().getKeyGroup(InputMode.BASIC_TEXT).setHelpIndex(
                    3022);
            getApplicationProxy().getKeyGroup(InputMode.SPECIAL).setHelpIndex(
                    3023);
            getApplicationProxy().getKeyGroup(InputMode.CONFERENCE).setHelpIndex(
                    3024);
            getApplicationProxy().getKeyGroup(InputMode.PAGE_NAV).setHelpIndex(
                    3025);
            getApplicationProxy().getKeyGroup(InputMode.LIST_NAV).setHelpIndex(
                    3026);
            getApplicationProxy().getKeyGroup(InputMode.SCROLL).setHelpIndex(
                    3027);
            getApplicationProxy().getKeyGroup(InputMode.SOFT_KEY_GROUP1).setHelpIndex(
                    3028);
            getApplicationProxy().getKeyGroup(InputMode.SOFT_KEY_GROUP2).setHelpIndex(
                    3029);
            getApplicationProxy().getKeyGroup(InputMode.EXT_FUN).setHelpIndex(
                    3030);
            getApplicationProxy().getKeyGroup(InputMode.FUN).setHelpIndex(
                    3031);
            getApplicationProxy().getKeyGroup(InputMode.OFF_HOOK).setHelpIndex(
                    3033);
            getApplicationProxy().getKeyGroup(InputMode.POWER).setHelpIndex(
                    3032);
        } else {
            getApplicationProxy().getKeyGroup(InputMode.BASIC_TEXT).setHelpIndex(
                    3000);
            getApplicationProxy().getKeyGroup(InputMode.SPECIAL).setHelpIndex(
                    3001);
            getApplicationProxy().getKeyGroup(InputMode.CONFERENCE).setHelpIndex(
                    3002);
            getApplicationProxy().getKeyGroup(InputMode.PAGE_NAV).setHelpIndex(
                    3003);
            getApplicationProxy().getKeyGroup(InputMode.LIST_NAV).setHelpIndex(
                    3004);
            getApplicationProxy().getKeyGroup(InputMode.SCROLL).setHelpIndex(
                    3005);
            getApplicationProxy().getKeyGroup(InputMode.SOFT_KEY_GROUP1).setHelpIndex(
                    3006);
            getApplicationProxy().getKeyGroup(InputMode.SOFT_KEY_GROUP2).setHelpIndex(
                    3007);
            getApplicationProxy().getKeyGroup(InputMode.EXT_FUN).setHelpIndex(
                    3008);
            getApplicationProxy().getKeyGroup(InputMode.FUN).setHelpIndex(
                    3009);
            getApplicationProxy().getKeyGroup(InputMode.OFF_HOOK).setHelpIndex(
                    3011);
            getApplicationProxy().getKeyGroup(InputMode.POWER).setHelpIndex(
                    3010);
        }
    }

}
