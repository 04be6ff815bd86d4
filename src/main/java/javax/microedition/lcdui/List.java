package javax.microedition.lcdui;

import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.authui.ComponentDescriptor;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CommandDispatcher;
import cip.midp.ui.CommandedItemData;
import cip.midp.ui.DefaultItemDescriptor;
import cip.midp.ui.DisplaySink;
import cip.midp.ui.ListViewProxy;
import cip.midp.ui.ListView;
import cip.midp.ui.SelectList;

/**
 * A Choice screen whose items are DefaultItemDescriptor entries in listData.commandList. Public
 * methods check their arguments and forward through theListProxy. The matching ...Impl methods
 * make the change and then tell theModel, if it exists yet.
 */
public class List extends Screen implements Choice
{
  // Create a Command to match the Select button on the device for when the list is IMPLICIT
  public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);
  
  //
  // Data
  //

  private static final String COMPONENT_TYPE = "MIDP_List-";

	// The actual list data (CommandedItemData)
	private CommandedItemData listData = new CommandedItemData();

  // The model
  private SelectList theModel;
	
  // Our proxy
  private ListViewProxy theListProxy;

  // Our listener
  private ListView theListListener;

  //
  // Code
  //
	
	public List (String title, int theListType) 
  {
		// Only the three Choice list types are accepted; anything else throws before any state is
		// built.
		if (theListType!=EXCLUSIVE&&theListType!=IMPLICIT&&theListType!=MULTIPLE)
    {
			throw new IllegalArgumentException ("Invalid list type");
    }

		listData.title = title;
		// listData.minHeight holds the list type for the life of this List. Every selection rule
		// below branches on it.
		listData.minHeight = theListType;
		this.initialize(listData);

    // If this is IMPLICIT, set it to have SELECT_COMMAND as its SELECT command
    if (listData.minHeight==IMPLICIT)
      setSelectCommand(SELECT_COMMAND);

  } // constructor

	
	
	public List (String title, int theListType, String[] labels, Image[] images) 
  {
		// Delegating first means the list is initialized, with its proxy in place, before any
		// append below.
		this(title, theListType);

		// A null labels array is rejected. A null images array is allowed and means no element has
		// an image.
		if (labels==null)
    {
			throw new NullPointerException ("String elements are must not be null");
    }

		// A non-null images array must pair one-to-one with labels.
		if (images!=null&&images.length!=labels.length)
    {
			throw new IllegalArgumentException ("Image elements array must be same length as string elements array");
    }

		for (int i = 0; i<labels.length; i++)
    {
			// A null label part way through throws after the earlier labels have already been
			// passed to append.
			if (labels[i]==null)
      {
				throw new NullPointerException ("String elements must not be null");
      }

			if (images==null)
      {
				append(labels[i], null);
      }
			else
      {
				append(labels[i], images[i]);
      }
    }

  } // constructor

	
	
	@Override
	public int append (String item, Image imgPart) 
  {
		if (item==null)
    {
			throw new NullPointerException ("List item string part cannot be null");
    }
    
    // Pass through the proxy to the implementation
		this.theListProxy.append(item, imgPart);
		// Returns the last index in commandList; appending to a 3-item list gives 3. This relies
		// on appendImpl having run by the time the proxy call returns.
		return (listData.commandList.size()-1);					  
	} // append
	
	
	
  // Called at the other end (via the proxy), to do the actual append
	final void appendImpl(String item, Image imgPart) 
  {
		// Whether this item is selected
		boolean select = false;

		// If this is not MULTIPLE, make sure something is selected
		if (getSelectedIndexImpl()==-1 && listData.minHeight != MULTIPLE)							
    {
			// In EXCLUSIVE and IMPLICIT lists the item added to a list with no selection becomes
			// selected. This keeps one item selected while the list has items.
			select = true;
    }

    // Every new item starts with the input-text font and that font's renderer font.
    DefaultItemDescriptor lid = new DefaultItemDescriptor(item, Font.getFont(Font.FONT_INPUT_TEXT), Font.getFont(Font.FONT_INPUT_TEXT).theR2dFont, imgPart, null, select, listData);

    // Give the implementation a handle to the image, so it can retrieve the pixel data
    lid.textStyle = ((imgPart==null?null:imgPart.theImage));

    // Add the new item to the model
    listData.commandList.addElement(lid);

    // Let the model know that we've added a new item, if it exists
    if (theModel!=null)
      theModel.appendDescriptor(lid);

  } // appendImpl


	
	@Override
	public void insert (int elementNum, String stringPart, Image imgPart) 
  {
		if (stringPart==null)
    {
			throw new NullPointerException ("List item string part cannot be null");
    }

		// Inserting at size() is allowed and places the item last; a 3-item list accepts 0 to 3.
		if (elementNum < 0 || elementNum>listData.commandList.size ())
    {
			throw new IndexOutOfBoundsException ("Invalid element number");
    }

    // Pass through the proxy to the implementation
		this.theListProxy.insert(elementNum, stringPart, imgPart);
	} // insert
	
	
	
	final void insertImpl(int elementNum, String stringPart, Image imgPart) 
  {
		// Whether this item is selected
		boolean select = false;

		// If this is not MULTIPLE, make sure something is selected
		if (getSelectedIndexImpl()==-1 && listData.minHeight != MULTIPLE)							
    {
			// As in appendImpl, in a single-choice list with no selection the inserted item
			// becomes selected.
			select = true;
    }

    DefaultItemDescriptor lid = new DefaultItemDescriptor(stringPart, Font.getFont(Font.FONT_INPUT_TEXT), Font.getFont(Font.FONT_INPUT_TEXT).theR2dFont, imgPart, null, select, listData);

    // Give the implementation a handle to the image, so it can retrieve the pixel data
		lid.textStyle = ((imgPart==null?null:imgPart.theImage));
		
		// Add the new item to the model
    listData.commandList.insertElementAt(lid, elementNum);

    // Let the model know that we've inserted a new item, if it exists
    if (theModel!=null)
      theModel.insertDescriptor(elementNum, lid);

	} // insertImpl

	
	
	@Override
	public void delete (int elementNum) 
  {
		// Valid indices are 0 to size()-1, so on an empty list every call throws.
		if (elementNum<0 || elementNum >= listData.commandList.size ())
    {
			throw new IndexOutOfBoundsException("Invalid element number: "+elementNum);
    }

    // Pass through the proxy
		this.theListProxy.delete(elementNum);
	} // delete
	
	
	
  // Called at the other end (across the bridge)
	final void deleteImpl(int elementNum) 
  {
    // Remove the item from the model
		listData.commandList.removeElementAt(elementNum);

    // Let the model know we've deleted something, if it exists
    if (theModel!=null)
      theModel.removeItem(elementNum);

		// If this is not MULTIPLE, make sure there's something selected
		if (getSelectedIndexImpl()==-1 && listData.minHeight != MULTIPLE)							
      if(listData.commandList.size() > 0) 
      {
        // When the selected item of a single-choice list is removed, selection moves to item 0.
        // Removing the last item leaves nothing selected.
        this.setSelectedIndexImpl(0, true);
      } // if
      
	} // deleteImpl

	
	
  // Changing the String and Image contents of an item that already exists
	@Override
	public void set (int elementNum, String stringPart, Image imgPart) 
  {
		if (stringPart == null)
			throw new NullPointerException("List item string part cannot be null");
		
		if (elementNum<0 || elementNum>= listData.commandList.size()) 
			throw new IndexOutOfBoundsException("Invalid element number");

		this.theListProxy.set(elementNum, stringPart, imgPart);
	} // set


	final void setImpl(int elementNum, String stringPart, Image imgPart) 
  {
		DefaultItemDescriptor lid = (DefaultItemDescriptor)listData.commandList.elementAt(elementNum);

    // Future getString and getImage calls must return the new string or image
    lid.label = stringPart;
    // getLabel holds the item's image, which getImage reads back.
    lid.getLabel = imgPart;

    // Give the implementation a handle to the image, so it can retrieve the pixel data
		lid.textStyle = ((imgPart==null?null:imgPart.theImage));
		
		// Let the model know the item has changed
    if (theModel!=null)
      theModel.replaceDescriptor(elementNum, lid);

	} // setImpl
	
	
	
	@Override
	public void deleteAll () 
  {
    // Pass through the proxy
		this.theListProxy.deleteAll();
	} // deleteAll
	
	
	
	final void deleteAllImpl() 
  {
		// No selection is kept. The next append or insert selects its item again in a
		// single-choice list.
		listData.commandList.removeAllElements();
		// Tell the model to empty out its cached stuff
    if (theModel!=null)
      theModel.clearItems();

	} // deleteAllImpl

	
	
	@Override
	public Image getImage (int elementNum) 
  {
		if (elementNum < 0 || elementNum >=listData.commandList.size())
    {
			throw new IndexOutOfBoundsException("Invalid element number");
    }

		return( ((DefaultItemDescriptor)listData.commandList.elementAt(elementNum)).getLabel );
	} // getImage

	
	
	@Override
	public String getString (int elementNum) 
  {
		if (elementNum < 0 || elementNum >=listData.commandList.size ())
    {
			throw new IndexOutOfBoundsException ("Invalid element number");
    }

		return ((DefaultItemDescriptor)listData.commandList.elementAt(elementNum)).label;

	} // getString

	
	
	@Override
	public boolean isSelected (int elementNum) 
  {
		if (elementNum < 0 || elementNum >= listData.commandList.size())
    {
			throw new IndexOutOfBoundsException ("Invalid element number");
    }

		// Builds the full flag array to read one entry, so the cost grows with the list size.
		boolean flags[] = new boolean[listData.commandList.size()];
		this.getSelectedFlags(flags);
		return (flags[elementNum]);

	} // isSelected

	
	
	@Override
	public void setSelectedFlags (boolean[] selectedArray) 
  {
		if (selectedArray == null)
			throw new NullPointerException ("Selected flags array must not be null");
		
		if (selectedArray.length < listData.commandList.size ())
			throw new IllegalArgumentException ("Specified array is shorter than item list");

		// Pass through the proxy
		this.theListProxy.setSelectedFlags(selectedArray);
	} // setSelectedFlags

	
	
	final void setSelectedFlagsImpl(boolean[] selectedArray)
  {
		boolean alreadySelected = false;
		for (int i = 0; i<listData.commandList.size();i++) {
			DefaultItemDescriptor lid = ((DefaultItemDescriptor)listData.commandList.elementAt(i));
			// MULTIPLE copies every flag as given. Otherwise only the first true flag is kept:
			// {false,true,true} selects just item 1.
			if (listData.minHeight == MULTIPLE) // multiple selection allowed
				lid.enabled = selectedArray[i];
			else if (selectedArray[i] == true && alreadySelected == false) {
				lid.enabled = true;
				alreadySelected = true;
			} else 
				lid.enabled = false;
		}
		// With no true flag, a non-empty single-choice list falls back to item 0 rather than
		// having no selection.
		if (!alreadySelected && listData.minHeight != MULTIPLE && listData.commandList.size()>0)
			((DefaultItemDescriptor)listData.commandList.elementAt(0)).enabled = true;

		// Tell the view that things have changed that might affect it
    if (theModel!=null)
      theModel.refreshStates();
	} // setSelectedFlagsImpl
	
	
	
	@Override
	public void setSelectedIndex (int elementNum, boolean selected) 
  {
		if (elementNum < 0 || elementNum>=listData.commandList.size ())
			throw new IndexOutOfBoundsException ("Invalid element number");
		
		// Pass down through the proxy
		this.theListProxy.setSelected(elementNum, selected);
	} // setSelectedIndex

	
	
	final void setSelectedIndexImpl(int elementNum, boolean selected) 
  {
		switch (listData.minHeight) {
			case EXCLUSIVE:
			case IMPLICIT:
				// In EXCLUSIVE and IMPLICIT lists, selected == false is ignored, so an item cannot
				// be deselected this way.
				if (selected) {
					// When called at this end, we have to keep track of which one is selected
					int cSelected = getSelectedIndexImpl();
					// The old selection is cleared and reported before the new one is set, so the
					// model refreshes both items.
					if(cSelected != -1) {
						((DefaultItemDescriptor)listData.commandList.elementAt(cSelected)).enabled = false;
						if (theModel!=null)
							theModel.refreshItem(cSelected);
					}
					((DefaultItemDescriptor)listData.commandList.elementAt(elementNum)).enabled = true;
					
					// Record the selected index in prefWidth
 					listData.prefWidth = elementNum;

					// Tell the model to show the new state of this guy
          if (theModel!=null)
            theModel.refreshItem(elementNum);
				}
				break;
				
			case MULTIPLE:
				// Just flip this guy's status, since MULTIPLE allows multiple selections
				((DefaultItemDescriptor)listData.commandList.elementAt(elementNum)).enabled = selected;

        // Tell the model to show the new state of this guy
        if (theModel!=null)
          theModel.refreshItem(elementNum);
      
        break;
		} // switch
		
	} // setSelectedIndexImpl
	
	
	
	@Override
	public int getSelectedFlags (boolean [] selectedArray_return) 
  {
		if (selectedArray_return == null)
			throw new NullPointerException("Selected flags array must not be null");
		
		if (selectedArray_return.length<listData.commandList.size ())
			throw new IllegalArgumentException ("Specified array is shorter than item list");
		
		int numSelected = 0;
		// Entries past size() are set to false. The returned count covers only real items.
		for (int i=0;i<selectedArray_return.length;i++) {
			if (i<listData.commandList.size()) {
				selectedArray_return[i] = ((DefaultItemDescriptor)listData.commandList.elementAt(i)).enabled;
				if (selectedArray_return[i] == true)
					numSelected++;
			} else 
				selectedArray_return[i] = false;
		}
		return (numSelected);
	} // getSelectedFlags

	
	
	@Override
	public int getSelectedIndex () 
  {
		return(getSelectedIndexImpl());
	} // getSelectedIndex

	
	
	private int getSelectedIndexImpl()
  {
		// MULTIPLE lists report -1 even when items are selected; their state is read through
		// getSelectedFlags.
		if (listData.minHeight == MULTIPLE) {
			return (-1); 
		} else {
			for (int i=0;i<listData.commandList.size();i++) {
				if (((DefaultItemDescriptor)listData.commandList.elementAt(i)).enabled) {
					return(i);
				}
			}
		}
		return(-1);
	} // getSelectedIndexImpl

	
	
	@Override
	public int size()
  {
		return(listData.commandList.size());
	} // size
	

	
  @Override
  public Font getFont (int elementNum)
  {
		if (elementNum<0||elementNum>=listData.commandList.size ())
			throw new IndexOutOfBoundsException ("Invalid element number");
		
		return (((DefaultItemDescriptor)listData.commandList.elementAt(elementNum)).font);
	} // getFont


    
  @Override
  public void setFont (int elementNum, Font f)
  {
		if (elementNum<0||elementNum>=listData.commandList.size ())
			throw new IndexOutOfBoundsException ("Invalid element number");
		
    // Pass through the proxy
		this.theListProxy.setFont(elementNum, f);
	} // setFont



	final void setFontImpl(int elementNum, Font f)
  {
		DefaultItemDescriptor lid = (DefaultItemDescriptor)listData.commandList.elementAt(elementNum);
		// A null font resets the item to the input-text font. fillStyle must track the font's
		// renderer font.
		lid.font = (f==null?Font.getFont(Font.FONT_INPUT_TEXT):f);
		lid.fillStyle = lid.font.theR2dFont;

		// Tell the model if it's interested
    if (theModel!=null)
      theModel.replaceDescriptor(elementNum, lid);

	} // setFontImpl
	


  @Override
  public int getFitPolicy ()
  {
		// maxHeight holds the fit policy written by setFitPolicyImpl.
		return (listData.maxHeight);
	} // getFitPolicy


  
	@Override
	public void setFitPolicy (int theFitPolicy)
  {
    if (theFitPolicy!=Choice.TEXT_WRAP_DEFAULT && theFitPolicy!=Choice.TEXT_WRAP_ON && theFitPolicy!=Choice.TEXT_WRAP_OFF)
    {
      throw new IllegalArgumentException ("Invalid Fit Policy");
    }

    // Pass through the proxy
    this.theListProxy.setFitPolicy(theFitPolicy);

    // Let the model know, if it is interested
    if (theModel!=null)
      theModel.resetList();

	} // setFitPolicy


  
  final void setFitPolicyImpl(int theFitPolicy)
  {
    // Save it in the cache
    listData.maxHeight = theFitPolicy;
    
	} // setFitPolicyImpl
	
	
	
	/**
	 * Only IMPLICIT lists take a select command; other types ignore the call, including the one
	 * from the constructor.
	 */
	public void setSelectCommand(Command select_command)
  {
		// Make sure this is IMPLICIT, do nothing otherwise
		if (listData.minHeight != IMPLICIT)
    {
			return;
    }

    // Pass through the proxy
		this.theListProxy.setSelectCommand(select_command);

	} // setSelectCommand



	final void setSelectCommandImpl(Command sCommand)
  {
		// Setting the current select command again does nothing.
		if(listData.defaultCommand!=sCommand) {
			// if we are the default command... remove us
			if(listData.defaultCommand==SELECT_COMMAND)
				this.removeCommandImpl(listData.defaultCommand);

			// if sCommand is not null.. add in if not already present
			if(sCommand!=null) {
				// sCommand is added only if it is not already in commands, compared by identity,
				// so it is never listed twice.
				int i=0;
				for(i=0;i<listData.commands.size();i++)
					if((Command)listData.commands.elementAt(i)==sCommand)
						break;

				if(i==listData.commands.size())
					this.addCommandImpl(sCommand);
			} // if
			
			// With no items, the old select command is re-enabled and the new one is disabled.
			if((listData.commandList.isEmpty())&&(theModel!=null)) {
				theModel.setCommandEnabled(listData.defaultCommand, true);
				theModel.setCommandEnabled(sCommand, false);
			}

			// This must come last because the steps above still read the old default command.
			listData.defaultCommand = sCommand;
		} // if
	} // setSelectCommandImpl


	@Override
  final void onRemoveCommand(Command cmd)
  {
		// A select command removed by other means is cleared here, so setSelectCommandImpl will
		// not try to remove it again.
		if(cmd==listData.defaultCommand)
			listData.defaultCommand = null;
	} // onRemoveCommand
	

	
  @Override
  final void createListeners()
  {
		super.createListeners();
    theListListener = new ListProxy(this);
	}
  

	
  @Override
	final void createProxies()
  {
		super.createProxies ();
    // theListListener must already exist, so createListeners has to run before this.
    DisplaySink sink = new DisplaySink(theListListener);
    theListProxy = (ListViewProxy)theMidletInfo.queue.createMessageQueue(sink, ListView.factory);
    theListProxy.bind(sink, theMidletInfo.newCmdThread);
		new CleanupReference(this, theMidletInfo.queue, theListProxy);
  }

 
	@Override
  CallNode createComponent()
  {
    String componentName = createComponentName(COMPONENT_TYPE);

    // Build the view and controller for this screen
    ComponentDescriptor screenData = new ComponentDescriptor(theMidletInfo.component,  theFeature);
    ComponentModel view = new ComponentModel(ItemController.DEFAULT, screenData);
    CommandDispatcher controller = new CommandDispatcher(view);
    // theModel stays null until the component is created, which is why every ...Impl method checks
    // it.
    theModel = new SelectList (componentName, controller, theFeature);

    return (new CallNode(controller, theModel, new NodeRef(componentName), theMidletInfo.hmvcComponent));
  }


	
  @Override
  void dispose()
  {
    // Unregister ourselves
		theMidletInfo.queue.destroyQueue(theListProxy);
    
    // Call our superclasses
		super.dispose();
	}
  
} // class List
