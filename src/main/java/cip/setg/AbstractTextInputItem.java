/*
 * Base for settings rows whose value is typed on the keypad, kept as a draft in inputText until
 * the user commits or cancels. When shown, it installs the subclass's soft keys and the text-entry
 * keypad help, and starts key events unless the subclass handles them itself; hiding reverses both
 * steps. Keypad presses reach handleInputMode: '*' and '#' go to the onStar and onHash hooks, and
 * any other key is appended as a character. Done commits only when the subclass's isCloseable
 * allows it, while Cancel discards the draft, and both empty inputText before the row's data is
 * rebuilt.
 */
package cip.setg;

import app.AppEvent;
import app.InputMode;
import app.TextProvider;
import cip.authui.SoftKeyActions;
import cip.authui.KeyListener;
import cip.authui.TextContent;
import cip.l10n.LocalizedStrings;

abstract class AbstractTextInputItem extends PropertyItem implements
		KeyListener
{

	AbstractTextInputItem(String id, String key, String image, String title,
			AppEvent settingsIcon)
	{
		super(id, key, image, title, settingsIcon);
	}

	AbstractTextInputItem(String id, String key, String image, String title,
			AppEvent settingsIcon, boolean showStatus)
	{
		super(id, key, image, title, settingsIcon, showStatus);
	}

	/**
	 * Returns no Open key when the settings lock is on and the row shows status, or when the
	 * policy does not allow editing this property's name. With the lock on but showStatus false,
	 * the key is still offered.
	 */
	@Override
	protected AppEvent createExtraFeature()
	{
		// Settings Lock
		if (this.lockProperty.getValue() && this.showStatus)
		{
			return null;
		} else if (!SettingsPolicy.getInstance().isEditable(
				getProperty().getName()))
		{ // Feature Filter Policy
			return null;
		} else
		{
			return SoftKeyActions.create(SoftKeyActions.OPEN, 1067);
		}
	}

	@Override
	protected void handleEvent(AppEvent e, int contextData)
	{
		if (e.getData().equals(SoftKeyActions.OPEN))
		{
			openMe();
		} else if (e.getData().equals(SoftKeyActions.BACKSPACE))
		{
			backspace();
		} else if (e.getData().equals(SoftKeyActions.DONE))
		{
			// On success the draft is emptied, the full data and the shown value are rebuilt, the
			// policy is marked dirty and the keys are refreshed before a confirmation message and
			// close. On failure the editor stays open and shows the property's validation error.
			if (isCloseable())
			{
				getApplicationProxy().setApplicationState(0);
				this.inputText = "";
				setFullData(this);

				setData(this.getDisplayValue());

				SettingsPolicy.getInstance().setDirty(true);
				refreshFeatures();

				getApplicationProxy().showTimedMessage(
						LocalizedStrings
								.getString(380),
						3000, 0);
				closeMe();

			} else
			{
				getApplicationProxy().showTimedMessage(
						getProperty().getValidateError(), 3000,
						0);
			}
		} else if (e.getData().equals(SoftKeyActions.CANCEL) && focused)
		{
			this.inputText = "";
			setFullData(this);

			setData(this.getDisplayValue());
			refreshFeatures();

			closeMe();
		} else if (e.getData().equals(SoftKeyActions.DOT))
		{
			addCharacter(".");
		} else if (e.getData().equals(SoftKeyActions.COLON))
		{
			addCharacter(":");
		} else
		{
			super.handleEvent(e, contextData);
		}
	}

	@Override
	protected void openSubmenu()
	{
		// Marks the row as waiting for an update before opening, which lets subclasses react on
		// their next ready or selection.
		pendingUpdate = true;
		openMe();
	}

	/**
	 * List count changes are ignored for text rows.
	 */
	@Override
	protected void onCountChanged(int i)
	{}

	@Override
	protected void onShow(int contextData)
	{
		setDynamicFeatures(createFeatures());
		// Subclasses that return true from handlesKeyEvents start and stop key events themselves,
		// so these are skipped for them.
		if (!handlesKeyEvents())
		{
			startKeyEvents();
		}
		setStatus(buildStatus());
		setHelpIndices(true);
		super.onShow(contextData);
	}

	@Override
	public void onHide()
	{
		if (!handlesKeyEvents())
		{
			stopKeyEvents();
		}
		setHelpIndices(false);
		super.onHide();
	}

	@Override
	protected void handleInputMode(InputMode input)
	{
		// The keypad key arrives as its string form, so a single character such as "5" is appended
		// as is.
		String key = input.toString();

		if (key.equals("*"))
		{
			onStar();
		} else if (key.equals("#"))
		{
			onHash();
		} else
		{
			addCharacter(key);
		}

	}

	/** The entry named was selected on the page. */
	protected void onNameSelected(String name)
	{}

	/** The text typed into the row's entry changed. */
	protected void onTextUpdate(String text)
	{}

	/**
	 * No-op hooks that subclasses override to give '*' and '#' a meaning.
	 */
	void onStar()
	{}

	void onHash()
	{}

	@Override
	protected void onItemChanged(Object item, int index)
	{
		// The item must be a TextContent, or the cast throws. The keys are rebuilt after the draft
		// changes so that any enabled state tied to its length follows it.
		this.inputText = ((TextContent) item).getEditText();
		setDynamicFeatures(createFeatures());
	}

	protected abstract boolean isCloseable();

	protected abstract AppEvent[] createFeatures();

	/**
	 * true installs the entry-mode help set (1104–1115), false restores the normal set
	 * (1000–1011). Each of the twelve keys gets one index per set, so both branches must change
	 * together.
	 */
	private void setHelpIndices(boolean value)
	{

		if (value)
		{
			getApplicationProxy().getControl(InputMode.ZERO).setHelpIndex(1104);
			getApplicationProxy().getControl(InputMode.ONE).setHelpIndex(1105);
			getApplicationProxy().getControl(InputMode.TWO).setHelpIndex(1106);
			getApplicationProxy().getControl(InputMode.THREE).setHelpIndex(1107);
			getApplicationProxy().getControl(InputMode.FOUR).setHelpIndex(1108);
			getApplicationProxy().getControl(InputMode.FIVE).setHelpIndex(1109);
			getApplicationProxy().getControl(InputMode.SIX).setHelpIndex(1110);
			getApplicationProxy().getControl(InputMode.SEVEN).setHelpIndex(1111);
			getApplicationProxy().getControl(InputMode.EIGHT).setHelpIndex(1112);
			getApplicationProxy().getControl(InputMode.NINE).setHelpIndex(1113);
			getApplicationProxy().getControl(InputMode.POUND).setHelpIndex(1115);
			getApplicationProxy().getControl(InputMode.STAR).setHelpIndex(1114);
		} else
		{
			getApplicationProxy().getControl(InputMode.ZERO).setHelpIndex(1000);
			getApplicationProxy().getControl(InputMode.ONE).setHelpIndex(1001);
			getApplicationProxy().getControl(InputMode.TWO).setHelpIndex(1002);
			getApplicationProxy().getControl(InputMode.THREE).setHelpIndex(1003);
			getApplicationProxy().getControl(InputMode.FOUR).setHelpIndex(1004);
			getApplicationProxy().getControl(InputMode.FIVE).setHelpIndex(1005);
			getApplicationProxy().getControl(InputMode.SIX).setHelpIndex(1006);
			getApplicationProxy().getControl(InputMode.SEVEN).setHelpIndex(1007);
			getApplicationProxy().getControl(InputMode.EIGHT).setHelpIndex(1008);
			getApplicationProxy().getControl(InputMode.NINE).setHelpIndex(1009);
			getApplicationProxy().getControl(InputMode.POUND).setHelpIndex(1011);
			getApplicationProxy().getControl(InputMode.STAR).setHelpIndex(1010);
		}
	}

	@Override
	protected void onPause()
	{
		// Help indices are swapped only while this row is focused, so an unfocused row leaves the
		// keypad help of the active screen alone.
		if (focused)
		{
			setHelpIndices(false);
		}
	}

	@Override
	protected void onResume()
	{
		if (focused)
		{
			setHelpIndices(true);
		}
	}

	/**
	 * Header text formatted with the row's label; subclasses may override it with a fixed text.
	 */
	protected TextProvider buildStatus()
	{
		return createStatus(LocalizedStrings.inputHeader.format(getLabel()));
	}

}
