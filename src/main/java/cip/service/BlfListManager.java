/*
 * Keeps one BLF subscription per distinct URI and shares it among every list item that carries
 * that URI. The subscriptions table maps each BlfKey to an inner table of the list items that use
 * it. addItem and removeItem keep that table in step with the list. Subscription callbacks arrive
 * through the blfNotifier queue and copy the reported state onto every item of the matching group.
 * The enabled property, seen through propertyProxy, drops or re-creates every subscription.
 * initialize must run before items are added while BLF is enabled, because it creates the service
 * reference and both queues that the subscribe calls need.
 */
package cip.service;

import app.UniqueKey;
import cip.comp.ComponentContext;
import cip.comp.ComponentHost;
import cip.comp.ListComponent;
import cip.comp.ListItem;
import call.dir.CallHistoryItem;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IPropertyListener$Proxy;
import cip.props.Property;
import cip.snf.BlfKey;
import cip.snf.BlfListener;
import cip.snf.BlfNotifier;
import cip.snf.BlfNotifierAdapter;
import cip.snf.BlfStates;
import cip.snf.SubscriptionService;
import cip.snf.SubscriptionType;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class BlfListManager extends ListComponent implements IPropertyListener, BlfListener
{
    SubscriptionService subscriptionService;

    BlfNotifier blfNotifier;

    IPropertyListener$Proxy propertyProxy;

    /**
     * Mirrors device.config.blfenabled and is only read from the property when BLF is supported;
     * it decides whether subscribe and unsubscribe calls reach the service, while the table is
     * kept either way.
     */
    boolean blfEnabled;

    /**
     * Read once at construction; when false, items bypass the subscription table entirely and only
     * the base list handles them.
     */
    boolean blfSupported;

    /**
     * Each entry maps a BlfKey to a Hashtable whose keys and values are the same ListItems sharing
     * one URI. A group is created with one item and is dropped when its last item leaves, so it is
     * never left empty.
     */
    Hashtable subscriptions = new Hashtable();

    private void logDebug(String msg)
    {
        if (ServicesLog.isLoggable(LogLevel.DEBUG))
        {
            ServicesLog.debugLogger.debug(getClass().getName(), "?", msg);
        }
    }

    public BlfListManager(ComponentContext context)
    {
        super(context);
        // A later change to device.config.blfsupported is not seen, because the value is only read
        // here.
        blfSupported = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfsupported")).getValue();
    }

    @Override
    protected void addItem(ListItem item)
    {
        if (blfSupported)
        {
            // First find out if that URI exists in subscription table and then
            // create a separate object
            // with ListItem as a key, such that we don't keep track of multiple
            // subscriptions

            boolean added = false;
            // Example: items A and B both with uri "100" end up in one group under one key, so the
            // service sees a single subscription for "100".
            CallHistoryItem curItemData = (CallHistoryItem) item.getCallItem().getData();
            Enumeration subs = subscriptions.keys();
            while (subs.hasMoreElements())
            {
                BlfKey curSubKey = (BlfKey) subs.nextElement();

                // find the URI of curSubKey
                Hashtable curSubValue = (Hashtable) subscriptions.get(curSubKey);
                // Any one item of a group stands for the whole group, because all its items share
                // one URI and the group is never empty.
                ListItem li = (ListItem) curSubValue.keys().nextElement();
                CallHistoryItem curData = (CallHistoryItem) li.getCallItem().getData();

                // does the curSubKey has same URI (number) then enqueue ListItem
                // and use that for subscription
                if (curData.uri.equals(curItemData.uri))
                {
                    curSubValue.put(item, item);
                    logDebug("(BLF-1)Putting Item : " + item.getLabel());

                    // instead of giving a new subscription to BlfNotifier, using
                    // same state (states) across the listItems
                    item.getCallItem().setState(li.getCallItem().getState());

                    // Stops the scan at the first group whose URI matches, so an item joins
                    // exactly one group.
                    added = true;
                    break;
                }
            }
            // No group has this URI yet: a fresh key starts a new group even while BLF is
            // disabled, so propertyChanged can subscribe it later.
            if (!added)
            {
                // add this item if it doesn't match URI in HashTable
                BlfKey newKey = BlfKey.create();
                // create a subscription only when blf is enabled
                if (blfEnabled)
                {
                    logDebug("subscribe: " + curItemData.name);
                    subscriptionService.subscribe(SubscriptionType.BLF, newKey, curItemData.uri, blfNotifier);
                }
                else
                // if no subscription has to be made, just set the devices blf
                // default state.
                {
                    logDebug("loadItem:isBLFEnabled=false listItem=" + item.getLabel() + " current state="
                            + item.getCallItem().getState() + " setting state to "
                            + BlfStates.DEFAULT.getValue());
                    // With BLF disabled there is no subscription to report a state, so the item
                    // shows the default state instead.
                    item.getCallItem().setState(BlfStates.DEFAULT.getValue());
                }
                Hashtable ht = new Hashtable();
                logDebug("(BLF-2)Putting Item: " + item.getLabel());
                ht.put(item, item);

                // Save ListItem and BlfKey to link to when destroying the
                // component
                subscriptions.put(newKey, ht);
            }
        }
        super.addItem(item);
    }

    @Override
    protected void removeItem(ListItem item)
    {
        if (blfSupported)
        {
            // Scans groups until the one holding this item is found; an item absent from every
            // group only reaches the base removal.
            Enumeration keys = subscriptions.keys();
            while (keys.hasMoreElements())
            {
                BlfKey key = (BlfKey) keys.nextElement();
                Hashtable innerHt = (Hashtable) subscriptions.get(key);

                if (innerHt.containsKey(item))
                {
                    // The item leaves the list, so its shown state is reset while live states are
                    // in use.
                    if (blfEnabled)
                    {
                        item.getCallItem().setState(BlfStates.DEFAULT.getValue());
                    }
                    // If this is the last item of the subscription then remove
                    // it from BlfNotifier
                    if (innerHt.size() == 1)
                    {
                        // Unsubscribes only while enabled, since a disabled manager holds keys
                        // that were unsubscribed or never subscribed.
                        if (blfEnabled)
                        {
                            subscriptionService.unsubscribe(SubscriptionType.BLF, key, blfNotifier);
                        }
                        subscriptions.remove(key);
                        logDebug("(BLF)Removing Key: " + key + " Item: " + item.getLabel());

                        // Releases the key only after it has been unsubscribed and dropped from
                        // the table. Example: with group {A,B}, removing A keeps the key
                        // subscribed, then removing B unsubscribes and releases it.
                        key.release();

                        innerHt.clear();
                    }
                    else
                    {
                        // Remove ListItem reference but keep subscription to
                        // unchanged
                        logDebug("(BLF)Removing Item: " + item.getLabel());
                        innerHt.remove(item);
                    }
                    break;
                }
            }
        }
        super.removeItem(item);
    }

    // Initializes the component
    @Override
    public void initialize()
    {
        // Must run before any subscribe call, as addItem and propertyChanged both use this service
        // reference.
        subscriptionService = (SubscriptionService) SystemManager.getRegisteredInterface(SubscriptionService.class).getInterface(SubscriptionService.class);

        MessageQueueManager qmgr = ((ComponentHost) component).getQueueManager();
        // Wraps this object in a message queue so BLF callbacks reach it as queued messages; the
        // returned notifier is what every subscribe and unsubscribe call passes.
        blfNotifier = (BlfNotifier) qmgr.createMessageQueue(new BlfNotifierAdapter(this), BlfListener.SINK_ID);
        propertyProxy = (IPropertyListener$Proxy) qmgr.createMessageQueue(new IPropertyListener$Dispatcher(this), IPropertyListener.SINK_ID);

        BooleanProperty blfGuiProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfenabled");
        if (blfSupported)
        {
            // The listener is only registered when BLF is supported, and dispose removes it under
            // the same test.
            blfGuiProp.addListener(propertyProxy);
            blfEnabled = blfGuiProp.getValue();
        }
    }

    // Disposes of the component
    @Override
    public void dispose()
    {
        // Tears down the queues and the enabled listener, unsubscribes every key, then empties
        // each group and releases each key before clearing the table.
        logDebug(" --> BLF dispose()");
        MessageQueueManager qmgr = ((ComponentHost) component).getQueueManager();
        qmgr.destroyQueue(blfNotifier);
        if (blfSupported)
        {
            SystemManager.getPropertyManager().getProperty("device.config.blfenabled").removeListener(propertyProxy);
        }
        qmgr.destroyQueue(propertyProxy);
        // Passes false, so items keep their current states instead of being reset to the default.
        unsubscribeAll(false);

        Enumeration keys = subscriptions.keys();
        while (keys.hasMoreElements())
        {
            BlfKey key = (BlfKey) keys.nextElement();
            Hashtable innerHt = (Hashtable) subscriptions.get(key);
            Enumeration items = innerHt.keys();
            while (items.hasMoreElements())
            {
                ListItem item = (ListItem) items.nextElement();
                innerHt.remove(item);
                logDebug("(BLF-dispose)Removing: " + item.getLabel());
            }
            innerHt.clear();
            subscriptions.remove(innerHt);
            logDebug("(BLF-dispose)Removing: " + innerHt);
            key.release();
        }
        subscriptions.clear();
        super.dispose();

        logDebug(" <-- BLF dispose()");
    }

    // BlfListener Methods
    @Override
    public void onSubscriptionEnded(SubscriptionType type, BlfKey key)
    {
        // The whole group is reset to the default and dropped, but its items stay in the list; a
        // later addItem with the same URI starts a new group.
        if (type.equals(SubscriptionType.BLF))
        {
            setItemStates(BlfStates.DEFAULT, key);

            // remove the whole subscription!
            subscriptions.remove(key);
            logDebug("Removing: " + key);
            key.release();
        }
    }

    @Override
    public void onSubscriptionError(SubscriptionType type, BlfKey key)
    {
        if (type.equals(SubscriptionType.BLF))
        {
            // An error resets the group's items to the default but keeps the group and its key.
            setItemStates(BlfStates.DEFAULT, key);
        }
    }

    @Override
    public void onSubscriptionState(SubscriptionType type, BlfKey key, UniqueKey state)
    {
        if (type.equals(SubscriptionType.BLF))
        {
            setItemStates(state, key);
        }
    }

    // PropertyAdapter methods
    @Override
    public void propertyAdded(Property p)
    {
    }

    @Override
    public void propertyChanged(Property p)
    {
        // Turning BLF off unsubscribes every group and resets its items; turning it on subscribes
        // every remaining group again with the URI of one of its items.
        boolean enabled = ((BooleanProperty) p).getValue();
        if (!enabled)
        {
            // Runs before blfEnabled is cleared, because unsubscribeAll only unsubscribes while
            // the flag is still true.
            unsubscribeAll(true);
            blfEnabled = false;
        }
        else
        // subscribe again.
        {
            blfEnabled = true;
            Enumeration elements = subscriptions.keys();
            while (elements.hasMoreElements())
            {
                BlfKey key = (BlfKey) elements.nextElement();
                Hashtable value = (Hashtable) subscriptions.get(key);
                // Groups are never empty, so taking the first item always finds the group's URI.
                ListItem item = (ListItem) value.keys().nextElement();
                subscriptionService.subscribe(SubscriptionType.BLF, key, (((CallHistoryItem) item.getCallItem().getData()).uri), blfNotifier);
            }
        }
    }

    @Override
    public void propertyRemoved(Property p)
    {
    }

    // Private methods
    private void setItemStates(UniqueKey state, BlfKey key)
    {
        // A key that has already left the table, for instance after onSubscriptionEnded, is
        // ignored.
        Object items = subscriptions.get(key);
        if (items != null)
        {
            Enumeration elements = ((Hashtable) items).keys();
            while (elements.hasMoreElements())
            {
                ListItem item = (ListItem) elements.nextElement();
                item.getCallItem().setState(state.getValue());
            }
        }
    }

    /**
     * Unsubscribes every key and resets items only when setdefault is true. Keys are not released
     * and the table itself is not cleared.
     */
    private void unsubscribeAll(boolean setdefault)
    {
        // Unsubcribe all subscriptions / BlfKeys
        Enumeration keys = subscriptions.keys();
        while (keys.hasMoreElements())
        {
            BlfKey key = (BlfKey) keys.nextElement();

            // Follows blfEnabled as it stands at the call, so calling this while disabled only
            // resets item states.
            if (blfEnabled)
            {
                subscriptionService.unsubscribe(SubscriptionType.BLF, key, blfNotifier);
            }

            // if requested then for all items for a particular subscription
            // (key) set the state as default
            if (setdefault)
            {
                Hashtable innerHt = (Hashtable) subscriptions.get(key);
                Enumeration items = innerHt.keys();
                while (items.hasMoreElements())
                {
                    ListItem item = (ListItem) items.nextElement();
                    item.getCallItem().setState(BlfStates.DEFAULT.getValue());
                }
            }
        }
    }
}
