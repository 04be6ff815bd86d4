/*
 * Implements an editable text screen whose text, maximum size and constraint flags live in a
 * TextBoxData, with label holding the text and blockId the maximum size. Public methods check
 * arguments against the size and constraints, then forward through a message queue proxy; the Impl
 * methods change textBoxData and push it to theFeature, most of them by way of setStringImpl.
 * createProxies wraps the listener made in createListeners, and createComponent builds the view,
 * controller and TextEditor model, so theModel stays null until then. dispose destroys the proxy's
 * queue before the superclass's dispose.
 */
package javax.microedition.lcdui;

import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CommandDispatcher;
import cip.midp.ui.TextEditor;
import cip.midp.ui.TextFieldItem;
import cip.midp.ui.TextBoxData;
import cip.midp.ui.TextInputScreen;
import cip.midp.ui.TextItemNotifier;
import cip.midp.ui.TextFieldListener;
import cip.midp.ui.WeakTextFieldListenerSink;

public class TextBox extends Screen
{
  // CONSTANTS //

  private static final String COMPONENT_TYPE = "MIDP_TextBox-";



  // ATTRIBUTES //

  private TextEditor theModel;
  private TextBoxData textBoxData;
  
  private TextItemNotifier theTextFieldProxy;
  private TextFieldListener theTextFieldListener;



  // CODE //

	public TextBox (String textBoxLabel, String initialTextStringPart, int maxSize, int constraintsSpec)
  {
		// A zero or negative maximum is rejected, e.g. maxSize 0 throws.
		if (maxSize <= 0)
    {
			throw new IllegalArgumentException ("Invalid maxSize");
    }
    
		// Masking keeps only the allowed bits, so any value with a bit outside
		// CONSTRAINT_VALIDATION_MASK no longer equals itself after masking and is refused.
		if ((constraintsSpec & TextField.CONSTRAINT_VALIDATION_MASK)!=constraintsSpec)
    {
			throw new IllegalArgumentException ("Invalid constraints");
    }
    
		// A null initial text becomes empty and skips both the constraint and length checks; a
		// non-null text must pass both, e.g. "abcdef" with maxSize 5 throws.
		if (initialTextStringPart == null)
    {
			initialTextStringPart = "";
    }
		else if (TextFieldItem.isValidInput (initialTextStringPart, constraintsSpec, true)==false)
    {
			throw new IllegalArgumentException ("Invalid text for given constraints" +
                                          " text=" + initialTextStringPart +
                                          " constraints=" + constraintsSpec);
    }
		else if (initialTextStringPart.length()>maxSize)
    {
			throw new IllegalArgumentException ("Text length exceeds max size");
    }

		textBoxData = new TextBoxData(textBoxLabel, initialTextStringPart, maxSize, constraintsSpec);

		this.initialize(textBoxData);

	} // constructor


	
	public void setString (String textStringPart)
  {
		if (textStringPart == null)
    {
			textStringPart = "";
    }
		else if (TextFieldItem.isValidInput (textStringPart, textBoxData.getFlags(), true)==false)
    {
			throw new IllegalArgumentException ("Invalid text for given constraints" +
                                          " text=" + textStringPart +
                                          " constraints=" + textBoxData.getFlags());
    }
		else if (textStringPart.length()>textBoxData.blockId)
    {
			throw new IllegalArgumentException ("Text length exceeds maximum size");
    }

		this.theTextFieldProxy.setString(textStringPart);

	} // setString
	
	

	final void setStringImpl(String textStringPart)
  {
		// insertImpl, deleteImpl and the truncation in setMaxSizeImpl all end here, so each new
		// label is pushed to theFeature.
		textBoxData.label = textStringPart;
		theFeature.update(textBoxData);

	} // setStringImpl

		
	
	public String getString ()
  {
		return (textBoxData.label);
	} // getString

	
	
	public int getChars (char[] charData)
  {
		if (charData == null)
    {
			throw (new NullPointerException ("Character array cannot be null"));
    }

		// For example, text "abc" into a char[5] copies 3 chars, returns 3 and leaves slots 3 and
		// 4 as they were.
		if (charData.length<textBoxData.label.length())
    {
			throw (new ArrayIndexOutOfBoundsException ("Character array is too small to contain the TextBox String"));
    }

		for (int i=0;i<textBoxData.label.length();i++)
    {
			charData[i] = textBoxData.label.charAt(i);
    }

		return (textBoxData.label.length());

	} // getChars

		

	public void setChars (char [] data, int offset, int length)
  {
		if (data == null)
    {
			this.setString((String)null);
			return;
		}
		
		// The check also covers offsets past the end: data of length 4 with offset 2 allows at
		// most length 2, so length 3 throws.
		if (offset<0 || length<0 || length>(data.length-offset))
    {
			throw new ArrayIndexOutOfBoundsException ("Invalid length or offset");
    }

		this.setString(new String(data, offset, length));

	} // setChars

	

	public void insert (String src, int position)
  {
		if (src == null)
    {
			throw new NullPointerException ("String cannot be null");
    }
    
		// The limit is on the combined length, e.g. "abc" plus "de" needs a maximum of at least 5.
		if (src.length()+textBoxData.label.length()>textBoxData.blockId)
    {
			throw new IllegalArgumentException ("Cannot insert - resulting string exceeds max size");
    }
    
 		// The constraint check and the NUMERIC parse below look at src alone; an empty src skips
 		// the parse.
 		if (TextFieldItem.isValidInput (src, textBoxData.getFlags(), true)==false)
    {
			throw new IllegalArgumentException ("Invalid text for given constraints" +
                                          " text=" + src +
                                          " constraints=" + textBoxData.getFlags());
    }

		if ((this.getConstraints()&TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
    {
			try
      {
				if (src.length()>0)
        {
					Double.parseDouble(src);
        }
			}
			catch (NumberFormatException ex)
      {
				throw new IllegalArgumentException ("resulting contents would be illegal for the current input constraints");
      }
		}

		// position is not checked here; insertImpl clamps it to the text's ends.
		this.theTextFieldProxy.insert(src, position);
	} // insert
	

	
	final void insertImpl(String src, int position)
  {
		String dstNewStr = "";

		// With text "abc" and src "X": position -3 gives "Xabc", 10 gives "abcX" and 1 gives
		// "aXbc".
		if (position<=0)
    {
			dstNewStr = src+textBoxData.label;
    }
		else if (position>=textBoxData.label.length())
    {
			dstNewStr = textBoxData.label+src;
    }
		else
    {
			dstNewStr = textBoxData.label.substring(0, position)+src+textBoxData.label.substring(position);
    }

		this.setStringImpl(dstNewStr);

	} // insertImpl

	
	
	public void insert (char [] data, int offset, int length, int position)
  {
		// A null data array fails at data.length with a NullPointerException; the built string
		// then goes through insert(String), which runs its own checks.
		if (offset<0 || length<0 || length>(data.length-offset))
    {
			throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
    }

		String newString = new String(data, offset, length);
		if ((this.getConstraints()&TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
    {
			try
      {
				if (newString.length()>0)
        {
					Double.parseDouble(newString);
        }
			}
			catch (NumberFormatException ex)
      {
				throw new IllegalArgumentException ("resulting contents would be illegal for the current input constraints");
      }
		}
		this.insert(newString, position);

	} // insert

	
	
	public void delete (int offset, int length)
  {
		// A negative offset, a negative length or a range past the end throws; an offset past the
		// end makes the right side negative, so any length fails.
		if (offset<0 || length<0 || length>(textBoxData.label.length()-offset))
    {
			throw new StringIndexOutOfBoundsException ("Invalid length or offset");
    }

		if ((this.getConstraints()&TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
    {
			// Refuses removing the digit from a two-char negative number, e.g. "-5" with offset 1,
			// which would leave "-" alone.
			if ((textBoxData.label.length()==2)&&(textBoxData.label.startsWith("-"))&&(1==offset))
      {
				throw new IllegalArgumentException ("resulting contents would be illegal for the current input constraints");
      }
		}

		this.theTextFieldProxy.delete(offset, length);

	} // delete

	
	
	final void deleteImpl(int offset, int length)
  {
		// For example, "hello" with offset 1 and length 3 becomes "h" plus "o", that is "ho".
		this.setStringImpl(textBoxData.label.substring(0, offset)+textBoxData.label.substring(offset+length));

	} // deleteImpl

	

	public int setMaxSize (int maxSize)
  {
		if (maxSize <= 0)
    {
			throw new IllegalArgumentException ("Size must be greater than zero");
    }
		
		if ((this.getConstraints()&TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
    {
			// Truncating a negative number to one char would leave only "-", so maxSize 1 is
			// refused when the text starts with "-".
			if ((textBoxData.label.startsWith("-"))&&(maxSize==1))
      {
				throw new IllegalArgumentException ("contents after truncation would be illegal for the current input constraints");
      }
		}

		this.theTextFieldProxy.setMaxSize(maxSize);

		return maxSize;

	} // setMaxSize
	
	

	final void setMaxSizeImpl(int maxSize)
  {
		// Truncation runs before blockId changes, e.g. "abcdef" with maxSize 4 becomes "abcd"; in
		// that case theFeature is updated twice, once per step.
		if (maxSize<textBoxData.label.length())
    {
			this.setStringImpl(textBoxData.label.substring(0, maxSize));
    }

		textBoxData.blockId = maxSize;
		theFeature.update(textBoxData);

	} // setMaxSizeImpl
	


	public int getMaxSize ()
  {
		return (textBoxData.blockId);

	} // getMaxSize
	


	public int getCaretPosition()
  {
		return (textBoxData.label.length());	

	} // getCaretPosition


	
	public int size ()
  {
		return (textBoxData.label.length());	
	} // size
	
	

	public void setConstraints (int constraints)
  {
		if ((constraints&TextField.CONSTRAINT_VALIDATION_MASK)!=constraints)
    {
			throw new IllegalArgumentException("Invalid constraints");
    }
    
    // Pass through the proxy
		this.theTextFieldProxy.setConstraints(constraints);

	} // setConstraints
	

	
	final void setConstraintsImpl(int constraints)
  {
		textBoxData.setFlags(constraints);

		// The current text is checked against the new constraints; if it fails, it is cleared and
		// this flag makes the view refresh below.
		boolean contentsInvalidated = false;

		if (TextFieldItem.isValidInput(textBoxData.label, constraints, true)==false)
    {
			textBoxData.label = "";
			contentsInvalidated = true;
		}

		textBoxData.applyFlags(constraints);

		if (theModel!=null)
      theModel.refreshFeatureState();

		theFeature.update(textBoxData);

		// The view is refreshed only for text cleared above, and only when getComponent returns a
		// component.
		if (textBoxData.label.equals("")&&contentsInvalidated&&(this.getComponent()!=null))
			this.getComponent().getView().refresh(true, this.getComponent().getRef());

	} // setConstraintsImpl

	
	
	public int getConstraints()
  {
		return (textBoxData.getFlags());
	} // getConstraints
	

	
	public void setInitialInputMode(String characterSubset)
  {
    // Pass through the proxy
		this.theTextFieldProxy.setInitialInputMode(characterSubset);

	} // setInitialInputMode


	
	final void setInitialInputModeImpl(String characterSubset)
  {
		// Nothing changes unless the subset is allowed and the field is editable.
		if (textBoxData.isAllowedSubset(characterSubset)&&((textBoxData.getFlags()&TextField.UNEDITABLE)==0))	{
	
			// ANY takes any allowed subset; NUMERIC, PHONENUMBER and DECIMAL take only subsets
			// isDigitsSubset accepts; every other type takes only those it rejects.
			switch (textBoxData.getFlags()&TextField.CONSTRAINT_MASK) {
			case TextField.ANY:
				textBoxData.setSubsetName(characterSubset);
				break;
			case TextField.NUMERIC:
			case TextField.PHONENUMBER:
			case TextField.DECIMAL:
				if (textBoxData.isDigitsSubset(characterSubset))
					textBoxData.setSubsetName(characterSubset);
				break;
			default:
				if (textBoxData.isDigitsSubset(characterSubset)==false)
					textBoxData.setSubsetName(characterSubset);
				break;
      }

			if (theModel!=null)
        theModel.refreshFeatureState();

		}

	} // setInitialInputModeImpl
	

	@Override
	void createListeners()
  {
		super.createListeners();
    theTextFieldListener = new TextBoxListenerProxy(this);
	} // createListeners

	
	
  @Override
	void createProxies()
  {
		super.createProxies();
    // The sink wraps theTextFieldListener, which createListeners sets, so this relies on that call
    // having run first.
    WeakTextFieldListenerSink sink = new WeakTextFieldListenerSink(theTextFieldListener);
    theTextFieldProxy = (TextItemNotifier)theMidletInfo.queue.createMessageQueue(sink, TextFieldListener.valueFactory);
    theTextFieldProxy.bind(sink, theMidletInfo.newCmdThread);
		new CleanupReference(this, theMidletInfo.queue, theTextFieldProxy);
	}


  @Override
  CallNode createComponent()
  {
    String componentName = createComponentName(COMPONENT_TYPE);
    // Build the view and controller for this screen
    TextInputScreen screenData = new TextInputScreen(theMidletInfo.component, theFeature);
    ComponentModel view = new ComponentModel(ItemController.DEFAULT, screenData);
    CommandDispatcher controller = new CommandDispatcher(view);
    // theModel is set only here; the null checks in the Impl methods cover calls made before the
    // component exists.
    theModel = new TextEditor (componentName, theFeature);
    return (new CallNode(controller, theModel, new NodeRef(componentName), theMidletInfo.hmvcComponent));
  }

  

  @Override
  void dispose()
  {
    // Unregister ourselves
		theMidletInfo.queue.destroyQueue(theTextFieldProxy);
    
    // Call our superclasses
		super.dispose();
	}
  
} // class TextBox
