/*
 * Settings row for the CTL lock setting and the list of trust-list entries. On attach it looks up
 * the lock, info and hash properties, listens to the info property so that propertyChanged
 * rebuilds the shown text and the ctlGroup submenu, lets hash changes notify the info property,
 * and listens to the lock through a CtlLockListener; detach removes all three. The row state is 0
 * without a CTL hash, and otherwise locked or unlocked according to the lock value. The lock soft
 * keys toggle the boolean property, and the submenu key opens the entry list.
 */
package cip.setg;

import app.AppEvent;
import cip.cfg.LineAvailability;
import cip.comp.ItemParent;
import cip.authui.SoftKeyActions;
import cip.authui.LockState;
import cip.authui.MenuGroup;
import cip.authui.MenuItem;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.SecurityTags;
import cip.sys.SystemManager;

class CtlLockItem extends BaseToggleItem implements IPropertyListener
{

	/**
	 * Replaced by the property passed to each propertyChanged call.
	 */
	CtlInfoProperty ctlInfo;
	private IPropertyListener ctlLockListener;

	BooleanProperty ctlLock;
	private StringProperty ctlHash;

	public CtlLockItem(String id, MenuGroup node, String key,
			AppEvent settingsIcon, ItemParent owner)
	{
		super(id, node, key, owner, settingsIcon);

	}

	@Override
	protected void onAttach()
	{
		ctlLock = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.ctllock");

		ctlInfo = (CtlInfoProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.security.ctlinfo");

		ctlHash = (StringProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.security.ctlhash");
		ctlInfo.addListener(this);
		// Hash changes are delivered to the info property, which keeps its entries in step with
		// the hash.
		ctlHash.addListener(ctlInfo);

		// The state is set before the entries are fetched, so the provider entry built in
		// propertyChanged carries the current state.
		this.setState(stateFor(this.ctlLock.getValue()));
		// The entries are fetched again (the list may have changed while no row listened to its
		// hash), which gives the row its text and ctlGroup at once (through propertyChanged).
		ctlInfo.propertyChanged(ctlHash);

		this.ctlLockListener = new CtlLockListener(this);

		if (ctlLock != null)
		{
			ctlLock.addListener(this.ctlLockListener);
		}

		super.onAttach();
	}

	@Override
	protected void onDetach()
	{
		this.ctlInfo.removeListener(this);
		this.ctlHash.removeListener(this.ctlInfo);
		this.ctlLock.removeListener(this.ctlLockListener);
		super.onDetach();
	}

	/**
	 * Example: with a hash present, true gives LOCKED's state and false gives UNLOCKED's; without
	 * a hash the result is 0 whatever the value.
	 */
	int stateFor(boolean value)
	{
		if (this.ctlInfo.hasCtlHash())
		{
			if (value)
			{
				return LockState.LOCKED.getState();
			} else
			{
				return LockState.UNLOCKED.getState();
			}
		} else
		{
			return 0;
		}
	}

	@Override
	protected void onNameSelected(String newName)
	{
		// pendingUpdate is set on every selection, but the keys are rebuilt only when this row is
		// the one selected and is not focused.
		pendingUpdate = true;
		if (!focused && getName().equals(newName))
		{
			buildFeatures();
			super.onNameSelected(newName);
		}
	}

	@Override
	protected void buildFeatures()
	{
		// The submenu key appears only when a CTL hash exists; Back always sits in slot 2.
		AppEvent[] features = new AppEvent[3];

		if (this.ctlInfo.hasCtlHash())
		{
			features[0] = SoftKeyActions.create(SoftKeyActions.SUBMENU, 1015);
		}
		features[1] = null;
		features[2] = SoftKeyActions.create(SoftKeyActions.BACK, 1016);
		setDynamicFeatures(features);
	}

	@Override
	protected AppEvent[] createFeatures()
	{
		// A read-only row gets only Back. Otherwise slot 1 shows LOCK_ON while locked and LOCK_OFF
		// while unlocked, and Edit goes in slot 4.
		AppEvent[] features = new AppEvent[5];

		if (!this.readOnlyProperty.getValue())
		{
			if (this.ctlLock.getValue())
			{
				features[1] = SoftKeyActions.create(SoftKeyActions.LOCK_ON, 1155);
			} else
			{
				features[1] = SoftKeyActions.create(SoftKeyActions.LOCK_OFF, 1156);
			}

			features[4] = SoftKeyActions.create(SoftKeyActions.EDIT, 1066);
		}
		features[2] = SoftKeyActions.create(SoftKeyActions.BACK, 1016);

		return features;
	}

	@Override
	public void propertyAdded(Property property)
	{

	}

	@Override
	public void propertyRemoved(Property property)
	{

	}

	@Override
	public void propertyChanged(Property property)
	{

		// The property passed in must be a CtlInfoProperty, or the cast throws.
		this.ctlInfo = (CtlInfoProperty) property;

		String display;
		// Without a hash the row shows string 758; with one it shows the hash itself.
		if (!this.ctlInfo.hasCtlHash())
		{
			display = LocalizedStrings.getString(758);
		} else
		{
			display = this.ctlInfo.getCtlHash();
		}
		this.setData(display);

		// The group is rebuilt from scratch on each change; its first entry is a provider carrying
		// the row's current state, label and feature data.
		ctlGroup = new MenuGroup("CTL");

		// Create CTL item type CmdProvider
		MenuItem ctlProvider = new MenuItem(getState(), getLabel(),
				getFeature().getData(), CtlListFactory.class,
				LocalizedStrings.getString(646), LineAvailability.AVAILABLE, 1146);
		ctlGroup.items.add(ctlProvider);

		// Add the CTL type items
		for (int i = 0; i < this.ctlInfo.getCtlCount(); i++)
		{
			// Entries of type 0 or -1 are skipped. Types 4, 1, 2, 3 and 7 map to commands 1173,
			// 1171, 1172, 1170 and 1555, and any other type gets 0; for example, type 3 gives
			// 1170.
			if (this.ctlInfo.getCtlItemType(i) == 0
					|| this.ctlInfo.getCtlItemType(i) == -1)
			{
				continue;
			} else
			{
				int cmd = 0;
				int type = this.ctlInfo.getCtlItemType(i);

				if (type == 4)
				{
					cmd = 1173;
				} else if (type == 1)
				{
					cmd = 1171;
				} else if (type == 2)
				{
					cmd = 1172;
				} else if (type == 3)
				{
					cmd = 1170;
				} else if (type == 7)
				{
					cmd = 1555;
				}

				MenuItem ctlItem = new MenuItem(this.ctlInfo.getCtlItemValue(i),
						this.ctlInfo.getCtlItemName(i),
						CtlListFactory.class, LocalizedStrings.getString(646),
						LineAvailability.AVAILABLE, cmd);

				// Valid entries get the CTL tag and invalid ones the auth tag.
				if (this.ctlInfo.isCtlItemValid(i))
				{
					ctlItem.setTag(SecurityTags.ctlTag);
				} else
				{
					ctlItem.setTag(SecurityTags.authTag);
				}
				this.ctlGroup.items.add(ctlItem);
			}
		}

	}

	@Override
	protected void openSubmenu()
	{
		super.openSubmenu();
		// Set after the base opens the submenu.
		pendingUpdate = true;
	}

	@Override
	protected void handleEvent(AppEvent ev, int contextData)
	{
		// Back closes only while focused; an unfocused Back falls through to deferFeature. Only
		// Edit reaches super.handleEvent, and any other unknown key is deferred.
		if (ev.getData().equals(SoftKeyActions.SUBMENU))
		{
			openSubmenu();
		} else if (ev.getData().equals(SoftKeyActions.BACK) && focused)
		{
			closeMe();
		} else if (ev.getData().equals(SoftKeyActions.LOCK_ON)
				|| ev.getData().equals(SoftKeyActions.LOCK_OFF))
		{
			ctlLock.toggleValue();
		} else if (ev.getData().equals(SoftKeyActions.EDIT))
		{
			super.handleEvent(ev, contextData);
		} else
		{
			deferFeature(ev, contextData);
		}
	}

	@Override
	public void onHide()
	{
		super.onHide();
		// The state is recomputed after hiding, so a lock change made while the submenu was open
		// shows on the row.
		this.setState(stateFor(this.ctlLock.getValue()));
	}

	@Override
	protected void onCountChanged(int i)
	{
		// With a hash, a change in the entry count disables the submenu key (if present),
		// reapplies the keys and reopens the submenu; without a hash it is ignored.
		if (this.ctlInfo.hasCtlHash())
		{
			if (this.getDynamicFeatures()[0] != null)
			{
				this.getDynamicFeatures()[0].setEnabled(false);
				this.setDynamicFeatures(this.getDynamicFeatures());
			}
			this.openSubmenu();
		}
	}

}
