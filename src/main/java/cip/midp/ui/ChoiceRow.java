/*
 * Builds and lays out one list row from an ItemData model, made of a text input, an optional
 * background-image label and an optional highlight label. layoutItem must run before
 * refreshLayers, since it creates the missing sub-items through ensureSubItems. It then sizes the
 * text and places it below a wide image or to the right of a narrow one, and records the row's
 * size as bounds at 0,0. refreshLayers then pushes the current area and display origin into each
 * sub-item. Focus style changes and dispose are passed on to each sub-item that exists.
 */
package cip.midp.ui;

import cip.comp.ItemContainer;
import cip.display.Item;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.TextInput;
import cip.display.TextLabel;
import cip.display.Skin;
import cip.display.TextStyle;

public class ChoiceRow extends Item {
    private final ItemData itemModel;
    private TextInput textField = null;
    private TextLabel imageLabel = null;
    private TextLabel highlightLabel = null;
    /**
     * Text rectangle, rebuilt from a Skin rectangle on every layoutItem call.
     */
    private Rect contentBounds;
    /**
     * Image rectangle: it starts equal to contentBounds and takes the background image's size when
     * there is one.
     */
    private Rect innerBounds;
    /**
     * Highlight rectangle, set only when the model has a highlight image.
     */
    private Rect hintBounds;
    private final boolean queryResult = false;
    private int availableWidth;
    
    public ChoiceRow(ItemContainer container, RootWindow drawTarget, Rect bounds, ItemData model) {
        super(container, drawTarget, bounds.getTopLeft(), bounds.getSize());
        // The caller's Rect object itself becomes bounds, so setContentSize writes into it until
        // layoutItem replaces bounds.
        this.bounds = bounds;
        itemModel = model;
    }
    
    /**
     * Passing true means each present sub-item gets setFocused(true), because refreshLayers hands
     * its flag straight to setFocused.
     */
    @Override
    public void onFocus() {
        refreshLayers(true);
    }
    
    @Override
    public void refreshLayers(boolean forceRedraw) {
        // textField is read without a null check, so ensureSubItems (run by layoutItem) must have
        // been called first; an empty label leaves the text input untouched.
        Point origin = getDisplayBounds().getOrigin();
        if(highlightLabel != null) {
            highlightLabel.setBounds(area);
            highlightLabel.setImage(itemModel.highlightImage);
            highlightLabel.setOrigin(origin);
            highlightLabel.refresh();
            highlightLabel.setFocused(forceRedraw);
        }
        if(!textField.getText().equals("")) {
            textField.setBounds(area);
            textField.setOrigin(origin);
            textField.refresh();
            textField.setFocused(forceRedraw);
        }
        if(imageLabel != null) {
            imageLabel.setBounds(area);
            imageLabel.setOrigin(origin);
            imageLabel.refresh();
            imageLabel.setFocused(forceRedraw);
        }
    }
    
    public Size layoutItem(int maxWidth) {
        int contentWidth;
        int layoutHeight;
        availableWidth = maxWidth;
        ensureSubItems();
        // The text rectangle comes from Skin.focusBounds when there is no highlight image and
        // padding is 4, from Skin.callTextBounds shifted 15 left when there is no highlight image
        // otherwise, and from Skin.callInfoBounds shifted 15 left when there is one.
        if(itemModel.highlightImage == null) {
            if(itemModel.padding == 4)
                contentBounds = new Rect(Skin.focusBounds);
            else
                contentBounds = new Rect(Skin.callTextBounds).translateX(-15);
        } else
            contentBounds = new Rect(Skin.callInfoBounds).translateX(-15);
        contentBounds.setY(5);
        innerBounds = new Rect(contentBounds);
        textField.setStyle(itemModel.style);
        // A null label becomes "", which later makes refreshLayers skip the text input.
        textField.setText(itemModel.label == null?"":itemModel.label);
        textField.layout();
        // The image label is dropped when the model has no background image; otherwise one is
        // created once and reused, and setImage runs on every layout so a changed image takes
        // effect.
        if(itemModel.backgroundImage == null) {
            if(imageLabel != null) {
                imageLabel.dispose();
                imageLabel = null;
            }
        } else {
            if(imageLabel == null) {
                imageLabel = new TextLabel(window, null, Skin.callInfoBounds, null, itemModel.backgroundImage, Point.ORIGIN);
                imageLabel.setVisible(false);
                imageLabel.setFocusStyle(focusStyle);
            }
            imageLabel.setImage(itemModel.backgroundImage);
        }
        if(itemModel.highlightImage == null) {
            if(highlightLabel != null) {
                highlightLabel.dispose();
                highlightLabel = null;
            }
        } else {
            if(highlightLabel == null) {
                highlightLabel = new TextLabel(window, null, itemModel.highlightImage.getBounds(), null, itemModel.highlightImage, Point.ORIGIN);
                highlightLabel.setVisible(false);
                highlightLabel.setFocusStyle(focusStyle);
            }
            highlightLabel.setImage(itemModel.highlightImage);
        }
        if(imageLabel != null) {
            innerBounds.setWidth(itemModel.backgroundImage.getSize().getWidth());
            innerBounds.setHeight(itemModel.backgroundImage.getSize().getHeight());
            // An image wider than 70% of the available width puts the text below it; for example,
            // with 200 available the limit is 140, so a 150-wide image goes above the text and a
            // 100-wide one goes beside it.
            if((double)innerBounds.getWidth() > (double)availableWidth * 0.69999999999999996D) {
                // wide image: the text goes below it
                contentBounds.translateY(innerBounds.getHeight() + 1);
                // Space left before a 5-pixel right margin: with 200 available and the image's
                // right edge at 210, overflow is 195 - 210 = -15, which is passed to growWidth.
                int overflow = (availableWidth - 5) - innerBounds.getRight();
                if(overflow < 0) {
                    innerBounds.growWidth(overflow);
                }
                int labelWidth = textField.getTextWidth();
                int maxLabelWidth = availableWidth - contentBounds.getX();
                if(labelWidth > maxLabelWidth)
                    labelWidth = maxLabelWidth;
                // The row is as wide as the wider of the image and the clamped text, measured from
                // the text's x.
                contentWidth = contentBounds.getX() + (innerBounds.getWidth() <= labelWidth ? labelWidth : innerBounds.getWidth());
                contentBounds.setWidth(labelWidth);
                textField.setBounds(contentBounds);
                // The text is given the clamped width first, then a rectangle at the same origin
                // with its preferred size, so that size is read after the width is set.
                contentBounds = new Rect(contentBounds.getOrigin(), textField.getPreferredSize());
                textField.setBounds(contentBounds);
                // Height stacks the image, a 1-pixel gap and the text.
                layoutHeight = innerBounds.getHeight() + 1 + textField.getPreferredSize().getHeight();
            } else {
                // narrow image: the text goes right of it
                contentBounds.translateX(innerBounds.getWidth() + 5);
                int labelWidth = textField.getTextWidth();
                // The text may use what is left right of the image and its 5-pixel gap: 200
                // available with the image's right edge at 60 leaves 135.
                int maxLabelWidth = availableWidth - innerBounds.getRight() - 5;
                if(labelWidth > maxLabelWidth)
                    labelWidth = maxLabelWidth;
                contentWidth = innerBounds.getRight() + 5 + labelWidth;
                contentBounds.setWidth(labelWidth);
                textField.setBounds(contentBounds);
                contentBounds.setHeight(textField.getPreferredSize().getHeight());
                textField.setBounds(contentBounds);
                textField.setText(textField.getText());
                // Side by side, the taller of the image and the text sets the height.
                layoutHeight = innerBounds.getHeight() > textField.getPreferredSize().getHeight() ? innerBounds.getHeight() : textField.getPreferredSize().getHeight();
            }
            imageLabel.layout(innerBounds, false);
        } else {
            int labelWidth = textField.getTextWidth();
            // Without an image, contentWidth is the text width alone, clamped to availableWidth
            // minus the text's x: text 300 wide with 200 available and x at 20 gives 180.
            if(labelWidth > availableWidth - contentBounds.getX())
                contentWidth = availableWidth - contentBounds.getX();
            else
                contentWidth = labelWidth;
            contentBounds.setWidth(contentWidth);
            contentBounds.setHeight(textField.getPreferredSize().getHeight());
            textField.setBounds(contentBounds);
            layoutHeight = textField.getPreferredSize().getHeight();
        }
        // A 10-pixel margin is added in both directions: contentWidth 180 and height 16 give a 190
        // by 26 row.
        Size size = new Size(contentWidth + 10, layoutHeight + 10);
        setBounds(new Rect(0, 0, size.getWidth(), size.getHeight()));
        if(highlightLabel != null) {
            hintBounds = new Rect(Skin.focusBounds);
            // The highlight is centred vertically by integer division: a 26-high row and a 12-high
            // image give y = 7.
            hintBounds.setY((size.getHeight() - itemModel.highlightImage.getHeight()) / 2);
            highlightLabel.layout(hintBounds, false);
        }
        return size;
    }
    
    /**
     * With a highlight label, its bounds are copied into a new Rect and shifted by the row's
     * position, so the label's own rectangle stays unchanged; otherwise the whole row's bounds are
     * returned.
     */
    protected Rect getEditBounds() {
        if(highlightLabel != null) {
            Rect nodeBounds = new Rect(highlightLabel.getBounds());
            nodeBounds.translateX(getBounds().getX());
            nodeBounds.translateY(getBounds().getY());
            return nodeBounds;
        } else
            return getBounds();
    }
    
    /**
     * Each sub-item is created only when missing, starts hidden and takes the row's current focus
     * style; the text input is always created and starts with empty text.
     */
    protected void ensureSubItems() {
        if(itemModel.highlightImage != null && highlightLabel == null) {
            highlightLabel = new TextLabel(window, null, itemModel.highlightImage.getBounds(), null, itemModel.highlightImage, Point.ORIGIN);
            highlightLabel.setVisible(false);
            highlightLabel.setFocusStyle(focusStyle);
        }
        if(imageLabel == null && itemModel.icon != null) {
            imageLabel = new TextLabel(window, null, Skin.callInfoBounds, null, itemModel.backgroundImage, Point.ORIGIN);
            imageLabel.setVisible(false);
            imageLabel.setFocusStyle(focusStyle);
        }
        if(textField == null) {
            textField = new TextInput(window, null, Skin.callInfoBounds, "", 1, 2, TextStyle.DEFAULT, Skin.menuItemFont);
            textField.setVisible(false);
            textField.setFocusStyle(focusStyle);
        }
    }
    
    /**
     * Only the stored reference is swapped; nothing is laid out or redrawn here.
     */
    @Override
    public void setBounds(Rect newBounds) {
        bounds = newBounds;
    }
    
    /**
     * Moves the row by writing x and y into the current bounds in place; width and height stay as
     * they are.
     */
    public void setContentSize(int x, int y) {
        bounds.setX(x);
        bounds.setY(y);
    }
    
    /**
     * Each sub-item is disposed and nulled before the base dispose, so a later layoutItem would
     * create new ones.
     */
    @Override
    public void dispose() {
        if(textField != null) {
            textField.dispose();
            textField = null;
        }
        if(highlightLabel != null) {
            highlightLabel.dispose();
            highlightLabel = null;
        }
        if(imageLabel != null) {
            imageLabel.dispose();
            imageLabel = null;
        }
        super.dispose();
    }
    
    /**
     * Only existing sub-items are updated; ones created later take focusStyle when they are built.
     */
    @Override
    protected void onStyleChanged() {
        if(textField != null)
            textField.setFocusStyle(focusStyle);
        if(highlightLabel != null)
            highlightLabel.setFocusStyle(focusStyle);
        if(imageLabel != null)
            imageLabel.setFocusStyle(focusStyle);
    }

    /** The width the row may take in its list. */
    public void setAvailableWidth(int width) {
        // layoutItem overwrites this with its maxWidth argument, so the value set here lasts only
        // until the next layout.
        availableWidth = width;
    }
}
