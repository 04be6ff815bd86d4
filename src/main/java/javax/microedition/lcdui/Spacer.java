/*
 * Holds a blank item's minimum size and, unless a dimension is locked, copies it into the
 * preferred size as well. The public setter checks the values and sends them through a message
 * queue proxy built in createProxies, and setMinimumSizeImpl does the actual update of itemData.
 */
package javax.microedition.lcdui;

import midp.midletsuite.CleanupReference;
import cip.midp.ui.IntPairEventSender;
import cip.midp.ui.IntPairMessageSink;
import cip.midp.ui.SpacerListener;

public class Spacer extends Item
{
  // These guys support the bridge //

  private SpacerListener theSpacerListener;
  private IntPairEventSender theSpacerProxy;

  public Spacer(int w,int h)
  {
    this.itemData = new SpacerItemPeer(this);
    this.initialize();
    // This call dereferences theSpacerProxy, so the proxy must already be set when this line runs.
    this.setMinimumSize(w, h);
  }
  
  
  
	public void setMinimumSize (int minWidth, int minHeight)
  {
    if (minWidth<0||minHeight<0)
    {
			throw new IllegalArgumentException ("Invalid minimum width or height");
    }

    // Send this through the proxy
		this.theSpacerProxy.setMinimumSize(minWidth, minHeight);
	} // setMinimumSize

	

	final void setMinimumSizeImpl(int minWidth, int minHeight)
  {
		this.itemData.minWidth = minWidth;

    // A locked width keeps its preferred value; otherwise, for example, a minimum of 10 by 4 also
    // makes the preferred size 10 by 4.
    if (!itemData.widthLocked)
      this.itemData.prefWidth = minWidth;

		this.itemData.minHeight = minHeight;

    if (!itemData.heightLocked)
      this.itemData.prefHeight = minHeight;

	} // setMinimumSizeImpl

	

  @Override
  public void setLabel(String s)
  {
    // Spacers cannot have labels
    throw new IllegalStateException("Spacers cannot have labels");
  } // setLabel



  @Override
  final void createListeners()
  {
		super.createListeners();
    theSpacerListener = new SpacerBridge(this);
  }
  

	
	@Override
	final void createProxies()
  {
		super.createProxies ();
    IntPairMessageSink sink = new IntPairMessageSink(theSpacerListener);
    theSpacerProxy = (IntPairEventSender)midletInfo.queue.createMessageQueue(sink, SpacerListener.family);
    theSpacerProxy.bind(sink, this.midletInfo.newCmdThread);
		new CleanupReference(this, midletInfo.queue, theSpacerProxy);
  }



  @Override
  void dispose()
  {
    // Call our superclasses
		super.dispose();
    
    // Unregister ourselves
		this.midletInfo.queue.destroyQueue(theSpacerProxy);
  }

} // class Spacer
