/*
 * Shows a VPN login list whose rows, soft keys and notifications depend on the integer
 * connectionState.state. configureTitle rebuilds everything: a user ID row for states 0 and 1, a
 * password row for states 0 to 3, the title, the status bitmap and one notification per state.
 * Keypad characters are appended to the selected row through offerFeature, and text-entry results
 * replace its value through onItemAction. Only one notification is kept pending, because
 * showMessage dismisses the previous one. Subclasses supply setLoading, which is turned on when
 * the screen is shown or resumed and off when it is hidden or suspended.
 */
package cip.authui;

import app.AppEvent;
import app.InputMode;
import app.Prompt;
import app.PromptListener;
import cip.comp.ItemContainer;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;
import cip.vpn.VpnService;

public abstract class VpnAuthenticationScreen extends ListScreen {

   /**
    * Event tags for the OK, BACK, SETTINGS and EDIT soft keys that buildToolbarItems creates, in
    * that order.
    */
   private final int primaryTag;
   private final int altFeatureTag;
   private final int settingsTag;
   private final int editTag;
   
   private final ConnectionInfo connectionState;
   /**
    * The one prompt currently shown by showMessage, or null.
    */
   private Prompt pendingDialog = null;
   private ComponentHandle appServiceHandle;
   private PromptListener appService;
   private VpnService vpnService;
   private BooleanProperty autoNetDetect;
   
   public VpnAuthenticationScreen(String name, ItemContainer parentItem, String caption, 
         AppEvent tag, int index, int featureSize, ConnectionInfo connectionState,
         int primaryTag, int altFeatureTag, int settingsTag, int editTag) {
      super(name, new ScreenCategory("Authentication"), caption, parentItem, tag, index,
            featureSize);
      this.appServiceHandle = SystemManager.getRegisteredInterface(PromptListener.class);
      this.appService = (PromptListener)this.appServiceHandle.getInterface(PromptListener.class);
      ComponentHandle vpnHandle = SystemManager.getRegisteredInterface(VpnService.class);
      this.vpnService = (VpnService)vpnHandle.getInterface(VpnService.class);
      // The property is read again on every toolbar build, so a change takes effect at the next
      // configureTitle.
      this.autoNetDetect = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect");
      
      this.primaryTag = primaryTag;
      this.altFeatureTag = altFeatureTag;
      this.settingsTag = settingsTag;
      this.editTag = editTag;
      this.connectionState = connectionState;
   }

   @Override
   protected void configureTitle() {
      
      // set toolbar items
      setDynamicFeatures(buildToolbarItems());
      
      // delete all the list items that are currently present
      this.listView.items.clear();
      
      String mcData = "";
      // The row's value is reset to the empty mcData right after construction, so entry starts
      // blank whatever the row was built with.
      if ((connectionState.state == 0) || (connectionState.state == 1)) {
         KeyedValue val = new KeyedValue(LocalizedStrings.getString(503), "", KateProperty.alphaKey, "", false, 32);
         EntryRow row = new EntryRow(LocalizedStrings.getString(503), val, TextEntryView.class, mcData, getApplicationProxy().getTag(), connectionState.username);
         ((KeyedValue) row.getEvent().getData()).setValue(mcData);
         this.listView.items.add(row);
      }
      
      // In states 2 and 3 only this row exists, so the password is then the first row rather than
      // the second.
      if ((connectionState.state == 0) || (connectionState.state == 1)
            || (connectionState.state == 2) || (connectionState.state == 3)) {
         // Differs from the user ID row only in its label string and the boolean flag. Both rows
         // have a maximum length of 32.
         KeyedValue val = new KeyedValue(LocalizedStrings.getString(504), "", KateProperty.alphaKey, "", true, 32);
         EntryRow row = new EntryRow(LocalizedStrings.getString(504), val, TextEntryView.class, mcData, getApplicationProxy().getTag(), connectionState.password);
         ((KeyedValue) row.getEvent().getData()).setValue(mcData);
         this.listView.items.add(row);
      }
      
      this.setTitle(LocalizedStrings.getString(1126));
      
      // configure the status bitmap
      this.setStatus(this.createStatus(this.statusBitmap));
      this.positionStatus(this.statusBitmap, 0, 5, 0);
      
      // show status messages
      if (connectionState.state == 1) {
         showMessage(LocalizedStrings.getString(1129), 0, 5, 10000);
      }
      else if (connectionState.state == 3) {
         showMessage(LocalizedStrings.getString(1131), 0, 5, 10000);
      }
      else if (connectionState.state == 4) {
         showMessage(LocalizedStrings.getString(1128), 1, 5, 0);
      }
      else if (connectionState.state == 5) {
         showMessage(LocalizedStrings.getString(1130), 0, 5, 0);
      }
   }

   @Override
   protected void onStatusChanged(int status)
   {
   }

   @Override
   protected void onAction(AppEvent tag, int index) {
      Object data = tag.getData();
      
      // data is dereferenced, so every action tag must carry non-null data.
      if (data.equals(SoftKeyActions.BACK)) {
         
         backspace();
         
      } else if (data.equals(SoftKeyActions.SETTINGS)) { //settings menu item

         this.vpnService.controlTunnel(0);
         
      }
      
   }

   @Override
   protected void onReset()
   {
   }

   @Override
   public void onHidden()
   {
      setLoading(false);
   }

   @Override
   public void onShown()
   {
      setLoading(true);
      // The state 4 message is shown again each time the screen appears, replacing any pending
      // prompt.
      if (connectionState.state == 4) {
         showMessage(LocalizedStrings.getString(1128), 1, 5, 0);
      }
   }

   /** A keypad key types into the selected row (the user ID or the password); the digits choose no row. */
   @Override
   public boolean offerFeature(AppEvent f, int reason) {
      final EntryRow row = getRow(selectedRow);
      if (isActive() && f != null && f.getData() instanceof InputMode && row != null
            && row.getEvent().getData() instanceof KeyedValue) {
         // Only reason 2 edits the value. For example, with "ab" and 'c' the value becomes "abc".
         // Any other reason is still consumed without a change.
         if (reason == 2) {
            final KeyedValue value = (KeyedValue) row.getEvent().getData();
            value.setValue(value.getValue() + ((InputMode) f.getData()).getChar());
            refresh();
         }
         return true;
      }
      return super.offerFeature(f, reason);
   }

   @Override
   protected void onItemAction(Object view, int number)
   {
      // Assumes a row is selected and that view is a TextInput. The entered text replaces the
      // whole value.
      EntryRow row = this.getRow(selectedRow);
      KeyedValue value = (KeyedValue) row.getEvent().getData();
      String mcData = ((TextInput) view).getText();
      
      value.setValue(mcData);
   }
   
   /**
    * Build the list of toolbar items for this screen
    * @return the array
    */
   @Override
   protected AppEvent[] buildToolbarItems() {
      // Slot 0 holds OK or EDIT, slot 1 holds BACK and slot 2 holds SETTINGS. Unused slots stay
      // null, so state 4 yields only settings and state 5 yields edit and settings.
      AppEvent[] items = new AppEvent[3];
      
      // settings item is always present
      AppEvent settings = SoftKeyActions.create(SoftKeyActions.SETTINGS, settingsTag);
      if (connectionState.state == 4) {
         items[2] = settings;
         // Settings is enabled exactly when the auto-detect property is false.
         if (autoNetDetect.getValue()) // disabled under AutoNetDetect
            settings.setEnabled(false);
         else
            settings.setEnabled(true);
         
      } else if (connectionState.state == 5) {
         items[0] = SoftKeyActions.create(SoftKeyActions.EDIT, editTag);
         items[2] = settings;
         if (autoNetDetect.getValue()) // disabled under AutoNetDetect
            settings.setEnabled(false);
         else
            settings.setEnabled(true);
      } else {
         items[0] = SoftKeyActions.create(SoftKeyActions.OK, primaryTag);
         items[1] = SoftKeyActions.create(SoftKeyActions.BACK, altFeatureTag);
         items[2] = settings;
         if (autoNetDetect.getValue()) // disabled under AutoNetDetect
            settings.setEnabled(false);
         else
            settings.setEnabled(true);
      }
      
      return items;
   }
   
   @Override
   protected void onSuspend()
   {
      // Loading is stopped before the superclass suspends, and in onResume it is started before
      // the superclass resumes.
      setLoading(false);
      super.onSuspend();
   }
   
   @Override
   protected void onResume()
   {
      setLoading(true);
      super.onResume();
   }
   
   /**
    * This method is used by the concrete implementation to implement progress
    * indications visible to the user. The parameter indicates intent (true=start
    * the visible progress indication, false=stop)
    *
    * @param progress
    */
   protected abstract void setLoading(boolean progress);
   
   /**
    * Show a prompt for this screen; a positive duration shows it for that time.
    * @param mcData
    * @param key
    * @param value
    * @param duration
    */
   private void showMessage(String mcData, int key, int value, int duration)
   {
      // The prompt service is looked up again if the constructor's lookup left it null.
      if (this.appService == null) {
         ComponentHandle handle = SystemManager.getRegisteredInterface(PromptListener.class);
         this.appService = (PromptListener) handle.getInterface(PromptListener.class);
      }
      this.dismissMessage();
      this.pendingDialog = new Prompt(mcData, key, value);
      // A duration of zero or less shows the prompt immediately. A positive duration, such as
      // 10000, goes through showNotificationDelayed.
      if (duration <= 0) {
         this.appService.showNotification(this.pendingDialog);
      }
      else {
         this.appService.showNotificationDelayed(this.pendingDialog, duration);
      }
   }
   
   private void dismissMessage()
   {
      // Nothing is dismissed when no prompt is pending, so calling this twice is harmless.
      if (this.pendingDialog != null) {
         this.appService.dismissNotification(this.pendingDialog);
         this.pendingDialog = null;
      }
   }
}
