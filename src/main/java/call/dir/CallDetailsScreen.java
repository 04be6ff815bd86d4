/*
 * Shows the details of one call as multi-line text, rebuilt from CallInfo on each getText call.
 * onStart sets the title, installs a single BACK soft key and shows remoteNumber as the status;
 * BACK removes the screen. buildDetailsText orders the lines by actionName: placed and intercom
 * calls lead with the dialed number, other calls with the callee. Optional secondary details, the
 * time and, except for missed calls, the presentation status follow.
 */
package call.dir;

import app.AppEvent;
import cip.callagent.CallDirection;
import cip.callagent.CallInfo;
import cip.display.R2d;
import cip.authui.SoftKeyActions;
import cip.l10n.LocalizedStrings;

class CallDetailsScreen 
extends cip.authui.Screen
implements cip.authui.TitleHolder {
   
   private CallInfo callInfo;
   private String remoteNumber;
   /**
    * Compared with device.calls.placed, device.calls.intercom and device.calls.missed to pick the
    * layout and the status line.
    */
   private String actionName;

   public CallDetailsScreen(String text, String remoteNumber,
                            AppEvent parent, CallInfo callInfo,
                            String actionName) {
      super(text, parent);
      this.remoteNumber = remoteNumber;
      this.callInfo = callInfo;
      this.actionName = actionName;
      setFullData(this);
   }

   @Override
   protected void onButtonPressed(AppEvent event, int keyCode) {
      // Any key other than BACK is ignored.
      if(event.getData().equals(SoftKeyActions.BACK)) {
         removeMe();
      }   
   }
   
   protected void setUpFeatures() {
      // Only the third soft key is set, to BACK, enabled.
      AppEvent[] events = new AppEvent[3];
      events[0] = null;
      events[1] = null;
      events[2] = SoftKeyActions.create(SoftKeyActions.BACK, 2058);
      events[2].setEnabled(true);
      setDynamicFeatures(events);
   }

   /** The soft keys set up as the screen started, which it shows once activated. */
   @Override
   protected AppEvent[] createButtons() {
      return getDynamicFeatures();
   }

   @Override
   protected void onStart() {
      setTitle(LocalizedStrings.getString(876));
      setUpFeatures();
      // remoteNumber is shown through createStatus as the status line.
      setStatus(createStatus(remoteNumber));
   }
   
   @Override
   protected void onStop() {
   }

   @Override
   public void onPause() {
   }
   
   @Override
   public void onResume() {
   }
   
   public String buildDetailsText() {
      StringBuffer buf = new StringBuffer();
      // Display name, number and alias all come from index 0.
      String callee = callInfo.getDisplayName(0);
      String calleeNumber = callInfo.getNumber(0);
      // An empty number is replaced by localized string 319 before it serves as the callee
      // fallback or the parenthesised number.
      if(calleeNumber.equals("")) {
         calleeNumber = LocalizedStrings.getString(319);
      }
      String calleeAlias = callInfo.getAlias(0);
      String dialed = callInfo.getDialedNumber();
      String dialedName = callInfo.getDialedName();
      String remoteDisplay = callInfo.getLabel();
      String action = callInfo.getAction();
      // texts left unchanged by R2d are wrapped in left-to-right embedding marks
      int splitDialed = 0;
      int splitCallee = 0;
      // The flags are set only in the default locale, when R2d returns the text unchanged.
      if(cip.display.Skin.isDefaultLocale()) {
         String x = R2d.getDisplayString(dialed);
         String y = R2d.getDisplayString(callee);
         if(x.equals(dialed)) {
            splitDialed = 1;
         }
         if(y.equals(callee)) {
            splitCallee = 1;
         }
      }
      if(dialed.equals("")) {
         dialed = dialedName;
      } else {
         if(splitDialed != 0) {
            dialed = '\u202a' + dialed + '\u202c';
         }
         if(cip.display.Skin.isDefaultLocale()) {
            dialed += '\u202a' + " (" + dialedName + ")" + '\u202c';
         } else {
            dialed += " (" + dialedName + ")";
         }
      }
      // The callee follows the same rule: an empty display name falls back to the number (or
      // string 319); otherwise the number is appended in parentheses.
      if(callee.equals("")) {
         callee = calleeNumber;
      } else {
         if(splitCallee != 0) {
            callee = '\u202a' + callee + '\u202c';
         }
         if(cip.display.Skin.isDefaultLocale()) {
            callee += '\u202a' + " (" + calleeNumber + ")" + '\u202c';
         } else {
            callee += " (" + calleeNumber + ")";
         }
      }
      String remoteName = remoteDisplay;
      // An empty label falls back to getFallbackLabel.
      if(remoteName.equals("")) {
         remoteName = callInfo.getFallbackLabel();
      }
      String dateStr = cip.core.DateTimeFormat.formatTime(callInfo.getTimestamp());

      // Intercom entries use the placed layout only when the call's action is also INTERCOM; an
      // intercom entry with any other action takes the else branch.
      if(actionName.equals("device.calls.placed") || (actionName.equals("device.calls.intercom")
               && action.equals(CallDirection.INTERCOM.toString())) ) {

         buf.append(LocalizedStrings.nameLine.format(dialed) + "\n");
         buf.append(LocalizedStrings.calleeLine.format(remoteName) + "\n");

      } else {
         buf.append(LocalizedStrings.calleeLine.format(callee) + "\n");

         // A null or empty alias adds no line.
         if(calleeAlias != null && !calleeAlias.equals("")) {
            buf.append(LocalizedStrings.secondaryLine.format(calleeAlias) + "\n");
         }
         buf.append(LocalizedStrings.nameLine.format(remoteName) + "\n");
      }
      String detail1 = callInfo.getSecondaryNumber();
      // The secondary number gets marks under the same test: default locale and unchanged by R2d.
      if(!detail1.equals("") && cip.display.Skin.isDefaultLocale()
         && ((R2d.getDisplayString(detail1)).equals(detail1))) {
         detail1 = '\u202a' + detail1 + '\u202c';
      }
      String detail2 = callInfo.getSecondaryName();
      // One detail line is written when either secondary value is present. It holds the number
      // with the name in parentheses, the number alone, or the name alone.
      if(!detail1.equals("") || !detail2.equals("")) {
         String fullDetail1 = "";
         if(!detail1.equals("")) {
            fullDetail1 = detail1;
            if(!detail2.equals("")) {
               if(cip.display.Skin.isDefaultLocale()) {
                  fullDetail1 += '\u202a' + " (" + detail2 + ")" + '\u202c';
               } else {
                  fullDetail1 += " (" + detail2 + ")";
               }
            }
         } else {
            fullDetail1 = detail2;
         }
         buf.append(LocalizedStrings.detailLine.format(fullDetail1) + "\n");
      }
      // The formatted timestamp line is added for every layout.
      buf.append(dateStr + "\n");
      
      // Missed calls get no presentation line.
      if(!actionName.equals("device.calls.missed")) {
         String status;
         status = null;
         String message;
         // An empty presentation shows localized string 879 and "hidden" suppresses the line. Any
         // other value is shown as it is. A shown message follows string 877 and a space.
         if(callInfo.getPresentation().equals("")) {
            message = LocalizedStrings.getString(879);
         } else if(callInfo.getPresentation().equals("hidden")) {
            message = null;
         } else {
            message = callInfo.getPresentation();
         }
         if(message != null) {
            status = LocalizedStrings.getString(877)
               + " " + message;
            buf.append(status + "\n");
         }
      }
      return buf.toString();
   }

   @Override
   public String getText() {
      // The text is rebuilt on every call, not cached.
      return buildDetailsText();
   }
   
   @Override
   protected void onListItemSelected(int index) {
      super.onListItemSelected(index);
   }
   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
   
}
