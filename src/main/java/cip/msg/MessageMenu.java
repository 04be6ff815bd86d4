/*
 * Builds a service-backed menu whose first rows come from the ItemGroup it is given; any rows
 * after those are the page's own. The shared features array drives the soft-key bar. Slot 0 holds
 * Select, slot 2 holds Exit, and slot 1 holds Clear only while a call-history row is highlighted.
 * onItemSelected copies the highlighted row's data into slot 0, and dispatchFeature reads it back
 * when a key is pressed. handleSoftKey opens the model's rows itself and passes the page's rows to
 * the superclass. Several hooks follow the external provisioning flag.
 */
package cip.msg;

import app.ApplicationState;
import app.AppEvent;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.CallNode;
import cip.authui.NodeWrapper;
import cip.core.ArrayItemList;
import cip.core.ItemIterator;
import cip.core.ItemList;
import cip.authui.SoftKeyActions;
import cip.authui.MenuItem;
import cip.authui.ItemGroup;
import cip.authui.UniqueNamedComponent;
import cip.l10n.LocalizedStrings;
import cip.service.ParameterizedUrl;
import cip.service.XsiServiceModel;
import cip.sys.SystemManager;

public class MessageMenu extends XsiServiceModel
{

    /**
     * This may be null, and then every row is handled by the superclass. Otherwise its items fill
     * list positions 0 to items.size()-1, and handleSoftKey relies on that order.
     */
    private final ItemGroup messageModel;
    /**
     * The whole array is passed to setDynamicFeatures on each change, so a null slot shows as an
     * empty key.
     */
    private AppEvent[] features=new AppEvent[3];

    public MessageMenu(String title, ParameterizedUrl u,ItemGroup m, NodeWrapper descriptor,AppEvent root)
    {
        super(title,u,descriptor,root);
        messageModel=m;
    }
    @Override
    protected void initialize()
    {
        
        features[0]=SoftKeyActions.create(SoftKeyActions.SELECT,5015);
        // Slot 1 stays empty until a history row is highlighted (onHistoryItemSelected).
        features[1]=null;
        features[2]=SoftKeyActions.create(SoftKeyActions.EXIT,5016);
        setDynamicFeatures(features);
        // A null or empty model leaves the page's list as it stands.
        if(messageModel!=null && messageModel.items.size()>0)
        {
            // i ends at the number of model items. With 3 items and a 5-row list, the new list
            // holds the 3 items and then rows 3 and 4 of the old list.
            int i=0;

            ItemIterator it=messageModel.items.iterator();
            ItemList l=new ArrayItemList();

            it=messageModel.items.iterator();
            l=new ArrayItemList();

            while(it.hasNext())
            {
                MenuItem item=(MenuItem)it.next();
                // Each item gets this menu's application proxy when its node is made (openItem).
                l.add(item);
                
                i++;
            }
            // the page's rows after them stay (the menu is set up again as it is shown again)
            for (int j = i; j < list.size(); j++)
                l.add(list.get(j));
            // The rebuilt list is set before super.initialize, so the superclass starts from it.
            setList(l);
        }
        super.initialize();
    }

    @Override
    protected void onItemSelected(String uri)
    {
        super.onItemSelected(uri);
        // The superclass runs first; the highlighted row's component data then becomes the Select
        // key's data.
        features[0].setData(((MenuItem)getListItem(uri)).getComponent().getData());
    }
    
    @Override
    public boolean isClosable()
    {
        // The menu can never be closed this way; it leaves through Exit (removeMe).
        return false;
    }

    
    
    
    @Override
    public void handleResponse(int response, Object param, Object errors)
    {
        // The errors argument carries a uri here. If that uri names a row, the row's component is
        // cleared, the keys are redrawn, the row is highlighted and the menu is opened again. Any
        // other uri goes to the superclass.
        String uri=(String)errors;
        MenuItem l=findListItem(uri);
        if(l!=null)
        {

            setDynamicFeatures(features);
            l.clearComponent();
            notifyHighliteThisToView(uri);

            openMe();

        }
        else
            super.handleResponse(response,param,errors);
    }    
    
    @Override
        public boolean isKeyAllowed(int key)
    {
        // Under external provisioning every key passes; otherwise only keys 5, 4, 13 and 12 do.
        if(XmlServicesObject.isExternalProvisioning())
          return true;
        else
          return (key==5 || key ==4 || key==13 || key==12);
    }
    
    @Override
    protected void dispatchFeature(AppEvent feature,int msgId)
	{
		// the Select key carries the highlighted item's data (onItemSelected)
		if(feature==features[0] || feature.getData().equals(SoftKeyActions.SELECT))
		{
            // Select acts on the row at selectedIndex.
            handleSoftKey(selectedIndex);
		}
        else if(feature.getData()==SoftKeyActions.CLEAR)
        {
            // Clear does something only for a MenuItem whose data is a call-history uri string. It
            // clears that history and shows string 350 for 3000 ms.
            Object o=getListItem(selectedIndex);
            if(o instanceof MenuItem)
            {
                MenuItem mi=(MenuItem)o;
                if(mi.data instanceof String)
                {
                    String smi=(String)mi.data;
                    if(isCallHistoryUri(smi))
                    {
                        clearCallHistory(smi);
                        getApplicationProxy().showTimed(LocalizedStrings.getString(350),3000,1);
                    }
                }
            }
            
        }
        else if(feature.getData()==SoftKeyActions.EXIT)
        {
            // Exit takes the menu off.
            removeMe();
        }
		else
		{
			super.dispatchFeature(feature,msgId);
		}
	}
    
         /**
     * Opens the list item at the given index.
     */
    @Override
    protected final void handleSoftKey(int index)
    {
        // With no model, every index goes to the superclass.
        if (messageModel==null)
        {
            super.handleSoftKey(index);
            return;
        }


        // Indices past the model but inside the list are the page's rows. A negative index, or one
        // past the list, does nothing.
        if ((index>=messageModel.items.size()) && (index<list.size()))
        {
            super.handleSoftKey(index);
            return;
        }
        //behaviours come from messgae model
        if(index>=0 && index<messageModel.items.size())
        {
            // The row is read from list, not from the model, which works because initialize put
            // the model's items first.
            MenuItem item=(MenuItem)list.get(index);
            // The voicemail entry (tagged, or untagged without phone services) resets the message
            // of property 0 and makes the application inactive instead of opening a child.
            if(item.data.equals("Application:Cisco/Voicemail") || item.data.equals(""))
            {

                ((MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0))).getMessage().invoke(2);
                // The method returns after this, so the voicemail row never opens a child.
                getApplicationProxy().setState(ApplicationState.FEATURE_INACTIVE);
                return;
            }

            // This can be null, and then openItem gets false.
            UniqueNamedComponent component=behaviourOf(item);

            // The bar's soft keys are emptied before a child opens; the menu keeps its own, drawn
            // again when the child goes (Back: Messages.featureInvoked).
            getApplicationProxy().getApplication().setDynamicFeatures(emptyFeatures);

            // The second argument is true only when a behaviour component exists and accepts the
            // row's data.
            openItem(item, component != null && component.accepts(item.data));
        }
    }
    
    @Override
    protected String getInitialStatus()
    {
        // The status starts as localized string 502.
        return LocalizedStrings.getString(502);
    }

    @Override
    protected void onHistoryItemSelected()
    {
        // Clear goes into the free slot 1 with id 5026, and the whole array is redrawn.
        features[1]=SoftKeyActions.create(SoftKeyActions.CLEAR,5026);
        setDynamicFeatures(features);
    }

    @Override
    protected void onHistoryItemDeselected()
    {
        // Emptying slot 1 drops Clear when no history row is highlighted.
        features[1]=null;
        setDynamicFeatures(features);
    }
    
    @Override
    protected boolean canSwapFeatures()
    {
        // canSwapFeatures, allowsFeatureUpdate and isPersistent all return the external
        // provisioning flag.
        return XmlServicesObject.isExternalProvisioning();
    }
    
        @Override
        protected boolean allowsFeatureUpdate()
        {
            return XmlServicesObject.isExternalProvisioning();
        }    

    
    @Override
    public boolean isPersistent()
    {
        return XmlServicesObject.isExternalProvisioning();
    }

    @Override
    protected boolean needsRefresh()
    {
        // This always asks for a refresh.
        return true;
    }
    
    
    @Override
    protected void onListChanging(ItemList list)
    {
        // Each call-list row, matched by its uri, gets its own help index, 5022 to 5025. Other
        // rows and rows without string data keep theirs.
        ItemIterator it=list.iterator();
        int i=0;
        while(it.hasNext())
        {
            MenuItem item=(MenuItem)it.next();
            if(item.data instanceof String)
            {
                String uri=(String)item.data;
                if(uri.equals("Application:Cisco/MissedCalls"))
                    item.getComponent().setHelpIndex(5022);
                else if(uri.equals("Application:Cisco/ReceivedCalls"))
                    item.getComponent().setHelpIndex(5023);
                else if(uri.equals("Application:Cisco/PlacedCalls"))
                    item.getComponent().setHelpIndex(5024);
                else if(uri.equals("Application:Cisco/IntercomCalls"))
                    item.getComponent().setHelpIndex(5025);
            }
            i++;
        }
    }

}
