/*
 * A call bubble list item shows one call's state icon, its caller or called party text, its
 * precedence image and an editable dial string, and swaps among several layout classes as the
 * call's state changes. onTaskData only stores the incoming call item, and render adopts it,
 * creates views when needed, recomputes the text fields through updateCallInfo, updateTextLines,
 * refreshTextForState or updateTextFields, picks a layout through selectLayoutForState and
 * swapState, and pushes changes to that layout between beginBatch and endBatch. Views need a
 * holder: layout() records the location, createViews builds hidden widgets, and releaseViews
 * destroys them and clears the drawn area. Typed characters go through insertChar and backspace,
 * which rewrite the call item's display text and move a TextCursor. renderCanvas and rootWindow
 * are static, so every instance shares them and the last one to create its views sets them.
 */
package cip.callui;

import app.AppEvent;
import app.InputMode;
import app.KeyedValue;
import app.PromptListener;
import app.SoftkeyHandler;
import cip.callagent.CallAgentApp;
import cip.callagent.CallDirection;
import cip.callagent.CallId;
import cip.callagent.CallState;
import cip.callagent.PrecedenceLevel;
import cip.callagent.SecurityLevel;
import cip.comp.BaseInputModeNode;
import cip.comp.ItemController;
import cip.comp.ComponentHolder;
import cip.comp.ListItemState;
import cip.core.EnumValue;
import cip.display.CallBubbleView;
import cip.display.Color;
import cip.display.TextCursor;
import cip.display.DateLabel;
import cip.display.DisplayItem;
import cip.display.Drawable;
import cip.display.IconState;
import cip.display.IconWidget;
import cip.display.ImageButton;
import cip.display.InputField;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.Skin;
import cip.display.TextInputSink;
import cip.display.TextLabel;
import cip.display.TextWidget;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;

public final class CallBubble extends ItemController implements TextInputSink, DisplayItem, TextCursor.Text {
	/**
	 * Holds a key shown only transiently: pressKey sets it for the next paint, and commit types it
	 * and resets it to '\0', which render's cursor.format receives as the pending character.
	 */
	char pendingChar = '\0';

	DateLabel dateLabel;
	InputField inputField;
	TextLabel labelText;
	TextLabel nameLabel;
	TextLabel numberLabel;
	TextLabel detailLabel;
	TextLabel detailAltLabel;
	IconWidget iconView;
	ImageButton leftButton;
	ImageButton rightButton;

	/**
	 * This is static and is overwritten by every instance's createViews, so drawSplitLines and
	 * releaseViews of any bubble paint on the canvas of whichever bubble created its views last.
	 */
	private static RenderCanvas renderCanvas;
	static RootWindow rootWindow;
	private final Drawable baseLayer;
	private final Drawable overlayLayer;
	/**
	 * overlayLayerAlt and defaultLayer stay null until createViews copies overlayLayer and
	 * baseLayer into them, so getActiveLayer returns null before then.
	 */
	private Drawable overlayLayerAlt;
	private Drawable defaultLayer;
	private Color focusedColor = Skin.focusLineColor;
	private Color unfocusedColor = Skin.accentLineColor;
	Color fillStyle = focusedColor;
	Point anchorPoint = null;
	private Rect location = null;
	/**
	 * Stays zero-sized until drawSplitLines runs, so contains reports no hit for a bubble that was
	 * never drawn.
	 */
	Rect touchArea = new Rect(0, 0, 0, 0);
	private PrecedenceLevel precedenceLevel = PrecedenceLevel.ROUTINE;
	/**
	 * render copies pendingCallItem into callItem at the start of each draw, so callItem is the
	 * item seen by the last render, and getText and the editing methods read it.
	 */
	DialerItem callItem;
	private DialerItem pendingCallItem;
	private boolean hasFocus;
	private boolean hasPointer;
	private boolean bound;
	private boolean viewsCreated = false;
	private CallLayout layout;
	IconState iconState;
	Drawable activeLayer;
	String lastSequence = "";
	private boolean isConference = false;
	private boolean pointerChanged = false;
	private boolean layoutDirty = false;
	private boolean showPending = false;
	private boolean hasSecondaryLine = false;
	private boolean hasRemoteIdentity = false;
	IconState lastIconState;
	String primaryText = "";
	String secondaryText = "";
	private String diversionName = "";
	private String diversionNumber = "";
	private String transferNumber = "";
	private String transferName = "";
	private String remoteName = "";
	private String remoteNumber = "";
	/**
	 * updateTextLines fills at most four entries (caller, second line or fallback, diversion,
	 * transfer) and blanks the rest, so this length must stay at least four.
	 */
	String[] displayLines = new String[4];
	private String pendingText = "";
	Drawable priorityImage;
	/**
	 * These initializers copy fields that are declared above, at object creation. focusFlag and
	 * multilineFlag start false, defaultActiveLayer starts null because the constructor assigns
	 * activeLayer only later, and previousLevel starts at ROUTINE.
	 */
	boolean focusFlag = hasFocus;
	boolean multilineFlag = hasPointer;
	Drawable defaultActiveLayer = activeLayer;
	/**
	 * Because previousLevel starts at ROUTINE, render assigns priorityImage only once a call's
	 * precedence differs from the level that was last seen.
	 */
	PrecedenceLevel previousLevel = precedenceLevel;
	protected Drawable inputLayer;
	ImageButton leftArrowButton = null;
	ImageButton rightArrowButton = null;
	ImageButton atIconButton = null;
	private boolean dialInputMode = true;
	private final PromptListener promptListener;
	private KeyedValue promptMessage;
	TextCursor cursor;
	private boolean forceKeypad = false;
	boolean isMultiline = false;
	private int bandMode = 0;
	/**
	 * Both prefixes are fetched once, when the class loads. updateTextFields leaves primaryText
	 * untranslated when it already starts with either prefix.
	 */
	private static final String prefixOne = LocalizedStrings.getString(70);
	private static final String prefixTwo = LocalizedStrings.getString(39);
	/**
	 * render compares this with 2 to pick the intercom icon states; setCallType sets it.
	 */
	private int callType;
	/**
	 * This is 0 until refreshInputMode runs updateMaxLength with inputField present. Until then
	 * isEditing treats any text as being at the limit, so insertChar and the key handlers do
	 * nothing.
	 */
	private int maxInputLength;

	/**
	 * The three layers come from the CallBubbleView that the superclass constructor leaves in
	 * displayMode, and the bubble starts on baseLayer. The prompt listener is looked up once in
	 * the SystemManager registry. The cursor field has no initializer, so the null check always
	 * creates the TextCursor over this bubble.
	 */
	public CallBubble(String customization, ListItemState state, AppEvent event) {
		super(customization, state, event);
		this.baseLayer = ((CallBubbleView) this.displayMode).callBubble;
		this.overlayLayer = ((CallBubbleView) this.displayMode).callBubbleSelected;
		this.inputLayer = ((CallBubbleView) this.displayMode).callBubbleDial;
		this.activeLayer = this.baseLayer;
		this.promptListener = (PromptListener) SystemManager.getRegisteredInterface(PromptListener.class)
				.getInterface(PromptListener.class);
		if (this.cursor == null) {
			this.cursor = new TextCursor(this);
		}
		isMultiline = Skin.isDefaultLocale();
	}

	/**
	 * Handles a typed character.
	 * 
	 * @param ch
	 *            the character value of the key.
	 */
	@Override
	public void typeChar(char ch) {
		// Goes through insertChar, so the character is dropped once isEditing reports that the
		// length limit is reached.
		insertChar(ch);
	}

	/**
	 * Moves the cursor to the end of the current string
	 */
	public void moveCursorToEnd() {
		// Repaints and notifies the subsystems only when the cursor is not already at the end of
		// getText(), so a repeated End key costs nothing.
		if (this.cursor.position != getText().length()) {
			// then there is an update to occur
			this.cursor.update(3);
			this.paint();
			notifyDataChanged();
		}
	}

	/**
	 * Moves the cursor to the beginning of the current string
	 */
	public void moveCursorToStart() {
		// Does the work only when the cursor is not already at position 0.
		if (this.cursor.position != 0) {
			// must be a greater value, so there is an update to occur
			this.cursor.update(4);
			this.paint();
			notifyDataChanged();
		}
	}

	/**
	 * Handle the Home Key. Moves the cursor to the start position.
	 */
	public void onHomeKey() {
		moveCursorToStart();
	}

	/**
	 * Handle the End Key. Moves the cursor to the end position.
	 */
	public void onEndKey() {
		moveCursorToEnd();
	}

	/**
	 * Handle the Backspace Key.
	 */
	public void backspace() {
		// Removes the character before the cursor by joining the text before it with the text from
		// the cursor onward. For example, text "1234" with the cursor at 2 gives "1" + "34" =
		// "134". With the cursor at 0, head is empty and the text is unchanged, but the cursor
		// update, listener notice, repaint and subsystem notice still run. Without a call item
		// getText() is "" and nothing happens. inputNode must be set by then, or the call on it
		// throws NullPointerException.
		String head = "";
		String tail;
		String newString;
		// make sure the string has something in it
		if (getText() != null && getText().length() > 0) {
			if (this.cursor.position > 0) {
				head = getText().substring(0, this.cursor.position - 1);
			} else {
				head = "";
			}
			// grab everything from the cursor to the end of the string
			tail = getText().substring(this.cursor.position, getText().length());
			newString = head + tail;
			callItem.setDisplayText(newString, false);
			this.cursor.update(2);
			this.inputNode.notifyListener(this);
			this.paint();
			notifyDataChanged();
		}
	}

	/**
	 * Insert a character into the current string at the cursor position.
	 * 
	 * @param ch
	 */
	private void insertChar(char ch) {
		// Splits the text at the cursor and puts the character between the two parts. For example,
		// "1234" with the cursor at 2 and the character 'x' gives "12" + 'x' + "34" = "12x34". The
		// display text gets the whole rebuilt string, while inputNode receives only the single
		// character through appendText, whatever the cursor position. It does nothing when
		// isEditing reports the limit, and that check also shows the limit message.
		String head;
		String tail;
		String newString;
		// split the string at the cursor and put the character in between
		if (!isEditing()) {
			if (this.cursor.position > 0) {
				head = getText().substring(0, this.cursor.position);
			} else {
				head = "";
			}
			if (getText().length() > 0) {
				tail = getText().substring(this.cursor.position, getText().length());
			} else {
				tail = "";
			}
			newString = head + ch + tail;
			callItem.setDisplayText(newString, false);
			inputNode.appendText(String.valueOf(ch));
			this.cursor.update(0);
			this.paint();
			notifyDataChanged();
		}
	}

	/**
	 * Enqueue a character to transiently display on the call info GUI.
	 * 
	 * @param ch
	 */
	@Override
	public void pressKey(char ch) {
		// Only records the key and repaints. The character joins the text only when commit is
		// called.
		pendingChar = ch;
		paint();
	}

	/**
	 * Dequeue the pressed character.
	 */
	@Override
	public void commit() {
		// Just type the last character
		char ch = pendingChar;
		pendingChar = '\0';
		typeChar(ch);
	}

	/**
	 * Notifies every registered subsystem of a data change in the edit dial.
	 */
	private void notifyDataChanged() {
		// Despite the name, the loop calls deactivate on each registered subsystem. Every
		// subsystem returned must implement SoftkeyHandler, because the cast throws
		// ClassCastException otherwise.
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
			CallUiLog.debugService.debug(this.getClass().getName(), "notifyDataChange",
					"@@  In EditDial: Notifying data change");
		}

		// get all the subsystems which have been registered
		ConfigSubsystem[] subSystems = SystemManager.getApplicationManager().getSubsystems();

		// loop through each subsystem and notify the system that a data change occurred
		for (int i = 0; i < subSystems.length; i++) {
			SoftkeyHandler sBase = (SoftkeyHandler) subSystems[i];
			sBase.deactivate();
		}
	}

	@Override
	public EnumValue getTextBuffer() {
		// Uses the overridden isFocused, which reports dial input mode and not list focus: dial
		// mode gives alphaKey and any other mode gives telephoneKey.
		if (isFocused())
			return KateProperty.alphaKey;
		return KateProperty.telephoneKey;
	}

	/**
	 * Whether input is dropped because the maximum allowed number of characters has been reached.
	 * 
	 * @return
	 */
	@Override
	public boolean isEditing() {
		// A true result means input must be dropped, and it also shows the limit message on every
		// call that hits the limit. For example, with maxInputLength 20, a text of 19 characters
		// returns false and a text of 20 returns true and shows the message.
		if (getText().length() < maxInputLength)
			return false;
		// enforce maximum number of characters
		showTimedMessage(LocalizedStrings.getString(684));
		return true;
	}

	/**
	 * Show a timed message. Repeated calls with this method will cancel and replace the current message.
	 * 
	 * @param msg
	 */
	private void showTimedMessage(String msg) {
		// Dismisses the previously shown message before it posts the new one, so at most one such
		// notification stays pending. The new message is posted with a delay of 3000 ms.
		if (promptMessage != null) {
			promptListener.dismissNotification(promptMessage);
		}
		promptMessage = new KeyedValue(msg, 3);
		promptListener.showNotificationDelayed(promptMessage, 3000L);
	}

	/**
	 * Handle a key press. Prevents/report symbol entry when the text buffer is numeric.
	 */
	public void handleKeyPress(InputMode keyValue) {
		// The length check runs first, so at the limit only the limit message appears. In a
		// numeric buffer, symbol and special keys show a refusal message and are not forwarded to
		// inputField.
		if (!isEditing()) {
			// cancel if max length has been reached

			if (getTextBuffer() == KateProperty.numericKey) {
				if (keyValue == InputMode.SYMBOL || keyValue == InputMode.SPECIAL) {
					// some prohibited inputs
					showTimedMessage(LocalizedStrings.getString(398));
					return;
				}
			}
			// foward same key event onward
			inputField.pressKey(keyValue);
		}
	}

	/**
	 * Handle a key release.
	 */
	public void handleKeyRelease(InputMode keyValue) {
		// Mirrors handleKeyPress, so a key refused on press is also refused on release and
		// inputField never gets a release without its press.
		if (!isEditing()) {
			if (getTextBuffer() == KateProperty.numericKey) {
				if (keyValue == InputMode.SYMBOL || keyValue == InputMode.SPECIAL) {
					// some prohibited inputs
					showTimedMessage(LocalizedStrings.getString(398));
					return;
				}
			}
			// otherwise forward same key event onward
			inputField.releaseKey(keyValue);
		}
	}

	/**
	 * Configure a rectangle so its horizontal offset is computed against the available call area width.
	 * 
	 * @param bounds
	 *            the original rectangle.
	 * @return a modified rectangle with the computed horizontal offset.
	 */
	private Rect clampToWidth(Rect bounds) {
		// The usable width is the call area width minus 15 and minus 2. For example, 320 gives
		// 303. Only the x offset is recomputed through Skin.computeOffset, and y, width and height
		// are copied from the input.
		int availableWidth = Skin.callAreaBounds.getWidth() - 15 - 2;
		int offset = 0;
		offset = Skin.computeOffset(bounds.getX(), bounds.getWidth(), availableWidth, offset);
		return new Rect(offset, bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Adjust bounds and return a new rectangle.
	 * 
	 * @param bounds
	 * @return
	 */
	protected Rect adjustBounds(Rect bounds) {
		// Outside the default locale the same Rect instance comes back unchanged, which is why
		// refreshInputMode wraps the result in a new Rect before handing it to setBounds.
		return isMultiline ? clampToWidth(bounds) : bounds;
	}

	@Override
	public synchronized void render() {
		// A call item handed to onBind only takes effect here, at the next draw. Both methods are
		// synchronized so the swap is not torn. A draw without a call item returns early.
		callItem = pendingCallItem;
		// Views may not exist on the first draw. createViews also returns early without a holder,
		// and then the bound check below stops the draw.
		if (!viewsCreated) {
			createViews();
		}
		// Nothing is drawn until there is call data and onAttach has set bound.
		CallAgentApp call = (callItem == null) ? null : (CallAgentApp) callItem.getData();
		if (call == null || !bound)
			return;
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
			String logMessage = ":=> Call View: " + call.getLabel() + " draw";
			if (CallUiLog.isDebugEnabled(logMessage)) {
				CallUiLog.debugService.debug(this.getClass().getName(), "?", logMessage);
			}
		}
		CallState callState = CallState.fromValue(call.getState());
		CallDirection direction = call.getCallParty();
		if (layout != null) {
			layout.beginBatch();
		}
		// check the current call state
		if (callState == CallState.connected && call.getCalledLevel() == SecurityLevel.encrypted) {
			// encrypted call
			iconState = Skin.secureCallState; // use the secure call display
		} else if (callState == CallState.connected && call.getCallerLevel() == SecurityLevel.authenticated) {
			// authenticated call
			iconState = Skin.authenticatedCallState; // use the authenticated call display
		} else if (callType == 2 && callState == CallState.connected) {
			// The intercom states (callType 2) are reached only when neither security check above
			// matched, so an encrypted or authenticated intercom call shows the secure or
			// authenticated icon.
			iconState = Skin.intercomConnectedState;
		} else if (callType == 2 && callState.isOutgoing()) {
			iconState = Skin.whisperState;
		} else {
			iconState = getIcon(callState);
		}
		// updateCallInfo must run before the text refresh and before the layout choice, because
		// both read the hasRemoteIdentity, hasSecondaryLine and isConference values it sets.
		isConference = call.isFlag();
		updateCallInfo();
		// get the call info
		if (!call.getRouting().equals(CallId.UNASSIGNED)) {
			// The routing index is cached as a string so that the header is updated only when it
			// changes. For example, index 3 gives "3", and a later draw with 3 again skips
			// updateHeader. An unassigned routing resets the cache to "" once.
			String sequence = Integer.toString(call.getRouting().getIndex());
			if (!lastSequence.equals(sequence)) {
				lastSequence = sequence;
				layout.updateHeader();
			}
		} else if (!lastSequence.equals("")) {
			lastSequence = "";
			layout.updateHeader();
		}
		// With a remote identity the state-specific text is used. Without one, a forwarded call
		// keeps the lines that updateTextLines built, and a call with a secondary line keeps its
		// text too.
		if (hasRemoteIdentity) {
			refreshTextForState(callState, call);
		} else if (!hasSecondaryLine && (direction != CallDirection.FORWARD)) {
			updateTextFields(call);
		}
		// determine which layout type to instantiate
		selectLayoutForState(callState, false);
		// Restyles only when item focus changed since the last restyle, the pointer entered or
		// left, layout() ran, or onShow asked for it, and then clears all of those markers. The
		// check uses super.isFocused (list focus), not the dial-mode isFocused.
		if ((focusFlag != super.isFocused()) || pointerChanged || layoutDirty || showPending) {
			this.activeLayer = getActiveLayer();
			this.fillStyle = getActiveFillStyle();
			if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
				CallUiLog.debugService.warn(this.getClass().getName(), "onDraw", "ISVISIBLE:" + isDisplayed());
			}
			// Only a displayed bubble gets refresh(), but refreshAll() runs in either case.
			if (isDisplayed())
				layout.refresh();
			layout.refreshAll();
			pointerChanged = false;
			layoutDirty = false;
			showPending = false;
			focusFlag = super.isFocused();
		}
		// update the layout as may be necessary
		this.precedenceLevel = call.getPrecedence();
		// Each precedence level maps to its own skin image, and the image and call timer are
		// updated only when the level changes from the last one seen.
		if (!this.precedenceLevel.equals(this.previousLevel)) {
			if (this.precedenceLevel == PrecedenceLevel.FLASH_OVERRIDE) {
				this.priorityImage = Skin.highestImage;
			} else if (this.precedenceLevel == PrecedenceLevel.FLASH) {
				this.priorityImage = Skin.highImage;
			} else if (this.precedenceLevel == PrecedenceLevel.OVERRIDE) {
				this.priorityImage = Skin.mediumImage;
			} else if (this.precedenceLevel == PrecedenceLevel.PRIORITY) {
				this.priorityImage = Skin.lowImage;
			} else if (this.precedenceLevel == PrecedenceLevel.ROUTINE) {
				this.priorityImage = Skin.blankPriorityImage;
			}
			previousLevel = this.precedenceLevel;
			layout.updateCallTimer();
		}
		// lastIconState starts null, so the first draw always updates the volume bar, and later
		// draws update it only on an icon change.
		if (!iconState.equals(lastIconState)) {
			lastIconState = iconState;
			layout.updateVolumeBar();
		}
		layout.setCallLevel(((CallAgentApp) callItem.getData()).getPrecedence().getValue());
		// pendingText caches the last formatted cursor text, so the quaternary button and the
		// screen are redrawn only when typing, cursor movement or a pending key changes that text.
		if (!pendingText.equals(cursor.format(isFocused(), false, pendingChar))) {
			pendingText = cursor.format(isFocused(), false, pendingChar);
			layout.updateQuaternaryButton();
			R2d.updateScreen();
		}
		// update individual fields as may be necessary
		layout.endBatch();
	}

	@Override
	public final void onReset() {
		// Returns to the idle layout unless it is already showing. swapState(0, …) falls to the
		// default case, which builds IdleCallLayout.
		if (layout != null && !(layout instanceof IdleCallLayout)) {
			swapState(0, false);
		}
		super.onReset();
	}

	/**
	 * Activate a layout class based on the type of state supplied.
	 * 
	 * @param callState
	 *            supplied call state
	 */
	private final void selectLayoutForState(CallState callState, boolean debugEnabled) {
		// Maps states to layout codes. Inactive gives 0 (idle); offHook and dialing give 1;
		// proceeding, ringOut and remoteInUse give 5; ringIn gives 6 with a secondary line and 5
		// otherwise; connected gives 4 for a conference and 2 otherwise; whisper gives 2; the
		// three hold states give 4 for a conference, 3 when unfocused with forceKeypad set, and 2
		// otherwise. Any other state keeps the current layout. The checks compare exact non-Alt
		// classes, so an Alt layout set by createViews is replaced by the plain one on the next
		// render. layout must not be null.
		if (callState == CallState.inactive) {
			// cause idle layout to be instantiated
			if (layout.getClass() != IdleCallLayout.class) {
				layout.hide();
				swapState(0, debugEnabled);
			}
		} else if (callState == CallState.offHook) {
			if (layout.getClass() != HeaderLayout.class)
				swapState(1, debugEnabled);
		} else if (callState == CallState.dialing) {
			if (layout.getClass() != HeaderLayout.class)
				swapState(1, debugEnabled);
		} else if (callState == CallState.proceeding) {
			if (layout.getClass() != BasicCallLayout.class) {
				if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
					CallUiLog.debugService.debug(this.getClass().getName(), "?", "SWAPPING to NOTIMER");
				}
				swapState(5, debugEnabled);
			}
		} else if (callState == CallState.ringOut) {
			if (layout.getClass() != BasicCallLayout.class) {
				if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
					CallUiLog.debugService.debug(this.getClass().getName(), "?", "SWAPPING to RINGOUT");
				}
				swapState(5, debugEnabled);
			}
		} else if (callState == CallState.ringIn) {
			if (hasSecondaryLine) {
				if (layout.getClass() != ExtendedCallLayout.class) {
					swapState(6, debugEnabled);
				}
			} else {
				if (layout.getClass() != BasicCallLayout.class) {
					swapState(5, debugEnabled);
				}
			}
		} else if (callState == CallState.connected) {
			if (isConference) {
				if (layout.getClass() != KeypadLayout.class) {
					swapState(4, debugEnabled);
				}
			} else {
				if (layout.getClass() != DetailLayout.class) {
					swapState(2, debugEnabled);
				}
			}
		} else if (callState == CallState.whisper) {
			if (layout.getClass() != DetailLayout.class) {
				swapState(2, debugEnabled);
			}
		} else if (callState == CallState.remoteInUse) {
			if (layout.getClass() != BasicCallLayout.class) {
				swapState(5, debugEnabled);
			}
		} else if (callState == CallState.localHold || callState == CallState.remoteHold || callState == CallState.holdReverted) {
			if (isConference) {
				if (layout.getClass() != KeypadLayout.class) {
					swapState(4, debugEnabled);
				}
			} else {
				if (!super.isFocused() && forceKeypad) {
					if (layout.getClass() != CompactCallLayout.class) {
						swapState(3, debugEnabled);
					}
				} else {
					if (layout.getClass() != DetailLayout.class) {
						swapState(2, debugEnabled);
					}
				}
			}
		}
	}

	/**
	 * Refresh display text fields for the given state.
	 */
	private final void refreshTextForState(CallState callState, CallAgentApp call) {
		// Applies only to a ringing inbound or forwarded call. The primary text falls back to the
		// secondary text and then to string 319, and is translated through numberStrings. In the
		// default locale, when the display mapping leaves the raw text unchanged, its first
		// occurrence is wrapped in U+202A and U+202C so that it keeps left-to-right order. For
		// example, "x1234y" around "1234" becomes "x" + U+202A + "1234" + U+202C + "y".
		if ((call.getCallParty() == CallDirection.INBOUND || call.getCallParty() == CallDirection.FORWARD)
				&& (callState == CallState.ringIn)) {
			String s = primaryText;
			if (primaryText.equals("")) {
				s = secondaryText.equals("") ? LocalizedStrings.getString(319) : secondaryText;
			}
			primaryText = LocalizedStrings.numberStrings.translate(s);
			if (Skin.isDefaultLocale() && s.equals(R2d.getDisplayString(s))) {
				int idx = primaryText.indexOf(s);
				if (idx >= 0) {
					primaryText = primaryText.substring(0, idx) + '\u202a' + s + '\u202c' + primaryText.substring(idx + s.length());
				}
			}
			layout.updatePrimaryButton();
			// The second line prefers the remote number and uses the remote name only when the
			// number is empty.
			s = remoteNumber.equals("") ? remoteName : remoteNumber;
			secondaryText = LocalizedStrings.contactStrings.translate(s);
			if (Skin.isDefaultLocale() && s.equals(R2d.getDisplayString(s))) {
				int idx = secondaryText.indexOf(s);
				if (idx >= 0) {
					secondaryText = secondaryText.substring(0, idx) + '\u202a' + s + '\u202c' + secondaryText.substring(idx + s.length());
				}
			}
			layout.updateSecondaryButton();
		} else {
			updateTextFields(call);
		}
	}

	/**
	 * Update user-entered text on fields.
	 * 
	 * @param call
	 */
	private final void updateTextFields(CallAgentApp call) {
		// primary and secondary keep the values from before any changes. When primaryText is
		// empty, the shown primary becomes the secondary text, or string 319 when that is empty
		// too, and the secondary line ends up empty.
		String primary = primaryText;
		String secondary = secondaryText;
		boolean originalSecondary = true;
		if (primaryText.equals("")) {
			originalSecondary = false; // no original data
			if (secondaryText.equals("")) {
				primary = LocalizedStrings.getString(319);
				secondaryText = "";
			} else {
				primary = secondaryText;
				secondaryText = "";
			}
		}
		// Text already starting with either prefix is left as it is. Otherwise outbound calls are
		// translated through otherStrings and all other directions through numberStrings, and the
		// bidi wrap below is then applied as in refreshTextForState.
		if (!(primaryText.startsWith(prefixOne) || primaryText.startsWith(prefixTwo))) {
			if (call.getCallParty() == CallDirection.OUTBOUND) {
				primaryText = LocalizedStrings.otherStrings.translate(primary);
			} else {
				primaryText = LocalizedStrings.numberStrings.translate(primary);
			}
		}
		if (Skin.isDefaultLocale() && primary.equals(R2d.getDisplayString(primary))) {
			int idx = primaryText.indexOf(primary);
			if (idx >= 0) {
				primaryText = primaryText.substring(0, idx) + '\u202a' + primary + '\u202c' + primaryText.substring(idx + primary.length());
			}
		}
		layout.updatePrimaryButton();
		// A secondary text kept from the original is shown in parentheses, so "Bob" becomes
		// "(Bob)", and an empty one stays empty.
		if (originalSecondary) {
			if (secondary != null && secondary.equals("")) {
				secondaryText = secondary;
			} else {
				secondaryText = "(" + secondary + ")";
			}
		} else {
			secondaryText = "";
		}
		layout.updateSecondaryButton();
	}

	/**
	 * Format data for display on the various layouts.
	 */
	private final void updateCallInfo() {
		// Recomputes the text fields on every render from the call data. The remote identity
		// counts as present when either its name or its number is non-empty. Inbound and forwarded
		// calls take the called number, while outbound and LINE calls take the dialed number. Any
		// other direction keeps the text from the previous render.
		CallAgentApp call = (CallAgentApp) callItem.getData();
		CallDirection direction = call.getCallParty();
		remoteName = call.getCallPartyNumber().name;
		remoteNumber = call.getCallPartyNumber().number;
		if (remoteName.equals("") && remoteNumber.equals("")) {
			hasRemoteIdentity = false;
		} else {
			hasRemoteIdentity = true;
		}
		if (direction == CallDirection.INBOUND || direction == CallDirection.FORWARD) {
			secondaryText = call.getCalledNumber().name;
			primaryText = call.getCalledNumber().number;
			// Only a forwarded call without a remote identity builds the diversion and transfer
			// lines. hasSecondaryLine becomes true only when a third line was built, and that is
			// what later selects the extended layout for a ringing call.
			if (direction == CallDirection.FORWARD && !hasRemoteIdentity) {
				transferName = call.getConnectedParty().name;
				diversionName = call.getDialedParty().name;
				transferNumber = call.getConnectedParty().number;
				diversionNumber = call.getDialedParty().number;
				updateTextLines();
				if (displayLines[2].equals("") || displayLines[2].equals("")) {
					hasSecondaryLine = false;
				} else {
					hasSecondaryLine = true;
				}
			} else {
				hasSecondaryLine = false;
			}
		} else if (direction == CallDirection.OUTBOUND || direction == CallDirection.LINE) {
			secondaryText = call.getDialedNumber().name;
			primaryText = call.getDialedNumber().number;
			hasSecondaryLine = false;
		}
	}

	/**
	 * Prepare textual representation of the call.
	 */
	private void updateTextLines() {
		// Builds up to four lines in order. The caller line needs callItem visible. The second
		// line needs callItem enabled and is the secondary text, translated when it comes first
		// and in parentheses otherwise, or string 319 unless the primary text equals string 154.
		// String 705 is used when neither of those lines was written. A diversion line is added
		// when selected, and a transfer line when hovered. For example, primary "100", secondary
		// "Bob", selected with diversion "Ann"/"200" gives caller-100, "(Bob)", "Ann (200)"
		// translated, and "".
		int lineCount = 0;
		boolean showLine = callItem.isVisible();
		if (!primaryText.equals("")) {
			if (showLine)
				displayLines[lineCount++] = LocalizedStrings.callerStrings.translate(primaryText);
		}
		if (callItem.isEnabled()) {
			if (!secondaryText.equals("")) {
				if (lineCount == 0) {
					displayLines[lineCount++] = LocalizedStrings.callerStrings.translate(secondaryText);
				} else {
					displayLines[lineCount++] = "(" + secondaryText + ")";
				}
			} else if (!primaryText.equals(LocalizedStrings.getString(154))) {
				displayLines[lineCount++] = LocalizedStrings.getString(319);
			}
		}
		if (lineCount == 0) {
			displayLines[lineCount++] = LocalizedStrings.getString(705);
		}
		if (callItem.isSelected()) {
			if (!diversionName.equals("") && showLine) {
				displayLines[lineCount++] = LocalizedStrings.contactStrings.translate(diversionName);
				if (!diversionNumber.equals("")) {
					displayLines[lineCount - 1] = displayLines[lineCount - 1] + " (" + diversionNumber + ")";
				}
			} else if (!diversionNumber.equals("")) {
				displayLines[lineCount++] = LocalizedStrings.contactStrings.translate(diversionNumber);
			} else {
				displayLines[lineCount++] = LocalizedStrings.contactStrings.translate(LocalizedStrings.getString(319));
			}
		}
		if (callItem.isHovered()) {
			if (!transferName.equals("") && showLine) {
				displayLines[lineCount++] = LocalizedStrings.bottomStrings.translate(transferName);
				if (!transferNumber.equals("")) {
					displayLines[lineCount - 1] = displayLines[lineCount - 1] + " (" + transferNumber + ")";
				}
			} else if (!transferNumber.equals("")) {
				displayLines[lineCount++] = LocalizedStrings.bottomStrings.translate(transferNumber);
			} else {
				displayLines[lineCount++] = LocalizedStrings.bottomStrings.translate(LocalizedStrings.getString(319));
			}
		}
		// Blanks the unused entries so that lines from an earlier render cannot linger. The first
		// two lines then become primaryText and secondaryText.
		for (int ndx = lineCount; ndx < displayLines.length; ++ndx)
			displayLines[ndx] = "";
		primaryText = displayLines[0];
		secondaryText = displayLines[1];
		layout.updatePrimaryButton();
		layout.updateSecondaryButton();
		layout.updateQuaternaryButton();
		layout.onIdle();
	}

	/**
	 * Return the correct layer for rendering.
	 * 
	 * @return the active layer
	 */
	private final Drawable getActiveLayer() {
		// Uses list focus (super.isFocused), not dial mode. The focused bubble draws with the
		// alternate overlay layer and the others with the base layer.
		return super.isFocused() ? overlayLayerAlt : defaultLayer;
	}

	/**
	 * Return the correct style for rendering.
	 * 
	 * @return the active fill style.
	 */
	private final Color getActiveFillStyle() {
		return super.isFocused() ? focusedColor : unfocusedColor;
	}

	@Override
	public ComponentHolder adjustHolder(ComponentHolder holder) {
		// Changes the holder's bounds in place and returns the same holder. The height becomes the
		// layout's panel height and y moves down by that height. For example, y 40 with a panel 60
		// high gives y 100 and height 60. Without a layout the holder is unchanged.
		if (layout == null)
			return holder;
		Rect bounds = ((Rect) holder.bounds);
		final int y = bounds.getY();
		final int height = layout.getPanelSize().getHeight();
		bounds.setHeight(height);
		bounds.setY(y + height);
		return holder;
	}

	@Override
	protected synchronized void onTaskData(AppEvent event) {
		// Only stores the item, and render picks it up on the next draw. The event must be a
		// DialerItem, or the cast throws ClassCastException.
		pendingCallItem = (DialerItem) event;
	}

	/**
	 * Initialize member views.
	 */
	@Override
	protected void createViews() {
		// Does nothing when views already exist or no holder is set yet. Every widget is created
		// hidden and is shown only by the active layout. The static window and canvas are replaced
		// here.
		if (viewsCreated)
			return;
		if (currentHolder() == null)
			return;
		viewsCreated = true;
		rootWindow = currentHolder().window;
		renderCanvas = rootWindow.getCanvas();
		overlayLayerAlt = overlayLayer;
		defaultLayer = baseLayer;
		activeLayer = getActiveLayer();
		fillStyle = getActiveFillStyle();
		dateLabel = new DateLabel(this, rootWindow, adjustBounds(Skin.dateBounds), 0L, 2, 2,
				Skin.selectedTextColor, Skin.timerFont, 2);
		dateLabel.setVisible(false);
		dateLabel.setFlags(25165824);
		dateLabel.applyBounds(Skin.footerDateBounds);
		inputField = new InputField(this, rootWindow, adjustBounds(Skin.titleTextAltBounds), getText(),
				isMultiline ? 0 : 1, 2, (R2d.screenColorMode() != 0) ? fillStyle : Color.DEFAULT, Skin.menuItemFont,
				inputLayer);
		inputField.setVisible(false);
		inputField.addFlags(536870912);
		cursor.reset();
		iconView = new IconWidget(this, rootWindow, adjustBounds(Skin.labelBounds).getTopLeft(),
				Skin.noIconState, renderCanvas, 0);
		iconView.setContent(Skin.callIcon);
		iconView.setVisible(false);
		labelText = new TextLabel(this, rootWindow, adjustBounds(Skin.avatarBounds),
				"", 2, 2, Skin.disabledTextColor, Skin.menuItemNumberFont);
		labelText.setFlags(16777216);
		labelText.addFlags(536870912);
		labelText.setVisible(false);
		nameLabel = new TextLabel(this, rootWindow, adjustBounds(Skin.nameBounds),
				"", isMultiline ? 0 : 1, 2, fillStyle, Skin.callerIdFont);
		nameLabel.setFlags(R2d.screenColorMode());
		nameLabel.setVisible(false);
		nameLabel.addFlags(536870912);
		numberLabel = new TextLabel(this, rootWindow, adjustBounds(Skin.numberBounds),
				"", isMultiline ? 0 : 1, 2, fillStyle, Skin.callerIdFont);
		numberLabel.setFlags(R2d.screenColorMode());
		numberLabel.setVisible(false);
		numberLabel.addFlags(536870912);
		detailLabel = new TextLabel(this, rootWindow, adjustBounds(Skin.detailBounds),
				"", isMultiline ? 0 : 1, 2, fillStyle, Skin.callerIdFont);
		detailLabel.setFlags(R2d.screenColorMode());
		detailLabel.setVisible(false);
		detailLabel.addFlags(536870912);
		detailAltLabel = new TextLabel(this, rootWindow, adjustBounds(Skin.detailAltBounds),
				"", isMultiline ? 0 : 1, 2, fillStyle, Skin.callerIdFont);
		detailAltLabel.setFlags(R2d.screenColorMode());
		detailAltLabel.setVisible(false);
		detailAltLabel.addFlags(536870912);
		leftButton = new ImageButton(this, rootWindow, adjustBounds(Skin.titleTextBounds), null,
				Skin.blankPriorityImage, Point.ZERO);
		leftButton.setVisible(false);
		leftButton.addFlags(536870912);
		rightButton = new ImageButton(this, rootWindow, adjustBounds(Skin.leftIconAltBounds), null,
				Skin.checkedImage, Point.ZERO);
		rightButton.setVisible(false);
		rightButton.addFlags(536870912);
		// the views draw on the canvas the bubble is drawn on, which the window puts on its surface
		final TextWidget[] views = { dateLabel, inputField, labelText, nameLabel, numberLabel, detailLabel,
				detailAltLabel, leftButton, rightButton };
		for (int i = 0; i < views.length; i++) {
			views[i].setLineCanvas(renderCanvas);
		}
		if (isMultiline) {
			leftButton.applyBounds(Skin.titleTextBounds);
			detailAltLabel.applyBounds(Skin.detailAltBounds);
			detailLabel.applyBounds(Skin.detailBounds);
			rightButton.applyBounds(Skin.leftIconAltBounds);
			numberLabel.applyBounds(Skin.numberBounds);
			nameLabel.applyBounds(Skin.nameBounds);
			labelText.applyBounds(Skin.avatarBounds);
			iconView.applyBounds(Skin.labelBounds);
			inputField.applyBounds(Skin.titleTextAltBounds);
		}
		// The bubble always starts idle. When a call item is already pending, its state selects
		// the matching Alt layout at once, because true selects the Alt classes in swapState.
		// callItem itself is still unset until render runs.
		layout = new IdleCallLayout(this);
		// force the layout swap so that we can handle a recovery
		if (pendingCallItem != null) {
			final CallAgentApp call = ((CallAgentApp) pendingCallItem.getData());
			if (call != null) {
				selectLayoutForState(CallState.fromValue(call.getState()), true);
			}
		}
	}

	@Override
	protected final void onAttach() {
		// Needs the location that layout() records. Setting bound here is what lets render draw.
		if (!bound && location != null) {
			createViews();
			bound = true;
		}
	}

	@Override
	protected void releaseViews() {
		// Hides and releases the layout, destroys every widget, and nulls each field so that
		// createViews can rebuild them. The bubble's location is copied first; with no location an
		// empty Rect is cleared instead.
		if (!viewsCreated)
			return;
		viewsCreated = false;
		if (layout != null) {
			layout.hide();
			layout.release();
		}
		// the bubble drawn on the window (its place) goes with its views; the views drawn were
		// taken off as the layout hid them (those never used stand at the skin's places, over the
		// rows and the other bubbles)
		final Rect drawn = (location == null) ? new Rect() : new Rect(location);
		if (dateLabel != null) {
			dateLabel.destroy();
			dateLabel = null;
		}
		if (labelText != null) {
			labelText.destroy();
			labelText = null;
		}
		if (nameLabel != null) {
			nameLabel.destroy();
			nameLabel = null;
		}
		if (numberLabel != null) {
			numberLabel.destroy();
			numberLabel = null;
		}
		if (detailLabel != null) {
			detailLabel.destroy();
			detailLabel = null;
		}
		if (detailAltLabel != null) {
			detailAltLabel.destroy();
			detailAltLabel = null;
		}
		if (iconView != null) {
			iconView.destroy();
			iconView = null;
		}
		if (leftButton != null) {
			leftButton.destroy();
			leftButton = null;
		}
		if (inputField != null) {
			inputField.destroy();
			inputField = null;
		}
		if (rightButton != null) {
			rightButton.destroy();
			rightButton = null;
		}
		if (leftArrowButton != null) {
			leftArrowButton.destroy();
			leftArrowButton = null;
		}
		if (rightArrowButton != null) {
			rightArrowButton.destroy();
			rightArrowButton = null;
		}
		if (atIconButton != null) {
			atIconButton.destroy();
			atIconButton = null;
		}
		if (renderCanvas != null) {
			renderCanvas.fillRect(drawn, Point.ORIGIN, Color.CLEAR, 0, 0);
			rootWindow.getSurface().fillRect(drawn, Point.ORIGIN, Color.CLEAR, 0, 0);
			rootWindow.refresh();
		}
	}

	public boolean isViewsCreated() {
		return viewsCreated;
	}

	/**
	 * Always returns true, whatever the display state.
	 */
	public boolean isVisibleNow() {
		// Always visible
		return true;
	}

	@Override
	public final void onDestroy() {
		// Views are released even when unbound, but the call items and the anchor are dropped only
		// for a bound bubble, so an unbound one keeps its pending item.
		releaseViews();
		if (bound) {
			bound = false;
			callItem = null;
			pendingCallItem = null;
			anchorPoint = null;
		}
	}

	/**
	 * Only marks a restyle. The next render applies it.
	 */
	public void onPointerEnter() {
		this.pointerChanged = true;
	}

	public void onPointerExit() {
		this.pointerChanged = true;
	}

	@Override
	protected void hideViews() {
		if (!viewsCreated)
			return;
		// Hides the ten widgets made in createViews. The arrow and at-icon buttons keep their
		// visibility.
		dateLabel.setVisible(false);
		inputField.setVisible(false);
		iconView.setVisible(false);
		labelText.setVisible(false);
		nameLabel.setVisible(false);
		numberLabel.setVisible(false);
		detailLabel.setVisible(false);
		detailAltLabel.setVisible(false);
		leftButton.setVisible(false);
		rightButton.setVisible(false);
	}

	@Override
	protected void onShow() {
		// The marker is set even before views exist, so the first render after showing restyles.
		showPending = true;
		if (!viewsCreated)
			return;
		if (layout != null) {
			layout.refresh();
		}
	}

	public void onTouchDown() {
		paint();
	}

	@Override
	public void layout() {
		// The holder's bounds must be a Rect. Its top-left is the anchor that drawSplitLines
		// paints at. The superclass layout runs only while unbound. Setting layoutDirty makes the
		// next render restyle.
		location = (Rect) currentHolder().bounds;
		anchorPoint = location.getTopLeft();
		if (!bound) {
			super.layout();
		}
		if (!viewsCreated) {
			createViews();
		}
		if (layout == null) {
			if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
				CallUiLog.debugService.warn(this.getClass().getName(), "?",
						"CallItemDisplay.onSetLocation  UNEXPECTED null displayItem");
			}
		} else {
			layout.resetStyles();
		}
		layoutDirty = true;
	}

	@Override
	public ComponentHolder adjustedHolder() {
		return adjustHolder(currentHolder());
	}

	@Override
	public boolean contains(Object point) {
		// Hits are tested against the area drawn by the last drawSplitLines call, and the argument
		// must be a Point.
		return touchArea.contains((Point) point);
	}

	/**
	 * Codes 1 to 6 pick header, detail, compact, keypad, basic and extended, and any other code
	 * picks idle. A true flag picks the Alt class of each pair, except idle. The old layout is
	 * hidden only while views exist but is always released, so layout must not be null.
	 */
	private void swapState(int layoutType, boolean followCursorState) {
		cursor.reset();
		if (isViewsCreated()) {
			layout.hide();
		}
		layout.release();
		switch (layoutType) {
		case 1:
			if (followCursorState) {
				layout = new HeaderAltLayout(this);
			} else {
				layout = new HeaderLayout(this);
			}
			break;
		case 2:
			if (followCursorState) {
				layout = new DetailAltLayout(this);
			} else {
				layout = new DetailLayout(this);
			}
			break;
		case 3:
			if (followCursorState) {
				layout = new CompactAltLayout(this);
			} else {
				layout = new CompactCallLayout(this);
			}
			break;
		case 4:
			if (followCursorState) {
				layout = new KeypadAltLayout(this);
			} else {
				layout = new KeypadLayout(this);
			}
			break;
		case 5:
			if (followCursorState) {
				layout = new BasicAltLayout(this);
			} else {
				layout = new BasicCallLayout(this);
			}
			break;
		case 6:
			if (followCursorState) {
				layout = new ExtendedAltLayout(this);
			} else {
				layout = new ExtendedCallLayout(this);
			}
			break;
		default:
			layout = new IdleCallLayout(this);
			break;
		}
	}

	/**
	 * Paints the active layer in two slices at the anchor point, growing the root window if needed.
	 */
	void drawSplitLines(Size contents, boolean isOutgoing) {
		// Paints the active layer in two slices. An outgoing call has a 5-row first slice, and any
		// other call has a 5-row second slice taken from the layer's bottom rows. The touch area
		// is clipped at the screen bottom. For example, contents 100 high at y 300 on a 360 screen
		// give a 60-row touch area; an incoming call paints rows 0-94 at y 300 and the last five
		// rows at y 395. callSegment2 holds the first slice's size and remainder the second's.
		Size callSegment1;
		int yLocal = anchorPoint.getY();
		if ((yLocal + contents.getHeight()) > rootWindow.getScreenBounds().getHeight()) {
			callSegment1 = new Size(contents.getWidth(), rootWindow.getScreenBounds().getHeight() - yLocal);
		} else {
			callSegment1 = new Size(contents.getWidth(), contents.getHeight());
		}
		touchArea = new Rect(anchorPoint, callSegment1);
		int width = callSegment1.getWidth();
		int callSegment1Height = callSegment1.getHeight();
		int firstSliceHeight, callSegment2Height;
		if (isOutgoing) {
			firstSliceHeight = 5;
			callSegment2Height = contents.getHeight() - 5;
		} else {
			firstSliceHeight = contents.getHeight() - 5;
			callSegment2Height = 5;
		}
		Size callSegment2 = new Size(width, firstSliceHeight);
		Size remainder = new Size(width, callSegment2Height);
		Size screenSize = rootWindow.getSize();
		// Grows the window to reach the clipped bottom edge. For example, a window 340 high with a
		// clipped segment of 60 at y 300 grows to 360.
		if (callSegment1Height + yLocal > screenSize.getHeight()) {
			Size newScreen = new Size(screenSize.getWidth(), callSegment1Height + yLocal);
			rootWindow.setSize(newScreen);
		}
		activeLayer.draw(new Rect(Point.ZERO, callSegment2), renderCanvas, anchorPoint, Point.ZERO,
				isMultiline ? 2 : 0, 536870912);
		activeLayer.draw(
				new Rect(new Point(0, activeLayer.getHeight() - callSegment2Height), remainder),
				renderCanvas, new Point(anchorPoint.getX(), anchorPoint.getY() + firstSliceHeight),
				Point.ZERO, isMultiline ? 2 : 0, 536870912);
	}

	/**
	 * The three button updates do nothing until createSoftButtons has created the buttons, which
	 * happens in refreshInputMode while dial mode is on. This one shows the at icon only in dial
	 * input mode.
	 */
	protected void updateButtonE() {
		if (atIconButton != null) {
			if (isButtonsEnabled()) {
				atIconButton.setVisibleFlag();
				atIconButton.showButton();
			} else {
				atIconButton.hideButton();
			}
		}
	}

	/**
	 * Shows the left arrow only while the cursor can scroll left.
	 */
	protected void updateButtonC() {
		if (leftArrowButton != null) {
			if (cursor.canScrollLeft()) {
				leftArrowButton.setVisibleFlag();
				leftArrowButton.showButton();
			} else {
				leftArrowButton.hideButton();
			}
		}
	}

	protected void updateButtonD() {
		if (this.rightArrowButton != null) {
			if (cursor.canScrollRight()) {
				rightArrowButton.setVisibleFlag();
				rightArrowButton.showButton();
			} else {
				rightArrowButton.hideButton();
			}
		}
	}

	protected boolean isButtonsEnabled() {
		return dialInputMode;
	}

	@Override
	public TextLabel getContent() {
		return inputField;
	}

	/**
	 * Uses the longer limit in dial input mode and the shorter one otherwise. It runs only from
	 * refreshInputMode, and only once inputField exists.
	 */
	private void updateMaxLength() {
		if (this.isFocused()) {
			this.maxInputLength = TextCursor.PLUS_MAX_LENGTH;
		} else {
			this.maxInputLength = TextCursor.MAX_LENGTH;
		}
	}

	/**
	 * Each button is created only once, hidden, and tied to the layer that is active at creation,
	 * so a later layer change does not reach it.
	 */
	private void createSoftButtons() {
		if (leftArrowButton == null) {
			leftArrowButton = new ImageButton(this, rootWindow, Skin.tinyIconBounds, null,
					Skin.leftArrowImage, Point.ZERO);
			leftArrowButton.setVisible(false);
			leftArrowButton.setLayer(activeLayer);
			leftArrowButton.addFlags(536870912);
		}
		if (rightArrowButton == null) {
			rightArrowButton = new ImageButton(this, rootWindow, Skin.tinyRightIconBounds, null,
					Skin.rightArrowImage, Point.ZERO);
			rightArrowButton.setVisible(false);
			rightArrowButton.setLayer(activeLayer);
			rightArrowButton.addFlags(536870912);
		}
		if (atIconButton == null) {
			atIconButton = new ImageButton(this, rootWindow, Skin.tinyLeftIconBounds, null,
					Skin.atIcon, Point.ZERO);
			atIconButton.setVisible(false);
			atIconButton.setLayer(activeLayer);
			atIconButton.addFlags(536870912);
		}
	}

	public void notifyDataChangedListener() {
		// Tells the input node whether to take navigation events using the mode from before the
		// refresh, then rereads the mode, marks a restyle and repaints.
		inputNode.receiveNavigationEvents(dialInputMode);
		refreshInputMode();
		layoutDirty = true;
		paint();
	}

	public void refreshInputMode() {
		// Dial input mode is the negation of the stored property value. The mode updates even
		// before views exist, but the field bounds, the soft buttons and the length limit change
		// only once inputField is present.
		this.dialInputMode = !((InputModeProperty) SystemManager.getPropertyManager().getProperty(
				"device.system.modules.callui.dialinputmode")).getValue();
		if (inputField == null)
			return;
		if (isFocused()) {
			createSoftButtons();
			inputField.setBounds(new Rect(adjustBounds(Skin.labelTextBounds)));
			inputField.setFlags(25165824);
		} else {
			inputField.setBounds(new Rect(adjustBounds(Skin.titleTextAltBounds)));
			inputField.setFlags(0);
		}
		inputField.refresh();
		updateMaxLength();
	}

	@Override
	public boolean isFocused() {
		// Returns the dial input mode and not list focus. Code that needs the item's focus calls
		// super.isFocused.
		return dialInputMode;
	}

	@Override
	public String getText() {
		// Without a call item the text is "", so editing and cursor moves do nothing before the
		// first render.
		if (callItem != null) {
			return callItem.getDisplayText();
		} else {
			return "";
		}
	}

	public final void setForceKeypad(boolean k) {
		this.forceKeypad = k;
	}

	public final void setCursorState(int bandMode) {
		// The parameter hides the field of the same name and is not stored. Values of 3 or more
		// set forceKeypad, so 2 gives false and 3 gives true, and that forces the compact layout
		// for an unfocused held call.
		forceKeypad = (bandMode >= 3);
	}

	public void setCallType(int numberType) {
		callType = numberType;
	}

	/** The bubble chosen (or no longer chosen) is drawn again, selected (or not). */
	@Override
	public void onFocusGained() {
		if (isDisplayed())
			paint();
	}

	@Override
	public void onFocusLost() {
		if (isDisplayed())
			paint();
	}

	/** The line's dial input node, told of the text typed here. */
	BaseInputModeNode inputNode;

	/**
	 * Must be called before typing or backspace, because both pass the change to this node.
	 */
	public void setInputNode(BaseInputModeNode inputNode) {
		this.inputNode = inputNode;
	}

	@Override
	public String getCursorText() {
		return getText();
	}

	@Override
	public boolean isVisible() {
		return isDisplayed();
	}

	@Override
	public String getCommittedText() {
		// Returns getName(), not the text typed into the bubble.
		return getName();
	}

	/** The icon of a call state. */
	private IconState getIcon(CallState state) {
		// Any state not listed, inactive included, gets the on-hook icon, and claimed shares the
		// in-use icon with remoteInUse.
		if (state == CallState.offHook || state == CallState.dialing) {
			return Skin.offHookState;
		} else if (state == CallState.ringIn || state == CallState.ringOut || state == CallState.proceeding) {
			return Skin.ringingState;
		} else if (state == CallState.connected) {
			return Skin.connectedState;
		} else if (state == CallState.localHold) {
			return Skin.holdState;
		} else if (state == CallState.remoteHold) {
			return Skin.remoteHoldState;
		} else if (state == CallState.holdReverted) {
			return Skin.holdRevertingState;
		} else if (state == CallState.remoteInUse || state == CallState.claimed) {
			return Skin.inUseState;
		} else if (state == CallState.whisper) {
			return Skin.whisperState;
		}
		return Skin.onHookState;
	}

	public void setBandMode(int bandMode) {
		this.bandMode = bandMode;
	}
}
