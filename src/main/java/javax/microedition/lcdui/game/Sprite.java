package javax.microedition.lcdui.game;

import cip.display.R2d;
import cip.display.Rect;
import cip.logger.LogLevel;
import cip.logger.TraceContext;
import cip.midp.ui.Paintable;
import cip.midp.ui.ImageCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Layer that shows one grid cell of its image, the frame frameSequence[currentFrame], under one
 * of eight transforms. Its position is the top-left corner of the transformed bounds, and every
 * public state change takes lock.
 */
public class Sprite extends Layer {

	/**
	 * Constant corresponding to the identity transform
	 */
	public static final int TRANS_NONE = 0;

	/**
	 * Constant that specifies that a sprite must be rotated by 90 degrees
	 * clockwise
	 */
	public static final int TRANS_ROT90 = 5;

	/**
	 * Constant that specifies that a sprite must be rotated by 180 degrees
	 * clockwise
	 */
	public static final int TRANS_ROT180 = 3;

	/**
	 * Constant that specifies that a sprite must be rotated by 270 degrees
	 * clockwise
	 */
	public static final int TRANS_ROT270 = 6;

	/**
	 * Constant that specifies that a sprite must be mirrored horizontally (i.e.
	 * about a vertical line)
	 */
	public static final int TRANS_MIRROR = 2;

	/**
	 * Constant that specifies that a sprite must be mirrored horizontally (i.e.
	 * about a vertical line) and rotated by 90 degrees clockwise.
	 */
	public static final int TRANS_MIRROR_ROT90 = 7;

	/**
	 * Constant that specifies that a sprite must be mirrored horizontally (i.e.
	 * about a vertical line) and rotated by 180 degrees clockwise.
	 */
	public static final int TRANS_MIRROR_ROT180 = 1;

	/**
	 * Constant that specifies that a sprite must be mirrored horizontally (i.e.
	 * about a vertical line) and rotated by 270 degrees clockwise.
	 */
	public static final int TRANS_MIRROR_ROT270 = 4;

	/**
	 * The eight transform constants use the values 0 to 7, so a valid value has no bits outside
	 * this mask.
	 */
	static int TRANSFORM_MASK = 7;

	// Source image
	private Image theImage;

	// Frame width and height
	private int frameWidth;

	private int frameHeight;

	// Total frame, row and column count
	private int frameCount;

	private int frameRows;

	private int frameColumns;

	// Current Frame index
	private int currentFrame;

	// Current sprite transform
	private int transform;

	// Frame placement coordinates
	private int[] framesX;

	private int[] framesY;

	// Animation sequence
	private int[] frameSequence;

	/**
	 * Tells loadFrames to keep the existing sequence instead of allocating a default one.
	 */
	private boolean customSequenceDefined = false;

	// Reference pixel location
	private int refPixelX;

	/**
	 * Reference pixel in untransformed frame coordinates.
	 */
	private int refPixelY;

	// Collision rectangle for current frame
	private int collRectX, collRectY, collRectW, collRectH;

	// Collision rectangle for current frame, taking current transform into
	// account
	private int transCollRectX, transCollRectY, transCollRectW, transCollRectH;

	private Rect frameRect = new Rect();

	private Rect srcClipRect = new Rect();

	private Paintable displayAccessor;

	private final Object lock = new Object();

	/**
	 * Creates a new non-animated {@code Sprite} using the whole image as its
	 * single frame.
	 * 
	 * @param image
	 *            the image for this Sprite
	 */
	public Sprite(Image image) {
		// A null image throws NullPointerException here from getWidth, before the explicit check
		// in the delegated constructor runs.
		this(image, image.getWidth(), image.getHeight());
	}

	/**
	 * Creates a new {@code Sprite} with the given {@code image}, frame width
	 * and frame height.
	 * 
	 * @param image
	 *            the sequence frame image for this Sprite
	 * @param frameWidth
	 *            the width of each frame in pixels
	 * @param frameHeight
	 *            the height of each frame in pixels
	 * @throws NullPointerException
	 *             if image is null
	 * @throws IllegalArgumentException
	 *             if (image.getWidth() % frameWidth != 0) OR (image.getHeight()
	 *             % frameHeight != 0).
	 */
	public Sprite(Image image, int frameWidth, int frameHeight) {

		// Sanity check
		if (image == null) {
			throw new NullPointerException("Image cannot be null");
		}

		// Load the frames
		loadFrames(image, frameWidth, frameHeight);

		// Init the frame sequence
		initFrameSequence();

		// Init the frame collision rectangle
		initCollisionRect();

		// Set the current frame and position
		currentFrame = 0;
		// The transform field still holds TRANS_NONE here, so setTransformImpl below moves nothing
		// and only fills in the transformed collision rectangle.
		setPosition(0, 0);

		// Set the transform
		setTransformImpl(TRANS_NONE);

		// Sprite is visible by default
		setVisible(true);
	}

	/**
	 * Creates a new {@code Sprite} that is a copy of the specified {@code
	 * Sprite}. The new Sprite's frame animation, transform, position, and
	 * reference pixel location will be the same as in the specified Sprite. The
	 * new Sprite will reference the same Image as the specified {@code Sprite}.
	 * The collision rectangle's location and size will be the same.
	 * 
	 * @param s
	 *            the Sprite from which the new Sprite is to be constructed
	 * @throws NullPointerException
	 *             If {@code s} is null
	 */
	public Sprite(Sprite s) {

		// Sanity check
		if (s == null) {
			throw new NullPointerException("Sprite cannot be null");
		}

		// Copy the necessary data
		theImage = s.theImage;
		frameWidth = s.frameWidth;
		frameHeight = s.frameHeight;
		// frameCount must be set before setFrameSequence, which validates indices against it.
		frameCount = s.frameCount;
		// This marks the copy's sequence as custom even when the source used the default one. It
		// also resets currentFrame to 0, which setFrame below then restores.
		setFrameSequence(s.frameSequence);
		// The frame tables are copied rather than shared; only the Image is shared.
		framesX = new int[s.framesX.length];
		framesY = new int[s.framesY.length];
		System.arraycopy(s.framesX, 0, framesX, 0, framesX.length);
		System.arraycopy(s.framesY, 0, framesY, 0, framesY.length);
		setFrame(s.currentFrame);
		setVisible(s.isVisible());
		defineReferencePixel(s.refPixelX, s.refPixelY);
		setPosition(s.getX(), s.getY());
		defineCollisionRectangle(s.collRectX, s.collRectY, s.collRectW,
				s.collRectH);

		// Set the transform
		setTransformImpl(s.transform);
		setPosition(s.getX(), s.getY());

		// Set the sprite bounds
		width = s.getWidth();
		// The bounds are taken from the source after setTransformImpl has computed its own.
		height = s.getHeight();

	}

	/**
	 * Sets the frame sequence for this sprite.
	 * If sequence is null, a default animation sequence is created
	 * 
	 * @param sequence
	 *            array of integers indexing the frames of this Sprite
	 * @throws IllegalArgumentException
	 *             If {@code sequence} is empty
	 * @throws ArrayIndexOutOfBoundsException
	 *             If {@code sequence} contains an invalid frame index
	 */
	public void setFrameSequence(int[] sequence) {
		
		synchronized (lock) {

			// A null sequence restores the identity sequence 0 to frameCount-1 and resets the
			// current frame.
			if (sequence == null) {
				
				// Back to default animation sequence
				currentFrame = 0;
				frameSequence = new int[frameCount];
				for (int f = 0; f < frameCount; f++) {
					frameSequence[f] = f;
				}
				
				// The default sequence is not a custom one
				customSequenceDefined = false;
				return;
			}

			// Sanity check
			if (sequence.length < 1) {
				throw new IllegalArgumentException(
						"Frame sequence must contain at least one frame index");
			}

			// Integrity check
			for (int f = 0; f < sequence.length; f++) {
				// When frameCount is 0, only the lower bound is checked.
				if ((sequence[f] < 0)
						|| (frameCount > 0 && sequence[f] > frameCount - 1)) {
					throw new ArrayIndexOutOfBoundsException(
							"Frame sequence contains invalid frame index");
				}
			}

			// The array is copied, so later changes to the caller's array do not alter the
			// sequence.
			frameSequence = new int[sequence.length];
			System.arraycopy(sequence, 0, frameSequence, 0, sequence.length);

			// Set current frame index to 0
			currentFrame = 0;
			customSequenceDefined = true;

		}

	}

	/**
	 * Returns the number of raw frames in this sprite's image.
	 * 
	 * @return The number of raw frames
	 */
	public int getRawFrameCount() {
		synchronized (lock) {
			return frameCount;
		}
	}

	/**
	 * Returns the number of entries in this sprite's frame sequence.
	 * 
	 * @return The number of frames in this sprite's sequence
	 */
	public int getFrameSequenceLength() {
		synchronized (lock) {
			return frameSequence.length;
		}
	}

	/**
	 * Sets the current frame sequence index for this Sprite.
	 * 
	 * @param sequenceIndex
	 *            the frame sequence number to display
	 * @throws IndexOutOfBoundsException
	 *             if {@code sequenceIndex} is not a valid frame sequence index
	 */
	public void setFrame(int sequenceIndex) {
		synchronized (lock) {
			// Valid range is 0 to length-1. currentFrame is a position in the sequence, not a raw
			// frame index.
			if (sequenceIndex < 0 || sequenceIndex > frameSequence.length - 1) {
				throw new IndexOutOfBoundsException("Illegal sequence index");
			}
			currentFrame = sequenceIndex;
		}
	}

	/**
	 * Advances the frame sequence one step. This has the same effect as
	 * {@code setFrame((currentFrame + 1) % sequenceLength)}.
	 */
	public void nextFrame() {
		synchronized (lock) {
			// Wraps around: with a length of 4, position 3 goes to 0.
			currentFrame = (currentFrame == frameSequence.length - 1) ? 0
					: currentFrame + 1;

		}
	}

	/**
	 * Reverses the frame sequence one step. This has the same effect as
	 * {@code setFrame((currentFrame - 1 + sequenceLength) % sequenceLength)}.
	 */
	public void prevFrame() {
		synchronized (lock) {
			// Wraps around: with a length of 4, position 0 goes to 3.
			currentFrame = (currentFrame == 0) ? frameSequence.length - 1
					: currentFrame - 1;
		}
	}

	/**
	 * Returns the current frame sequence index for this Sprite.
	 * 
	 * @return the current frame sequence index
	 */
	public final int getFrame() {
		synchronized (lock) {
			return currentFrame;
		}
	}

	/**
	 * Sets the position of the upper left corner of the Sprite's bounding box
	 * (not it's collision rectangle).
	 * 
	 * @param x
	 *            the x coordinate of the upper left corner of this sprite's
	 *            bounding box position
	 * @param y
	 *            the y coordinate of the upper left corner of this sprite's
	 *            bounding box position
	 */
	@Override
	public void setPosition(int x, int y) {
		synchronized (lock) {
			super.setPosition(x, y);
		}
	}

	/**
	 * Moves this Sprite's bounding box position by {@code dx} pixels
	 * horizontally and {@code dy} pixels vertically.
	 * 
	 * @param dx
	 *            the relative horizontal distance to move this Sprite's
	 *            bounding box
	 * @param dy
	 *            the relative vertical distance to move this Sprite's bounding
	 *            box
	 */
	@Override
	public void move(int dx, int dy) {
		synchronized (lock) {
			super.move(dx, dy);
		}
	}

	/**
	 * Defines the collision rectangle of this Sprite relative to the upper
	 * left corner of its untransformed frame.
	 * 
	 * @param x
	 *            x coordinate offset relative to the bounding box left upper
	 *            left corner, setting this to a value that is greater than the
	 *            Sprite's bounding box' width is legal.
	 * @param y
	 *            y coordinate offset relative to the bounding box left upper
	 *            left corner, setting this to a value that is greater than the
	 *            Sprite's bounding box' height is legal.
	 * @param width
	 *            the collision rectangle's width
	 * @param height
	 *            the collision rectangle's height
	 * @throws IllegalArgumentException
	 *             If either {@code width} or {@code height} are negative
	 */
	public void defineCollisionRectangle(int x, int y, int width, int height) {
		// Set the new collision rectangle
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException(
					"the specified width or height is less than 0");
		}
		// Sizes are validated before the lock is taken, and negative offsets are accepted.
		// Reapplying the current transform recomputes the transformed rectangle without moving the
		// sprite.
		synchronized (lock) {
			collRectX = x;
			collRectY = y;
			collRectW = width;
			collRectH = height;
			// Reapply current transform
			setTransformImpl(transform);
		}
	}

	/**
	 * Defines a reference pixel with the specified (x,y) coordinates. The
	 * reference pixel is used to determine where the sprite is placed on the
	 * screen for a given set of sprite coordinates, and which point of the
	 * sprite is transformed when applying transforms. This provides the frame
	 * sequence of a sprite with a consistent alignment.
	 * <p>
	 * For example, an animating biped could have its reference pixel at the
	 * midpoint between its feet. By moving the coordinates of the sprite to the
	 * ground, the character would not appear to "jump" between frames. The
	 * default reference pixel position for a Sprite is its top-left corner,
	 * which is defined as (0,0). If the reference pixel has coordinates outside
	 * of the bounds of the frame, the results are undefined.
	 * 
	 * @param x
	 *            the X position of the reference pixel
	 * @param y
	 *            the Y position of the reference pixel
	 */
	public void defineReferencePixel(int x, int y) {
		synchronized (lock) {
			refPixelX = x;
			refPixelY = y;
		}
	}

	/**
	 * Returns the reference X pixel coordinate.
	 * 
	 * @return the horizontal reference pixel coordinate
	 */
	public int getRefPixelX() {
		synchronized (lock) {
			// Screen coordinate is the position plus the reference pixel's offset inside the
			// transformed frame.
			return x + getTransformedPtX(refPixelX, refPixelY, transform);
		}
	}

	/**
	 * Returns the reference Y pixel coordinate.
	 * 
	 * @return the vertical reference pixel coordinate
	 */
	public int getRefPixelY() {
		synchronized (lock) {
			return y + getTransformedPtY(refPixelX, refPixelY, transform);
		}
	}

	/**
	 * Sets the reference pixel to a given position on the screen. Since the
	 * reference pixel of a sprite is mapped to a screen coordinate, changing
	 * the reference pixel position implicitly moves the position of the sprite.
	 * 
	 * @param x
	 *            the horizontal screen coordinate where the sprite's reference
	 *            pixel will be moved
	 * @param y
	 *            the vertical screen coordinate where the sprite's reference
	 *            pixel will be moved
	 */
	public void setRefPixelPosition(int x, int y) {

		synchronized (lock) {
			// Inverse of getRefPixelX and getRefPixelY. It writes the position fields directly
			// instead of calling setPosition.
			this.x = x - getTransformedPtX(refPixelX, refPixelY, transform);
			this.y = y - getTransformedPtY(refPixelX, refPixelY, transform);
		}
	}

	/**
	 * Checks if the collision rectangle of this Sprite collides with the Sprite
	 * {@code s}. If the collision rectangle of the sprite {@code s} and the
	 * collision rectangle of this sprite both contain a point, it is a
	 * collision. Comparisons between non-transparent parts of the image always
	 * occur at the same resolution of the sprites being tested.
	 * <p>
	 * If the sprites' collision rectangles overlap and {@code pixelLevel} is
	 * {@code false}, a collision is detected. If {@code pixelLevel} is
	 * {@code true}, a collision occurs only if there is some overlap of opaque
	 * pixels. Any transparent pixels mean that there is no collision.
	 * 
	 * @param s
	 *            the second sprite for which the collision is checked.
	 * @param pixelLevel
	 *            if set to {@code true} then the collision detection is
	 *            accurate to the pixel level. Otherwise the collision detection
	 *            uses the bounding box.
	 * @return {@code true} if this sprite collides with the specified sprite,
	 *         {@code false} otherwise
	 * @throws NullPointerException
	 *             if s is null
	 */
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {

		synchronized (lock) {
			// A sprite that is not visible never collides, whatever the rectangles.
			if (!isVisible() || !s.isVisible()) {
				return false;
			}

			// The transformed collision rectangle is relative to the sprite's position, so adding
			// x and y gives screen coordinates.
			Rect srcRect = new Rect(this.transCollRectX + this.getX(),
					this.transCollRectY + this.getY(), this.transCollRectW,
					this.transCollRectH);

			Rect destRect = new Rect(s.transCollRectX + s.getX(),
					s.transCollRectY + s.getY(), s.transCollRectW,
					s.transCollRectH);

			// Offset of the other collision rectangle from this one, which is what the pixel test
			// takes.
			int destRelX = destRect.getX() - srcRect.getX();
			int destRelY = destRect.getY() - srcRect.getY();

			Rect ir = Rect.intersect(srcRect, destRect);
			// An empty intersection is never a collision, and that includes one produced by a
			// zero-width or zero-height collision rectangle.
			if (ir.getWidth() <= 0 || ir.getHeight() <= 0) {
				return false;
			} else if (!pixelLevel) {
				return true;
			} else {

				int frame = frameSequence[currentFrame];
				int destFrame = s.frameSequence[s.currentFrame];

				// Passes each sprite's frame origin, collision rectangle and transform, so the
				// test compares the frames as paint would draw them.
				boolean result = R2d.pixelCollide(ImageCache.lookup(theImage)
						.getHandle(), transCollRectX, transCollRectY,
						transCollRectW, transCollRectH, framesX[frame],
						framesY[frame], ImageCache.lookup(s.theImage)
								.getHandle(), s.transCollRectX,
						s.transCollRectY, s.transCollRectW, s.transCollRectH,
						s.framesX[destFrame], s.framesY[destFrame], destRelX,
						destRelY, transform, s.transform);

				if (result && TraceContext.isEnabled(LogLevel.DEBUG)) {
					TraceContext.logger.log(getClass().getName(),
							"///Sprite Collided with Sprite", "at PixelLevel///");
				}
				return result;
			}
		}

	}

	/**
	 * Checks if the collision rectangle of this sprite collides with the given
	 * Image, located at the given (x,y) coordinates. If the collision rectangle
	 * of the Sprite intersects with the non-transparent area of the Image,
	 * meaning at least one of their overlapping pixels is not transparent, it
	 * is a collision. Comparisons between opaque pixels always occur at the
	 * same resolution.
	 * 
	 * @param image
	 *            the image to be tested for collision with this sprite
	 * @param x
	 *            the x-coordinate of the upper left corner of the image
	 * @param y
	 *            the y-coordinate of the upper left corner of the image
	 * @param pixelLevel
	 *            if true then a collision is checked at the pixel level, else
	 *            the collision is checked at the bounding box level.
	 * @return true if a collision is found, false otherwise
	 * @throws NullPointerException
	 *             if image is null
	 */
	public final boolean collidesWith(Image image, int x, int y,
			boolean pixelLevel) {

		synchronized (lock) {

			if (!isVisible()) {
				return false;
			}

			Rect srcRect = new Rect(this.transCollRectX + this.getX(),
					this.transCollRectY + this.getY(), this.transCollRectW,
					this.transCollRectH);

			Rect destRect = new Rect(x, y, image.getWidth(), image.getHeight());

			int destRelX = destRect.getX() - srcRect.getX();
			int destRelY = destRect.getY() - srcRect.getY();

			Rect ir = Rect.intersect(srcRect, destRect);
			if (ir.getWidth() <= 0 || ir.getHeight() <= 0) {
				return false;
			} else if (!pixelLevel) {
				return true;
			} else {

				int frame = frameSequence[currentFrame];

				// The image is tested whole and untransformed, with origin 0,0 and transform 0.
				boolean result = R2d.pixelCollide(ImageCache.lookup(theImage)
						.getHandle(), transCollRectX, transCollRectY,
						transCollRectW, transCollRectH, framesX[frame],
						framesY[frame], ImageCache.lookup(image).getHandle(),
						0, 0, image.getWidth(), image.getHeight(), 0, 0,
						destRelX, destRelY, transform, 0);

				if (result && TraceContext.isEnabled(LogLevel.DEBUG)) {

					TraceContext.logger.log(getClass().getName(),
							"///Sprite Collided with Image", "at PixelLevel///");
				}
				return result;
			}
		}

	}

	/**
	 * Checks if the collision rectangle of this Sprite collides with the given
	 * TiledLayer. If the collision rectangle of the Sprite intersects with any
	 * non-null cell of the TiledLayer, it is a collision. Comparisons between
	 * non-null cells always occur at the same resolution.
	 * 
	 * @param t
	 *            the TiledLayer to be tested for collision with this sprite
	 * @param pixelLevel
	 *            if true then a collision is checked at the pixel level, else
	 *            the collision is checked at the bounding box level.
	 * @return true if a collision is found, false otherwise
	 * @throws NullPointerException
	 *             if t is null
	 */
	public final boolean collidesWith(TiledLayer t, boolean pixelLevel) {

		synchronized (lock) {

			if (!isVisible() || !t.isVisible()) {
				return false;
			}

			Rect srcRect = new Rect(this.transCollRectX + this.getX(),
					this.transCollRectY + this.getY(), this.transCollRectW,
					this.transCollRectH);

			// Every cell is tested against the collision rectangle. The first overlapping
			// non-empty cell wins at bounding-box level, and the first opaque overlap wins at
			// pixel level. If neither is found, the result is false.
			for (int i = 0; i < t.getRows(); i++) {
				int dy = t.getY() + (t.getCellHeight() * i);
				for (int j = 0; j < t.getColumns(); j++) {
					int dx = t.getX() + (t.getCellWidth() * j);

					Rect destRect = new Rect(dx, dy, t.getCellWidth(),
							t.getCellHeight());

					Rect ir = Rect.intersect(srcRect, destRect);

					if (ir.getWidth() <= 0 || ir.getHeight() <= 0) {
						continue;
					} else {

						int index = t.getCell(i, j);
						// An animated cell tests whatever static tile it currently maps to.
						if (index < 0) {
							index = t.getAnimatedTile(index);
						}
						// A cell value of 0 is empty and never collides, at either level.
						if (index == 0) {
							continue;
						}

						if (!pixelLevel) {
							return true;
						}

						// Tile indices are 1-based
						--index;

						// Example: with 4 tileset columns, cell value 6 becomes index 5, which is
						// row 1, column 1, so the tile origin is (tileWidth, tileHeight).
						int tileRow = index / t.getTileSetColumns();

						int sourceX = ((index % t.getTileSetColumns()) * t.getTileWidth());
						int sourceY = (tileRow * t.getTileHeight());

						int frame = frameSequence[currentFrame];

						boolean result = R2d.pixelCollide(ImageCache.lookup(
								theImage).getHandle(), transCollRectX,
								transCollRectY, transCollRectW, transCollRectH,
								framesX[frame], framesY[frame], ImageCache
										.lookup(t.theImage).getHandle(), 0, 0,
								t.getTileWidth(), t.getTileHeight(), (sourceX),
								(sourceY), dx - srcRect.getX(), dy - srcRect.getY(),
								transform, 0);

						if (result) {
							if (TraceContext.isEnabled(LogLevel.DEBUG)) {
								TraceContext.logger.trace(getClass().getName(),
										"///Sprite Collided with TiledLayer",
										"at PixelLevel///");
							}
							return true;
						}

					}
				}

			}

			return false;

		}

	}

	/**
	 * Associates a new Image with this Sprite. If the frame size changes, the
	 * collision rectangle is reset to the new frame size and the sprite is
	 * repositioned so that its reference pixel stays in place. If the new
	 * image defines fewer frames than the previous one, the current frame is
	 * reset to 0 and the custom frame sequence is dropped.
	 *     
	 * @param newImage
	 *            a new Image to be associated with this Sprite
	 * @param newFrameWidth
	 *            the new frame width
	 * @param newFrameHeight
	 *            the new frame height
	 * @throws IllegalArgumentException
	 *             if (newImage.getWidth() % newFrameWidth != 0) OR
	 *             (newImage.getHeight() % newFrameHeight != 0)
	 */
	public void setImage(Image newImage, int newFrameWidth, int newFrameHeight) {

		synchronized (lock) {

			// Integrity check
			if ((newFrameWidth < 1) || (newFrameHeight < 1)
					|| (newImage.getWidth() % newFrameWidth != 0)
					|| (newImage.getHeight() % newFrameHeight != 0)) {
				throw new IllegalArgumentException();
			}

			int nFrameCount = (newImage.getWidth() / newFrameWidth)
					* (newImage.getHeight() / newFrameHeight);

			boolean keepCurrentFrame = true;
			
			// When the frame count shrinks, a custom sequence may point at frames that no longer
			// exist, so it is dropped and the current frame is reset. Clearing the flag before
			// loadFrames makes loadFrames allocate a fresh default sequence. When the count stays
			// the same or grows, a custom sequence's indices remain valid and it is kept.
			if (nFrameCount < frameCount) {
				keepCurrentFrame = false;
				customSequenceDefined = false;
			}

			// With an unchanged frame size, only the frame table is rebuilt, and the collision
			// rectangle, position and bounds stay as they are. Otherwise the reference pixel must
			// be read before loadFrames, because getTransformedPtX and getTransformedPtY use the
			// frame size that loadFrames replaces.
			if (frameWidth == newFrameWidth && frameHeight == newFrameHeight) {
				this.loadFrames(newImage, newFrameWidth, newFrameHeight);
			} else {

				// Save current reference pixel coordinates
				int rx = (x + getTransformedPtX(refPixelX, refPixelY, transform));
				int ry = (y + getTransformedPtY(refPixelX, refPixelY, transform));

				// Resize first, since the collision rectangle is reset to the
				// sprite size
				setSize(newFrameWidth, newFrameHeight);

				// Load the image
				loadFrames(newImage, newFrameWidth, newFrameHeight);

				// Init the collision rectangle for the new image
				initCollisionRect();

				// Reposition so that the reference pixel stays in place
				x = (rx - getTransformedPtX(refPixelX, refPixelY, transform));
				y = (ry - getTransformedPtY(refPixelX, refPixelY, transform));

				// Compute the new transformed bounds
				computeTransformedBounds(transform);

			}

			// loadFrames allocates a fresh default sequence that still needs
			// its frame indices
			if (!customSequenceDefined) {
				initFrameSequence();
			}
			
			if (keepCurrentFrame == false) {
				currentFrame = 0;
			}

		}
	}

	/**
	 * Sets the transform of this Sprite. Changing the transform of a Sprite
	 * does not modify the position of its reference pixel, but may move the
	 * Sprite to another location.
	 * 
	 * @param newTransform
	 *            the transform to be applied to this Sprite
	 * @throws IllegalArgumentException
	 *             if the value specified for {@code newTransform} is not a
	 *             valid value
	 */
	public void setTransform(int newTransform) {
		synchronized (lock) {
			// Every value from 0 to 7 is accepted. For 8, 8 & 7 gives 0, which differs from 8, so
			// it is rejected.
			if ((newTransform & TRANSFORM_MASK) != newTransform) {
				throw new IllegalArgumentException(
						"Invalid image transform value");
			}
			setTransformImpl(newTransform);
		}
	}

	/**
	 * Renders the current frame of this Sprite at the integer position
	 * {@code (x,y)} in the specified Graphics's coordinate system.
	 * 
	 * @param g
	 *            the graphics to which the sprite should be rendered
	 * @throws NullPointerException
	 *             if {@code g} is {@code null}
	 */
	@Override
	public final void paint(Graphics g) {
		synchronized (lock) {
			if (isVisible()) {
				// x and y are the top-left corner of the transformed bounds, which matches the
				// TOP|LEFT anchor. The source region is the cell of the current frame.
				g.drawRegion(theImage, framesX[frameSequence[currentFrame]],
						framesY[frameSequence[currentFrame]], frameWidth,
						frameHeight, transform, x, y, Graphics.TOP
								| Graphics.LEFT);
			}
		}
	}

	/**
	 * Needs frameSequence to be at least frameCount long, which loadFrames guarantees when no
	 * custom sequence is kept.
	 */
	private void initFrameSequence() {
		for (int i = 0; i < frameCount; ++i) {
			frameSequence[i] = i;
		}
	}

	/**
	 * Reads width and height, so it must run after loadFrames has called setSize.
	 */
	private void initCollisionRect() {
		collRectX = 0;
		collRectY = 0;
		collRectW = width;
		collRectH = height;
	}

	/**
	 * Frames are numbered row by row. For example, a 64x32 image cut into 16x16 frames has 4
	 * columns, 2 rows and 8 frames, and frame 5 sits at (16,16). A custom sequence is left
	 * untouched.
	 */
	private void loadFrames(Image img, int frameWidth, int frameHeight) {

		if (img == null) {
			throw new NullPointerException("Image must not be null");
		}

		if (frameWidth < 1 || frameHeight < 1
				|| (img.getWidth() % frameWidth) != 0
				|| (img.getHeight() % frameHeight) != 0) {

			throw new IllegalArgumentException(
					"Invalid image frame size [imgW,imgH,frmW,frmH="
							+ img.getWidth() + "," + img.getHeight() + ","
							+ frameWidth + "," + frameHeight + "]");
		}

		// Set up the image params
		theImage = img;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		setSize(frameWidth, frameHeight);
		frameRows = img.getHeight() / frameHeight;
		frameColumns = img.getWidth() / frameWidth;
		frameCount = frameRows * frameColumns;

		if (!customSequenceDefined) {
			frameSequence = new int[frameCount];
		}
		framesX = new int[frameCount];
		framesY = new int[frameCount];

		// Init the frame offsets
		for (int f = 0, i = 0; i < frameRows; i++) {
			for (int j = 0; j < frameColumns; j++) {
				framesX[f] = j * frameWidth;
				framesY[f++] = i * frameHeight;
			}
		}

	}

	/**
	 * Maps a point of the untransformed frame to its offset inside the transformed bounds. The
	 * minus one comes from pixel indexing: with a width of 16, x = 0 under MIRROR maps to 15. Any
	 * value outside the eight transforms throws IllegalArgumentException.
	 */
	int getTransformedPtX(int x, int y, int transform) {

		int ret = 0;

		switch (transform) {
		case TRANS_NONE:
			ret = x;
			break;
		case TRANS_ROT90:
			ret = frameHeight - y - 1;
			break;
		case TRANS_ROT180:
			ret = frameWidth - x - 1;
			break;
		case TRANS_ROT270:
			ret = y;
			break;
		case TRANS_MIRROR:
			ret = frameWidth - x - 1;
			break;
		case TRANS_MIRROR_ROT90:
			ret = frameHeight - y - 1;
			break;
		case TRANS_MIRROR_ROT180:
			ret = x;
			break;
		case TRANS_MIRROR_ROT270:
			ret = y;
			break;
		default:
			throw new IllegalArgumentException();
		}

		return ret;

	}

	/**
	 * Vertical counterpart of getTransformedPtX, with the same rules.
	 */
	int getTransformedPtY(int x, int y, int transform) {

		int ret = 0;

		switch (transform) {
		case TRANS_NONE:
			ret = y;
			break;
		case TRANS_ROT90:
			ret = x;
			break;
		case TRANS_ROT180:
			ret = frameHeight - y - 1;
			break;
		case TRANS_ROT270:
			ret = frameWidth - x - 1;
			break;
		case TRANS_MIRROR:
			ret = y;
			break;
		case TRANS_MIRROR_ROT90:
			ret = frameWidth - x - 1;
			break;
		case TRANS_MIRROR_ROT180:
			ret = frameHeight - y - 1;
			break;
		case TRANS_MIRROR_ROT270:
			ret = x;
			break;
		default:
			throw new IllegalArgumentException();
		}

		return ret;

	}

	/**
	 * Mirrors the collision rectangle inside the frame, and for quarter turns swaps its width and
	 * height as well as the sprite bounds. For example, with a 20x10 frame and a rectangle of
	 * (2,3,5,4), MIRROR gives x = 13, and ROT90 gives (3,2,4,5) with bounds of 10x20.
	 */
	private void computeTransformedBounds(int transform) {

		switch (transform) {
		case TRANS_NONE:
			transCollRectX = collRectX;
			transCollRectY = collRectY;
			transCollRectW = collRectW;
			transCollRectH = collRectH;
			width = frameWidth;
			height = frameHeight;
			break;
		case TRANS_MIRROR_ROT180:
			transCollRectY = frameHeight - (collRectY + collRectH);
			transCollRectX = collRectX;
			transCollRectW = collRectW;
			transCollRectH = collRectH;
			width = frameWidth;
			height = frameHeight;
			break;
		case TRANS_MIRROR:
			transCollRectX = frameWidth - (collRectX + collRectW);
			transCollRectY = collRectY;
			transCollRectW = collRectW;
			transCollRectH = collRectH;
			width = frameWidth;
			height = frameHeight;
			break;
		case TRANS_ROT180:
			transCollRectX = frameWidth - (collRectW + collRectX);
			transCollRectY = frameHeight - (collRectH + collRectY);
			transCollRectW = collRectW;
			transCollRectH = collRectH;
			width = frameWidth;
			height = frameHeight;
			break;
		case TRANS_MIRROR_ROT270:
			transCollRectY = collRectX;
			transCollRectX = collRectY;
			transCollRectH = collRectW;
			transCollRectW = collRectH;
			width = frameHeight;
			height = frameWidth;
			break;
		case TRANS_ROT90:
			transCollRectX = frameHeight - (collRectH + collRectY);
			transCollRectY = collRectX;
			transCollRectH = collRectW;
			transCollRectW = collRectH;
			width = frameHeight;
			height = frameWidth;
			break;
		case TRANS_ROT270:
			transCollRectX = collRectY;
			transCollRectY = frameWidth - (collRectW + collRectX);
			transCollRectH = collRectW;
			transCollRectW = collRectH;
			width = frameHeight;
			height = frameWidth;
			break;
		case TRANS_MIRROR_ROT90:
			transCollRectX = frameHeight - (collRectH + collRectY);
			transCollRectY = frameWidth - (collRectW + collRectX);
			transCollRectH = collRectW;
			transCollRectW = collRectH;
			width = frameHeight;
			height = frameWidth;
			break;
		default:
			throw new IllegalArgumentException();
		}

	}

	/**
	 * Shifts the position by the reference pixel's offset under the old transform, then back by
	 * its offset under the new one, so the reference pixel keeps its screen spot. This has to read
	 * this.transform before it is overwritten below. For example, with a 16-pixel-wide frame and
	 * reference pixel (0,0), going from NONE to MIRROR adds 0 and subtracts 15, so the sprite
	 * moves 15 pixels left. Reapplying the current transform leaves the position unchanged and
	 * only recomputes the transformed bounds.
	 */
	private void setTransformImpl(int transform) {

		// Reposition to keep reference pixel fixed
		x += getTransformedPtX(refPixelX, refPixelY, this.transform);
		x -= getTransformedPtX(refPixelX, refPixelY, transform);
		y += getTransformedPtY(refPixelX, refPixelY, this.transform);
		y -= getTransformedPtY(refPixelX, refPixelY, transform);

		// Compute the new transformed bounds
		computeTransformedBounds(transform);

		// Keep the new transform for which future reference pixel coords will
		// need to be transformed
		this.transform = transform;

	}

}
