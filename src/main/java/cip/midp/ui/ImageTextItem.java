/*
 * Lays out and paints a form item made of a label line above a content area, with an icon on the
 * left in appearance mode 1. The content area shows either an image part or, when the alternative
 * image would not fit, the alternative text. createParts builds the four parts. startAt measures
 * them and stores the minimum and preferred sizes in the item's ImageItemData, and getExtent gives
 * the height for a given width. setArea then positions the parts and paintInto draws them. startAt
 * must run before the other three, because it fills the parts' text and sets the iconBelow flag
 * they read.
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
import cip.display.Skin;
import cip.display.TextPart;

/**
 * Renders a labelled item that shows an image or, when the image does
 * not fit, its text, together with an optional icon.
 */
public class ImageTextItem extends ItemView
{
   /**
    * Read once when the class is loaded, so the shared mode view must exist by then; this icon's
    * size also reserves room beside the content in appearance mode 1.
    */
   private static final Drawable iconSize = 
      ((ModeView)ViewHolder.instance.getModeView()).icon;

   /**
    * Drawn in place of iconSize when the item is not usable.
    */
   private static final Drawable selectedIconSize = 
      ((ModeView)ViewHolder.instance.getModeView()).disabledIcon;

   /**
    * All four parts stay null until createParts runs.
    */
   private TextPart labelText;
   private TextPart valueText;
   private ImagePart contentBox;
   private ImagePart iconBox;

   public ImageTextItem(String label, ListItemState item, AppEvent sub)
   {
      super(label, item, sub);
      labelText = null;
      valueText = null;
      contentBox = null;
      iconBox = null;
      // textStyle fills the whole background in paintInto; selectedStyle starts as the default and
      // is switched by paintInto in mode 2.
      textStyle = ((ModeView)displayMode).textStyle;
      selectedStyle = defaultTextStyle;
   }

   /**
    * Create the layout part organized within this window.
    * @return An array of layout parts.
    */
   @Override
   protected LayoutPart[] createParts()
   {
      labelText = new TextPart(this, null, emptyInsets, "", 1, 0, Color.defaultColor, fillStyle);
      labelText.setColorMode(R2d.screenColorMode());
      valueText = new TextPart(this, null, emptyInsets, "", 1, 2, Color.defaultColor, Skin.menuItemFont);
      contentBox = new ImagePart(this, null, emptyInsets, null, null, Point.ORIGIN);
      iconBox = new ImagePart(this, null, emptyInsets, null, iconSize, Point.ORIGIN);
      return (new LayoutPart []{labelText, valueText, contentBox, iconBox});
   }

   @Override
   protected void startAt(int prefWidth, int prefHeight)
   {
      // A width of 240 gives a minimum content width of 80 and, after 5 pixels of padding on each
      // side, a maximum of 230.
      int minLabel = prefWidth / 3;
      int maxWidth = prefWidth - 5 - 5;
      ImageItemData imageItem = (ImageItemData)getItemState().getData();
      valueText.setText(imageItem.altText == null ? "" : imageItem.altText);
      labelText.setText(imageItem.label == null ? "" : imageItem.label + ":");
      // The image is looked up in the cache on every measure; a null icon leaves the content box
      // empty.
      contentBox.setImage(imageItem.icon == null ? null : ImageCache.lookup(imageItem.icon));
      // With neither image nor label the item takes no space, and its preferred sizes are left as
      // they were.
      if (imageItem.icon == null && imageItem.label == null)
      {
         imageItem.minHeight = 0;
         imageItem.minWidth = 0;
         return;
      }
      // labelHeight holds the icon's width plus a 2-pixel gap, the room taken beside the content,
      // and extHeight holds its height plus 2; both are 0 outside appearance mode 1.
      int labelHeight = imageItem.appearanceMode == 1 ? iconSize.getWidth() + 2 : 0;
      int extHeight = imageItem.appearanceMode == 1 ? iconSize.getHeight() + 2 : 0;
      int contentWidth = labelText.getTextWidth();
      if(contentWidth > maxWidth)
         contentWidth = maxWidth;
      int descHeight = 0;
      int descWidth = valueText.getTextWidth();
      int descLines = valueText.getTextSize().getHeight();
      // The alternative image is tested against the available area with the padding and icon room
      // added. For example, prefWidth 240, a 100 by 50 image and a 16 by 16 icon need 100 + 18 +
      // 10 = 128 across, so the image fits if its height also fits below the label.
      if(imageItem.altIcon != null)
         if(imageItem.altIcon.getWidth() + labelHeight + 5 + 5 > prefWidth || imageItem.altIcon.getHeight() + labelText.getTextSize().getHeight() + 5 + 5 > prefHeight)
         {
            // The image does not fit, so the alternative text is shown instead, sized by that
            // text's width and height plus the icon room.
            imageItem.iconBelow = true;
            descWidth += labelHeight;
            if(descLines > extHeight)
               descHeight = descLines + 2;
            else
               descHeight = extHeight + 2;
         } else
         {
            // The image fits: in the example, descWidth is 100 + 18 = 118 and descHeight is
            // max(50, 18) + 2 = 52.
            imageItem.iconBelow = false;
            descWidth = imageItem.altIcon.getWidth() + labelHeight;
            if(imageItem.altIcon.getHeight() > extHeight)
               descHeight = imageItem.altIcon.getHeight() + 2;
            else
               descHeight = extHeight + 2;
         }
      else
         descWidth = contentWidth;
      // The content width is clamped to maxWidth and then to minLabel, so minLabel wins if the two
      // cross. It is then widened to the label's width, so it is never narrower than the label.
      if(descWidth > maxWidth)
         descWidth = maxWidth;
      if(descWidth < minLabel)
         descWidth = minLabel;
      if(contentWidth > descWidth)
         descWidth = contentWidth;
      int contentHeight = descHeight;
      imageItem.minWidth = descWidth + 5 + 5;
      // The content and label get their final widths here, before the label height is read on the
      // next lines.
      contentBox.setBounds(new Rect(0, 0, maxWidth - labelHeight, 0));
      labelText.setBounds(new Rect(0, 0, maxWidth, 0));
      // descHeight is reused for the label's height, while contentHeight keeps the content height
      // from above, raised to the icon height if that is taller.
      descHeight = labelText.getTextSize().getHeight();
      contentHeight = extHeight <= contentHeight ? contentHeight : extHeight;
      // Continuing the example, a 14-pixel label gives a minimum height of 14 + 52 + 10 = 76.
      imageItem.minHeight = descHeight + contentHeight + 5 + 5;
      // Preferred sizes are first clamped between the minimum and the available size; after that
      // only a locked dimension keeps the clamped value, and an unlocked one takes its minimum.
      if(imageItem.prefWidth < imageItem.minWidth)
         imageItem.prefWidth = imageItem.minWidth;
      if(imageItem.prefWidth > prefWidth)
         imageItem.prefWidth = prefWidth;
      if(imageItem.prefHeight < imageItem.minHeight)
         imageItem.prefHeight = imageItem.minHeight;
      if(imageItem.prefHeight > prefHeight)
         imageItem.prefHeight = prefHeight;
      imageItem.prefWidth = imageItem.widthLocked ? imageItem.prefWidth : imageItem.minWidth;
      imageItem.prefHeight = imageItem.heightLocked ? imageItem.prefHeight : imageItem.minHeight;
   }

   @Override
   protected int getExtent(int width)
   {
      ImageItemData imageItem = (ImageItemData)getItemState().getData();
      // Matches the empty case in startAt.
      if (imageItem.icon == null && imageItem.label == null)
         return 0; 

      // Same icon room as in startAt, but taken from the icon part's size.
      int labelHeight = imageItem.appearanceMode == 1 ? iconBox.getSize().getWidth() + 2: 0;
      int contentHeight = imageItem.appearanceMode == 1 ? iconBox.getSize().getHeight() + 2: 0;
      // Widths are the given width less 10 pixels of padding, so the label is measured at that
      // width.
      contentBox.setBounds(new Rect(0, 0, width - labelHeight - 10, 0));
      labelText.setBounds(new Rect(0, 0, width - 10, 0));

      int descHeight = 0;
 
      // Relies on iconBelow as last set by startAt; without an alternative image the content adds
      // no height beyond the icon room.
      if (imageItem.altIcon != null)
         if (imageItem.iconBelow)
            descHeight = valueText.getTextSize().getHeight();
         else
            descHeight = imageItem.altIcon.getHeight();
      int totalHeight = descHeight <= contentHeight ? contentHeight : descHeight;
      totalHeight = totalHeight + labelText.getTextSize().getHeight() + 5 + 5;
      return totalHeight;
   }

   /**
    * Place the layout parts within the display.
    * @param area The boundary for this part. 
    */
   @Override
   public final void setArea(Rect area)
   {
      // Everything is placed inside 5 pixels of padding. The label takes the top, and the content
      // and icon start below it only when the label is not empty.
      area.shrink(5);
      Rect labelBounds = new Rect(area);
      Rect descBounds = new Rect(area);
      Rect iconBounds = new Rect(area);
      iconBounds.setWidth(iconSize.getWidth());
      iconBounds.setHeight(iconSize.getHeight());
      if (!labelText.getText().equals(""))
      {
         descBounds.translateY(labelText.getTextSize().getHeight());
         iconBounds.translateY(labelText.getTextSize().getHeight());
      }
      labelText.setBounds(labelBounds);
      contentBox.place(descBounds, false);
      valueText.setBounds(descBounds);
      ImageItemData imageItem = (ImageItemData)getItemState().getData();
      // In appearance mode 1 the icon is centred vertically against taller content: content 40
      // pixels high and a 16-pixel icon move the icon down 12.
      if (imageItem.appearanceMode == 1)
      {
         if (imageItem.altIcon != null)
            if (imageItem.iconBelow)
            {
               int descHeight = valueText.getTextSize().getHeight();
               if (descHeight > iconSize.getHeight())
                  iconBounds.translateY((descHeight - iconSize.getHeight()) / 2);
            } else
            if (imageItem.altIcon.getHeight() > iconSize.getHeight())
               iconBounds.translateY((imageItem.altIcon.getHeight() - iconSize.getHeight()) / 2);
         // The content is then shifted right past the icon and its 2-pixel gap.
         descBounds.translateX(imageItem.appearanceMode == 1 ? iconBox.getSize().getWidth() + 2: 0);
         iconBox.setBounds(iconBounds);
      }
   }

   /**
    * Paint part of this display into a window.
    * @param window The window to paint into.
    * @param area The origin and size of this part
    * @param clip The area in the parent that must be clipped.
    */
   @Override
   public final void paintInto(RootWindow window, Rect area, Rect clip)
   {
      // The background is drawn before any early return, so an empty item still paints it.
      textStyle.drawText(area, window.getCanvas(), area.getPosition(), Point.ORIGIN, clip, 0);
      ImageItemData imageItem = (ImageItemData)getItemState().getData();
      if (imageItem.icon == null && imageItem.label == null)
         return; 

      // Mode 0 has no break and falls into mode 1, so both draw the info skin when the item is
      // usable. Mode 2 tiles a style that follows focus, kept in selectedStyle.
      switch (imageItem.appearanceMode)
      {
         case 0:
            
         case 1:
            if(isUsable())
               window.getCanvas().drawSkinned(Skin.infoColor, area, 0);
            break;
         case 2:
            if(isFocused())
               selectedStyle = focusTextStyle;
            else
               selectedStyle = defaultTextStyle;
            drawTiled(area, selectedStyle, window);
            break;

      }
      if (!labelText.getText().equals(""))
         labelText.paint(false);
      // With iconBelow set the alternative text is painted, otherwise the image part; without an
      // alternative image neither is painted.
      if(imageItem.altIcon != null)
         if(imageItem.iconBelow)
            valueText.paint(false);
         else
            contentBox.paint(false);
      if (imageItem.appearanceMode == 1)
      {
         // The icon image is chosen on each paint, so a change in usability shows on the next
         // repaint.
         iconBox.setImage(isUsable() ? iconSize : selectedIconSize);
         iconBox.paint(false);
      }
   }
}
