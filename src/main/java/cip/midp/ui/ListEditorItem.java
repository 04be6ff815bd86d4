/*
 * Lays out, paints and drives a choice item with a label above a ListWidget of options. With
 * selectType 4 the item has two states, kept in the dirty flag of its ChoiceGroupItem. Collapsed,
 * the list sits between two arrows and pointer presses step through the choices. Editing is
 * started by startEditing and ended by commitEdit, cancelEdit or closeOptions; in this state the
 * list takes keys and pointer input directly. Other select types have no such states and offer
 * only the remove command. startAt stores the measured size in the item data, getExtent returns
 * it, and getSubApps picks the command set from the same flags.
 */
package cip.midp.ui;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.ImagePart;
import cip.display.LayoutPart;
import cip.display.ModeView;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.Skin;
import cip.display.TextPart;
import cip.l10n.LocalizedStrings;

/**
 * Renders a ListEditorItem.
 */
public class ListEditorItem extends ItemView
{
   /**
    * Every drawable here is read from the shared mode view once, at class load; the add and remove
    * icons also size the arrows in the collapsed layout.
    */
   private final static Drawable confirmIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).confirmIcon;

   private final static Drawable cancelIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).cancelIcon;

   private final static Drawable addIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).addIcon;

   private final static Drawable removeIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).removeIcon;

   private final static Drawable upIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).upIcon;

   private final static Drawable downIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).downIcon;

   private final static Drawable moveIconSize =
      ((ModeView)ViewHolder.instance.getModeView()).moveIcon;

   // Commands offered by this item.
   private final AppEvent editCommand =
       new AppEvent(LocalizedStrings.getString(585), true, 0, null);
   private final AppEvent saveCommand =
       new AppEvent(LocalizedStrings.getString(1097), true, 0, null);
   private final AppEvent cancelCommand =
       new AppEvent(LocalizedStrings.getString(586), true, 0, null);
   private final AppEvent removeCommand =
       new AppEvent(LocalizedStrings.getString(683), true, 0, null); 

   /**
    * Each command set has four slots and fills only slots 0 and 3; getSubApps returns one of these
    * arrays.
    */
   private final AppEvent idleCommands[] =
      new AppEvent[]{removeCommand, null, null, null};
   private final AppEvent itemCommands[] =
      new AppEvent[]{editCommand, null, null, null};
   private final AppEvent editingCommands[] =
      new AppEvent[]{saveCommand, null, null, cancelCommand};

   private final Drawable openIconSize;
   private final Drawable closedIconSize;
   private TextPart labelText;
   private ListWidget optionList;
   private ImagePart downArrow;
   private ImagePart upArrow;
   /**
    * Holds the owner's bounds y, captured by startEditing and handed back to setSelection when
    * editing ends.
    */
   private int savedIndex;

   public ListEditorItem(String label, ListItemState item, AppEvent sub)
   {
      super(label, item, sub);

      textStyle = ((ModeView)displayMode).textStyle;
      openIconSize = ((ModeView)displayMode).openStyle;
      closedIconSize = ((ModeView)displayMode).closedStyle;
      selectedStyle = closedIconSize;
   }

   @Override
   public void setArea(Rect area)
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();

      // Inside 5 pixels of padding the label takes the top. The list keeps its own size, and the
      // arrows take the sizes of the add and remove icons.
      area.shrink(5);

      Rect labelBounds = new Rect(area);
      // Our Options List Widget will go here.
      Rect childBounds = new Rect(area);
      childBounds.setWidth(optionList.getSize().getWidth());
      childBounds.setHeight(optionList.getSize().getHeight());
      // Up and down arrows go here
      Rect upArrowBounds = new Rect(area);
      Rect downArrowBounds = new Rect(area);

      upArrowBounds.setWidth(addIconSize.getWidth());
      upArrowBounds.setHeight(addIconSize.getHeight());
      downArrowBounds.setWidth(removeIconSize.getWidth());
      downArrowBounds.setHeight(removeIconSize.getHeight());
      if(!labelText.getText().equals(""))
      {
         // The list and arrows start below the label and a 2-pixel gap, but only when the label is
         // not empty.
         childBounds.translateY(labelText.getTextSize().getHeight() + 2);
         upArrowBounds.translateY(labelText.getTextSize().getHeight() + 2);
         downArrowBounds.translateY(labelText.getTextSize().getHeight() + 2);
      }
      if(childBounds.getHeight() > addIconSize.getHeight())
      {
         // With a child height of 40 and an icon of 16, the arrows move down 12.
         int dY = (childBounds.getHeight() - addIconSize.getHeight()) / 2;
         upArrowBounds.translateY(dY);
         downArrowBounds.translateY(dY);
      }
      // When not editing, the list is moved right past the first arrow
      if(state.selectType == 4 && !state.dirty)
      {
         // The collapsed layout reads left to right: up arrow, 2-pixel gap, list, 2-pixel gap,
         // down arrow. In other states both arrows stay at the area's origin, where paintInto does
         // not paint them.
         childBounds.translateX(addIconSize.getWidth() + 2);
         downArrowBounds.translateX(addIconSize.getWidth() + 2 + optionList.getSize().getWidth() + 2);
      }
      labelText.setBounds(labelBounds);
      optionList.setBounds(childBounds);
      upArrow.place(upArrowBounds, false);
      downArrow.place(downArrowBounds, false);
   }

   @Override
   public void paintInto(RootWindow window, Rect area, Rect clip)
   {
      // The background is drawn only where the area meets the clip.
      Rect intersect = new Rect(area);
      intersect.intersectWith(clip);
      textStyle.drawText(intersect, window.getCanvas(), intersect.getPosition(), Point.ORIGIN, clip, 0);
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();

      if(state.selectType == 4 && !state.dirty)
      {
        // Collapsed, the info skin marks focus; otherwise the confirm or cancel drawable is tiled
        // as the background, depending on focus.
        if(isFocused())
            window.getCanvas().drawSkinnedClipped(Skin.infoColor, area, clip, 0);
      } else
      if (isFocused())
          drawTiled(new Rect(area), confirmIconSize, window);
      else
          drawTiled(new Rect(area), cancelIconSize, window);
      if (!labelText.getText().equals(""))
         labelText.paint(false);
      if (state.selectType == 4 && !state.dirty && isFocused())
      {
         // Find out which item is selected.
         int i = -1;
         // The last choice with focusable set counts as selected, and i stays -1 when no choice
         // has it.
         for(int a = 0; a < state.choices.size(); a++)
         {
            if(((ItemData)state.choices.elementAt(a)).focusable)
               i = a;
         }
         // At the first choice the up arrow shows upIcon instead of addIcon, and at the last the
         // down arrow shows downIcon instead of removeIcon. With 3 choices and i = 2, the arrows
         // show addIcon and downIcon.
         upArrow.setImage(i <= 0 ? upIconSize : addIconSize);
         downArrow.setImage(i == state.choices.size() - 1 ? downIconSize : removeIconSize);
         upArrow.paint(false);
         downArrow.paint(false);
         if(i < 0)
            autoPad = false;
         // The move drawable is tiled over a copy of the list's bounds.
         drawTiled(new Rect(optionList.getBounds()), moveIconSize, window);
      }
      // The list is redrawn in every state.
      optionList.redraw(false);
   }

   @Override
   protected void clearActivated(Object obj)
   {
      // The argument is ignored; only the activated flag is cleared.
      activated = false;
   }

   @Override
   protected void startAt(int prefWidth, int prefHeight)
   {
      ChoiceGroupItem previewItem = (ChoiceGroupItem) getItemState().getData();

      // The item always asks for the full available width.
      previewItem.minWidth = prefWidth;
      previewItem.prefWidth = prefWidth;

      // In type 4 the list also loses both arrow widths and two 2-pixel gaps, so 240 with 16-pixel
      // icons leaves 240 - 10 - 32 - 4 = 194. Other types lose only the padding.
      int optionsWidth = previewItem.selectType == 4 ? prefWidth - 5 - 5 - addIconSize.getWidth() - removeIconSize.getWidth() - 2 - 2: prefWidth - 5 - 5;
      labelText.setText(previewItem.label == null ? "" : previewItem.label + ":");
      int labelHeight = labelText.getTextSize().getHeight() + 2;
      // Arrows add height only when collapsed, and the options area is at least as tall as they
      // are.
      int arrowHeight = previewItem.selectType == 4 && !previewItem.dirty ? addIconSize.getHeight() + 2: 0;
      int optionsHeight = optionList.measure(optionsWidth).getHeight();
      if (arrowHeight > optionsHeight)
         optionsHeight = arrowHeight;
      int minHeight = optionsHeight + labelHeight;
      // With a 14-pixel label and a 40-pixel list, the minimum is 10 + 40 + 16 = 66.
      previewItem.minHeight = 5 + 5 + minHeight;
      if(previewItem.prefHeight < previewItem.minHeight)
         previewItem.prefHeight = previewItem.minHeight;
      // An unlocked height takes the minimum; a locked one keeps its value, raised to at least the
      // minimum.
      previewItem.prefHeight = previewItem.heightLocked ? previewItem.prefHeight : previewItem.minHeight;
   }

   @Override
   protected int getExtent(int width)
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // The width is ignored: the height is the minimum stored by the last startAt, so startAt
      // must have run first.
      return state.minHeight;
   }

   @Override
   protected void onCommandChanged(AppEvent event)
   {
   }

   @Override
   protected LayoutPart[] createParts()
   {
      labelText = new TextPart(this, null, emptyInsets, "", 1, 0, new Color(255, 50, 50, 50), fillStyle);
      labelText.setColorMode(R2d.screenColorMode());
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // The list is created at zero position and size and shares the item's ChoiceGroupItem.
      optionList = new ListWidget(this, null, new Point(0, 0), new Size(0, 0), state);
      // The arrows start with the add and remove icons, and paintInto swaps them at the ends of
      // the list.
      upArrow = new ImagePart(this, null, emptyInsets, null, addIconSize, Point.ORIGIN);
      downArrow = new ImagePart(this, null, emptyInsets, null, removeIconSize, Point.ORIGIN);
      return new LayoutPart[] {
         labelText, optionList, upArrow, downArrow
      };
   }

   @Override
   protected boolean handleKeys(int keyCode, int event, int metaState, int bounds[])
   {
      // The list handles the key first and fills bounds; its result, whether it navigated, is what
      // this method returns.
      boolean didNav = optionList.handleKey(keyCode, bounds);
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      if(state.selectType == 4 && !state.dirty)
         fillBounds(bounds);
      else
      {
         // Otherwise the list's bounds are moved by its offset from the stored origin. When they
         // start at y 0 under a label, y is first pulled up by dy: with dy 20, y ends at 0 and
         // entry 3 grows by 20, taking in the label.
         int dy = optionList.getOffset().getY() - state.originY;
         int dx = optionList.getOffset().getX() - state.originX;
         if(bounds[1] == 0 && !labelText.getText().equals(""))
         {
            bounds[1] -= dy;
            bounds[3] += dy;
         }
         bounds[1] += dy;
         bounds[0] += dx;
      }
      return didNav;
   }

   @Override
   protected void onInit()
   {
      // Navigation in the list is reset each time the item is initialised.
      optionList.resetNavigation();
   }

   @Override
   protected AppEvent[] getSubApps()
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // Type 4 offers save and cancel while editing and edit while collapsed; other types offer
      // only remove.
      if(state.selectType == 4)
         return state.dirty ? editingCommands : itemCommands;
      else
         return idleCommands;
   }

   @Override
   protected boolean isInteractive(AppEvent cmd)
   {
      boolean didEvent = false;
      // Commands are matched by identity with this item's own events. Remove is carried out but
      // still returns false, as does any other command.
      if (cmd == removeCommand)
         deleteSelected();
      else if (cmd == editCommand)
      {
         startEditing();
         didEvent = true;
      }
      else if (cmd == saveCommand)
      {
         commitEdit();
         didEvent = true;
      }
      else if (cmd == cancelCommand)
      {
         cancelEdit();
         didEvent = true;
      }
      return didEvent;
   }

   protected void deleteSelected()
   {
      // Nothing happens unless invokeSelect returns true; then editing is left and the change
      // reported.
      if(optionList.invokeSelect())
      {
         closeOptions();
         notifyChanged();
      }
   }

   protected void startEditing()
   {
      // The owner's bounds y is saved so setSelection can restore it when editing ends.
      savedIndex = ((Rect)getOwnerBounds().bounds).getY();
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // dirty marks editing; getSubApps, the layout methods and the pointer handlers all test it.
      state.dirty = true;
      state.owner.setTitleText(state.label == null ? "" : state.label);
      optionList.onActivate();
      resetActivation();
      unlockTimer();
   }

   protected void commitEdit()
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      state.dirty = false;
      // notifyChanged runs only when syncSelection returns true, but notifyStateChanged runs on
      // every commit, after the selection is restored.
      state.owner.setTitleText((String) null);
      if(optionList.syncSelection())
         notifyChanged();
      activated = false;
      state.owner.setCurrentItem(this, false);
      state.owner.setSelection(savedIndex);
      state.item.notifyStateChanged();
      unlockTimer();
   }

   protected void cancelEdit()
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      state.dirty = false;
      state.owner.setTitleText((String) null);
      // The list captures its selection instead of syncing it, and notifyChanged is not called.
      optionList.captureSelection();
      activated = false;
      state.owner.setCurrentItem(this, false);
      state.owner.setSelection(savedIndex);
      state.item.notifyStateChanged();
      unlockTimer();
   }

   @Override
   protected void onPointerTap(Point pt)
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // In type 4 a collapsed item starts editing on a tap inside the list unless runCommand
      // returns true. Other types select at the tap when it is inside the list and then always
      // call runCommand.
      if(state.selectType == 4)
      {
         if(state.dirty)
         {
            // While editing, a tap selects at the point in list coordinates and commits at once.
            optionList.selectAt(toLocal(pt));
            commitEdit();
         } 
         else
         if(optionList.getArea().contains(pt) && !runCommand())
            startEditing();
      } 
      else
      {
         if(optionList.getArea().contains(pt))
            optionList.selectAt(toLocal(pt));
         runCommand();
      }
   }

   @Override
   protected void onPointerPress(Point pt, boolean isDrag)
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // Collapsed, a press right of the list steps to the next choice and one left of it to the
      // previous, matching the arrow positions from setArea. Drags are ignored, and each step is
      // followed by closeOptions.
      if(state.selectType == 4)
      {
         if(state.dirty)
            optionList.focusAt(toLocal(pt));
         else
         if(optionList.getArea().isRightOf(pt) && !isDrag)
         {
            optionList.selectNext();
            closeOptions();
         } else
         if(optionList.getArea().isLeftOf(pt) && !isDrag)
         {
            optionList.selectPrevious();
            closeOptions();
         }
      } else
      if(optionList.getArea().contains(pt))
         optionList.focusAt(toLocal(pt));
   }

   @Override
   protected void onPointerRelease(Point pt, boolean isDrag)
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // Release hovers at the point only while editing or, for other types, when it falls inside
      // the list.
      if(state.selectType == 4)
      {
         if(state.dirty)
            optionList.hoverAt(toLocal(pt));
      } else
      if(optionList.getArea().contains(pt))
         optionList.hoverAt(toLocal(pt));
   }

   @Override
   protected void runAction()
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      // Type 4 toggles between starting and committing an edit; other types run deleteSelected.
      if(state.selectType == 4)
      {
         if(state.dirty)
            commitEdit();
         else
            startEditing();
      } 
      else
         deleteSelected();
   }

   private Point toLocal(Point pt)
   {
      // Works on a new Point, so the caller's point is unchanged; subtracting the list offset
      // gives list coordinates.
      Point newPt = new Point(pt);
      newPt.translate(-optionList.getOffset().getX(), -optionList.getOffset().getY());
      return newPt;
   }

   /** Set while the pointer selects in the option list. */
   private boolean pointerSelecting = false;

   /** The pointer starts selecting in the option list. */
   void beginPointer()
   {
      pointerSelecting = true;
   }

   /** The pointer's selection ends: the item is drawn with it. */
   void endPointer()
   {
      pointerSelecting = false;
      repaint();
   }

   /**
    * Leaves editing with the options as they stand: the title and the form's selection are put
    * back as commitEdit and cancelEdit do, without syncing or reporting the selection.
    */
   protected void closeOptions()
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      state.dirty = false;
      state.owner.setTitleText((String) null);
      activated = false;
      state.owner.setCurrentItem(this, false);
      state.owner.setSelection(savedIndex);
      unlockTimer();
   }

   /** The item as its list shows it: its label and its choices, the selected ones marked. */
   public String toString()
   {
      ChoiceGroupItem state = (ChoiceGroupItem) getItemState().getData();
      StringBuilder text = new StringBuilder(super.toString()).append(':');
      for (int a = 0; a < state.choices.size(); a++)
      {
         ItemData choice = (ItemData) state.choices.elementAt(a);
         // Brackets mark choices with focusable set, the same flag paintInto uses to find the
         // selected one.
         text.append(choice.focusable ? " [" : " ").append(choice.label).append(choice.focusable ? "]" : "");
      }
      return text.toString();
   }
}
