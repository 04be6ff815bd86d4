/*
 * Lays out and paints a string item as a label line, a value text and an optional icon. startAt
 * works out minimum and preferred sizes from the text widths, the offered width and the lock
 * flags. getExtent returns the height for a given width, and setArea places the three parts inside
 * the shrunk area. paintInto draws the background according to the data's layoutMode and repaints
 * non-empty parts. clearActivated may replace the value text and call onActivated when both 0x300
 * layout bits are set.
 */
package cip.midp.ui;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.ImageItem;
import cip.display.ModeView;
import cip.display.Part;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.TextItem;

public class StringItemView extends ItemView
{
    /**
     * Both styles are read once from the mode view when the class loads; labelStyle also sets the
     * icon rect size.
     */
    protected static final Drawable labelStyle = 
        ((ModeView)ViewHolder.instance.getModeView()).labelDrawable;
    protected static final Drawable valueStyle = 
        ((ModeView)ViewHolder.instance.getModeView()).valueDrawable;
    /**
     * The parts are created in createParts and read by every layout and paint method.
     */
    private TextItem labelItem = null;
    private TextItem valueItem = null;
    private ImageItem iconItem = null;

    public StringItemView(String s, ListItemState r, AppEvent ae) {
        super(s, r, ae);
        textStyle = ((ModeView)displayMode).textDrawer;
        // Starts with the default style; paintInto switches it to the focus style in mode 2 when
        // highlighted.
        selectedStyle = defaultTextStyle;
    }

    @Override
    protected Part[] createParts() {
        labelItem = new TextItem(this, null, emptyInsets, "", 1, 0, Color.DEFAULT, fillStyle);
        // Only the label is switched to the screen colour mode.
        labelItem.setMode(R2d.screenColorMode());
        valueItem = new TextItem(this, null, emptyInsets, "", 1, 0, Color.DEFAULT, strokeStyle);
        iconItem = new ImageItem(this, null, emptyInsets, null, labelStyle, Point.ORIGIN);
        return (new Part[]{labelItem, valueItem, iconItem});
    }

    @Override
    protected void startAt(int i, int j) {
        // k is a quarter of the offered width and l the offered width less 10 of padding; for
        // example i = 200 gives k = 50 and l = 190.
        int k = i / 4;
        int l = i - 10;
        StringItemData d = (StringItemData)getItemState().getData();
        valueItem.setText(d.text == null ? "" : d.text);
        labelItem.setText(d.label == null ? "" : d.label + ":");
        valueItem.setColor(d.layoutMode == 1 ? Color.HIGHLIGHT : Color.DEFAULT);
        valueItem.setFont(d.textStyle);
        // Mode 1 reserves the icon width plus 2 before the value text, and the icon height plus 2
        // as a minimum line height.
        int i1 = d.layoutMode == 1 ? iconItem.getImageSize().getX() + 2 : 0;
        int iconHeight = d.layoutMode == 1 ? iconItem.getImageSize().getY() + 2 : 0;
        // The value needs its text width plus the icon space, capped at l.
        int j1 = valueItem.getTextWidth() + i1;
        if(j1 > l)
            j1 = l;
        int k1 = labelItem.getTextWidth();
        if(k1 > l)
            k1 = l;
        int l1 = j1 < k ? j1 : k;
        // i2 is the larger of the label width and the value width capped at a quarter; with i =
        // 200, value 120 and label 30, l1 and i2 are both 50 and minWidth becomes 60.
        int i2 = k1 <= l1 ? l1 : k1;
        int valueWidth = l - i1;
        // With both 0x300 bits set (768), the minimum width is the whole value width available.
        if((d.layout & 0x300) == 768)
        {
            d.minWidth = valueWidth;
        } else
        {
            d.minWidth = i2 + 10;
        }
        // After setArea, the Y of each part's bounds is used as that part's height.
        valueItem.setArea(new Rect(0, 0, valueWidth, 0));
        labelItem.setArea(new Rect(0, 0, l, 0));
        int j2 = labelItem.getBounds().getY();
        int k2 = valueItem.getBounds().getY();
        // The value height gets 2 extra, and the icon height replaces it when larger.
        k2 += 2;
        int l2 = k2 * 1;
        if(iconHeight > k2)
            l2 = iconHeight;
        // Minimum height is label height plus value or icon height plus 10 of padding.
        d.minHeight = j2 + l2 + 10;
        // Preferred width is kept between minWidth and the offered width, and preferred height is
        // raised to at least minHeight.
        if(d.prefWidth < d.minWidth)
            d.prefWidth = d.minWidth;
        if(d.prefWidth > i)
            d.prefWidth = i;
        if(d.prefHeight < d.minHeight)
            d.prefHeight = d.minHeight;
        if(d.widthLocked || d.heightLocked)
        {
            // With only the width locked, the text is rewrapped at the preferred width less
            // padding and the preferred height follows from it; with only the height locked, the
            // width takes the whole offered width; with both locked, nothing changes.
            if(d.widthLocked && !d.heightLocked)
            {
                valueItem.setArea(new Rect(0, 0, d.prefWidth - i1 - 10, 0));
                labelItem.setArea(new Rect(0, 0, d.prefWidth - 10, 0));
                int j3 = valueItem.getBounds().getY();
                d.prefHeight = (j3 > iconHeight ? j3 : iconHeight) + labelItem.getBounds().getY() + 10;
            } else
            if(d.heightLocked && !d.widthLocked)
                d.prefWidth = i;
        } else
        {
            // With nothing locked, the preferred width is the wider of label and value plus 10,
            // capped at the offered width, and the preferred height equals minHeight.
            d.prefWidth = j1 <= k1 ? k1 : j1;
            d.prefWidth += 10;
            d.prefWidth = d.prefWidth >= i ? i : d.prefWidth;
            d.prefHeight = d.minHeight;
        }
    }

    @Override
    protected int getExtent(int i) {
        StringItemData d = (StringItemData)getItemState().getData();
        int iconWidth = d.layoutMode == 1 ? iconItem.getImageSize().getX() + 2 : 0;
        int iconHeight = d.layoutMode == 1 ? iconItem.getImageSize().getY() + 2 : 0;
        // The text is wrapped at width i less padding and icon space; the result is the larger of
        // value and icon height plus label height plus 10.
        valueItem.setArea(new Rect(0, 0, i - iconWidth - 10, 0));
        labelItem.setArea(new Rect(0, 0, i - 10, 0));
        int k1 = valueItem.getBounds().getY();
        int l1 = k1 <= iconHeight ? iconHeight : k1;
        return l1 + labelItem.getBounds().getY() + 10;
    }

    @Override
    protected void setArea(Rect rect) {
        // The area is shrunk by 5 before the parts are placed inside it.
        rect.shrink(5);
        StringItemData d = (StringItemData)getItemState().getData();
        Rect labelRect = new Rect(rect);
        Rect valueRect = new Rect(rect);
        Rect iconRect = new Rect(rect);
        // The icon rect takes labelStyle's size and sits 5 below the top.
        iconRect.setWidth(labelStyle.getWidth());
        iconRect.setHeight(labelStyle.getHeight());
        iconRect.translateY(5);
        // A non-empty label pushes the value and icon down by the label height.
        if(!labelItem.getText().equals(""))
        {
            valueRect.translateY(labelItem.getBounds().getY());
            iconRect.translateY(labelItem.getBounds().getY());
        }
        if(d.layoutMode == 1)
            valueRect.translateX(iconItem.getImageSize().getX() + 2);
        iconItem.setArea(iconRect);
        labelItem.setArea(labelRect);
        valueItem.setArea(valueRect);
    }

    @Override
    public void paintInto(RootWindow rootwindow, Rect rect, Rect rect1)
    {
        // The background is drawn first so the parts paint over it.
        textStyle.draw(rect, rootwindow.getSurface(), rect.getOrigin(), Point.ORIGIN, rect1, 0);
        int layoutMode = ((StringItemData)getItemState().getData()).layoutMode;
        // Modes 0 and 1 fill with Skin.infoColor only when usable. Mode 2 tiles the focus style
        // when highlighted and the default style otherwise. Any other mode draws only the
        // background.
        if(layoutMode != 0 && layoutMode != 1)
        {
            if(layoutMode == 2)
            {
                if(isHighlighted())
                    selectedStyle = focusTextStyle;
                else
                    selectedStyle = defaultTextStyle;
                drawTiled(rect, selectedStyle, rootwindow);
            }
        } else
        if(isUsable())
        {
            rootwindow.getSurface().drawColor(Skin.infoColor, Rect.intersect(rect1, rect), 0);
        }
        if(layoutMode == 1)
        {
            // A usable item shows labelStyle as its icon, any other valueStyle.
            iconItem.setDrawable(isUsable() ? labelStyle : valueStyle);
            iconItem.setDirty(false);
        }
        // Parts are repainted only when they have text.
        if(!labelItem.getText().equals(""))
            labelItem.setDirty(false);
        if(!valueItem.getText().equals(""))
            valueItem.setDirty(false);
    }

    @Override
    protected void clearActivated(Object obj)
    {
        // activated starts false and becomes true only when the new text keeps the value height.
        activated = false;
        if(obj instanceof String)
        {
            String s = (String)obj;
            StringItemData d = (StringItemData)getItemState().getData();
            if((d.layout & 0x300) == 768)
            {
                // The value height is compared before and after the text change.
                int i = valueItem.getBounds().getY();
                valueItem.setText(s);
                if(i == valueItem.getBounds().getY())
                {
                    activated = true;
                    onActivated();
                }
            }
        }
        // Alignment is refreshed on every call, whatever obj is.
        updateAlignment();
    }

    private void updateAlignment()
    {
        StringItemData d = (StringItemData)getItemState().getData();
        // Both low layout bits select alignment 2, the first bit alone alignment 0, otherwise
        // alignment 1.
        if((d.layout & 3) == 3)
            valueItem.setAlignment(2);
        else
        if((d.layout & 1) != 0)
            valueItem.setAlignment(0);
        else
            valueItem.setAlignment(1);
    }

    /** The item as its list shows it: its label and its text. */
    public String toString() {
        final StringItemData d = (StringItemData) getItemState().getData();
        final String label = (d.label == null) ? "" : d.label;
        final String text = (d.text == null) ? "" : d.text;
        // Example: label "Name" and text "Bob" give "Name: Bob"; when either is empty the other is
        // returned alone.
        return (label.length() > 0 && text.length() > 0) ? label + ": " + text : label + text;
    }
}
