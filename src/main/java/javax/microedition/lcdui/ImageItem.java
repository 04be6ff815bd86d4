package javax.microedition.lcdui;

import cip.midp.ui.ImageItemListener;
import cip.midp.ui.ImageItemData;
import cip.midp.ui.ContentForwarder;
import cip.midp.ui.ImageTextNotifier;

/**
 * 
 * The <code>ImageItem</code> class is a <code>Form</code>
 * element that contains an <code>Image</code> and an optional 
 * label.  The label should be used if
 * the ImageItem is created with an appearance mode of
 * <CODE>PLAIN</CODE> and should be referenced in some way (link or
 * command) at another part of the user interface. In other appearance
 * modes the label should not be used. For these modes, the label is
 * used as an alternate text representation of the image.  This will be
 * displayed in the event the image cannot be shown (due to the lack of
 * memory being available to download the resource) or if the user has
 * switched graphics off.
 * 
 *
 */
public class ImageItem extends Item {

    /**
     * Constant for default layout
     * 
     */
    public static final int LAYOUT_DEFAULT = 0;

    /**
     * Layout directive that the image should be
     * placed successively, each image placed to the right of previous one, 
     * until the right margin is reached, after which they will be placed at 
     * the left margin below the previous line. Other layout directives 
     * relevant for images are <CODE>LAYOUT_LEFT</CODE>,
     * <CODE>LAYOUT_RIGHT</CODE>, and <CODE>LAYOUT_CENTER</CODE>.
     * 
     *
     */
    public static final int LAYOUT_LEFT = 1;

    /**
     * Layout directive that the these 
     * items should be placed so as to end at the right margin. Other 
     * layout directives relevant for images are <CODE>LAYOUT_LEFT</CODE>,
     * <CODE>LAYOUT_RIGHT</CODE>, and <CODE>LAYOUT_CENTER</CODE>.
     * 
     *
     */
    public static final int LAYOUT_RIGHT = 2;

    /**
     * Layout directive that the these 
     * items should be centered on the line. Other 
     * layout directives relevant for images are <CODE>LAYOUT_LEFT</CODE>,
     * <CODE>LAYOUT_RIGHT</CODE>, and <CODE>LAYOUT_CENTER</CODE>.
     * 
     *
     */
    public static final int LAYOUT_CENTER = 3;

    /**
     * Layout directive that the these 
     * items should be placed on a new line. This 
     * directive may be bitwise-ORed with the horizontal alignment directives.  
     * 
     *
     */
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;

    /**
     * Layout directive that the these 
     * items should be placed on a new line. This 
     * directive may be bitwise-ORed with the horizontal alignment directives.  
     * 
     *
     */
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;

    /**
     * Private proxy handler for this ImageItem
     */
    private cip.midp.ui.ImageTextNotifier theImageItemProxy;
    
    /**
     * Private listener for this ImageItem
     */
    private ImageItemListener theImageItemListener;
    
    /**
     * Creates a new ImageItem with the given label, layout, and alternate 
     * text string.  The content of this Item is specified by giving an 
     * <code>Image</code> object.
     * 
     * @param label the label string
     * @param img the Image object to be contained in the ImageItem
     * @param layout representing desired layout directives
     * @param altText a text string to be used in place of the Image if it cannot be displayed
     */
    public ImageItem(String label, Image img, int layout, String altText) {
	// Omitting the appearance mode means PLAIN.
	this(label, img, layout, altText, Item.PLAIN);
    }

    /**
     * Creates a new ImageItem with the given label, layout, alternate 
     * text string, and appearance mode.  The content of this Item is specified by giving an 
     * <code>Image</code> object.
     * 
     * @param label the label string
     * @param img the Image object to be contained in the ImageItem
     * @param layout representing desired layout directives
     * @param altText a text string to be used in place of the Image if it cannot be displayed
     * @param appearanceMode one of: PLAIN, HYPERLINK, or BUTTON
     * @throws IllegalArgumentException if <code>appearanceMode</code> is 
     * other than PLAIN, HYPERLINK, or BUTTON
     */
    public ImageItem(String label, Image img, int layout, String altText, int appearanceMode) {
	/**
         * Create the data holder for this ImageItem
         */
        itemData = new ImageItemData(label, img, layout, altText, appearanceMode,this);
    
        // Create the listeners and proxies of this item
        initialize();

        // Let the imageset methods handle the checks
        setImage(img);
        
        // setLayout rejects undefined layout bits with IllegalArgumentException before the
        // appearance mode is checked.
        setLayout(layout);
        
        // The mode is checked after the image and layout requests have already gone through the
        // proxies. Only PLAIN, HYPERLINK and BUTTON are accepted.
        if( (appearanceMode!=Item.PLAIN) && (appearanceMode!=Item.HYPERLINK)
            && (appearanceMode!=Item.BUTTON) )
        {
                    throw new IllegalArgumentException("Invalid appearance mode value");
        }
    }

    /**
     * Accesses the <code>Image</code> for the ImageItem.
     * 
     * @return the Image, or null if the ImageItem is empty
     */
    public Image getImage() {
	// This returns the image exactly as the caller passed it, not the immutable copy held in
	// altIcon.
	return ((ImageItemData)itemData).icon;
    }

    /**
     * Changes the <code>Image</code> for the ImageItem.
     * The implementation will perform internal conversion to ensure the image
     * is in a correctly displayable format. If a mutable image is passed in to be
     * used by this item, the implementation must ensure its contents shall not be 
     * subsequently modified by the implementation.  To modify the contents of a visual
     * item, the application should disassociate the image from the
     * item by setting a <code>null</code> value for the image., modify 
     * the contents of the image, and then set the image for the associated 
     * item again.
     * <p> null argument can be used to remove the image.</p>
     * @param img the Image to be contained in the ImageItem, or 
     * null to remove the image.
     */
    public void setImage(Image img) {
	// The change is sent through the proxy rather than written here. setImageImpl is the part that
	// stores it.
	theImageItemProxy.setImage(img);
    }

    /**
     * Set the current image to <code>img</code>, keeps an immutable copy of it together
     * with the copy's drawable, and marks the item data as changed.
     */
    final void setImageImpl(Image img)
    {
        // Store the original image, from which this duplicated data is based.
        ((ImageItemData)itemData).icon = img;
        
        // Reset the copied image & its drawable
        ((ImageItemData)itemData).altIcon = null;
        ((ImageItemData)itemData).drawable = null;
        
        // For a mutable image this stores a fresh immutable snapshot, so later drawing on the
        // caller's image does not reach the item. For an immutable image, createImage returns the
        // same instance.
        if (img != null)
        {
            // Keep an immutable copy of the image.
            ((ImageItemData)itemData).altIcon = Image.createImage(img);
            // The drawable of the copied image.
            ((ImageItemData)itemData).drawable = ((ImageItemData)itemData).altIcon.theImage;
        }

        // The parent screen, if any, is told the item data changed so it can redraw.
        itemDataChanged();
    }
        
    /**
     * Accesses the alternate text for the ImageItem.
     * 
     * @return the alternate text String, or null if the ImageItem is empty
     */
    public String getAltText() {
	// The alternate text is kept in altText, separate from the item label.
	return ((ImageItemData)itemData).altText;
    }

    /**
     * Changes the alternate text for the ImageItem.
     * 
     * @param text the alternate text String to be contained in the ImageItem, or 
     * null to remove the alternate text
     */
    public void setAltText(String text) {
	// Like setImage, this goes through the proxy. setAltTextImpl stores the text and signals the
	// change.
	theImageItemProxy.setAltText(text);
    }

    /**
    * Sets the alt-text of this item and marks the item data as changed.
    */
    final void setAltTextImpl(String altText)
    {        
        ((ImageItemData)itemData).altText = altText;
        
        itemDataChanged();
    }

    /**
     * Returns the appearance mode of this ImageItem
     * 
     * @return current appearance mode (PLAIN, HYPERLINK, or BUTTON)
     */
    public int getAppearanceMode() {
	return ((ImageItemData)itemData).appearanceMode;
    }
    
    // ----------------- Internal API methods ------------------------------------------------------------------------

    /**
     * Create the event listener for this object.
     */
    @Override
    final void createListeners()
    {
        // The base listener is created before this item's own listener, and both are in place
        // before createProxies runs.
        super.createListeners();
        theImageItemListener = new ImageItemBridge(this);
    }

    /**
     * Create the proxies for this object.
     */
    @Override
    final void createProxies()
    {
        // The base proxy is created first, so the Item-level command proxy exists alongside this
        // one.
        super.createProxies();
        // The target wraps theImageItemListener, which createListeners has already set, because
        // initialize always creates listeners before proxies.
        ContentForwarder target = new ContentForwarder(theImageItemListener);
        
        // The proxy is bound to the MIDlet's message-queue thread, so image and alt-text changes
        // are handled on that thread.
        theImageItemProxy = (ImageTextNotifier) midletInfo.queue.createMessageQueue(target, ImageItemListener.FAMILY);
        theImageItemProxy.bind(target, midletInfo.newCmdThread);
        
        // The cleanup reference ties the proxy to this item, so it is released when the item
        // becomes unreachable.
        new midp.midletsuite.CleanupReference(this, midletInfo.queue, theImageItemProxy);
    }

    /**
     * Override dispose to remove listeners/proxies from item
     */
    @Override
    void dispose() 
    {
        // The base dispose removes the command proxy, and then this item's own image proxy is
        // removed.
        super.dispose();
        
        // Remove proxy
        midletInfo.queue.destroyQueue(theImageItemProxy);
    }
}
