/*
 * Implements a drawing context that turns calls in local, translated coordinates into calls on a
 * RenderCanvas, which is either a window's surface or a bare canvas. Each public drawing method
 * checks its arguments, adds the transX/transY translation to every coordinate, and passes the
 * color, the stroke style and the effective clip rectangle to the surface. The effective clip,
 * actualClipRect, is the intersection of the user clip, the surface bounds and a system clip, and
 * it is recomputed whenever any of the three changes. All state is read and changed under one
 * static lock shared by every instance, so drawing from different Graphics objects is serialized.
 */
package javax.microedition.lcdui;

import cip.display.Color;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.Size;
import cip.display.Window;

public class Graphics
{
	/**
	 * Each entry combines conflicting anchor bits: 5 is HCENTER|LEFT, 9 is HCENTER|RIGHT, 12 is
	 * LEFT|RIGHT, 13 is all three, and 48 is TOP|BOTTOM.
	 */
	final int[] ILLEGAL_IMAGE_ANCHOR	= new int[] {5, 9, 12, 13, 48};
	/**
	 * 2 is VCENTER on its own, 96 is BOTTOM|BASELINE, 112 is TOP|BOTTOM|BASELINE and 80 is
	 * TOP|BASELINE; drawString checks these on top of the image list.
	 */
	final int[] ILLEGAL_STRING_ANCHOR	= new int[] {2, 96, 112, 80};
	/**
	 * Covers both the vertical combinations involving BASELINE and the horizontal conflicts;
	 * drawRegion checks it only when the transform is 0.
	 */
	final int[] ILLEGAL_REGION_ANCHOR	= new int[] {48, 96, 80, 112, 5, 9, 12, 13};

	public static final int SOLID		= 0;
	public static final int DOTTED	= 1;

	public static final int HCENTER		= 0x1;
	public static final int VCENTER		= 0x2;
	public static final int LEFT		= 0x4;
	public static final int RIGHT		= 0x8;
	public static final int TOP			= 0x10;
	public static final int BOTTOM		= 0x20;
	public static final int BASELINE	= 0x40;

	/**
	 * The setters always store alpha 255, so getColor can drop the top byte without losing
	 * anything.
	 */
	private Color theColor = Color.DEFAULT;

	/**
	 * Held in surface coordinates, with the translation that was current when it was set already
	 * added.
	 */
	private Rect clipRect;
	private Rect surfaceRect;
	private Rect systemClipRect;
	/**
	 * The value passed to every surface call: clipRect intersected with surfaceRect and then with
	 * systemClipRect.
	 */
	private Rect actualClipRect;

	/**
	 * Scratch objects that are reused and overwritten on each call, so they are valid only inside
	 * one locked call.
	 */
	private Rect tempRect;
	private Point tempPoint;
	private Point tempPoint2;
	private Point tempPoint3;

	Window window;
	RenderCanvas theSurface;

	/**
	 * Added to every incoming coordinate, and subtracted again by the clip getters.
	 */
	private int transX = 0;
	private int transY = 0;

	private Font currentFont = Font.getDefaultFont();

	private int strokeStyle = SOLID;


	/**
	 * Static, so a thread drawing on any Graphics blocks every other instance until it is done.
	 */
	private static final Object r2dLock =  new Object();

	Graphics getGraphics() {
		return null;
	}

	/**
	 * A zero or negative width or height draws nothing and does not take the lock.
	 */
	public void drawArc(int x, int y,  int width, int height, int startAngle, int arcAngle) {
		if(width > 0 && height > 0) {
			synchronized(r2dLock) { internalArc(x, y, width, height, startAngle, arcAngle, false); }
		}
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		synchronized(r2dLock) { internalTriangle(x1, y1, x2, y2, x3, y3, true); }
	}

	public void fillArc(int x, int y,  int width, int height, int startAngle, int arcAngle) {
		if(width > 0 && height > 0) {
			synchronized(r2dLock) { internalArc(x, y, width, height, startAngle, arcAngle, true); }
		}
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if(width > 0 && height > 0) {
			synchronized(r2dLock) { internalRoundRect(x, y, width, height, arcWidth, arcHeight, true); }
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		synchronized(r2dLock) {
			// Lines have no size check; they are drawn one pixel wide, with flag 0 for SOLID and
			// 0x8 for DOTTED.
			theSurface.drawLine(x1 + transX, y1 + transY, x2 + transX, y2 + transY, theColor, 1, actualClipRect, strokeStyle == SOLID ? 0 : 0x8);
		}
	}

	public void drawRect(int x, int y, int width, int height) {
		if(width > 0 && height > 0) {
			synchronized(r2dLock) { internalRect(x, y, width, height, false); }
		}
	}


	public void fillRect( int x, int y, int width, int height ) {
		if(width > 0 && height > 0) {
			synchronized(r2dLock) { internalRect(x, y, width, height, true); }
		}
	}

	public void drawRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
		if(width > 0 && height > 0) {
			synchronized(r2dLock) { internalRoundRect(x, y, width, height, arcWidth, arcHeight, false); }
		}
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		if(image == null) {
			throw new NullPointerException("Image cannot be null");
		}

		// Any value of 64 or more is rejected, including every anchor with BASELINE. Anchor 0
		// passes and acts as top-left because no bits are set.
		if(anchor >= BASELINE) {
			throw new IllegalArgumentException("Invalid image anchor : "+ anchor);
		} else {
			for(int i = 0; i < ILLEGAL_IMAGE_ANCHOR.length; i++) {
				if(anchor == ILLEGAL_IMAGE_ANCHOR[i]) {
					throw new IllegalArgumentException("Invalid image anchor : "+ anchor);
				}
			}
		}

		synchronized(r2dLock) {
			int xt = x;
			int yt = y;

			// BOTTOM wins over VCENTER. With a 20-pixel-high image and VCENTER, yt becomes y - 10.
			if((anchor & BOTTOM) != 0) {
				yt -= image.getHeight();
			} else {
				if((anchor & VCENTER) != 0) {
					yt -= image.getHeight() / 2;
				}
			}


			if((anchor & RIGHT) != 0) {
				xt -= image.getWidth();
			} else {
				if((anchor & HCENTER) != 0) {
					xt -= image.getWidth() / 2;
				}
			}


			// The image bounds in surface coordinates are clipped here, so an image lying entirely
			// outside the clip returns before any copy is made.
			tempRect.setBounds(xt + transX, yt + transY, image.theImage.getWidth(), image.theImage.getHeight());
			tempRect.intersectWith(actualClipRect);

			if(tempRect.getWidth() == 0 || tempRect.getHeight() == 0) return;

			// The clipped origin is where the copy lands on the surface. Shifting the rect back by
			// the image position turns it into the source region. For example, an image at surface
			// x = -5 clipped at 0 lands at 0 and is read from image x = 5.
			int srcX = tempRect.getX();
			int srcY = tempRect.getY();

			tempPoint.setLocation(srcX, srcY);
			tempRect.translateX(-xt - transX);
			tempRect.translateY(-yt - transY);

			image.theImage.copyRegion(tempRect, theSurface, tempPoint, 0);
		}
	}

	public void drawChar( char character, int x, int y, int anchor) {
		synchronized(r2dLock) {
			// Holding the lock here is harmless because drawString takes the same reentrant
			// monitor.
			drawString(new String(new char[] {character}), x, y, anchor);
		}
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		// A null array fails with NullPointerException when data.length is read, before the range
		// check can throw.
		if(offset < 0 || length < 0 || offset+length > data.length) {
			throw new ArrayIndexOutOfBoundsException("Invalid offset or length");
		}
		synchronized(r2dLock) {
			drawString(new String(data, offset, length) , x, y, anchor);
		}
	}

	public void drawSubstring(String str, int offset, int length, int x, int y, int anchor) {
		if(offset < 0 || offset+length > str.length()) {
			throw new StringIndexOutOfBoundsException("Invalid offset or length");
		}
		synchronized(r2dLock) {
			drawString(str.substring(offset, offset + length) , x, y, anchor);
		}
	}

	public void drawString(String str, int x, int y, int anchor) {
		synchronized(r2dLock) {
			if(str == null) {
				throw new NullPointerException("String cannot be null");
			}

			for(int i = 0; i < ILLEGAL_IMAGE_ANCHOR.length; i++) {
				if(ILLEGAL_IMAGE_ANCHOR[i] == anchor) {
					throw new IllegalArgumentException("Illegal anchor : " + anchor);
				}
			}

			for(int i = 0; i < ILLEGAL_STRING_ANCHOR.length; i++) {
				if(ILLEGAL_STRING_ANCHOR[i] == anchor) {
					throw new IllegalArgumentException("Illegal anchor : " + anchor);
				}
			}

			Size size = currentFont.theR2dFont.getTextSize(str);
			int width = size.getWidth();
			int height = size.getHeight();

			// Italic text is widened by a third of the font height to cover its slant. A 12-pixel
			// font adds 4 pixels.
			if(currentFont.isItalic()) width += currentFont.getHeight()/3;

			// VCENTER on its own is already rejected by the list above; this also rejects it when
			// it is combined with other bits.
			if ((anchor & Graphics.VCENTER) != 0) {
				throw new IllegalArgumentException("Vertical centering not allowed for drawing Strings");
			}

			// BOTTOM moves the text up by the font height rather than the measured text height.
			// TOP, or no vertical bit at all, leaves y unchanged.
			if((anchor & Graphics.BOTTOM) != 0 ) {
				y -= currentFont.getHeight();
			} else {
				if((anchor & Graphics.BASELINE) != 0) {
					y -= currentFont.getBaselinePosition();
				}
			}

			if((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			} else {
				if((anchor & Graphics.HCENTER) != 0) {
					x -= width/2;
				}
			}

			// The width used for anchoring, including any italic extra, becomes the drawing
			// rectangle.
			Rect textRect = new Rect(x + transX, y + transY, width, height);

			theSurface.drawText(str, currentFont.theR2dFont, theColor, Color.CLEAR, textRect, Point.ORIGIN, actualClipRect, 0);
		}
	}

	public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
		synchronized(r2dLock) {
			// Only off-screen canvases can be copied; a Graphics built from a Window always throws
			// here.
			if(window != null) {
				throw new IllegalStateException("Method not allowed on Display device");
			}
			// The source is checked in surface coordinates. Because the pixels are taken into a
			// new Image before drawing, an overlapping source and destination read the unchanged
			// pixels.
			if(x_src + transX < 0 || y_src + transY < 0 || x_src + transX + width > theSurface.getWidth() || y_src + transY + height > theSurface.getHeight()) {
				throw new IllegalArgumentException("Source copy area exceeds size of Graphic object");
			}
			Image copy = Image.createImage(theSurface, x_src + transX, y_src + transY, width, height);
			// drawImage adds the translation to the destination again and applies the anchor and
			// clip rules.
			drawImage(copy, x_dest, y_dest, anchor);
			copy = null;
		}
	}

	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {

		if(src == null) {
			throw new NullPointerException("Src cannot be null");
		}

		if(x_src < 0 || y_src < 0 || (x_src + width > src.getWidth()) || y_src + height > src.getHeight()) {
			throw new IllegalArgumentException("Region to be copied exceeds the bounds of the source image");
		}

		// Valid transforms are 0 through 7. The anchor is checked here only for transform 0;
		// otherwise blitTo receives it unchecked.
		if(transform < 0 || transform > 7) {
			throw new IllegalArgumentException("Invalid image transform value");
		}

		if(transform == 0) {
			for(int i = 0; i < ILLEGAL_REGION_ANCHOR.length; i++) {
				if(anchor == ILLEGAL_REGION_ANCHOR[i]) {
					throw new IllegalArgumentException("Illegal anchor : " + anchor);
				}
			}
			if(x_src == 0 && y_src == 0 && x_dest == 0 && y_dest == 0 && width == 1 && height == 1 && 0 == anchor) {
				throw new IllegalArgumentException("Illegal anchor : " + anchor);
			}
		}
		synchronized(r2dLock) {
			// The source region is in image coordinates and is not translated; only the
			// destination point gets transX/transY.
			src.theImage.blitTo(new Rect(x_src, y_src, width, height), theSurface, new Point(x_dest + transX, y_dest + transY), Point.ORIGIN, transform, anchor, actualClipRect, 0);
		}
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {

		if(rgbData == null) {
			throw new NullPointerException("rgbData cannot be null");
		}
		// An empty area returns before the lock. Other bad offsets or scanlengths surface as array
		// index exceptions from the copy loop.
		if(width <= 0 || height <= 0) return;
		synchronized(r2dLock) {
			int pixels[] = new int[width*height];
			int index = 0;
			int rgbIndex = offset;
			// Packs rows that are scanlength apart into a dense width×height array. With offset 2,
			// width 3 and scanlength 5, row 0 reads indices 2–4 and the next row starts at 7.
			for(int i = 0; i < height; i++) {
				for(int j = 0; j < width; j++) {
					pixels[index++] = rgbData[rgbIndex++];
				}
				rgbIndex += scanlength - width;
			}

			Image image = Image.createRGBImage(pixels, width, height, processAlpha);

			// Always drawn top-left anchored, and the temporary image is released right after.
			drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);

			image.dispose();
			image = null;
		}
	}

	public void setColor(int red, int green, int blue){
		if(red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
			throw new IllegalArgumentException("Illegal Color Value");
		}
		synchronized(r2dLock) {
			theColor = new Color(255, red, green, blue);
		}
	}

	public void setFont(Font f) {
		synchronized(r2dLock) {
			currentFont = (f != null) ? f : Font.getDefaultFont();
		}
	}

	public Font getFont() {synchronized(r2dLock) {return currentFont;}}

	public void setColor(int rgb) {
		synchronized(r2dLock) {
			// The top byte of rgb is ignored, so 0x80FF0000 gives opaque red (255, 0, 0).
			theColor = new Color(255, (rgb >> 16) & 0xFF, (rgb>>8) & 0xFF, (rgb) & 0xFF);
		}
	}

	public void setGrayScale(int value) {
		if(value < 0 || value > 255)
			throw new IllegalArgumentException("Gray value out of range");

		synchronized(r2dLock) {
			theColor = new Color(255, value, value, value);
		}
	}

	public int getGrayScale(){
		synchronized(r2dLock) {
			int color = theColor.getValue();
			// The integer average of the three channels, so red (255, 0, 0) gives 85.
			return (((color>>16)&0xFF) + ((color>>8)&0xFF) + (color&0xFF)) / 3;
		}
	}

	public int getColor(){ synchronized(r2dLock) { return theColor.getValue() & 0xFFFFFF; } }

	public int getDisplayColor(int color) {
		synchronized(r2dLock) {
			// With colorDepth 8, maskBase is 255 shifted by 0 and the mask is 0xFFFFFF. The method
			// therefore only clears the top byte: 0x12345678 becomes 0x345678.
			int colorDepth = 8;
			int maskBase = (1 << colorDepth ) - 1;
			maskBase <<= (8 - colorDepth);
			int mask = maskBase | (maskBase <<8) | (maskBase << 16);
			return color & mask;
		}
	}

	public int getRedComponent(){ synchronized(r2dLock) { return (theColor.getValue() >> 16) & 0xFF; } }

	public int getGreenComponent() { synchronized(r2dLock) { return (theColor.getValue() >> 8) & 0xFF; } }

	public int getBlueComponent() { synchronized(r2dLock) { return theColor.getValue() & 0xFF; } }

	public void setClip(int x, int y, int width, int height){
		synchronized(r2dLock) {
			// Replaces the user clip entirely rather than narrowing it, then rebuilds the
			// effective clip.
			clipRect.setBounds(x + transX, y + transY, width, height);
			Rect.intersectInto(clipRect, surfaceRect, actualClipRect);
			actualClipRect.intersectWith(systemClipRect);
		}
	}

	public void clipRect(int x, int y, int width, int height) {
		// Negative sizes are clamped to an empty area. Successive calls only ever shrink clipRect
		// until setClip replaces it.
		if(width < 0) width = 0;
		if(height < 0) height = 0;
		synchronized(r2dLock) {
			tempRect.setBounds(x + transX, y + transY, width, height);
			clipRect.intersectWith(tempRect);
			Rect.intersectInto(clipRect, surfaceRect, actualClipRect);
			actualClipRect.intersectWith(systemClipRect);
		}
	}

	/**
	 * Reported in the current translated coordinates, so calling translate after setting a clip
	 * changes the values returned.
	 */
	public int getClipX() { synchronized(r2dLock) { return actualClipRect.getX() - transX; } }

	public int getClipY() { synchronized(r2dLock) { return actualClipRect.getY() - transY; } }

	public int getClipWidth() { synchronized(r2dLock) { return actualClipRect.getWidth(); } }

	public int getClipHeight() { synchronized(r2dLock) { return actualClipRect.getHeight(); } }

	public void translate(int x, int y){
		synchronized(r2dLock) {
			// Translations add up: translate(10,0) twice gives transX 20.
			transX += x;
			transY += y;
		}
	}

	public synchronized int getTranslateX(){ synchronized(r2dLock) { return transX; } }

	public int getTranslateY(){ synchronized(r2dLock) { return transY; } }

	public void setStrokeStyle(int style){
		if(style != Graphics.DOTTED && style != Graphics.SOLID)
			throw new IllegalArgumentException("Stroke style must be either SOLID or DOTTED");
		synchronized(r2dLock) { strokeStyle = style; }
	}

	public int getStrokeStyle(){
		synchronized(r2dLock) { return strokeStyle; }
	}

	/**
	 * A window-backed context draws on the window's surface; copyArea is not allowed on it.
	 */
	Graphics(Window window) {
		this.window = window;
		theSurface = window.getSurface();
		initialize();
	}

	Graphics(RenderCanvas surface) {
		window = null;
		theSurface = surface;
		initialize();
	}

	private void initialize() {
		// A window's size at the origin (its own surface, the bounds place it on the screen) or a
		// bare canvas's size define the surface rect.
		surfaceRect = (window == null) ? new Rect(0, 0, theSurface.getWidth(), theSurface.getHeight())
			: new Rect(0, 0, window.getBounds().getWidth(), window.getBounds().getHeight());
		// All three clips start as the full surface, so nothing is clipped until a clip is set.
		clipRect = new Rect(surfaceRect);
		actualClipRect = new Rect(surfaceRect);
		systemClipRect = new Rect(surfaceRect);
		tempRect = new Rect();
		tempPoint = new Point(0, 0);
		tempPoint2 = new Point(0, 0);
	}

	void setSystemClipRect(Rect clipRect) {
		// Keeps the caller's Rect object itself, so later changes to it take effect the next time
		// the effective clip is recomputed.
		this.systemClipRect = clipRect;
		Rect.intersectInto(this.clipRect, surfaceRect, actualClipRect);
		actualClipRect.intersectWith(systemClipRect);
	}

	void setClipRect(Rect clip) {
		// Like setClip, the current translation is added to the given rect.
		this.clipRect.setBounds(clip.getX() + transX, clip.getY() + transY, clip.getWidth(), clip.getHeight());
		Rect.intersectInto(this.clipRect, surfaceRect, actualClipRect);
		actualClipRect.intersectWith(systemClipRect);
	}

	Rect getClipRect() {
		// Returns the live rect, so a caller that changes it changes the clip used for drawing.
		return actualClipRect;
	}

	private final void internalArc(int x, int y,  int width, int height, int startAngle, int arcAngle, boolean filled) {

		// Filled shapes pass 0x4; outlines pass 0 for SOLID or 0x8 for DOTTED. The same choice is
		// made in every internal helper.
		int style = filled ? 0x4 : (strokeStyle == Graphics.SOLID) ? 0 : 0x8;

		// The surface receives the arc's center in surface coordinates; half the size comes from a
		// right shift.
		tempPoint.setLocation(x + transX + (width>> 1), y + transY + (height >> 1));
		// A negative start is moved into range, so -90 becomes 270. A negative sweep becomes a
		// positive range by swapping its ends. For example, start 270 with arc -45 gives end 225,
		// and after the swap the range is 225 to 270. A positive sweep is added without wrapping,
		// so start 30 with arc 400 gives end 430.
		int r2dStartAngle = (startAngle >= 0) ? startAngle : 360 + startAngle;
		int r2dEndAngle;
		if(arcAngle < 0) {
			r2dEndAngle = r2dStartAngle + arcAngle;
			if(r2dEndAngle < 0) {
				r2dEndAngle = 360 + r2dEndAngle;
			}
			// swap r2dEndAngle and r2dStartAngle
			System.out.println("Swapping r2dStartAngle and r2dEndAngle \n\r");
			int swap = r2dEndAngle;
			r2dEndAngle = r2dStartAngle;
			r2dStartAngle = swap;
		} else {
			r2dEndAngle = r2dStartAngle + arcAngle;
		}

		theSurface.drawArc(tempPoint, width, height, r2dStartAngle, r2dEndAngle, theColor, actualClipRect, style);
	}

	private final void internalTriangle(int p1x, int p1y, int p2x, int p2y, int p3x, int p3y, boolean filled) {

		int style = filled ? 0x4 : (strokeStyle == Graphics.SOLID) ? 0 : 0x8;

		if (null == tempPoint)  tempPoint = new Point(0, 0);
		if (null == tempPoint2) tempPoint = new Point(0, 0);
		if (null == tempPoint3) tempPoint3 = new Point(0, 0);

		// The three vertices are translated into surface coordinates before they are handed to the
		// surface.
		tempPoint.setLocation(p1x + transX, p1y + transY);
		tempPoint2.setLocation(p2x + transX, p2y + transY);
		tempPoint3.setLocation(p3x + transX, p3y + transY);

		theSurface.drawTriangle(tempPoint, tempPoint2, tempPoint3, theColor, actualClipRect, style);
	}

	private final void internalRect(int x, int y, int width, int height, boolean filled) {
		int style = filled ? 0x4 : (strokeStyle == Graphics.SOLID) ? 0 : 0x8;
		// Uses the shared tempRect, which is why callers hold the lock.
		tempRect.setBounds(x + transX, y + transY, width, height);
		theSurface.drawRect(tempRect, theColor, 0x1, actualClipRect, style);
	}

	private final void internalRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, boolean filled) {
		int style = filled ? 0x4 : (strokeStyle == Graphics.SOLID) ? 0 : 0x8;
		tempRect.setBounds(x + transX, y + transY, width, height);
		theSurface.drawRoundRect(tempRect, arcWidth, arcHeight, theColor, 0x1, actualClipRect, style);
	}
}
