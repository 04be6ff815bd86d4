/*
 * Acts as a service list feature and also as text content. It passes text entry, backspace, key
 * press and release, and cursor moves to the component of the list's first item, but only when
 * that component is a TextField; otherwise each event is dropped. The list's items can't be
 * selected or scrolled.
 */
package cip.callui;

import app.AppEvent;
import app.InputMode;
import app.PromptListener;
import cip.comp.CallItem;
import cip.display.Point;
import cip.authui.MenuItem;
import cip.authui.TextContent;
import cip.authui.TextField;
import cip.service.ServiceListFeature;
import cip.sys.SystemManager;

/**
 * Service list feature that forwards text entry and key events to the text field of its first item
 */
public class TextFieldListFeature extends ServiceListFeature implements TextContent {
	private String typedText = "";
	
	private int position;
    private final PromptListener promptListener;
    
    /**
     * Counts the characters of typedText that advance has revealed so far.
     */
    int visibleChars = 0;
    
    public TextFieldListFeature(final CallItem ci, final AppEvent content, final int position) {
        super(ci, content);
        this.position = position;
        promptListener = (PromptListener)SystemManager.getRegisteredInterface(PromptListener.class).getInterface(PromptListener.class);
    }
    
    public TextFieldListFeature(final CallItem ci, final AppEvent content) {
        // A position of -1 is used when no position is given.
        this(ci, content, -1);
    }

	@Override
	protected boolean isSelectable() {
		return false;
	}
	
	@Override
	protected boolean isScrollable() {
		return false;
	}
	
 	@Override
	protected void onSelectionChanged() {
		// With no active view there is nothing to move, so the list is not updated either.
		if (activeView != null) {
			activeView.setAnchor(anchor, Point.ORIGIN);
			listView.update();
		}
	}
 	
	@Override 
	protected void onStart() {
		// Falls back to defaultView so that an active view is set before the superclass start
		// runs.
		if (activeView == null) {
			activeView = defaultView;
		}
		super.onStart();
	}


	@Override
	public void advance() {
		// Reveals one more character and redraws on each call; with a 3-character typedText and
		// visibleChars at 0, three calls draw 1, 2 and 3 characters, and further calls do nothing.
		if(visibleChars != typedText.length()) {
			visibleChars++;
			draw();
		}
	}

	@Override
	public void onReset() {
	}
	
	@Override
	public void onTextEntry(final String typed) {
		// Only the first character of typed is inserted; an empty string makes charAt throw
		// StringIndexOutOfBoundsException.
		final MenuItem i = (MenuItem)items.get(0);
		if(i.getComponent() instanceof TextField) {
			((TextField)i.getComponent()).insertChar(typed.charAt(0));
		}
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onBackspace() {
		final MenuItem i = (MenuItem)items.get(0);
		if(i.getComponent() instanceof TextField) {
			((TextField)i.getComponent()).backspace();
		}
	}

	@Override
	public String getTypedText() {
		return typedText;
	}

	@Override
	public void onKeyPress(final InputMode state) {
		// Press only queues the key on the field; the matching release below sends it.
		final MenuItem i = (MenuItem)items.get(0);
		if(i.getComponent() instanceof TextField) {
			((TextField)i.getComponent()).queueKey(state);
		}
	}

	@Override
	public void onKeyRelease(final InputMode state) {
		final MenuItem i = (MenuItem)items.get(0);
		if(i.getComponent() instanceof TextField) {
			((TextField)i.getComponent()).sendKey(state);
		}
	}

	@Override
	public void moveCursorLeft() {
		final MenuItem i = (MenuItem)items.get(0);
		if(i.getComponent() instanceof TextField) {
			((TextField)i.getComponent()).moveCursorLeftIfEditable();
		}
	}

	@Override
	public void moveCursorRight() {
		final MenuItem i = (MenuItem)items.get(0);
		if(i.getComponent() instanceof TextField) {
			((TextField)i.getComponent()).moveCursorRightIfEditable();
		}
	}

	@Override
	protected void onAttach() {
		super.onAttach();
	}
	
	@Override
	public String getCommittedText() {
		// Committed and typed text are the same value here.
		return getTypedText();
	}
}
