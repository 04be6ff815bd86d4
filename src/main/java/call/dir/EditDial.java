package call.dir;

import app.AppEvent;
import app.InputMode;
import app.KeyedValue;
import app.PromptCallback;
import app.PromptListener;
import app.SoftkeyHandler;
import app.TextProvider;
import cip.callui.CallUiLog;
import cip.comp.CallItem;
import cip.comp.ItemContext;
import cip.core.EnumValue;
import cip.display.Color;
import cip.display.DisplayItem;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Renderable;
import cip.display.Skin;
import cip.display.SoftKeyItem;
import cip.display.TextDrawer;
import cip.display.TextCursor;
import cip.display.TextInputSink;
import cip.authui.ComponentDescriptor;
import cip.authui.DialData;
import cip.authui.TextContent;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.sys.ConfigSubsystem;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

/**
 * Edit field component for dialing.
 */
public class EditDial extends ComponentDescriptor implements TextInputSink, DisplayItem, TextContent
{
	/** Character to display. */
	private char pendingChar = 0;
	
	/** Keypad input mode of the edit field. */	
	private EnumValue inputMode = KateProperty.telephoneKey; 
	
	/** Maximum text length for the current mode. */
	private int maxLength;
	/** Designates whether of not the edit field is in a '+' dial state. */
	private boolean plusMode = false;
	
	/** The text in the edit field. */
	private String text = "";
	
	/** text input display items */
	private TextDrawer inputField;
	
	/** Indicates whether this item uses the default surface because none was bound. */
	private boolean detached = false;
	
	/** determine cursor position: 0 for the start, -1 for the end of the text */
	private int cursorMode;
	
	/** Reference to the system prompt callback interface implementation. */
	private final PromptListener popupManager;
	
	/** Holds the currently active message. */
	private KeyedValue popupMessage;	
	
    /** Soft keys for plus dial */
    private SoftKeyItem leftSoftKey = null;
    private SoftKeyItem rightSoftKey = null;
    private SoftKeyItem centerSoftKey = null;
    
    /** cursor */
    private TextCursor cursor;
    
    /** Callback for locking/unlocking the phone numeric keypad. */
	private PromptCallback keypadLock;
	
	/** Indicates whether lock on the keypad is locked. */
	private boolean keypadLocked = false;
	
	private String savedText = "";
	
    /*********************************************************************************
	 * 
	 * Timer resources section
	 * 
	 *********************************************************************************/
	private PollTimer plusTimer = null;
	private ScheduledTask timerService = null;
	private PlusDialTimerListener plusTimerListener = null;
	
	private ItemContext context;

	/*********************************************************************************
	 * 
	 * Constructor
	 * 
	 *********************************************************************************/
	
	/**
	 * Constructor for the component descriptor.
	 * 
	 * @param owner the call item that owns this component.
	 * @param parent the next event in the event chain.
	 * @param cursorMode initial cursor position: 0 for the start, -1 for the end of the text.
	 */
	public EditDial(CallItem owner, AppEvent parent, int cursorMode)
	{
		super(owner, parent);
		
		//set cursor
		this.cursorMode = cursorMode;
		
	 	popupManager = (PromptListener)SystemManager.getRegisteredInterface(PromptListener.class).getInterface(PromptListener.class);

	 	this.cursor = new TextCursor(this);
	 	
	 	this.plusTimerListener = new PlusDialTimerListener(this);
	}
	 
	/*********************************************************************************
	 * 
	 * Core methods section
	 * 
	 *********************************************************************************/		
	
	/**
	 * @see ComponentDescriptor#isAvailable()
	 */
	@Override
	protected boolean isAvailable()
	{
		if (detached)
			return false;

		return true;
	}
	
	/**
	 * @see ComponentDescriptor#isShowable()
	 */
	@Override
	protected boolean isShowable()
	{
		if (detached)
			return false;

		return true;
	}
	
	/**
	 * this method is only called in plusMode
	 */
	protected void showCenterKey()
	{
		if (this.centerSoftKey != null && this.isPlusMode())
		{
			this.centerSoftKey.show();
 			this.centerSoftKey.update();
 		}	
	}
	
	protected void showLeftKey()
	{
		if (this.leftSoftKey != null)
		{
			if (this.cursor.canScrollLeft())
			{
				this.leftSoftKey.show();
	 			this.leftSoftKey.update();
			}
			else //highlight it 
			{
				this.leftSoftKey.setHighlighted(true);
			}
 		}	
	}
	
	protected void showRightKey()
	{
		if (this.rightSoftKey != null)
		{
			if (this.cursor.canScrollRight())
			{
				this.rightSoftKey.show();
				this.rightSoftKey.update();
			}
			else //highlight it 
			{
				this.rightSoftKey.setHighlighted(true);
			}
 		}
	}
	
	protected boolean isPlusMode()
	{
		return this.plusMode;
	}
	
	/**
	 * @see ComponentDescriptor#paintContent()
	 */	
	@Override
	protected void paintContent()
	{
		if (this.surface != null)
		{
			this.surface.setCanvas(view);
			this.window.refresh();
		}
	}
	
	/**
	 * Plus mode has its own limit, and insertText and isEditing check against whichever limit is
	 * current.
	 */
	private void updateMaxLength()
	{
		if(plusMode)
		{
			this.maxLength = TextCursor.PLUS_MAX_LENGTH;
		}
		else
		{
			this.maxLength = TextCursor.MAX_LENGTH;
		}
	}
	
	private int getMaxLength()
	{
		return maxLength;
	}
	
	/**
	 * Refreshes the display of this item to update changes in the cursor or text.
	 */
	@Override
	public void refresh()
	{
		// The arrow and center keys exist only after setNumber enters plus mode, so they are shown
		// only then.
		if(this.plusMode)
		{
			this.showCenterKey();
			this.showLeftKey();
			this.showRightKey();
		}
		
		// The cursor state accounts for a pending, uncommitted character.
		inputField.setText(getDisplayText());
		inputField.setCursorState(this.cursor.positionFor(pendingChar));
		inputField.show();
		inputField.update();
	}
	
	/**
	 * @see ComponentDescriptor#applyData(Object)
	 */
	@Override
	public void applyData(Object data)
	{
		DialData dialData = (DialData)data;

		// setNumber must run first because it decides plusMode and the maximum length that later
		// edits check. It also uses inputField, so initView must already have built it.
		setNumber(dialData.getNumber());
		setText(dialData.getNumber());
		
		//reset cursor and position for the current text
		this.cursor.reset();
		if (cursorMode == 0)
		{
			this.cursor.position = 0;
		}
		else if (cursorMode == -1)
		{
			this.cursor.position = text.length();
		}
		
		// The cursor goes just after the last '+' and overrides cursorMode. For "+4412" the '+' is
		// at index 0, so the cursor lands at 1.
		int plus = text.lastIndexOf(InputMode.PLUS.getChar());
		if(plus >= 0)
		{
			this.cursor.position = plus+1;
		}
		
		// Allow the text input display items to use this surface.
		//
		attachSurface(surface);
	}
	
	/**
	 * @see ComponentDescriptor#initView()
	 */
	@Override
	protected void initView()
	{
		// Determine the surface for display.
		//
		if (surface == null)
		{
			// Without a bound surface the default one is used and the item marks itself detached,
			// which makes isAvailable and isShowable return false.
			surface = defaultSurface;
			detached = true;
		}

		// Create an input field for this text object if none exists.
		//
		if (inputField == null)
		{
			// The field is created only once; later initView calls keep the existing field and its
			// flags.
			inputField = new TextDrawer(this, window,
					getBounds(Skin.menuBounds),
					"",
					Skin.isDefaultLocale() ? 0 : 1,
					2,
					Color.DEFAULT,
					Skin.menuItemFont, 
					surface
				);
			inputField.setOrigin(new Point(0, Skin.modeBodyBounds.getHeight()/2));	
			inputField.setFocusable(true);
			inputField.attach(surface);
			inputField.setFlags(25165824);
		}
	}
	
	/**
	 * @see ComponentDescriptor#releaseResources()
	 */
	@Override
	protected void releaseResources()
	{
		//restore the keypad state
		this.unlockKeypad();
		
		// release the text box
		inputField.destroy();
		
		//release softkeys
		if (centerSoftKey != null)
		{
			centerSoftKey.release();
			centerSoftKey = null;
		}
		
		if (this.rightSoftKey != null)
		{
			rightSoftKey.release();
			rightSoftKey = null;
		}
		
		if (this.leftSoftKey != null)
		{
			leftSoftKey.release();
			leftSoftKey = null;
		}
		
		// The timer objects are nulled so that the next startPlusDialTimer creates them again.
		if (timerService != null)
		{
			timerService.dispose();
			timerService = null;
		}
		
		if (plusTimer != null)
		{
			plusTimer.cancel();
			plusTimer = null;
		}
	}

	public void setContext(ItemContext context)
	{
		this.context = context;
	}

	/**
	 * @see ComponentDescriptor#onActivate()
	 */
	@Override
	protected void onActivate()
	{
		inputReceiver.receiveKeypadEvents(true);
		inputReceiver.receiveNavigationEvents(true);
		inputReceiver.receiveFeatureEvents(true);

		// The callback is looked up again on every activation and resume before locking.
		keypadLock = (PromptCallback)SystemManager.getRegisteredInterface(PromptCallback.class).getInterface(PromptCallback.class);
		lockKeypad();
		
		// setContext must have been called before activation. Without a provider savedText stays
		// null, which skips the restore in onResume.
		TextProvider textProvider = context.getTextProvider();
		savedText = (textProvider == null)? null : textProvider.getText();
	}

	/**
	 * @see ComponentDescriptor#onDeactivate()
	 */
	@Override
	protected void onDeactivate()
	{
		this.inputReceiver.receiveKeypadEvents(false);
		this.inputReceiver.receiveNavigationEvents(false);
		this.inputReceiver.receiveFeatureEvents(false);
		
		unlockKeypad();
	}
	
	/**
	 * Indicates whether the state of this descriptor is persistable.
	 * 
	 * @return <code>true</code> if this descriptor can be persisted; <code>false</code>
	 * otherwise.
	 */
	@Override
	protected boolean isPersistent()
	{
		return false;
	}	

	/**
	 * @see ComponentDescriptor#onPause()
	 */
	@Override
	protected void onPause()
	{
		inputField.setHighlighted(false);
		if (this.centerSoftKey != null)
		{
			this.centerSoftKey.setHighlighted(false);
		}
		if (this.leftSoftKey != null)
		{
			this.leftSoftKey.setHighlighted(false);
		}
		if (this.rightSoftKey != null)
		{
			this.rightSoftKey.setHighlighted(false);
		}
        
		unlockKeypad();		
	}

	/**
	 * @see ComponentDescriptor#onResume()
	 */
	@Override
	protected void onResume()
	{
		inputField.show();
		if (this.centerSoftKey != null)
		{
			this.centerSoftKey.show();
		}
		if (this.leftSoftKey != null)
		{
			this.leftSoftKey.show();
		}
		if (this.rightSoftKey != null)
		{
			this.rightSoftKey.show();
		}
		
		keypadLock = (PromptCallback)SystemManager.getRegisteredInterface(PromptCallback.class).getInterface(PromptCallback.class);
		lockKeypad();
		
		// This restores the text saved at activation; null or empty saved text is not pushed back.
		if(savedText != null && savedText.length() > 0)
		{
			this.context.getTextProvider().setText(savedText);
		}
	}
	
	/**
	 * @see TextInputSink#moveCursorRight()
	 */
	@Override
	public void moveCursorRight()
	{
		// The cursor stops at the end of the text.
		if (this.cursor.position != text.length())
		{
			this.cursor.move(3);
			this.draw();
			this.notifyDataChanged();
		}
	}
	
	/**
	 * rotated left key for plus dial
	 */
	@Override
	public void onLeftKey()
	{
		this.moveCursorLeft();
	}
	
	/**
	 * rotated right key for plus dial
	 */
	@Override
	public void onRightKey()
	{
		this.moveCursorRight();
	}
	
	/**
	 * @see TextInputSink#moveCursorLeft()
	 */
	@Override
	public void moveCursorLeft()
	{
		if (this.cursor.position != 0)
		{
			// The cursor never moves left across a '+', so it stays behind the prefix where
			// applyData placed it.
			if (text.charAt(this.cursor.position-1) != InputMode.PLUS.getChar())
			{
				this.cursor.move(4);
				this.draw();
				this.notifyDataChanged();
			}
		}
	}
	
	/**
	 * @see TextInputSink#typeChar(char)
	 */
	@Override
	public void typeChar(char character)
	{
		this.insertChar(character);
	}
	
	private void insertChar(char character)
	{
		if (this.isEditing())
			return;
		
		this.insertText("" + character);
	}
	
	/**
	 * @see TextInputSink#pressKey(char)
	 */
	@Override
	public void pressKey(char c)
	{
		this.pendingChar = c;
		inputReceiver.notifyTextChanged(this);
		this.draw();
	}

	/**
	 * @see TextInputSink#commit()
	 */
	@Override
	public void commit()
	{
		char c = this.pendingChar;
		// This is cleared before typeChar, whose redraw would otherwise show the character both in
		// the text and as pending.
		this.pendingChar = '\0';	// no longer pending
		typeChar(c);
	}

	/**
	 * @see TextInputSink#getTextBuffer()
	 */
	@Override
	public EnumValue getTextBuffer()
	{
		return this.plusMode ? KateProperty.alphaKey : KateProperty.telephoneKey;
	}

	/**
	 * Sets the number to display and switches to plus dial mode when the number
	 * contains characters that have no keypad mapping.
	 * 
	 * @param number the number to display.
	 */
	public void setNumber(String number)
	{
		//plus dial mode when any character has no keypad mapping
		if(number != null)
		{
			boolean ok = true;
			for (int i=0; i<number.length(); i++)
			{
				if (null == InputMode.fromChar(number.charAt(i)))
				{
					ok = false;
					break;
				}
			}
	
			plusMode = (ok==false);	
		}
		

		//only if you are creating softkey, change the bounds
		if (this.plusMode)
		{
			//create the softkeys here
			this.createSoftKeys();
			
			//shrink the item to make room for softkeys
			inputField.setBounds(new Rect(getBounds(Skin.menuTextBounds)));
			inputField.setOrigin(Point.ORIGIN);
			inputField.setFlags(25165824);
		}
		else //revert back to original
		{
			inputField.setFlags(0);			
		}
		
		//render
		inputField.relayout();
		
		//reset maximum length according to whether plus dial mode or max
		this.updateMaxLength();
	}
	
	private void createSoftKeys()
	{
	    if (this.leftSoftKey == null)	
		{
	    	this.leftSoftKey = new SoftKeyItem(this, window, Skin.menuLeftIconBounds, surface, Skin.leftArrowImage, Point.ORIGIN);
	    	this.leftSoftKey.setFocusable(true);
	 	}
	    
	    if (this.rightSoftKey == null)	
		{
	    	this.rightSoftKey = new SoftKeyItem(this, window, Skin.menuRightIconBounds, surface, Skin.rightArrowImage, Point.ORIGIN);
	    	this.rightSoftKey.setFocusable(true);
	 	}
	    
	    if (this.centerSoftKey == null)	
 		{
	    	this.centerSoftKey = new SoftKeyItem(this, window, Skin.menuIconBounds, 
 					surface, Skin.atIcon, Point.ORIGIN);
 	    	this.centerSoftKey.setFocusable(true);
 		}	    
	}
	
	/**
	 * @see TextInputSink#isEditing()
	 */
	@Override
	public boolean isEditing() 
	{
		// Besides answering, this shows the length-limit message whenever the field is full, so
		// every rejected key produces a popup.
		if(this.getText().length() < this.maxLength)
		{
			return false;
		}
		
		this.showMessage(LocalizedStrings.getString(684));
		return true;
	}
	
	/**
	 * @see TextInputSink#onKeyReleased(InputMode)
	 */
	@Override
	public void onKeyReleased(InputMode key)
	{
		if (this.isEditing()) return; //do not allow editing
        
		// Numeric mode accepts digits only.
		if(inputMode == KateProperty.numericKey)
		{
			if (key == InputMode.STAR || key == InputMode.POUND)
			{
				this.showMessage(LocalizedStrings.getString(398));
				return;
			}
		}
		else if (inputMode == KateProperty.telephoneKey)
		{
			// A new '*' key event cancels a pending '*' -> '+' conversion.
			if (key.equals(InputMode.STAR) && this.plusTimer != null && this.plusTimer.isRunning())
			{
				this.cancelPlusDialTimer();
			}
		}
		inputField.onKeyReleased(key);
	}

	/**
	 * @see TextInputSink#onKeyPressed(InputMode)
	 */
	@Override
	public void onKeyPressed(InputMode key)
	{
		if (this.isEditing()) return; //do not allow editing
		
		// Numeric mode accepts digits only.
		if(inputMode == KateProperty.numericKey)
		{
			if (key == InputMode.STAR || key == InputMode.POUND)
			{
				this.showMessage(LocalizedStrings.getString(398));
				return;
			}
		}
		else if (inputMode == KateProperty.telephoneKey)
		{
			if(key.equals(InputMode.STAR) && cursor.position == 0)
			{
				// Only a '*' pressed with the cursor at the very start arms the one-second
				// conversion timer. onKeyReleased cancels it when '*' is released early, so only a
				// '*' held for the full period turns into '+'.
				this.startPlusDialTimer();
			}
			else if (this.plusTimer != null && this.plusTimer.isRunning())
			{
				// Any other key pressed while the timer runs cancels the conversion, so the '*'
				// stays as typed.
				this.cancelPlusDialTimer();
			}
		}
		inputField.onKeyPressed(key);
	}
	
	/**
	 * Inserts the given text at the cursor position.
	 */
	@Override
	public void insertText(String text)
	{		
		// The parameter shadows the field, so this.text is the stored number. The new text is
		// spliced in at the cursor: "123" with the cursor at 1 and "9" inserted gives "1923".
		if(this.text.length() < this.getMaxLength())
		{
			String prev;
			if(this.cursor.position > 0)
			{
				prev = this.text.substring(0, this.cursor.position);
			}
			else
			{
				prev = "";
			}
			
			String post; 
			if(this.text.length() > 0)
			{
				post = this.text.substring(this.cursor.position, this.text.length());
			}
			else
			{
				post = "";
			}
			
			this.text = prev + text + post;
		
			this.cursor.move(0);
			
			inputReceiver.notifyTextChanged(this);
			this.draw();
			this.notifyDataChanged();
		}
		else
		{
			this.showMessage(LocalizedStrings.getString(684));
		}
	}
	
	/**
	 * Shows a pop up with the specified message.
	 * 
	 * @param message the message to display.
	 */
	private void showMessage(String message)
	{
		if(popupMessage != null)
		{
			// The previous prompt is cancelled.
			//
			popupManager.dismissNotification(popupMessage);
		}
		// The message is kept so the next showMessage can remove it. Each popup is shown for 3000
		// ms.
		popupMessage = new KeyedValue(message, 3);
		popupManager.showNotificationDelayed(popupMessage, 3000L);		
	}

	
	/**
	 * @see TextInputSink#deleteForward()
	 */
	@Override
	public void deleteForward() 
	{
	    if(this.text != null && this.text.length() > 0)
		{
	    	//delete
			String prev; 
			if(this.cursor.position > 0)
			{
				prev = this.text.substring(0, this.cursor.position);
			}
			else
			{
				prev = "";
			}
			
			//special for delete forward
			if (this.cursor.position >= this.text.length())
			{
				return;
			}
			
			// "123" with the cursor at 1 drops the '2' and becomes "13".
			String post = this.text.substring(this.cursor.position + 1, this.text.length());
				
			this.text = prev + post;
	
			this.cursor.move(1);

			inputReceiver.notifyTextChanged(this);
			this.draw();
			this.notifyDataChanged();
		}
	}
	
	/**
	 * @see TextInputSink#deleteBackward()
	 */
	@Override
	public void deleteBackward()
	{
		if(this.text != null && this.text.length() > 0)
		{ 
			//delete
			String prev; 
			if(this.cursor.position > 0)
			{
				// "123" with the cursor at 2 drops the '2' and becomes "13". At position 0 the
				// text is unchanged, but the cursor move and the notifications still run.
				prev = this.text.substring(0, this.cursor.position - 1);
			}
			else
			{
				prev = "";
			}
			
			String post = this.text.substring(this.cursor.position, this.text.length());

			this.text = prev + post;
			
			this.cursor.move(2);

			inputReceiver.notifyTextChanged(this);
			this.draw();
			this.notifyDataChanged();
		}
	}
	
	/**
	 * @see TextInputSink#getDisplayText()
	 */
	@Override
	public String getDisplayText()
	{
		// The pending key is shown at the cursor without being stored: text "12", cursor 1 and
		// pending '5' display as "152".
		if (pendingChar != 0)
		{
			return (text.substring(0, cursor.position) + pendingChar +
					text.substring(cursor.position, text.length()));
		}
		else
			return text;
	}
	
	 /**
	  * @see TextInputSink#isReadOnly()
	  */
	@Override
	public boolean isReadOnly()
	{
		return false;
	}
	
	/*********************************************************************************
	 * 
	 * Customized Method section
	 * 
	 *********************************************************************************/

    
	/**
	 * Notifies the application subsystems that the number being input has changed.
	 */
	private void notifyDataChanged()
	{
        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
			CallUiLog.debugService.logDebug(this.getClass().getName(), "?", "@@  In EditDial: Notifying data change");
        
        ConfigSubsystem[] subsystems = SystemManager.getApplicationManager().getSubsystems();
        // Every registered subsystem must implement SoftkeyHandler, or the cast throws.
        for (int i=0; i<subsystems.length; i++)
        {
        	((SoftkeyHandler)subsystems[i]).deactivate();
        }
	}

	/**
	 * Sets the text of this number field directly and resets the cursor position.
	 * 
	 * @param text the new text to assign to the number field.
	 */
	private void setText(String text)
	{
		this.text = text;
		
		//reset cursor position
		this.cursor.reset();
		// This follows the same cursor rule as applyData: 0 puts the cursor at the start, -1 at
		// the end, and any other value leaves it where reset put it.
		if (this.cursorMode == 0)
		{
			this.cursor.position = 0;
		}
		else if (cursorMode == -1)
		{
			this.cursor.position = this.text.length();
		}
	}

	/*********************************************************************************
	 * 
	 * Content section
	 * 
	 *********************************************************************************/
	
	/**
	 * Returns the text box that renders this item.
	 */
	@Override
	public Renderable getContent()
	{
		return inputField;
	}
	
	@Override
	public boolean isVisible()
	{
		return this.plusMode;
	}
	
	/*********************************************************************************
	 * 
	 * Name section
	 * 
	 *********************************************************************************/
	
	/**
	 * Returns the text in the edit field.
	 */
	@Override
	public String getText()
	{
		return text;
	}

	public String getEditText()
	{
		return getDisplayText();
	}

	public String getCommittedText()
	{
		return String.valueOf(getSource());
	}
	

	/**
	 * Locks the phone's numeric keypad so that user cannot enter any input from it.
	 */
	private void lockKeypad()
	{
		// The lock is recorded only when this item disabled the keypad. unlockKeypad therefore
		// never re-enables a keypad that was already disabled.
		if (keypadLock.isEnabled())
		{
			keypadLock.setEnabled(false);
			keypadLocked = true;
		}		
	}

	/**
	 * Unlocks the phone's numeric keypad if it was locked by this item.
	 */
	private void unlockKeypad()
	{
		if (keypadLocked)
		{
			keypadLock.setEnabled(true);
			keypadLocked = false;
		}	
	}
	
	/*---------------------------------------------------------------------------------
	 * Timer related methods
	 *---------------------------------------------------------------------------------*/
	private void startPlusDialTimer()
	{
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
			CallUiLog.debugService.log(getClass().getName(), "startPlusDialTimer", "Starting the timer for '*' -> '+' convert.");
        
		// The timer service and poll timer are created once and then reused. Later arms restart
		// the existing timer with the same 1000 ms period.
		if (this.timerService == null)
		{
			this.timerService = (ScheduledTask)TimerEvents.TIMER_FAMILY.create(
					new TimerMessageSink(plusTimerListener));
		}
		
		if (this.plusTimer == null)
		{
			this.plusTimer = new PollTimer(this.timerService, 
				1000L, 
				1, 
				null);
			this.plusTimer.start();
		}
		else 
		{
			this.plusTimer.restart(1000L, 1);
		}
	}
	
	private void cancelPlusDialTimer()
	{
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
			CallUiLog.debugService.log(getClass().getName(), "cancelPlusDialTimer", "Cancel the Plus dial timer.");
        
		// Cancelling keeps the timer object for reuse by the next startPlusDialTimer.
		if (this.plusTimer != null)
		{
			this.plusTimer.cancel();
		}
	}
}
