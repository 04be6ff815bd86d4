/*
 * Base screen for entering and dialing a number, with call-history rows in its menu. The
 * constructor stores the title, the call item and a CallFeaturesListener. onStart builds and
 * starts a DialReservationProxy, looks up the call-features property and seeds the controller's
 * dial string with the title. Soft keys and menu selections that dial end in the controller's
 * sendDigitsAlt, followed by removeMe. onCreate and onDestroy attach and detach the property
 * listener, and onCreate, onResume, onPause and onDestroy switch the digit keys' help indexes
 * between a dialing set and a default set.
 */
package call.dir;

import app.AppEvent;
import app.ApplicationState;
import app.InputMode;
import cip.callagent.CallFeaturesProperty;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ScreenLayout;
import cip.core.EnumValue;
import cip.core.ItemList;
import cip.authui.SoftKeyActions;
import cip.authui.MenuItem;
import cip.authui.ScreenModel;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

public abstract class AbstractCallScreen
   extends cip.authui.Screen
   implements app.WindowListener, CallHistoryHost {
   
   /**
    * Starts empty and is replaced by the constructor; getTitleValue falls back to it when the
    * screen has no entry field.
    */
   protected String title = "";
   
   protected CallItem callItem;
   private int[] savedIds;
   /**
    * Only when this is true does onStart pass savedIds and the two help ids to the fuller
    * DialReservationProxy constructor.
    */
   private boolean hasSavedState = false;
   protected IPropertyListener propertyListener;
   /**
    * Created in onStart; onStop calls it with no null check, so onStop relies on onStart having
    * run.
    */
   protected DialReservationProxy callController;
   /**
    * Looked up by name in onStart. createButtons reads its value, and onCreate and onDestroy
    * attach and detach propertyListener on it, so those calls need the lookup to have succeeded.
    */
   protected CallFeaturesProperty callFeaturesProperty;
   
   /**
    * Both help ids reach DialReservationProxy only in the saved-state branch of onStart.
    */
   private int listHelpId = 2049;
   private int detailHelpId = 2050;
   
   public AbstractCallScreen(String name,
                             String label,
                             String title,
                             ScreenLayout layout,
                             CallItem callItem,
                             AppEvent event) {
      super(name, new ScreenModel(name), label, layout, event,
            2057,
            2058);
      
      // The listener is created here but attached only in onCreate.
      propertyListener = new CallFeaturesListener(this);
      this.callItem = callItem;
      this.title = title;
      
      setFullData(this);
   }

   @Override
   protected void onStart() {
      // Chooses the proxy constructor: one that restores saved ids and help ids, or a fresh one.
      if(hasSavedState) {
         callController = new DialReservationProxy(this, savedIds,
                                                   listHelpId, detailHelpId,
                                                   getApplicationProxy());
         
      } else {
         callController = new DialReservationProxy(this, getApplicationProxy());
      }
      
      callController.start();
      startKeyEvents();
      
      // A failed lookup is swallowed, leaving callFeaturesProperty as it was.
      try {
         String propertyName = "device.callagent.callfeaturesenabled";
         callFeaturesProperty =
            (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty(propertyName);
      }
      catch(PropertyException ex) {}

      // The dial string is set to the title before the base onStart runs.
      callController.setDialString(title);
      
      super.onStart();
   }

   @Override
   protected void onStop() {
      callController.finish();
   }

   @Override
   public void onButtonPressed(AppEvent event, int keyCode) {
       Object data = event.getData();

      // Only CLOSE, BACKSPACE and DIAL are handled; any other soft-key data is ignored.
      if(data.equals(SoftKeyActions.CLOSE)) {
         removeMe();
      } else if(data.equals(SoftKeyActions.BACKSPACE)) {
         backspace();
      } else if(data.equals(SoftKeyActions.DIAL)) {
         dialSelected();
      }
   }

   @Override
   protected void onCharacterTyped(InputMode k) {
      addCharacter(k.toString());
   }

   @Override
   protected final void onItemSelected(int index) {
      ItemList l = menu.getItems();
      
      String str = "";
      // Rows 1 to size-1 hold MenuItems whose data is a CallHistoryItem. A negative or too-large
      // index leaves str empty, so nothing is sent. Example: with 4 items, index 2 sends that
      // row's number, while index 4 does nothing.
      if((index > 0) && (index < l.size())) {
         str = ((CallHistoryItem)((
            MenuItem)l.get(index)).data).number;
         
      } else if(index == 0) {
         // For row 0 the emptiness test is made on title, even though the digits dialed come from
         // the entry field when one exists.
         str = title;
      }

      // Only a non-empty selection dials; row 0 sends getTitleValue(), a history row its number.
      if(str.length() != 0) {
         if(index == 0) {
            dialSelected();
         } else {
            // A history row's number is sent as is, bypassing getTitleValue, and the screen then
            // closes.
            callController.sendDigitsAlt(str);
            removeMe();
         }
      }
   }

   @Override
   public void onPause() {
      // The default key help is restored before the controller pauses.
      setHelpIndexes(false);
      if(callController != null) { // can this ever be null?
         callController.pause();
      }
   }

   @Override
   public final void onResume() {
      setHelpIndexes(true);
      if(callController != null) { // can this ever be null?
         // The call agent is released before the controller resumes.
         callController.releaseCallAgent();
         callController.resume();
      }
   }

   @Override
   protected void onDestroy() {
      setHelpIndexes(false);
      // Undoes the addListener from onCreate, before the base class tears down.
      callFeaturesProperty.removeListener(propertyListener);

      super.onDestroy();
      
   }

   @Override
   protected void onCreate() {
      created = true;
      setHelpIndexes(true);
      // Pairs with removeListener in onDestroy.
      callFeaturesProperty.addListener(propertyListener);

      super.onCreate();
   }

   public void dialSelected() {
      callController.sendDigitsAlt(getTitleValue());
      // the screen goes with the call it placed, as Close takes it away
      removeMe();
   }

   /** The Dial soft key (the first) invoked through the application, as pressed. */
   void pressDial() {
      // Needs a non-empty dynamic-feature array, or index 0 throws; the 2 is passed to
      // featureInvoked unchanged.
      getApplicationProxy().getApplication().getEnvironment().getListener()
         .featureInvoked(getDynamicFeatures()[0], 2);
   }

   public boolean isFocusable() {
      return true;
   }

   public EnumValue getKateType() {
      return KateProperty.telephoneKey;
   }

   //--------------------------------------------------------------------------
   // Screen methods
   //
   
   @Override
   protected AppEvent[] createButtons() {
      // Slot order fixes the soft-key positions: DIAL first, BACKSPACE second, an empty third
      // slot, CLOSE fourth. onButtonPressed dispatches on the same three actions.
      AppEvent[] events = new AppEvent[4];
      events[0] = SoftKeyActions.create(SoftKeyActions.DIAL, 2059);
      // The DIAL key is enabled as the call-features setting says.
      events[0].setEnabled(callFeaturesProperty.getValue());
      events[1] = SoftKeyActions.create(SoftKeyActions.BACKSPACE, 2061);
      // null leaves the third key blank.
      events[2] = null;
      events[3] = SoftKeyActions.create(SoftKeyActions.CLOSE, 2063);
      return events;
   }

   @Override
   public void hideMessage() {
      // Sets FEATURE_INACTIVE, while showMessage sets DIAL_FEATURE_INACTIVE.
      getApplicationProxy().setState(ApplicationState.FEATURE_INACTIVE);
   }
   
   @Override
   public void showMessage() {
      getApplicationProxy().showTimed(LocalizedStrings.getString(532),
                                             3000, 0);

      getApplicationProxy().setState(ApplicationState.DIAL_FEATURE_INACTIVE);      
   }
   
   @Override
   public void showChild(CallNode n) {
      // The child is added before its view is opened.
      addChild(n);
      openChild(n.getView());
   }

   @Override
   public MessageSource registerFeature(ComponentFamily c, MessageSink s) {
      // Registration and unregistration both delegate to the application proxy.
      return getApplicationProxy().registerFeature(c, s);
   }
   
   @Override
   public void unregisterFeature(MessageSource h) {
      getApplicationProxy().unregisterFeature(h);
   }
   
   // true selects the dialing key help, false the default key help
   protected void setHelpIndexes(boolean set) {
      // Each digit key d gets 2068+d when set and 2000+d otherwise, e.g. KEY_7 gets 2075 or 2007.
      // Star and pound break the key order: star takes 2079/2011 and pound takes 2078/2010.
      if(set) {
         getApplicationProxy().getControl(InputMode.KEY_0).setHelpIndex(2068);
         getApplicationProxy().getControl(InputMode.KEY_1).setHelpIndex(2069);
         getApplicationProxy().getControl(InputMode.KEY_2).setHelpIndex(2070);
         getApplicationProxy().getControl(InputMode.KEY_3).setHelpIndex(2071);
         getApplicationProxy().getControl(InputMode.KEY_4).setHelpIndex(2072);
         getApplicationProxy().getControl(InputMode.KEY_5).setHelpIndex(2073);
         getApplicationProxy().getControl(InputMode.KEY_6).setHelpIndex(2074);
         getApplicationProxy().getControl(InputMode.KEY_7).setHelpIndex(2075);
         getApplicationProxy().getControl(InputMode.KEY_8).setHelpIndex(2076);
         getApplicationProxy().getControl(InputMode.KEY_9).setHelpIndex(2077);
         getApplicationProxy().getControl(InputMode.KEY_STAR).setHelpIndex(2079);
         getApplicationProxy().getControl(InputMode.KEY_POUND).setHelpIndex(2078);
      
      } else {
         getApplicationProxy().getControl(InputMode.KEY_0).setHelpIndex(2000);
         getApplicationProxy().getControl(InputMode.KEY_1).setHelpIndex(2001);
         getApplicationProxy().getControl(InputMode.KEY_2).setHelpIndex(2002);
         getApplicationProxy().getControl(InputMode.KEY_3).setHelpIndex(2003);
         getApplicationProxy().getControl(InputMode.KEY_4).setHelpIndex(2004);
         getApplicationProxy().getControl(InputMode.KEY_5).setHelpIndex(2005);
         getApplicationProxy().getControl(InputMode.KEY_6).setHelpIndex(2006);
         getApplicationProxy().getControl(InputMode.KEY_7).setHelpIndex(2007);
         getApplicationProxy().getControl(InputMode.KEY_8).setHelpIndex(2008);
         getApplicationProxy().getControl(InputMode.KEY_9).setHelpIndex(2009);
         getApplicationProxy().getControl(InputMode.KEY_STAR).setHelpIndex(2011);
         getApplicationProxy().getControl(InputMode.KEY_POUND).setHelpIndex(2010);
     }
   }
   
   public String getTitle() {
      return title;
   }
   
   protected String getTitleValue() {
      // the number as edited in the screen's entry field
      return (getEntry() != null) ? getEntry().getText() : title;
   }
}
