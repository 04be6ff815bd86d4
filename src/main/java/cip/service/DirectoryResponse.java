/*
 * Turns a directory service response into a menu of entries, each holding the entry's name and
 * telephone number, plus a softkey row. The first refreshDisplay builds the list and replaces the
 * shared default handler with a MenuResponseHandler. Lifecycle, error, title, item and feature
 * callbacks are forwarded to whichever handler menu holds. The details and dial softkeys look up
 * the entry for the current request id.
 */
package cip.service;

import app.AppEvent;
import call.dir.CallHistoryItem;
import call.dir.XsiFactory;
import cip.authui.ItemGroup;
import cip.authui.MenuItem;
import cip.authui.MenuItemStyles;
import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.snf.Address;
import cip.core.ItemList;
import cip.xsi.XmlDirectoryItemElement;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;

/**
 * This class processes an XML service response displaying a directory and
 * references a second screen which contains a details menu
 */
final class DirectoryResponse extends XsiResponseAdapter implements ServiceCallbacks
{
	// refer to MLPP XML menu screen object
	private ServiceCallbacks menu = MenuResponseHandler.defaultHandler;

	@Override
	public int kind() {
		return 2;
	}

	DirectoryResponse(XsiRequestor request, HttpClientResponse response, XmlDisplayableObject obj)
	{
		super(request, response, obj);
	}
	
	@Override
	void onSoftKeyInvoked(AppEvent softKeyEvent, int index) 
	{
        Object code = softKeyEvent.getData();
        
        // try to determine whether we got the details button
        if (code.equals(SoftKeyActions.DETAILS))
        {
        	MenuItem app = getApp(getRequestId());
        	
        	// The detail screen (the entry's number, as an edit dial) opens over this page.
        	cip.comp.CallNode detailApp = app.createNode(getScreenInfo());

            showComponent(detailApp);
            replaceContent(detailApp.getId());
        }
        else if (code.equals(SoftKeyActions.DIAL))
        {
            // Dials the number stored in the entry for the current request id, then restores the
            // application view.
            launchApp(toSoftKeyUri(getRequestId()));
            restoreApp();
        }
        else
        {
            super.onSoftKeyInvoked(softKeyEvent, index);
        }
	}

	@Override
	void refreshDisplay()
	{
		XmlDirectoryObject svcObj = (XmlDirectoryObject)displayable;
		
		svcObj.getDirectoryCount();
		
		ItemGroup directory = new ItemGroup("");
		
		XmlDirectoryItemElement[] itemList = svcObj.getDirectoryItems();
		
		// Only the first refresh builds the list and softkeys: once menu is replaced below, it no
		// longer equals the default handler, so later refreshes only call super.
		if (menu == MenuResponseHandler.defaultHandler)
        {
            for (int i=0;i<itemList.length;i++)
            {
                // Each entry carries a CallHistoryItem built from the telephone field alone, used
                // for both number fields and the address; toSoftKeyUri later reads its number.
                MenuItem item = new MenuItem(
                		MenuItemStyles.DEFAULT.create(),
                		itemList[i].getName(),
                		new CallHistoryItem(itemList[i].getTelephone(),
                				itemList[i].getTelephone(),
                				0,
                				new Address("",
                						itemList[i].getTelephone())),
                				XsiFactory.class,
                				svcObj.getPrompt(), getScreenInfo().getComponent(),
                				0, 0);
                
                
                // pass up the menu item state to the call history item
                item.attach(getFocusState());
                directory.items.add(item);
            }

            menu = new MenuResponseHandler(directory, this);
            menu.onStart();
            
            // Four slots, and any left null stay empty: dial and details need a non-empty feature
            // list, cancel-call needs an active call, and only back is set every time.
            AppEvent[] softkeys = new AppEvent[4];
            
            ItemList item = getFeatures();
            
            if (item != null && item.size() != 0)
            {
                softkeys[0] = SoftKeyActions.create(
                		SoftKeyActions.DIAL,
                        3038);
                
                // Dial is enabled or disabled to follow the value of the call-features property.
                softkeys[0].setEnabled(callFeatures.getValue());
                
                softkeys[1] = SoftKeyActions.create(
                		SoftKeyActions.DETAILS,
                        3039);
            }
                        
            softkeys[2] = SoftKeyActions.create(
            		SoftKeyActions.BACK,
            		3018);

            if (cip.sys.SystemManager.hasActiveCall()) {
                softkeys[3] = SoftKeyActions.create(
                				SoftKeyActions.CANCEL_CALL,
                				3019);
            }
                        
            setSoftKeyArray(softkeys);
		}
		
		super.refreshDisplay();
	}

	@Override
	public void onStart()
	{
		// Before the first refreshDisplay, menu is still the shared default handler, so lifecycle
		// calls reach that handler.
		menu.onStart();
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		menu.onStop();
		super.onStop();
	}

	@Override
	public void onSoftKey(int index)
	{
		ItemList item = getFeatures();

		// Indexes outside the feature list are ignored; a valid index dials the number stored in
		// the entry named by that feature item's label.
		if (index >= 0 && index < item.size())
		{
            MenuItem m = (MenuItem)item.get(index);
            
            launchApp(this.toSoftKeyUri(m.getLabel()));

			restoreApp();
		}
	}

	@Override
	public void onError(String error)
	{
		menu.onError(error);
	}

	@Override
	public void onTitleChanged(String newTitle)
	{
		menu.onTitleChanged(newTitle);
	}

	@Override
	public void onItemChanged(String newPrompt)
	{
		menu.onItemChanged(newPrompt);
	}

	@Override
	public boolean handleFeature(AppEvent feature, int index)
	{
		return menu.handleFeature(feature, index);
	}
	
	/**
	 * Resolves a menu item by id and returns the number of the CallHistoryItem it holds; the cast
	 * relies on the items built in refreshDisplay.
	 */
	private String toSoftKeyUri(String adr)
	{
		MenuItem item = getApp(adr);
		
		CallHistoryItem ch = (CallHistoryItem)item.data;
		
		return ch.number;
	}
}
