/*
 * Draws one list item: an optional number label, a status icon and an image from a load task, over
 * a background drawn in pieces from the focused or normal drawable. createViews builds the views
 * that are missing, and render attaches them to the holder's window, places them and invalidates
 * the item's rectangle. hideViews, showViews and releaseViews toggle or dispose the same three
 * views, and releaseViews also releases the loaded image. layoutButtons records hitArea, which
 * accepts uses for hit tests, so a point can only match after a render.
 */
package cip.authui;

import app.AppEvent;
import cip.comp.ComponentHolder;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.ImageLoader;
import cip.display.ImageView;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.TextLabel;
import cip.display.Skin;

/**
 * Status item viewer.
 * 
 */
public class Go4StatusFeature extends ListItemNode
{
   /**
    * Name label for this item.
    */
   protected String label;

   /**
    * Field for the numeric value representing this item's position in the list.
    */
   private TextLabel valueText;

   /**
    * Status icon view, if any.
    */
   private ImageView statusView;

   /**
    * Image view for the loaded image, if any.
    */
   private ImageView helpView;

   /**
    * Status icon drawn beside the number.
    */
   private Drawable iconImage;

   /**
    * Background drawable for the current focus state.
    */
   private Drawable panel;

   /**
    * Bounds of the status icon view.
    */
   private Rect iconBounds = new Rect(Skin.checkIconBounds);

   /**
    * Hit test area of the drawn button.
    */
   private Rect hitArea = new Rect(0, 0, 0, 0);

   /**
    * Returned value from load task.
    */
   private ImageLoader source;

   /**
    * Half of the list width.
    */
   private static final int halfWidth = Skin.listBounds.getWidth() / 2;

   public Go4StatusFeature(String viewId, ListItemState listItemState, AppEvent stateChangeEvent)
   {
      super(viewId, listItemState, stateChangeEvent);
      // The label starts as an empty string rather than null.
      label = "";
   }

   @Override
   protected Rect layoutHeader(Rect topLeft)
   {
      // icnLeft starts at 15 and moves by halfWidth when the item already lies past that point.
      // For example, with a list 400 wide, halfWidth is 200, so x = 250 is at least 215 and
      // icnLeft becomes 215 before computeOffset.
      int offset = halfWidth;
      int icnLeft = 15;

      if (topLeft.getX() >= offset + icnLeft) {
         icnLeft += offset;
      }

      icnLeft = Skin.computeOffset(topLeft.getX(), topLeft.getWidth(), offset, icnLeft);

      return new Rect(icnLeft, topLeft.getY(), topLeft.getWidth(), topLeft.getHeight());
   }

   protected Rect layoutSlot(Rect topLeft)
   {
      // halfWidth * 2 can be one less than the list width: a width of 401 gives halfWidth 200, so
      // width here is 400.
      int width = halfWidth * 2;
      int left = 15;

      left = Skin.computeOffset(topLeft.getX(), topLeft.getWidth(), width, left);

      return new Rect(left, topLeft.getY(), topLeft.getWidth(), topLeft.getHeight());
   }

   /**
    * Render feature data on the root window.
    */
   @Override
   public void render()
   {
      ComponentHolder holder = getLayout();
      // Only rightToLeft items are re-laid out through layoutSlot. Otherwise the holder's bounds are
      // used unchanged.
      Rect topLeft = rightToLeft ? layoutSlot((Rect) holder.bounds) : (Rect) holder.bounds;
      RootWindow rootWindow = holder.window;

      // statusShown is set by createViews when the status is non-zero, and the icon is re-read
      // from the current status on each render.
      if (statusShown) {
         iconImage = (Drawable) getStatusIcon(getStatus());
         statusView.attach(rootWindow);
      }

      if (hasNumber()) {
         valueText.attach(rootWindow);
      }

      if (helpView != null) {
         helpView.attach(rootWindow);
      }

      if (isFocused()) {
         panel = focusedBackground;
      } else {
         panel = normalBackground;
      }

      // layoutButtons receives a copy, so topLeft stays unchanged for placing the labels below.
      Rect buttonRect = layoutButtons(new Rect(topLeft), panel, rootWindow);
      // All three views share this anchor, 15 pixels left of the item's left edge.
      Point tl = new Point(topLeft.getX() - 15, topLeft.getY());

      if (hasNumber()) {
         String nbrText = Integer.toString(number);
         valueText.setText(nbrText);
         valueText.setPosition(tl);
         valueText.show();
         valueText.setHighlighted(false);
      }

      if (statusView != null) {
         statusView.setImage(iconImage);
         // Centres the icon vertically in the button. For example, a button 60 high with an icon
         // 20 high puts the icon 20 below the top.
         statusView.setPosition(new Point(tl.getX(), tl.getY() + (buttonRect.getHeight() - statusView.getSize().getHeight()) / 2));
         statusView.show();
         statusView.setHighlighted(false);
      }

      if (helpView != null) {
         helpView.setImage(source);
         helpView.setPosition(tl);
         helpView.show();
         helpView.setHighlighted(false);
      }

      // Only the button rectangle is invalidated. Views placed outside it rely on their own show
      // calls to appear.
      rootWindow.invalidate(buttonRect);
   }

   /**
    * Draw the button background in pieces and return the button bounds.
    */
   private Rect layoutButtons(Rect button, Drawable drawable, RootWindow rootWindow)
   {
      boolean focused = true;
      Rect result1;
      Rect drc;
      Rect drw;

      // The item height is the avatar height plus 10, so an avatar 50 high gives 60. The hit area
      // and the returned rectangle get the same bounds.
      int h = Skin.callAvatarBounds.getHeight() + 10;
      int w = button.getWidth();
      int x = button.getLeft();
      int y = button.getTop();

      drc = new Rect(x, y, w, h);
      hitArea = new Rect(x, y, w, h);
      result1 = new Rect(x, y, w, h);

      if (focused) {
         // The top band is drawn in two pieces. The source columns from 0 to w-5 fill the left
         // part. The drawable's last 5 columns then form a right cap at x + w - 5. For example, w
         // = 300 gives a 295-wide body and a cap at x + 295. Mirror flag 2 is passed for
         // right-to-left items.
         drw = new Rect(0, 0, w - 5, h);
         drc.setWidth(drw.getWidth());
         drawable.draw(drw, rootWindow.getGraphics(), toScreen(drc).getTopLeft(), Point.ORIGIN, rightToLeft ? 2
               : 0, 0);

         drw.setWidth(5);
         drw.setX(drawable.getWidth() - 5);

         drc.setX(x + w - 5);
         drc.setWidth(5);
         drawable.draw(drw, rootWindow.getGraphics(), toScreen(drc).getTopLeft(), Point.ORIGIN, rightToLeft ? 2
               : 0, 0);

      } else {
         drw = new Rect(0, 0, w, h);
         drawable.draw(drw, rootWindow.getGraphics(), drc.getTopLeft(), Point.ORIGIN, rightToLeft ? 2
               : 0, 0);
      }

      // Moves the destination to the item's bottom 5 rows, at y + h - 5, and the source to the
      // drawable's bottom 5 rows.
      drc.setX(x);
      drc.setY(drc.getY() + drw.getHeight() - 5);
      drw.setHeight(5);
      drw.setY(drawable.getSize().getHeight() - 5);

      // The bottom edge is drawn only when the item ends above the window's bottom.
      if (h + y < rootWindow.getBounds().getHeight()) {
         if (focused) {
            // The bottom strip uses the same split as the top: a body w-5 wide, then a 5-wide cap
            // taken from the drawable's bottom-right corner.
            Rect bottomRect = new Rect(0, drawable.getHeight() - 5, w - 5,
                  5);

            drc.setWidth(bottomRect.getWidth());
            drawable.draw(bottomRect, rootWindow.getGraphics(), toScreen(drc).getTopLeft(),
                  Point.ORIGIN, rightToLeft ? 2
                        : 0, 0);

            bottomRect.setWidth(5);
            bottomRect.setX(drawable.getWidth() - 5);

            drc.setX(x + w - 5);
            drc.setWidth(5);
            drawable.draw(bottomRect, rootWindow.getGraphics(), toScreen(drc).getTopLeft(),
                  Point.ORIGIN, rightToLeft ? 2
                        : 0, 0);
         } else {
            drawable.draw(drw, rootWindow.getGraphics(), drc.getTopLeft(), 0);
         }
      }

      // Returns the full, unsplit item bounds, which render invalidates.
      return result1;
   }

   @Override
   public ComponentHolder prepareLayout(ComponentHolder holder)
   {
      Rect r = (Rect) holder.bounds;
      Size sz = Skin.callAvatarBounds.getSize();

      // Shifts the holder's own bounds object down by the avatar height plus 10, in place, and
      // returns the same holder.
      r.setY(r.getY() + sz.getHeight() + 10);

      return holder;
   }

   /**
    * Takes the image loader from the task data.
    */
   @Override
   protected void onTaskData(AppEvent event)
   {
      // The event data must be a TaskData whose result is an ImageLoader. The help view shows it
      // on the next render.
      source = (ImageLoader) ((TaskData) event.getData()).getResult();
   }

   @Override
   protected void onShow()
   {
   }

   /**
    * Window components can release any special viewing resources.
    */
   @Override
   protected void releaseViews()
   {
      // Each view is nulled after disposal, so a later createViews builds a fresh one.
      if (valueText != null) {
         valueText.dispose();
         valueText = null;
      }

      if (statusView != null) {
         statusView.dispose();
         statusView = null;
      }

      if (helpView != null) {
         helpView.dispose();
         helpView = null;
      }

      if (source != null) {
         source.release();
         source = null;
      }
   }

   /**
    * Enable feature events.
    */
   @Override
   public void enableEvents()
   {
      featureController.receiveFeatureEvents(true);
   }

   /**
    * Disable feature events.
    */
   @Override
   public void disableEvents()
   {
      featureController.receiveFeatureEvents(false);
   }

   @Override
   public void onUpdate()
   {
   }

   /**
    * Hide the view if it is currently visible.
    */
   @Override
   protected void hideViews()
   {
      // Views are only hidden here. They stay attached and keep their content for showViews.
      if (valueText != null) {
         valueText.setVisible(false);
      }

      if (statusView != null) {
         statusView.setVisible(false);
      }

      if (helpView != null) {
         helpView.setVisible(false);
      }
   }

   /**
    * Show the views.
    */
   @Override
   protected void showViews()
   {
      if (valueText != null) {
         valueText.show();
      }

      if (statusView != null) {
         statusView.show();
      }

      if (helpView != null) {
         helpView.show();
      }
   }

   @Override
   public boolean accepts(Object data) {
      // data must be a Point. Before the first render, hitArea is the empty 0,0,0,0 rectangle.
      return hitArea.contains((Point) data);
   }

   /**
    * Creates the views that are still missing.
    */
   @Override
   protected void createViews()
   {
      // statusShown is set only for a non-zero status and is not cleared here.
      if (getStatus() != 0) {
         statusShown = true;
         if (statusView == null) {
            // The icon view is created hidden with whatever iconImage holds now, which is null
            // before the first render. render later sets the real image.
            statusView = new ImageView(this, null, toScreen(iconBounds),
                  null, iconImage, Point.ORIGIN);
            statusView.setVisible(false);
         }
      }

      if ((valueText == null) && (hasNumber())) {
         // Text alignment argument 1 is used for right-to-left items, otherwise 0.
         valueText = new TextLabel(this, null,
               toScreen(Skin.focusBounds), "", (rightToLeft) ? 1
                     : 0, 2, Color.ITEM_NUMBER, Skin.menuItemNumberFont);
         valueText.setVisible(false);
      }

      // The help view is built without an image and is not hidden explicitly. render supplies the
      // loaded image.
      if (helpView == null) {
         helpView = new ImageView(this, null, toScreen(Skin.callAvatarBounds), null, null,
               Point.ORIGIN );
      }
   }
}
