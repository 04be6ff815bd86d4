/*
 * Settings row for a certificate that drives a CAPF session through its CertificateProperty. Start
 * builds a one-entry list holding an empty numeric input field, starts key events and opens the
 * editor; Save passes the typed text to startCapf and closes, and CAPF_CANCEL calls cancelCapf.
 * The soft key offered depends on the certificate type: type 2 gets the cancel key, others get
 * Start. The application state is set to 5 while the row is ready or text changes, and to 8 on
 * pause and detach. List items built here are released on hide and on detach.
 */
package cip.setg;

import app.AppEvent;
import app.TextProvider;
import cip.comp.BaseInputModeNode;
import cip.core.ArrayItemList;
import cip.core.ItemIterator;
import cip.core.ItemList;
import cip.authui.SoftKeyActions;
import cip.cfg.LineAvailability;
import cip.authui.InputEditor;
import cip.authui.InputField;
import cip.authui.MenuGroup;
import cip.authui.MenuItem;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;
import cip.sec.CertificateProperty;

class CertificateItem extends AbstractTextInputItem
{

	private final int maxLength = 8;

	/**
	 * Holds the single input entry, rebuilt from empty each time openSubmenu runs.
	 */
	private MenuGroup statusGroup;
	/**
	 * Given to every built menu item as its listener.
	 */
	private BaseInputModeNode listener = null;

	public CertificateItem(String id, String key, String image, String title,
			AppEvent settingsIcon, BaseInputModeNode listener)
	{
		super(id, key, image, title, settingsIcon);
		statusGroup = new MenuGroup(image);
		this.listener = listener;
	}

	@Override
	protected void openSubmenu()
	{

		// Clear the status group
		this.statusGroup.items.clear();
		// The field's value is reset to "" so that each opening starts with an empty entry.
		MenuItem statusProvider = new MenuItem(
				LocalizedStrings.getString(760),
				new InputField(LocalizedStrings.getString(760), "",
						KateProperty.numericKey, "", false, 10),
				InputEditor.class, "", LineAvailability.AVAILABLE, 1159);
		((InputField) statusProvider.getAction().getData()).setValue("");

		this.statusGroup.items.add(statusProvider);

		ItemIterator i = null;
		int j = 0;
		i = statusGroup.items.iterator();
		ItemList itemList = new ArrayItemList();

		MenuItem currentItem;
		// Each entry gets the application proxy, this row as owner and the listener before being
		// copied into the list given to setList.
		while (i.hasNext())
		{
			currentItem = (MenuItem) i.next();
			currentItem.setApplicationProxy(getApplicationProxy());
			currentItem.setOwner(this);
			currentItem.setListener(listener);
			itemList.add(currentItem);
			j++;
		}
		setList(itemList);
		// the authentication string is typed while the row is opened
		startKeyEvents();

		// The base marks pendingUpdate and opens the editor, which onReady then checks.
		super.openSubmenu();

	}

	@Override
	public void onReady()
	{
		// For type 2 the CAPF status message is shown only when an update is pending; for other
		// types only the application state is set. The keys are refreshed in both cases.
		if (((CertificateProperty) getProperty()).getCertType() == 2)
		{
			if (pendingUpdate)
			{
				String statusMessage = ((CertificateProperty) (getProperty()))
						.getCapfStatusMessage();
				getApplicationProxy().setApplicationState(5);
				getApplicationProxy().showStatusMessage(statusMessage, 1, 8);

			}

		} else
		{
			getApplicationProxy().setApplicationState(5);
		}

		refreshFeatures();

	}

	@Override
	protected AppEvent createExtraFeature()
	{
		// Settings Lock
		if (this.lockProperty.getValue())
		{
			return null;
		} else if (!SettingsPolicy.getInstance().isEditable(
				getProperty().getName()))
		{ // Feature Filter Policy
			return null;
		} else
		{
			if (((CertificateProperty) getProperty()).getCertType() == 2)
				return SoftKeyActions.create(SoftKeyActions.CAPF_CANCEL, 1158);
			else
				return SoftKeyActions.create(SoftKeyActions.START, 1157);
		}
	}

	/**
	 * The row's key follows the certificate's state (Start, or cancel while a session runs),
	 * before its value shows: a session that ended is started again with Edit.
	 */
	@Override
	public void setData(Object data)
	{
		// Keys are refreshed only when the row is initialized, unfocused and not suspended, so an
		// open editor keeps its own keys.
		if (isInitialized() && !focused && !suspended)
		{
			refreshFeatures();
		}
		super.setData(data);
	}

	@Override
	protected void onDetach()
	{
		// Items are released before state 8 is set and before the base detaches.
		releaseItems();
		getApplicationProxy().setApplicationState(8);
		super.onDetach();
	}

	/**
	 * Only MenuItem entries are released; other objects in the list are skipped, and the list is
	 * emptied afterwards either way.
	 */
	protected void releaseItems()
	{

		ItemIterator i = null;

		i = menuGroup.getItemList().iterator();

		Object currentItem = null;
		while (i.hasNext())
		{
			currentItem = i.next();

			if (currentItem instanceof MenuItem)
			{
				((MenuItem) currentItem).release();
			}
		}
		menuGroup.getItemList().clear();

	}

	@Override
	protected void handleEvent(AppEvent e, int contextData)
	{
		if (e.getData().equals(SoftKeyActions.START))
		{
			openSubmenu();

		} else if (e.getData().equals(SoftKeyActions.CAPF_CANCEL))
		{
			((CertificateProperty) getProperty()).cancelCapf();
		} else if (e.getData().equals(SoftKeyActions.SAVE))
		{
			((CertificateProperty) getProperty()).startCapf(inputText);
			// CAPF starts with the entered text before the editor closes; the draft is cleared.
			this.inputText = "";
			// Closes after startCapf has received the draft and the draft has been emptied.
			closeMe();
		} else
		{
			super.handleEvent(e, contextData);
		}
	}

	@Override
	public void onHide()
	{
		// Stops key events without a check, because handlesKeyEvents returns true and the base
		// onHide therefore skips stopping them.
		stopKeyEvents();
		releaseItems();
		super.onHide();
	}

	/**
	 * Replaces the base pause entirely, so the keypad help indices are not switched here; only
	 * state 8 is set.
	 */
	@Override
	protected void onPause()
	{
		// get clear of the current status
		getApplicationProxy().setApplicationState(8);
	}

	@Override
	protected void onResume()
	{
		// Resuming repeats onReady, showing the CAPF status again for type 2 when an update is
		// pending.
		onReady();
	}

	@Override
	protected boolean isCloseable()
	{
		// Done always commits for this row.
		return true;
	}

	@Override
	protected AppEvent[] createFeatures()
	{

		// Slot 2 is left empty. Save is disabled only for a draft of 1 to 3 characters: for
		// example "12" disables it, while "" or "1234" leave it enabled.
		AppEvent[] features = new AppEvent[4];

		features[0] = SoftKeyActions.create(SoftKeyActions.SAVE, 1160);

		if (inputText.length() < 4 && inputText.length() > 0)
		{
			features[0].setEnabled(false);
		} else
		{
			features[0].setEnabled(true);
		}

		features[1] = SoftKeyActions.create(SoftKeyActions.BACKSPACE, 1070);
		features[3] = SoftKeyActions.create(SoftKeyActions.CANCEL, 1047);

		return features;
	}

	@Override
	public boolean handlesKeyEvents()
	{
		// Tells the base not to start or stop key events; this class starts them in openSubmenu
		// and stops them in onHide.
		return true;
	}

	@Override
	protected void onNameSelected(String newName)
	{
		// For type 2 a non-empty CAPF message is shown as a message in place of the status text;
		// an empty one, or any other type, sets the status from statusKey.
		if (((CertificateProperty) getProperty()).getCertType() == 2)
		{
			String statusMessage = ((CertificateProperty) getProperty())
					.getCapfStatusMessage();

			if (statusMessage.equals(""))
			{
				setStatus(createStatus(statusKey));
			} else
			{
				getApplicationProxy().showMessage(statusMessage, 8);
			}
		} else
		{
			setStatus(createStatus(statusKey));
		}

		super.onNameSelected(newName);
	}

	@Override
	protected void onTextUpdate(String text)
	{
		// Any text change puts the application in state 5.
		getApplicationProxy().setApplicationState(5);
		super.onTextUpdate(text);
	}

	@Override
	protected TextProvider buildStatus()
	{
		// The status header is a fixed string and does not use the label.
		return createStatus(LocalizedStrings.getString(792));
	}

}
