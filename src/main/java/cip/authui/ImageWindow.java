/*
 * Shows one image full-screen in a window. setContent takes an ImageProvider, loads its region's
 * image, picks a position and decides whether the header chrome is shown, and drawContents paints
 * the result. setContent must run first, because drawContents draws nothing until it sets loaded.
 * In the full-screen mode, drawing takes ownership of the root window and hides the mode window.
 * onClose releases the image and gives both back.
 */
package cip.authui;

import app.AppEvent;
import cip.comp.CallItem;
import cip.comp.ScreenLayout;
import cip.display.FullDisplayWindow;
import cip.display.Image;
import cip.display.ImageLoader;
import cip.display.Point;
import cip.display.Skin;

public class ImageWindow extends FullDisplayWindow {
    private ImageRegion imageSource;
    private ImageLoader image;
    /**
     * True when the image's top lies below the header's bottom. The title, status and header are
     * then made visible.
     */
    private boolean imageTooLarge = false;
    /**
     * -1 means no position was chosen, so setContent centres the image on that axis.
     */
    private int imageX = -1;
    private int imageY = -1;
    private boolean loaded = false;

    public ImageWindow(ScreenLayout layout, AppEvent evt) {
		super((CallItem) layout, evt);
	}

	@Override
	protected boolean isTitleVisible() {
		return imageTooLarge;
	}

    @Override
    protected boolean isStatusVisible() {
    	return imageTooLarge;
    }
    
    @Override
    protected boolean isHeaderVisible() {
    	return imageTooLarge;
    }
    	
    @Override
    protected void flushSurface() {
    	super.flushSurface();
    }

	/**
	 * Left empty so that refreshes triggered by the base class draw nothing; drawContents calls
	 * the super versions itself, and only when the header is shown.
	 */
	@Override
	protected void repaintTitle() { }

	@Override
	protected void refreshContent() { }

	@Override
	protected void refreshIcon() { }


    @Override
    public void drawContents(){
    	if(this.loaded){
    		this.renderer.copyTo(this.surfaceBounds, Point.ORIGIN);
    		if(this.imageTooLarge) {
    			// Restores the header area from the background before the title, content and icon
    			// are painted over it.
    			this.background.copyRegion(Skin.fullHeaderBounds, this.surfaceBounds, Point.ORIGIN, 0);
	            super.repaintTitle();
	            super.refreshContent();
	            super.refreshIcon();
	        }
    		if(this.image != null) this.image.draw(this.rootWindow.getGraphics(), new Point(this.imageX, this.imageY));
    		this.rootWindow.flush();
    		this.rootWindow.setVisible(true);
    		this.rootWindow.show();
    		this.rootWindow.setOwner(this);
    		if(this.rootWindow.getModeName().equals("ModeWindowFull")){
    			Skin.modeWindow.hide();
    		}
    	}
    }

    /**
     * obj must be an ImageProvider (an image page). The previous image is released before it is
     * replaced.
     */
    @Override
    public void setContent(Object obj) {
    	this.loaded = true;
    	this.imageTooLarge = false;
    	// Releasing here frees the previous image even when the new content is null or has no
    	// region.
    	if(this.image != null) {
    		this.image.release();
    		this.image = null;
    	}
    	
    	if(obj != null) {
    		this.imageSource = ((ImageProvider)obj).getRegion();
    		
    		if(this.imageSource != null){
    			this.image = (ImageLoader) this.imageSource.getImage();
    			this.imageX = this.imageSource.getX();
                this.imageY = this.imageSource.getY();
                // An image wider or taller than the root window is replaced by a fallback image,
                // and both coordinates go back to -1 so the fallback is centred.
                if( this.image.getWidth() > this.rootWindow.getBounds().getWidth() ||
			    		this.image.getHeight() > this.rootWindow.getBounds().getHeight()) {
			    	this.image.release();
			    	this.image = new Image("/images/BadImage.png");
			    	this.imageX = -1;
                    this.imageY = -1;
			    }
    			
    			// Doubling skips the -1 markers so centring still applies; a stored x of 40
    			// becomes 80.
    			if(this.image.isHighResolution()){
    				if(this.imageX != -1) this.imageX *= 2;
    				if(this.imageY != -1) this.imageY *= 2;
    			}
                // Centres the image and clamps at 0. A 320-pixel-wide window and a 100-pixel image
                // give (320 - 100) / 2 = 110, while an image wider than the window gives 0.
                if(this.imageX == -1){
                	this.imageX = (this.rootWindow.getBounds().getWidth() - this.image.getWidth()) / 2;
                	if(this.imageX < 0) this.imageX = 0;
                }
    			if(this.imageY == -1){
                	this.imageY = (this.rootWindow.getBounds().getHeight() - this.image.getHeight()) / 2;
                	if(this.imageY < 0) this.imageY = 0;
                }
                // The icon background matches the chrome: the skin background when the header is
                // shown, otherwise the renderer.
                if(this.imageY > Skin.headerBounds.getBottom()) {
	    			this.imageTooLarge = true;
                    this.setIconBackground(this.background);
	    		} else {
	        		this.imageTooLarge = false;
                    this.setIconBackground(this.renderer);
	    		}
			}
    	}else{
    		this.imageTooLarge = false;
    		this.flushSurface();
        }
    }

	@Override
	protected void onCreate(){
	}

	@Override
	protected void onClose(){
		if(this.image != null) {
			this.image.release();
			this.image = null;
		}
		this.loaded = false;
		this.imageTooLarge = false;
		
		// Undoes what drawContents did in full-screen mode: it gives up ownership and shows the
		// mode window again.
		if(this.rootWindow.getModeName().equals("ModeWindowFull")){
			this.rootWindow.removeOwner(this);
			Skin.modeWindow.setVisible(true);
			Skin.modeWindow.show();
		}
	}

	@Override
	protected void enableInput(){
		this.eventSource.receiveKeypadEvents(true);
		this.eventSource.receiveNavigationEvents(true);
		this.eventSource.receiveFeatureEvents(true);
	}

	@Override
	protected void disableInput(){
		this.eventSource.receiveKeypadEvents(false);
		this.eventSource.receiveNavigationEvents(false);
		this.eventSource.receiveFeatureEvents(false);
	}
	
	@Override
	protected boolean isModal(){
		return false;
	}
	
	@Override
	protected void onShow(){
		if(this.rootWindow.getModeName().equals("ModeWindowFull")){
    		this.rootWindow.removeOwner(this);
    	}
	}

	@Override
	protected void onHide(){ 
		
	}

}
