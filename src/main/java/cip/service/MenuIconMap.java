/*
 * Keeps icon bindings for menu panels, where only one panel at a time is current and shown. A
 * class-wide table maps icon names to skin images or icon states, and bindKey shows those;
 * bindValue shows an arbitrary value for a numeric icon key and also records it in the panel's own
 * bindings. activate makes a panel current, first deactivating the previous one, then replays its
 * recorded bindings; deactivate turns those items inactive and leaves no panel current. The ten
 * item slots are static, so all panels share them.
 */
package cip.service;

import java.util.Enumeration;
import java.util.Hashtable;

final class MenuIconMap extends cip.comp.ItemPanel {
        /**
         * Icon key to the value bindValue showed for it. Only bindValue adds entries, so activate
         * replays only those, not icons bound through bindKey.
         */
        private Hashtable bindings = new Hashtable(10);
        /**
         * Ten slots shared by every instance; an index of 10 or more passed to bindKey or
         * bindValue throws ArrayIndexOutOfBoundsException once an icon is found.
         */
        private static app.UniqueKey[] items = new app.UniqueKey[10];
        /**
         * The panel whose bindings are on screen, or null when none is; only activate and
         * deactivate change it.
         */
        private static MenuIconMap current;
        /**
         * Filled once, when the class loads. If the service is disabled then, it stays empty, and
         * bindKey finds no value to show.
         */
        private static final Hashtable keyToResource = new Hashtable(27);

        static {
                // Checked only once, so enabling the service later does not fill the table.
                if (ServiceUtil.isEnabled()) {
                        keyToResource.put(cip.service.IconResources.SecureCallIcon.getName(), cip.display.Skin.secureCallState);
                        keyToResource.put(cip.service.IconResources.ConnectedIcon.getName(), cip.display.Skin.connectedState);
                        keyToResource.put(cip.service.IconResources.AuthenticatedCallIcon.getName(), cip.display.Skin.authenticatedCallState);
                        keyToResource.put(cip.service.IconResources.OnHookIcon.getName(), cip.display.Skin.onHookState);
                        keyToResource.put(cip.service.IconResources.OffHookIcon.getName(), cip.display.Skin.offHookState);
                        keyToResource.put(cip.service.IconResources.InUseIcon.getName(), cip.display.Skin.inUseState);
                        keyToResource.put(cip.service.IconResources.HeadsetIcon.getName(), cip.display.Skin.headsetState);
                        keyToResource.put(cip.service.IconResources.HandsetIcon.getName(), cip.display.Skin.handsetState);
                        keyToResource.put(cip.service.IconResources.SpeakerIcon.getName(), cip.display.Skin.speakerState);
                        keyToResource.put(cip.service.IconResources.LockedIcon.getName(), cip.display.Skin.lockedImage);
                        keyToResource.put(cip.service.IconResources.UnLockedIcon.getName(), cip.display.Skin.unlockedImage);
                        keyToResource.put(cip.service.IconResources.CheckedIcon.getName(), cip.display.Skin.checkedImage);
                        keyToResource.put(cip.service.IconResources.UncheckedIcon.getName(), cip.display.Skin.uncheckedImage);
                        keyToResource.put(cip.service.IconResources.RadioButtonOnIcon.getName(), cip.display.Skin.radioOnImage);
                        keyToResource.put(cip.service.IconResources.RadioButtonOffIcon.getName(), cip.display.Skin.radioOffImage);
                        keyToResource.put(cip.service.IconResources.MessagesIcon.getName(), cip.display.Skin.messagesIcon);
                        keyToResource.put(cip.service.IconResources.DirectoriesIcon.getName(), cip.display.Skin.directoriesIcon);
                        keyToResource.put(cip.service.IconResources.ServicesIcon.getName(), cip.display.Skin.servicesIcon);
                        keyToResource.put(cip.service.IconResources.SettingsIcon.getName(), cip.display.Skin.settingsIcon);
                        keyToResource.put(cip.service.IconResources.HelpIcon.getName(), cip.display.Skin.helpIcon);
                        keyToResource.put(cip.service.IconResources.RingInAnimation.getName(), cip.display.Skin.ringingState);
                        keyToResource.put(cip.service.IconResources.HoldAnimation.getName(), cip.display.Skin.holdState);
                        keyToResource.put(cip.service.IconResources.MessageWaitingAnimation.getName(), cip.display.Skin.messageWaitingState);
                        keyToResource.put(cip.service.IconResources.StreamingRxAnimation.getName(), cip.display.Skin.streamingRxState);
                        keyToResource.put(cip.service.IconResources.StreamingTxAnimation.getName(), cip.display.Skin.streamingTxState);
                        keyToResource.put(cip.service.IconResources.StreamRxTxAnimation.getName(), cip.display.Skin.streamingRxTxState);
                        keyToResource.put(cip.service.IconResources.ThrobberAnimation.getName(), cip.display.Skin.throbberState);
                        keyToResource.put(cip.service.IconResources.RemoteHoldAnimation.getName(), cip.display.Skin.remoteHoldState);
                }
        }
       
        /** {@inheritDoc} */
        @Override
        protected void onCreate() {
        }

        /** {@inheritDoc} */
        @Override
        protected void unbindAll() {
                // The current panel reactivates every filled slot and empties it, even slots
                // another panel filled; its own bindings map is kept.
                if (this.equals(current)) {
                        for (int i=0; i<items.length; i++) {
                                if (items[i] != null) {
                                        super.setItemActive(items[i], true);
                                        items[i] = null;
                                }
                        }
                }
                else if (current != null) {
                        app.UniqueKey key;
                        // A panel that is not current pushes each of its bound values to the
                        // current panel instead; with no current panel nothing happens.
                        for (Enumeration keys = bindings.keys(); keys.hasMoreElements(); ) {
                                key = (app.UniqueKey) keys.nextElement();
                                current.setItemValue(bindings.get(key));
                        }
                }
        }

        protected static app.UniqueKey getItem(int index) {
                // Out-of-range indexes give null instead of throwing, for example -1 or 10.
                if (index < 0 || index >= items.length) {
                        return null;
                }
                return items[index];
        }
        
        protected static void activate(MenuIconMap item) {
                // Activating the panel that is already current does nothing, so its bindings are
                // not shown twice.
                if (current == null || !current.equals(item)) {
                        if (current != null) {
                                // The old panel must be deactivated before current is replaced,
                                // because deactivate acts only on the current panel.
                                deactivate(current);
                        }
                        current = item;
                        
                        app.UniqueKey key;
                        for (Enumeration keys = item.bindings.keys(); keys.hasMoreElements(); ) {
                                key = (app.UniqueKey) keys.nextElement();
                                item.showItem(key, item.bindings.get(key));
                        }
                }
        }
        
        protected static void deactivate(MenuIconMap item) {
                // Menus that are not current are ignored, as is any menu while none is current.
                if (current != null && current.equals(item)) {
                        app.UniqueKey key;
                        for (Enumeration keys = current.bindings.keys(); keys.hasMoreElements(); ) {
                                key = (app.UniqueKey) keys.nextElement();
                                // Marks every key bound through bindValue inactive on this panel
                                // before current is cleared.
                                item.setItemActive(key, false);
                        }
                        current = null;
                }
        }

        protected void bindKey(int index, String key) {
                // The icon is found by the given name; that same name selects the skin resource
                // below.
                app.UniqueKey icon = cip.service.IconResources.getIcon(key);
                if (icon != null) {
                        Object value = keyToResource.get(key);
                        // Only skin images and icon states are shown; if the table has no entry
                        // (null), nothing is shown, but the slot is still filled.
                        if (value instanceof cip.display.ImageLoader) {
                                showItem(icon, value);
                        }
                        else if (value instanceof cip.display.IconState) {
                                showItem(icon, value);
                        }
                        // The slot is recorded without an entry in bindings, so a later activate
                        // does not show this icon again.
                        items[index] = icon;
                }
                else {
                        // An unknown name falls back to the bad-image value under the numeric key
                        // for this index; if that key also has no icon, nothing changes.
                        bindValue(index, cip.display.Skin.badImage);
                }
        }

        protected void bindValue(int index, Object value) {
                // The icon key is the decimal text of the index, for example 3 gives "3".
                app.UniqueKey icon = cip.service.IconResources.getIcon(Integer.toString(index));
                if (icon != null) {
                        showItem(icon, value);
                        // Binding the same key again replaces its earlier value, so activate
                        // replays only the latest one.
                        bindings.put(icon, value);
                        items[index] = icon;
                }
        }
}
