package javax.microedition.lcdui;

import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.display.Rect;
import cip.midp.midlet.MidletManager;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CommandDispatcher;
import cip.midp.ui.FormContainer;
import cip.midp.ui.FormItemContainer;
import cip.midp.ui.ItemContainer;
import cip.midp.ui.ItemListScreen;
import cip.midp.ui.ItemEventDispatcher;
import cip.midp.ui.FormItemData;
import cip.midp.ui.WeakFormItemSink;

import java.lang.ref.WeakReference;

/**
 * A <code>Form</code> is a <code>Screen</code> containing an
 * arbitrary mixture of items: images, read-only text fields, editable
 * text fields, editable date fields, gauges, choice groups, spacers,
 * and custom items.  
 * 
 * <p>Form layout is highly dependent on device-specific information
 * and must therefore be performed by implementations.
 */
public class Form extends Screen {
    /**
     * This prefix is passed to createComponentName when the native component is created.
     */
    private static final String COMPONENT_TYPE = "MIDP_Form-";
    private final ItemContainer formData = new ItemContainer();
    private ItemListScreen theModel;
    private ItemEventDispatcher theFormProxy;
    private FormItemContainer theFormListener;

    /**
     * Creates a new, empty Form, specifying its title.
     * The <code>title</code> parameter is a <code>String</code> equivalent to the title of the <code>Screen</code> object. (See <code>Screen.getTitle()</code>.) It is legal to
     * create a <code>Form</code> with a 
     * <code>null</code> or empty string title.
     */
    public Form(String title) {
        // The title goes into formData before initialize so the data handed over already carries
        // it.
        formData.title = title;
        initialize(formData);
    }

    /**
     * Creates a new Form with the given title and appends the given items.
     */
    public Form(String title, Item[] items) {
        // Delegating first sets up formData and the proxy before any item is appended.
        this(title);

        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                // Each element goes through append, so a null element or one already owned by a
                // container throws. Items appended before the failure stay in the form.
                append(items[i]);
            }
        }
    }

    /**
     * Appends the <code>Item</code> to the <code>Form</code>. Appending an <code>Item</code> that is already owned by a container is illegal, and will
     * result in an <code>IllegalStateException</code>.
     * @param item the item to be added
     */
    public int append(Item item) {
        if (item == null)
            throw new NullPointerException("Item cannot be null");

        // A non-null parentScreen marks ownership; it is cleared when the item is deleted or
        // replaced.
        if (item.parentScreen != null)
            throw new IllegalStateException("Item already owned by another container");

        // The proxy forwards to appendImpl, which does the actual insertion. The returned index is
        // read from formData afterwards, so it is the new item's position only once appendImpl has
        // run.
        theFormProxy.attachItem(item);

        return formData.items.size() - 1;
    }

    /**
     * Appending is an insert at index size().
     */
    final void appendImpl(Item item) {
        set(formData.items.size(), item, true);
    }

    /**
     * Appends the <code>String</code> to the <code>Form</code>.
     * The string is wrapped into a <code>StringItem</code> containing the same text as the string. The <code>StringItem</code> is appended to the <code>Form</code>. The method call</p>
     * <code>form.append(str);</code>
     * <p> 
     * is exactly equivalent to the code fragment</p>
     * <pre>
     * Item item = new StringItem(null, str);
     * form.append(item);
     * </pre>
     * @param str the string to be added
     * @exception NullPointerException If <code>str</code> is <code>null</code>
     */
    public int append(String str) {
        if (str == null)
            throw new NullPointerException("String cannot be null");

        return append(new StringItem(null, str));
    }

    /**
     * Appends the <code>Image</code> to the <code>Form</code>.
     * The image is wrapped into an <code>ImageItem</code> containing the same image, having <code>LAYOUT_DEFAULT</code> layout attributes and a <code>null</code>
     * label and alternate text string. The <code>ImageItem</code>
     * is appended to the <code>Form</code>. The method call</p>
     * <code>form.append(img);</code>
     * <p>
     * is exactly equivalent to the code fragment</p>
     * <pre>
     * Item item = new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null);
     * form.append(item);
     * </pre>
     * @param img the image to be added
     * @exception NullPointerException If <code>image</code> is <code>null</code>
     * @see ImageItem#ImageItem
     */
    public int append(Image img) {
        if (img == null)
            throw new NullPointerException("Image cannot be null");

        return append(new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null));
    }

    /**
     * Inserts the <code>Item</code> into the <code>Form</code> before the <code>Item</code> currently at <code>itemNum</code>. A valid value of the
     * <code>itemNum</code> parameter is between 0 and the number of <code>Item</code> objects in the <code>Form</code>, inclusive.
     * If <code>itemNum</code> is out of range, <code>IndexOutOfBoundsException</code> is thrown.
     * @param itemNum the index of the item below where the new item will be inserted
     * @param item the item to be inserted
     * @throws IndexOutOfBoundsException If <code>itemNum</code> is invalid
     * @exception IllegalStateException If <code>item</code> is already owned by another container
     */
    public void insert(int itemNum, Item item) {
        if (item == null)
            throw new NullPointerException("Item cannot be null");

        // Unlike set, delete and get, insert also accepts size() itself, which places the item at
        // the end.
        if ((itemNum < 0) || (itemNum > formData.items.size())) {
            throw new IndexOutOfBoundsException("Item number is invalid");
        }

        if (item.parentScreen != null)
            throw new IllegalStateException("Item is already owned by another " + "container");

        theFormProxy.insertItem(itemNum, item);
    }

    final void insertImpl(int itemNum, Item item) {
        set(itemNum, item, true);
    }

    /**
     * Sets (replaces) the <code>Item</code> referenced by <code>itemNum</code> to the specified <code>Item</code>.
     * The replaced <code>Item</code> is released from the <code>Form</code>.
     * If <code>itemNum</code> is out of range, <code>IndexOutOfBoundsException</code> is
     * thrown.
     * @param itemNum the index of the slot to be replaced
     * @param item the replacement
     * @throws IndexOutOfBoundsException If <code>itemNum</code> is invalid
     * @throws NullPointerException if <code>item</code> is <code>null</code>
     * @exception IllegalStateException If <code>item</code> is already owned by another container
     */
    public void set(int itemNum, Item item) {
        if (item == null)
            throw new NullPointerException("Item cannot be null");

        // Only existing slots 0 to size()-1 can be replaced, so on an empty form every index
        // throws.
        if ((itemNum < 0) || (itemNum > formData.items.size() - 1))
            throw new IndexOutOfBoundsException("Item number is invalid");

        if (item.parentScreen != null)
            throw new IllegalStateException("Item is already owned by another " + "container");

        theFormProxy.setItemAt(itemNum, item);
    }

    final void setImpl(int itemNum, Item item) {
        set(itemNum, item, false);
    }

    /**
     * Deletes the item referenced by the specified itemNum. Items with higher index numbers shift downward by one slot, such that the
     * <code>Item</code> previously at <code>itemNum +
     * 1</code> goes to <code>itemNum</code>, and so on. If the <code>itemNum</code> is out of range, <code>IndexOutOfBoundsException</code> is thrown.
     * @param itemNum the number of the <code>Item</code> to delete
     * @throws IndexOutOfBoundsException if <code>itemNum</code> is invalid
     */
    public void delete(int itemNum) {
        if ((itemNum < 0) || (itemNum >= formData.items.size()))
            throw new IndexOutOfBoundsException("Invalid Item number");

        theFormProxy.deleteItem(itemNum);
    }

    /**
     * The model is updated before the vector changes, so both see the same index.
     */
    final void deleteImpl(int itemNum) {
        if (theModel != null) {
            theModel.deleteItem(itemNum);
        }

        // The entry is read before removal so its item can be released for use in another
        // container.
        FormItemData item = (FormItemData) formData.items.elementAt(itemNum);
        formData.items.remove(itemNum);
        item.item.parentScreen = null;
    }

    /**
     * Deletes all the items in the <code>Form</code>, leaving it empty.
     */
    public void deleteAll() {
        theFormProxy.deleteAllItems();
    }

    final void deleteAllImpl() {
        if (theModel != null) {
            theModel.deleteAllItems();
        }

        // Every item is released before the vector is cleared so each can be appended elsewhere
        // afterwards.
        for (int i = 0; i < formData.items.size(); i++) {
            FormItemData item = (FormItemData) formData.items.elementAt(i);
            item.item.parentScreen = null;
        }
        formData.items.removeAllElements();
    }

    /**
     * Returns the specific item referenced by <code>itemNum</code>. If <code>itemNum</code> is out of range, <code>IndexOutOfBoundsException</code> is thrown.
     * @param itemNum the index of the desired item
     * @throws IndexOutOfBoundsException if <code>itemNum</code> is invalid
     */
    public Item get(int itemNum) {
        if ((itemNum < 0) || (itemNum >= formData.items.size()))
            throw new IndexOutOfBoundsException("Invalid Item number");

        FormItemData item = (FormItemData) formData.items.elementAt(itemNum);

        return item.item;
    }

    /**
     * Sets the <code>ItemStateListener</code> for the <code>Form</code>, replacing any previous <code>ItemStateListener</code>.  A <code>null</code> reference is allowed and has the effect of removing any existing listener.
     * @param iListener the new listener, or null to deregister it
     */
    public void setItemStateListener(ItemStateListener iListener) {
        theFormProxy.setItemListener(iListener);
    }

    final void setItemStateListenerImpl(ItemStateListener iListener) {
        formData.itemListener = iListener;
    }

    /**
     * Returns the number of items in the <code>Form</code>.
     */
    public int size() {
        return formData.items.size();
    }

    private void set(int index, Item item, boolean inserting) {
        boolean appending = (index == formData.items.size());

        // The owner is assigned before the vector changes; a later append of the same item then
        // throws IllegalStateException.
        item.parentScreen = this;

        if (inserting) {
            formData.items.insertElementAt(item.itemData, index);
        } else {
            // When replacing, the previous occupant is released so it can be added to another
            // container.
            if (!appending) {
                // If we are not appending this is a setImpl call.
                FormItemData oldItem = (FormItemData) formData.items.elementAt(index);
                oldItem.item.parentScreen = null;
            }
            formData.items.setElementAt(item.itemData, index);
        }

        // The model is null until createComponent runs, and until then only formData is updated.
        if (theModel != null) {
            theModel.insertItem(index, item.itemData, inserting);
        }
    }

    //----------------- remote control ---------------------------
    @Override
    void createListeners() {
        super.createListeners();
        // createProxies wraps theFormListener in its sink, so the bridge must exist before proxies
        // are created.
        theFormListener = new FormBridge(this);
    }

    @Override
    void createProxies() {
        super.createProxies();

        WeakFormItemSink sink = new WeakFormItemSink(theFormListener);

        theFormProxy = (ItemEventDispatcher) theMidletInfo.queue.createMessageQueue(sink, FormItemContainer.itemFactory);
        theFormProxy.bind(sink, theMidletInfo.newCmdThread);
        new CleanupReference(this, theMidletInfo.queue, theFormProxy);
    }

    @Override
    CallNode createComponent() {
        String name = createComponentName(COMPONENT_TYPE);

        FormContainer SelModel = new FormContainer(theMidletInfo.component, theFeature);
        ItemController view = ItemController.DEFAULT;
        ComponentModel swingModel = new ComponentModel(view, SelModel);
        CommandDispatcher dispatcher = new CommandDispatcher(swingModel);

        theModel = new ItemListScreen(name, theFeature, SelModel, dispatcher);

        CallNode node = new CallNode(dispatcher, theModel, new NodeRef(name), theMidletInfo.hmvcComponent);

        new CleanupReference(this, new WeakReference(theModel), new WeakReference(formData));

        return node;
    }

    void notifyStateChanged(Item item) {
        if (formData.itemListener != null) {
            try {
                formData.itemListener.itemStateChanged(item);
            } catch (Throwable t) { //'catches' application errors!
                MidletManager.reportError(t);
            }
        }
    }

    @Override
    void itemCommandsChanged(Item item) {
        // the commands of an item have changed, so refresh the page.
        if (theModel != null) {
            theModel.updateStatus();
        }
    }

    void itemDataChanged(Item item, Object wishToShow) {
        // a property of the item affecting the page has changed.
        // so re-create page.
        if (theModel != null) {
            int index = getItemIndex(item);

            theModel.setItemValue(index, wishToShow);
        }
    }

    void repaintCustomItemContent(CustomItem item, Rect damagedRegion) {
        if (theModel != null) {
            int index = getItemIndex(item);

            if (index != -1) {
                theModel.applyStyle(index, damagedRegion);
            }
        }
    }

    /**
     * Items are matched by identity with a linear scan. An item not in the form gives -1.
     */
    private int getItemIndex(Item item) {
        for (int i = 0; i < formData.items.size(); i++) {
            FormItemData data = (FormItemData) formData.items.elementAt(i);

            if (data.item == item) {
                return i;
            }
        }
        return -1;
    }

    void setSelectedItem(Item item) {
        // Passes -1 when the item is not in this form.
        if (theModel != null)
            theModel.highlightItem(getItemIndex(item));
    }

    @Override
    void dispose() {
        // Items are released before the proxy and the rest of the screen are disposed, so each can
        // be reused afterwards.
        deleteAllImpl();
        theMidletInfo.queue.destroyQueue(theFormProxy);
        super.dispose();
    }
    //----------------- end remote control -----------------------
}
