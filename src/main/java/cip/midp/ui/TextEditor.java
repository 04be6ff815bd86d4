/*
 * A text entry screen that edits the label string of the TextBoxData carried by its AppEvent,
 * always at the end of the text. Digit key presses and the backspace and dot soft keys change the
 * text. Each change marks the feature changed and refreshes the screen, and shownItems shows the
 * text followed by an underscore cursor. refreshFeatureState, called from the constructor after
 * data is assigned, sets the feature state and then rebuilds the soft keys through updateStatus
 * from the data's flags.
 */
package cip.midp.ui;

import app.AppEvent;

public class TextEditor extends CommandScreen

{
   TextBoxData data;

   public TextEditor(String title, AppEvent currentApp)
   {
      super(title, currentApp);
      data = (TextBoxData)currentApp.getData();
      refreshFeatureState();
   }

   @Override
   protected void handleEvent(AppEvent event, int param)
   {
      // Soft keys are recognised by the identity of their data, and everything else goes to
      // CommandScreen.
      if(event.getData() == cip.authui.SoftKeyActions.BACKSPACE)
         backspace();
      else
      if(event.getData() == cip.authui.SoftKeyActions.DOT)
         addCharacter(".");
      else
         super.handleEvent(event, param);
   }

   @Override
   protected void onFocusLost()
   {
   }

   @Override
   public void onShow()
   {
   }

   @Override
   public void onHide()
   {
   }

   public final void refreshFeatureState()
   {
      // With the 0x20000 flag clear the feature takes the data's subset id, otherwise 0.
      if ((data.getFlags() & 0x20000) == 0)
         getFeature().setState(data.getSubsetId(), true);
      else
         getFeature().setState(0, true);
      updateStatus();
   }

   @Override
   public void updateStatus()
   {
      int flags = data.getFlags(); 
      int inputType = flags & 0xffff;
      // There are five soft key slots: backspace goes in slot 1 and dot in slot 3. The dot is left
      // out when the input type in the low 16 bits is 2, and with the 0x20000 flag set neither key
      // is added.
      AppEvent commands[] = new AppEvent[5];
      if ((flags & 0x20000) == 0)
      {
         commands[1] = cip.authui.SoftKeyActions.create(cip.authui.SoftKeyActions.BACKSPACE, 1070);
         if (inputType != 2)
            commands[3] = cip.authui.SoftKeyActions.create(cip.authui.SoftKeyActions.DOT, 1071);
      }
      setupCommands(commands, data.commands, null);
   }

   /** A keypad key pressed types its character at the end of the text. */
   @Override
   public boolean offerFeature(AppEvent feature, int reason)
   {
      if (isActive() && feature instanceof app.KeyPressEvent && ((app.KeyPressEvent) feature).getKey().isDigit())
      {
         // Digit presses are claimed whenever the screen is active, but a character is typed only
         // when reason is 2.
         if (reason == 2)
            addCharacter(String.valueOf(((app.KeyPressEvent) feature).getKey().getChar()));
         return true;
      }
      return super.offerFeature(feature, reason);
   }

   /** The screen shows its text, the cursor at its end, as its one row. */
   @Override
   protected cip.core.ItemList shownItems()
   {
      cip.core.ItemList text = new cip.core.ArrayItemList();
      // A null label shows as just the cursor.
      text.add(((data.label == null) ? "" : data.label) + "_");
      return text;
   }

   /** Deletes the last character of the text. */
   protected void backspace()
   {
      // A null or empty text is left alone.
      if (data.label != null && data.label.length() > 0)
      {
         data.label = data.label.substring(0, data.label.length() - 1);
         getFeature().changed();
         refresh();
      }
   }

   /** Adds the characters at the end of the text while it is shorter than its maximum size. */
   protected void addCharacter(String s)
   {
      String text = (data.label == null) ? "" : data.label;
      // blockId acts as the maximum length: with blockId 10 and 9 characters, "." is added, and
      // any further character is dropped without notice.
      if (text.length() + s.length() <= data.blockId)
      {
         data.label = text + s;
         getFeature().changed();
         refresh();
      }
   }
}
