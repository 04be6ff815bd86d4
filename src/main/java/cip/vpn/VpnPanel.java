/*
 * Login screen for the VPN client. The constructor passes fixed resource ids to
 * VpnAuthenticationScreen, together with a ConnectionInfo built from the index in VpnContext. On
 * OK, onAction writes the entered credentials to the Vpn, saves them and calls controlTunnel with
 * 1 or -1. On CONNECT it calls controlTunnel(1) directly, and it passes every other action to the
 * superclass. setLoading switches the help index of twelve input controls between two sets.
 */
package cip.vpn;

import app.AppEvent;
import app.InputMode;
import cip.authui.EntryRow;
import cip.authui.KeyedValue;
import cip.authui.SoftKeyActions;
import cip.comp.ItemContainer;
import cip.authui.VpnAuthenticationScreen;

public class VpnPanel extends VpnAuthenticationScreen {
    /**
     * The owner taken from VpnContext. Every credential write, save and tunnel call goes through
     * it.
     */
    private Vpn vpn;

    VpnPanel(int context, Vpn vpn, String theItem, ItemContainer panelModeView, String theCap,
    		AppEvent linkEventElement) {
		super(theItem, panelModeView, theCap, linkEventElement, 10015,
				10016, new cip.authui.ConnectionInfo(
                        10032,
						10033,
						context), 10018,
                        10019,
                        1276, 10036);
		this.vpn = vpn;
    }
    
    @Override
    protected void onAction(AppEvent event, int listIndex) {
        // The data is compared with equals, so the event must carry non-null data.
        Object data = event.getData();
        if (data.equals(SoftKeyActions.OK)){
            String userId="";
            String password="";
            int result=0;
            // The row count decides which fields are read: one row holds only the password, and
            // two rows hold the user id and then the password. With any other count nothing is set
            // or saved and result stays 0, so controlTunnel(1) still runs.
            if (listView.items.size()==1){
                password=((KeyedValue) (((EntryRow)listView.items.get(0)).getEvent().getData())).getValue();
                // The returned ints, including saveConfiguration(), are summed. Only a total of 0 opens
                // the tunnel.
                result=vpn.setPassword("",password) + vpn.saveConfiguration();
            } else if (listView.items.size()==2){
                userId=((KeyedValue) (((EntryRow)listView.items.get(0)).getEvent().getData())).getValue();
                password=((KeyedValue) (((EntryRow)listView.items.get(1)).getEvent().getData())).getValue();
                // setPassword gets an empty user id here as well, because the user id goes through
                // the separate setUserId call. Example: returns of 0, 0 and 0 sum to 0, which
                // leads to controlTunnel(1).
                result=vpn.setUserId(userId) +
                vpn.setPassword("",password)+
                vpn.saveConfiguration();
            }

            if (result==0){
                vpn.controlTunnel(1);
            } else {
                vpn.controlTunnel(-1);                
            }
        } else if (data.equals(SoftKeyActions.CONNECT)){
            // CONNECT skips setting and saving the credentials.
            vpn.controlTunnel(1);
        } else {
        	super.onAction(event, listIndex);
        }
    }
    
    @Override
    protected void setLoading(boolean loading) {
        // The loading set uses help indices 10020 to 10031 and the other set uses 10000 to 10011,
        // so each control's index differs by 20 between the sets. For example, RIGHT_OPTION
        // switches between 10020 and 10000.
        if (loading){
            getApplicationProxy().getControl(InputMode.RIGHT_OPTION).setHelpIndex(10020);
            getApplicationProxy().getControl(InputMode.RIGHT_MENU).setHelpIndex(10021);
            getApplicationProxy().getControl(InputMode.LEFT_OPTION).setHelpIndex(10022);
            getApplicationProxy().getControl(InputMode.LEFT_VIEW).setHelpIndex(10023);
            getApplicationProxy().getControl(InputMode.DOWN).setHelpIndex(10024);
            getApplicationProxy().getControl(InputMode.CLOCKWISE).setHelpIndex(10025);
            getApplicationProxy().getControl(InputMode.UP).setHelpIndex(10026);
            getApplicationProxy().getControl(InputMode.ANTICLOCKWISE).setHelpIndex(10027);
            getApplicationProxy().getControl(InputMode.POUND).setHelpIndex(10028);
            getApplicationProxy().getControl(InputMode.STAR).setHelpIndex(10029);
            getApplicationProxy().getControl(InputMode.CANCEL).setHelpIndex(10031);
            getApplicationProxy().getControl(InputMode.ENTER).setHelpIndex(10030);
        } else {
            getApplicationProxy().getControl(InputMode.RIGHT_OPTION).setHelpIndex(10000);
            getApplicationProxy().getControl(InputMode.RIGHT_MENU).setHelpIndex(10001);
            getApplicationProxy().getControl(InputMode.LEFT_OPTION).setHelpIndex(10002);
            getApplicationProxy().getControl(InputMode.LEFT_VIEW).setHelpIndex(10003);
            getApplicationProxy().getControl(InputMode.DOWN).setHelpIndex(10004);
            getApplicationProxy().getControl(InputMode.CLOCKWISE).setHelpIndex(10005);
            getApplicationProxy().getControl(InputMode.UP).setHelpIndex(10006);
            getApplicationProxy().getControl(InputMode.ANTICLOCKWISE).setHelpIndex(10007);
            getApplicationProxy().getControl(InputMode.POUND).setHelpIndex(10008);
            getApplicationProxy().getControl(InputMode.STAR).setHelpIndex(10009);
            getApplicationProxy().getControl(InputMode.CANCEL).setHelpIndex(10011);
            getApplicationProxy().getControl(InputMode.ENTER).setHelpIndex(10010);
        }
    }

}
