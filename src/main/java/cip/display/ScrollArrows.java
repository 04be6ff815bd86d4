/*
 * View that draws a scroll bar column from the skin's scroll bar image: an up arrow when the
 * pane's first visible item is past 0, a down arrow when more items follow, and the track between
 * them whenever either arrow shows.
 */
package cip.display;

import cip.comp.Pane;
import cip.comp.ViewHost;

public class ScrollArrows extends View {

    Pane model;

    Rect upArrowRect;

    Rect downArrowRect;

    Rect trackRect;

    Point bottomPoint;

    Point topPoint;

    Point trackTopPoint;

    public ScrollArrows(ViewHost owner, RootWindow rootWindow, Rect rectToView,
            Drawable backgroundToDrawThisOn, Point offset,
            Pane sm) {
        super(owner, rootWindow, rectToView, backgroundToDrawThisOn, offset);
        model = sm;
        upArrowRect = Skin.scrollUpBounds;
        // The down arrow is the 15 by 14 bottom slice of the image; the track starts 14 rows below
        // the top and is 28 rows shorter than the view, leaving room for both arrows.
        downArrowRect = new Rect(Skin.scrollBarImage.getBounds().getX(),
        		Skin.scrollBarImage.getBounds().getHeight()-14,
        		15,
                14);
        
        trackRect = new Rect(Skin.scrollBarImage.getBounds().getX(),
        		Skin.scrollBarImage.getBounds().getY()+14,
        		15,
        		rectToView.getHeight() - 28);
        
        // Destination points: up arrow at the view's top, track 14 rows lower, down arrow in the
        // view's last 14 rows.
        topPoint = new Point(rectToView.getX(), rectToView.getY());
        bottomPoint = new Point(rectToView.getX(),rectToView.getY()+rectToView.getHeight()-14);
        trackTopPoint = new Point(rectToView.getX(),rectToView.getY()+14);
    }


    @Override
    public void draw() {
    	draw(true);
    }

    @Override
    public void draw(boolean doPush) {
        if (isVisible()) {
            super.clearBackground();

            // the track is drawn whenever at least one arrow is shown
            boolean displayDown = !(model.getLastVisible() >= model
                    .getCount() - 1 && !model.hasMore());
            boolean displayUp = model.getFirstVisible() > 0 ? true : false;
            if (displayDown || displayUp) {
	            if (displayUp) {
	                Skin.scrollBarImage.drawRegion(upArrowRect, 
	                		root.getSurface(), topPoint,0);
	            }

	            Skin.scrollBarImage.drawRegion(trackRect, 
	            		root.getSurface(), trackTopPoint,0);

	            if (displayDown) {
	                Skin.scrollBarImage.drawRegion(downArrowRect, 
	                		root.getSurface(), bottomPoint,0);
	            }
            }
            if (doPush) {
                root.pushAt(bounds, offset);
            }
        }
    }

    public void setModel(Pane sm) {
        model = sm;
    }

    /**
     * Same test as draw, which lets FullDisplayWindow decide whether to restore the bottom bar
     * before drawing.
     */
    public boolean hasArrows() {
        boolean displayDown = !(model.getLastVisible() >= model
                .getCount() - 1 && !model.hasMore());
        boolean displayUp = model.getFirstVisible() > 0 ? true : false;
        return (displayDown || displayUp);
    }
    
    @Override
    public void destroy() {
        // Drops the pane reference before the base cleanup.
        model = null;
        super.destroy();
    }

}
