package javax.microedition.lcdui;

import cip.midp.midlet.MidletInfo;
import cip.midp.ui.CommandNotifier;
import cip.midp.ui.ItemCommandSink;
import cip.midp.ui.FormItemData;
import cip.midp.ui.ItemView;
import cip.midp.ui.CommandEventSink;

/**
 * The abstract class Item is the superclass of all classes that can be 
 * contained within a Form. The application cannot create direct subclasses 
 * of Item.  Subclasses of Item define visual elements of various kinds. 
 * <p>The contents of an item cannot be scrolled independently of the Form 
 * within which it appears.  Therefore it is recommended that applications 
 * use a reasonable amount of information within any particular item. For 
 * example, rather than placing a fifty item list within a single ChoiceGroup;
 * it might be better to segment the list hierarchically into more than one
 * ChoiceGroup. </p>
 *
 *<p>Most classes containing Items provide methods to insert Items
 * dynamically and integrate with traversal support provided by device.
 * Therefore, Item objects may be inserted, deleted, replaced and otherwise changed by
 * application. </p>
 *
 *<p>Each subclass of Item defines a portion of its container's user interface
 * through which both the application and the user may interact.</p>
 *
 */
public abstract class Item {
    
    /**
     * Constant for default layout
     */
    public static final int	LAYOUT_DEFAULT = 0;

    /**
     * Layout directive that the item should be
     * horizontally placed successively, each item placed to the right of previous one, 
     * until the right margin is reached, after which they will be placed at
     * the left margin below the previous line. Other layout directives
     * relevant for images are <code>LAYOUT_LEFT</code>,
     * <code>LAYOUT_RIGHT</code>, <code>LAYOUT_CENTER</code>.
     *
     */
    public static final int	LAYOUT_LEFT = 1;

    /**
     * Layout directive that the these
     * items should be placed so as to end at the right margin.
     */
    public static final int	LAYOUT_RIGHT = 2;

    /**
     * Layout directive that the these
     * items should be centered on the line.
     */
    public static final int	LAYOUT_CENTER = 3;

    /**
     * Layout directive that each
     * item should be vertically aligned to the top of the current line.
     * This directive may be bitwise-ORed
     * with the horizontal alignment directives, or with the other
     * vertical alignment directives.
     */
    public static final int	LAYOUT_TOP = 0x10;

    /**
     * Layout directive that each
     * item should be vertically aligned to the bottom of the current
     * line.  This directive may be bitwise-ORed with the horizontal
     * alignment directives, or with the other vertical alignment directives.
     */
    public static final int	LAYOUT_BOTTOM = 0x20;

    /**
     * Layout directive that each
     * item should be vertically centered relative to other items on
     * the current line.  This directive may be bitwise-ORed with
     * the horizontal alignment directives, or with the other
     * vertical alignment directives.
     */
    public static final int	LAYOUT_VCENTER = 0x30;


    /**
     * Layout directive that the these
     * items should be placed on a new line. This
     * directive may be bitwise-ORed with the horizontal alignment directives.
     */
    public static final int	LAYOUT_NEWLINE_BEFORE = 0x100;

    /**
     * Layout directive that the these
     * items should be placed on a new line. This
     * directive may be bitwise-ORed with the horizontal alignment directives.
     */
    public static final int	LAYOUT_NEWLINE_AFTER = 0x200;

    /**
     * Item should take the minimum required width.
     * This reduces the space allocated if the item's width does not need
     * to span the full width of the Form.
     */
    public static final int	LAYOUT_SHRINK = 0x400;

    /**
     * Item should take the maximum required width.
     * This increases the space allocated if the item's width is not required
     * to be smaller than the width of the Form.
     */
    public static final int	LAYOUT_EXPAND = 0x800;

    /**
     * Item should take the minimum required height.
     * This reduces the space allocated if the item's height does not need
     * to be greater than its minimum height.
     */
    public static final int	LAYOUT_VSHRINK = 0x1000;

    /**
     * Item should take the maximum required height.
     * This increases the space allocated if the item's height is to be increased
     * to fill the vertical space available on the screen.
     */
    public static final int	LAYOUT_VEXPAND = 0x2000;

    /**
     * Layout directive flag.
     */
    public static final int	LAYOUT_2 = 0x4000;
    
    /**
     * This constant defines an item that appears as plain text, 
     * without decoration of any kind (e.g., border or background) and without 
     * any text explicitly drawn to identify an implemented behavior such as 
     * label text. In addition, neither traversal feedback nor item selection 
     * feedback is shown. If a response to the actions of selection or
     * traversal is implemented, the look and feel is entirely up to the 
     * implementation. 
     */
    public static final int PLAIN = 0;

    /**
     * This constant defines an item that has a hyperlink 
     * appearance.  This enables it to be rendered  to look like 
     * an HTML hyperlink.
     * 
     */
    public static final int HYPERLINK = 1;
    
    /**
     * This constant defines an item that has a button 
     * appearance. This enables it to be rendered to look like an HTML button.
     *
     */
    public static final int BUTTON = 2;
    
    /**
	 * Layout mode constants that are possible to directly vaidate against
	 */
    static int LAYOUT_VALIDATION_MASK =
								Item.LAYOUT_CENTER 
								| Item.LAYOUT_LEFT 
								| Item.LAYOUT_RIGHT 
								| Item.LAYOUT_DEFAULT 
								| Item.LAYOUT_TOP 
								| Item.LAYOUT_BOTTOM
								| Item.LAYOUT_VCENTER
								| Item.LAYOUT_NEWLINE_BEFORE
								| Item.LAYOUT_NEWLINE_AFTER
								| Item.LAYOUT_SHRINK
								| Item.LAYOUT_EXPAND
								| Item.LAYOUT_VSHRINK
								| Item.LAYOUT_VEXPAND
								| Item.LAYOUT_2
								;
    /**
     * Item instance data
     */
    FormItemData itemData;

    /**
     * Item display data
     */
    ItemView itemDisplay;

    /**
	 * Current screen this item is added to
	 */
    Screen parentScreen;
	
	/**
	 * Listener instance for this item
	 */
	private ItemCommandSink theItemListener;
    
    /**
     * The proxy handler
     */
    private CommandNotifier theItemProxy;

    /**
     * Midlet info for this item
     */
    MidletInfo midletInfo;
    
    /**
     * Defines a Commmand that is available to be invoked when
     * the user is interacting with this particular item.
     * <p>The implementation should manage the placement of the commands
     * based on the type of the item, user interface conventions, and other
     * factors.</p>
     *
     * <p><code>IllegalStateException</code> will be thrown if commands are
     * attempted to be added for a <code>Gauge</code> that has a containing <code>Alert</code> parent.</p>
     *
     * @param cmd - Command to be added.
     * @throws NullPointerException if cmd is null.
     * @throws IllegalStateException if Spacer or if the item is in the alert and is Gauge.
     */
    public void addCommand(Command cmd) {
		if (cmd == null)
			throw new NullPointerException("Command cannot be null");
		
        // Gauges inside an Alert may not carry item commands. This is checked only while the item
        // has a parent.
        if (parentScreen != null && this instanceof Gauge &&
            parentScreen instanceof Alert) {
            throw new IllegalStateException("Gauges contained in Alerts cannot have Item commands");
        }
		// Spacers cannot have command added thus a exception must be raised
		if (this instanceof Spacer)
			throw new IllegalStateException("Cannot add Commands to Spacers");

		// The command is not stored here. The proxy sends the request, and addCommandImpl does the
		// storing.
		theItemProxy.addCommand(cmd);	
    }

    /**
	 * Adds a command to this item's data and updates the menu commands.
	 */
	final void addCommandImpl(Command cmd)
	{
		// A command already in the list is ignored. The menu update and the
		// subclass hook run after the list is changed.
		if (itemData.commands.contains(cmd))
			return;
		itemData.commands.addElement(cmd);
        updateMenuItemCommands();
        // Subclasses see the command only after it is in the list and the menu has been updated.
        onAddCommand(cmd); 
	}

    /**
     * Callback handler for subclasses
     */
    void onAddCommand(Command cmd) {}
    
    /**
     * Sets the default command to be invoked for this item.
     *
     * <p>If the default command has not been added to the item yet,
     * it is added.</p>
     *
     * @param cmd - default command (or null to set no default command)
     * 
     * @throws IllegalStateException if attempts are made to set a default
     * Command for a Spacer or Gauge contared in an Alert.
     */
    public void setDefaultCommand(Command cmd) {
		// Spacers cannot have command added thus a exception must be raised
	   if (this instanceof Spacer)
		   throw new IllegalStateException("Cannot add Commands to Spacers");
	   if (parentScreen != null && this instanceof Gauge &&
		   parentScreen instanceof Alert)
	   {
		   throw new IllegalStateException("Cannot set Default Command for Gauges contained in Alerts");
	   }
	   
	   // Setting the default command will trigger the CommandNotifier.
	   theItemProxy.setDefaultCommand(cmd);
    }

    /**
	 * Sets this item's default command.
     */
	final void setDefaultCommandImpl(Command cmd)
	{
		// Passing null clears the default command but leaves the command list as it is.
		if (cmd == null)
			// null clears the default command
			itemData.defaultCommand = null;
		else
		{
			// Make sure that the default command exists, that is added it to this items commands if
			// it didn't exist before
			int ind = itemData.commands.indexOf(cmd);
			// A default command that is not yet in the list is added through the public
			// addCommand. That path applies the Spacer and Gauge-in-Alert checks and goes through
			// the proxy.
			if (ind == -1)
				addCommand(cmd);
			itemData.defaultCommand = cmd;
		}
	}

    /**
     * Removes a Command from those available in this Item.
     * <p>If this command was previously added to this item, the item's
     * containing screen is notified, so that its user interface
     * can be updated.</p>
     * <p>If commands is null, no Exception is thrown and the request
     * is ignored.</p>
     * 
     * @param cmd - Command to be removed.
     */
    public void removeCommand(Command cmd) {
	// A null command is ignored rather than reported.
	if (cmd != null)
	{
		   theItemProxy.removeCommand(cmd);
	}
    }

	final void removeCommandImpl(Command cmd)
	{
		 // Removing a command that is not present leaves the list unchanged, but the menu update
		 // and hook still run.
		 itemData.commands.removeElement(cmd);
     
        updateMenuItemCommands();
        onRemoveCommand(cmd);
	}

	
	/**
	 * This hook runs after the command list and menu have been updated. It does nothing by
	 * default.
	 */
	void onRemoveCommand(Command cmd){}

	/**
	 * Registers a listener for command events which
	 * will be delivered to this item.
	 * Setting the commandListener to null removes any
	 * previous listener.
	 *
     * <p><code>IllegalStateException</code> will be thrown if the listener is
     * set for a <code>Gauge</code> that has a containing <code>Alert</code> parent.</p>
     *
	 * @param l new listener, or null to remove
	 *
     * throws IllegalStateException If the Item is in the alert and is Gauge.
	 */
	public void setItemCommandListener(ItemCommandListener l) {

        // A Gauge inside an Alert may not take an item command listener. Items without a parent
        // accept one.
        if (parentScreen != null && this instanceof Gauge &&
            parentScreen instanceof Alert) {
            throw new IllegalStateException("Cannot set listener for Gauges contained in Alerts");
        }
		theItemProxy.setItemCommandListener(l);

    }

    /**
     * Sets the listener for this item.
     */
    final void setItemCommandListenerImpl(ItemCommandListener l)
    {
        itemData.listener = l;
    }

    /**
     * Sets the label of this Item.
     * If the label is null, the item is treated as if it had no label.
	 *	
	 * <p><code>IllegalStateException</code> will be thrown if the label is set on a <code>Spacer</code>
	 * that has a parent, or on a <code>Gauge</code> that has a containing <code>Alert</code> parent.</p>
	 *
	 * @param label - the item's new label
	 *
	 * throws IllegalStateException If the Item is in the alert and is Gauge.
     */
    public void setLabel(String label) {
		// Both checks apply only once the item is on a screen. A Spacer with no parent may still
		// take a label.
		if (parentScreen != null)
			if (this instanceof Spacer)
				throw new IllegalStateException("Spacers cannot have labels");
			else if (this instanceof Gauge && parentScreen instanceof Alert)
				throw new IllegalStateException("Cannot set label for Gauges contained in Alerts");

		theItemProxy.setLabel(label);
    }

    final void setLabelImpl(String label)
    {
		itemData.label = label;
		// Changing the label forces the owning Form or Alert to refresh the item.
		itemDataChanged();
    }

    /**
     * Gets the label of this Item.
     * 
     * @return String containing item label.
     */
    public String getLabel() {

        return itemData.label;
    }

    /**
     * Sets the layout directives for this Item.
     *
     * @param layout - preferred layout
     *
     * @throws IllegalArgumentException - if the layout value is not valid
     * @throws IllegalStateException - if the layout is attempted to be
     * called on a Gauge which is contained in an Alert.
     */
    public void setLayout(int layout) {
		// Layout changes are refused for a Gauge inside an Alert. An unparented Gauge is not
		// restricted.
		if (parentScreen != null && this instanceof Gauge &&
			parentScreen instanceof Alert)
			throw new IllegalStateException("Cannot set layout for Gauges contained in Alerts");
		
        // Any bit outside the defined directives rejects the value. For example, LAYOUT_2 |
        // LAYOUT_CENTER (0x4003) passes, while 0x8000 fails. LAYOUT_VCENTER is TOP|BOTTOM, so it
        // adds no new bits.
        if ((layout & LAYOUT_VALIDATION_MASK) != layout)
            throw new IllegalArgumentException("Illegal value for layout directives");

        theItemProxy.setLayoutMode(layout);
    }

    final void setLayoutImpl(int layout)
    {
        itemData.layout = layout;
        // Storing the layout triggers a relayout in the owning screen.
        itemDataChanged();
    }

    /**
     * Returns the layout of this Item.
     * @return an int containing the layout bits
     */
    public int getLayout() {

        return itemData.layout;
    }

	/**
	 * Get current minimum width
	 */
	public int getMinimumWidth()
	{
		return itemData.minWidth;
	}
	
	/**
	 * Get current minimum height
	 */
	public int getMinimumHeight()
	{
		return itemData.minHeight;
	}

    /**
     * Get the preferred width of this item.
     */
    public int getPreferredWidth() {
        return itemData.prefWidth;
    }

    /**
     * Get the preferred height of this item.
     */
    public int getPreferredHeight() {
       return itemData.prefHeight;
    }

    /**
     * Request a new size for this item.
     * Sizes less than -1 in either dimension will yield an IllegalArgumentException.
     * A value of -1 unlocks that dimension; any other value locks it to the given size.
     *
     * <p> Precondition: Cannot be called on a Gauge contained in an Alert, else IllegalStateException is thrown</p>
     *
     * @throws IllegalStateException if called on a Gauge contained in an Alert
     */
    public void setPreferredSize(int prefWidth, int prefHeight) {
		// Size requests are refused for a Gauge inside an Alert, before the sizes themselves are
		// checked.
		if (parentScreen != null && this instanceof Gauge &&
			parentScreen instanceof Alert)
			throw new IllegalStateException("cannot set preferred size for Gauges contained in Alerts");
		// -1 is the only negative value allowed, and it means unlock.
		if (prefWidth < -1 || prefHeight < -1)
            throw new IllegalArgumentException("Invalid preferred width or height");

        theItemProxy.setPreferredSize(prefWidth, prefHeight);
    }

    /**
     * -1 unlocks a dimension but keeps the earlier preferred value. Any other value locks the
     * dimension to that size.
     */
    final void setPreferredSizeImpl(int w, int h)
    {
        // -1 unlocks a dimension, any other value locks it to the given size
        if (w == -1)
            itemData.widthLocked = false;
        else
        {
            itemData.widthLocked = true;
            itemData.prefWidth = w;
        }
        
        if (h == -1)
            itemData.heightLocked = false;
        else
        {
            itemData.heightLocked = true;
            itemData.prefHeight = h;
        }

        // Now must revalidate this item
        itemDataChanged();
    }
    
    /**
     * Forwards a state change of this item to the Form that owns it.
     *
     * @throws IllegalStateException if the item is not owned by a Form
     */
    public void notifyStateChanged() {
        // An item with no parent also fails this check, because instanceof is false for null.
        if (!(parentScreen instanceof Form)) {
            throw new IllegalStateException("Item must be owned by a Form when calling notifyStateChanged()");
        }
        // The state change travels through the proxy, and notifyStateChangedImpl forwards it to
        // the Form.
        theItemProxy.notifyStateChanged();
    }

    /**
     * The cast is safe only because notifyStateChanged checked for a Form owner before sending the
     * request.
     */
    final void notifyStateChangedImpl()
    {
        // Let the owning form handle the state change
        ((Form)parentScreen).notifyStateChanged(this);
    }
 
    /**
     * Called when the item's data has been changed.  
     */
    final void itemDataChanged() {
        // With no parent, or a parent that is neither a Form nor an Alert, the change is recorded
        // but nobody is told.
        itemDataChanged(null);
    }

    /**
     * Called when the item's data has been changed.  
     *
     * @param subComponent - if the subComponent has changed that
     * subComponent, else null.
     */
    final void itemDataChanged(Object subComponent) {
		// Notify the Form or Alert that holds this item
		if (parentScreen instanceof Form)
		    ((Form)parentScreen).itemDataChanged(this, subComponent);
		else if (parentScreen instanceof Alert)
		    ((Alert)parentScreen).itemDataChanged(this, subComponent);
    }

    /**
     * When the commands for this items change this must be set.
     */
    final void updateMenuItemCommands() {
		// Items with no parent keep their commands, and no menu is rebuilt.
		if (parentScreen != null)
			parentScreen.itemCommandsChanged(this);
    }

    /**
     * Create event listeners and proxies for this item
     */
    void initialize() {
		// Listeners are created before proxies because each proxy's target wraps a listener.
		createListeners();
		createProxies();
    }

    /**
	 * Utility function for creating listeners.
	 */
	void createListeners() {

		// The Item-level listener handles command events. Subclasses add their own listeners after
		// calling this.
		theItemListener = new ItemBridge(this);
	}

	/**
	 * Utility function for creating proxies.
	 */
	void createProxies() {

		// theItemListener must already exist here, so createListeners has to run first.
		CommandEventSink target = new CommandEventSink(theItemListener);

		// Create the proxy for this item's listener
		theItemProxy =  (CommandNotifier) midletInfo.queue.createMessageQueue(target,ItemCommandSink.messageFamily);
		// Binding to the message-queue thread makes the public setters take effect on that thread
		// through the matching Impl methods.
		theItemProxy.bind(target, midletInfo.newCmdThread);

		// The cleanup reference removes the proxy from the message queue once the item becomes
		// unreachable.
		new midp.midletsuite.CleanupReference(this, midletInfo.queue, theItemProxy);
	}

    /**
     * Remove this item when the item is no longer in use, for example:
     * <ol><li>The item is removed from the container, and not used in any
     * other.</li>
     * <li>The container which currently holds this object does not exist anymore.</li></ol>
     */
    void dispose() 
    {
        // Remove proxy
        midletInfo.queue.destroyQueue(theItemProxy);
    }
    
    /**
     * Item cannot be created directly by the application.
     */
    Item() {
		// The MidletInfo comes from the current thread's group, so items must be created on a
		// thread in a SystemThreadGroup. It is set here, before any subclass constructor calls
		// initialize, because createProxies needs midletInfo.queue.
		midletInfo = (MidletInfo)(((cip.sys.SystemThreadGroup)Thread.currentThread().getThreadGroup()).getMidlet());
    }
}
