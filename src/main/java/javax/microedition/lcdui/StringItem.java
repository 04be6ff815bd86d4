/*
 * Keeps a text item's label, text, font and appearance mode in a StringItemData. Setters forward
 * their value through a queue proxy created in createProxies, and the matching Impl methods write
 * itemData and then call itemDataChanged; getters read itemData directly.
 */
package javax.microedition.lcdui;

import midp.midletsuite.CleanupReference;
import cip.midp.ui.StringItemData;
import cip.midp.ui.TextPropertySink;
import cip.midp.ui.TextStyleNotifier;
import cip.midp.ui.WeakMessageSink;

public class StringItem extends Item
{
  // These attributes are used to manage the model and view
  private TextStyleNotifier theStringItemProxy;
  private TextPropertySink theStringItemListener;
      
  //
  // Constructors
  //
  
  public StringItem (String stringPart, String textStringPart)
  {
		this(stringPart, textStringPart, Item.PLAIN);
	} // constructor

  
  
	public StringItem (String stringPart, String textPart, int appearanceMode)
  {
    // Only PLAIN, HYPERLINK and BUTTON pass; any other value throws before any item data is built.
    if (appearanceMode!=Item.PLAIN&&appearanceMode!=Item.HYPERLINK&&appearanceMode!=Item.BUTTON)
    {
      throw new IllegalArgumentException("Invalid appearance mode value");
    }

    // Create the Item using the basic constructor
		itemData = new StringItemData(stringPart, textPart, Font.getDefaultFont(), Font.getDefaultFont().theR2dFont, appearanceMode, this);
		this.initialize();
	} // constructor


	
  /**
   * A null font is sent as is; setFontImpl swaps it for the default font.
   */
  public void setFont (Font f)
  {
		this.theStringItemProxy.setFont(f);
	} // setFont

	
	
  final void setFontImpl(Font f)
  {
		// The font and its theR2dFont handle are stored together so textStyle always matches font;
		// a null argument gives the default font and the default's theR2dFont.
		if (f == null)
    {
			f = Font.getDefaultFont();
    }

		((StringItemData)itemData).font = f;
		((StringItemData) itemData).textStyle = f.theR2dFont;
		this.itemDataChanged();
	} // setFontImpl
	

	
  public Font getFont ()
  {
		return (((StringItemData)itemData).font);
	} // getFont

	
	
  /**
   * No check is made here, so a null text reaches setTextImpl and is stored as is.
   */
  public void setText (String textStringPart)
  {
		this.theStringItemProxy.setText(textStringPart);
	} // setText
	
	
	
  final void setTextImpl(String textStringPart)
	{
		((StringItemData)itemData).text = textStringPart;
		this.itemDataChanged(textStringPart);
	} // setTextImpl


	
  public String getText ()
  {
		return (((StringItemData)itemData).text);
	} // getText

	
	

	public int getAppearanceMode ()
  {
		return (((StringItemData)itemData).layoutMode);
	} // getAppearanceMode



  @Override
  final void createListeners()
  {
		super.createListeners();
    theStringItemListener = new StringItemBridge(this);
  }
  

	
  @Override
  final void createProxies()
  {
		super.createProxies ();
    // The sink wraps theStringItemListener, so createListeners must have run before this for the
    // sink to hold a listener.
    WeakMessageSink sink = new WeakMessageSink(theStringItemListener);
    theStringItemProxy = (TextStyleNotifier)midletInfo.queue.createMessageQueue(sink, TextPropertySink.messageFamily);
    theStringItemProxy.bind(sink, this.midletInfo.newCmdThread);
		new CleanupReference(this, midletInfo.queue, theStringItemProxy);
  }

 
  @Override
  void dispose()
  {
    // Call our superclasses
		super.dispose();
    
    // Unregister ourselves
		this.midletInfo.queue.destroyQueue(theStringItemProxy);
  }

	
} // StringItem
