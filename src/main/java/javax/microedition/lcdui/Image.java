package javax.microedition.lcdui;

import cip.display.Color;
import cip.display.Drawable;
import cip.display.ImageLoader;
import cip.display.RenderCanvas;
import cip.display.Rect;
import cip.midp.midlet.MidletInfo;

import java.io.IOException;

/**
 * This class defines the image container classes. Images consist of
 * two-dimensional collections of pixels. Each pixel has an alpha value
 * which specifies its transparency, and a directly represented color
 * value which is the same format as java.awt.Color; that is, 8 bits each
 * of red, green, and blue.
 *
 **/
public class Image {
    
    /**
     * A transform is valid only if it uses no bits above the low three, so 0 to 7 are accepted.
     * For example, 5 passes because 5 & 7 == 5, while 8 fails because 8 & 7 == 0.
     */
    static int TRANSFORM_MASK = 0x07;
    
    /**
     * Internal implementation details
     */
    Drawable theImage;
    
    /**
     * Whether the image can be drawn into
     */
    boolean isMutable;
    
    /**
     * Creates an immutable image from the specified image. 
     * For example, this may be used to convert a mutable 
     * image into an immutable image, or to create an immutable 
     * image from a subset of a mutable one.
     *
     * @param image - the source image.
     *
     * @return - the immutable image.
     *
     * @throws NullPointerException - if the source argument is null.
     *
     **/
    public static Image createImage(Image image)
    {
        if (image == null)
            throw new NullPointerException("Source image cannot be null");
        
        // If the image is immutable we can safely return the same as the immutable doesn't change
        // however if the image is mutable we must create a new immutable snapshot of the image.
        if (!image.isMutable)
            return image;
        else
            return createImage(image, 0, 0, image.getWidth(), image.getHeight(), 0);
    }
    
    /**
     * Create an empty, mutable image of the specified width and height.
     * The resulting image will be filled with white pixels.
     *
     * @param width - the width of the image in pixels
     * @param height - the height of the image in pixels
     *
     * @return - the mutable image
     *
     * @throws IllegalArgumentException - if the width or height are
     *                         zero or less.
     *
     **/
    public static Image createImage(int width, int height)
    {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Invalid Image width or height");

        // Create a canvas to render into.
        RenderCanvas canvas = new RenderCanvas(width, height, 0);
        
        // Every Image goes through the private constructor, which registers it with the image
        // cache and a cleanup reference for its drawable.
        Image temp = new Image(true, canvas);
        temp.theImage = canvas;
        
        // initialize the canvas to white
        ((RenderCanvas)temp.theImage).fill(Color.BLANK);
        
        // The returned image is mutable and starts filled with Color.BLANK.
        return temp;
    }
    
    /**
     * Creates an immutable Image object from data contained in a PNG
     * data buffer. The start of the imageData array represents the
     * first image byte of the data stream of a PNG file. The imageoffset parameter 
     * indicates the offset into the imageData array of the first
     * byte to be used. The imagelength parameter indicates the number
     * of bytes to use. 
     *
     * @param imageData - the array of bytes containing the PNG image data.
     * @param imageOffset - the offset into the imageData array of the first
     * of the PNG data
     * @param imageLength - the length of the PNG data within the imageData array
     *
     * @return - the resulting Image object
     *
     * @throws ArrayIndexOutOfBoundsException - if imageOffset and
     *                 imagelength specify an array range that exceeds the bounds of the array.
     * @throws IllegalArgumentException - if there is a decoding error of
     *                 the data with the data is not properly formated.
     **/
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
    {
        // The bounds are tested as imageOffset > length - imageLength rather than by adding offset
        // and length. For example, an array of 10 bytes with offset 6 and length 5 fails, because
        // 6 > 5.
        if (imageOffset < 0 || imageLength < 0 || imageOffset > imageData.length - imageLength)
            throw new ArrayIndexOutOfBoundsException("Invalid offset or length");

        if (imageData == null)
            throw new NullPointerException("Image data cannot be null");

        // Since Image loading is defined in terms of being able to create MIDP images from InputStreams
        // we can simply let an inputstream work as adapter between the ImageData array.        
        java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(imageData, imageOffset, imageLength);
        
        try {
            return Image.createImage(inputStream);
        }
        catch (IOException e)
        {
            // A decoding failure is reported as IllegalArgumentException, matching the documented
            // contract for bad byte data. The IOException itself is dropped.
            throw new IllegalArgumentException("Could not load image data");
        }
        finally
        {
            // Exceptions from closing are swallowed so they cannot replace the image being
            // returned or the exception being thrown.
            try
            {
                inputStream.close();
                inputStream = null;
            }
            catch (Exception e)
            {}
        
        }
            
    }
    
    /**
     * Creates an Image object from the image file resource.
     * Only PNG files are required to be supported. 
     *
     * @param resourceName - a valid resource name. The resource is
     *      located through the class loader of the MIDlet class.
     *
     * @return - an Image object
     * @throws IOException - if a nonexistent image resource 
     *      is referenced or the file contains invalid renderable content.
     * @throws NullPointerException - if resourceName is null
     **/
    public static Image createImage(String resourceName) throws IOException
    {
        if (resourceName == null)
            throw new NullPointerException("Image name cannot be null");

        {
        java.io.InputStream inputStream = null;

        try
        {
	// get a reference to the current MIDlet class loader
	// use the resource loading within the package (provided by MIDlet's ClassLoader)
	    inputStream = ((MidletInfo)(((cip.sys.SystemThreadGroup)Thread.currentThread(
	        ).getThreadGroup()).getMidlet())).midletClass.getClassLoader().getResourceAsStream(resourceName);

            // A resource that cannot be found gives a null stream. The resulting
            // NullPointerException, like any other failure above including the thread-group casts,
            // is turned into an IOException.
            return createImage(inputStream);

        } catch (Exception ex) {
            throw new IOException("Image could not be loaded by MIDlet class loader");
        }
       finally
        {
            // The stream is closed only if the lookup produced one. A failure in close propagates
            // out of this method.
            if (inputStream != null)
                inputStream.close();
        }
        }
    }
    
    /**
     * Creates an image from a sequence of bytes. The data must be in
     * a self-identifying image format such as PNG.
     *
     * @param inputStream - an InputStream
     *
     * @return - the new Image object
     *
     * @throws IOException - if the object is not in a supported 
     *        image data format or the InputStream cannot be opened
     */ 
    public static Image createImage(java.io.InputStream inputStream) throws IOException
    {
        if (inputStream == null)
            throw new NullPointerException("InputStream cannot be null");
        
        ImageLoader imageloader = null;
        try
        {
            // Decode the stream as a privileged action
            imageloader = (ImageLoader)java.security.AccessController.doPrivileged(
                new ImageDecodeAction(inputStream));
        }
        catch (java.security.PrivilegedActionException e)
        {
            // The privileged action's checked exception comes wrapped, so an IOException is
            // unwrapped and rethrown unchanged. Any other exception is reported through its
            // toString text.
            if (e.getException() instanceof IOException)
            {
                throw (IOException)e.getException();
            }
            else
            {
                throw new IOException(e.getException().toString());
            }
        }
        
        {
            // Images decoded from a stream are always immutable.
            return new Image(false, imageloader);
        }
    }

    /**
     * Creates an immutable image from the specified region of a source
     * image and transforms it as specified.
     *
     * @param image - The source image that is to be used in creating
     *                the new image.
     * @param x - The x coordinate of the upper left corner of the
     *                region.
     * @param y - The y coordinate of the upper left corner of the
     *                region.
     * @param width - The width of the region that will provide the
     *                image data.
     * @param height - The height of the region that will provide the
     *                image data.
     * @param transform - The desired transformation (defined in the
     *                Sprite class).
     *
     * @return - the immutable image.
     *
     *
     * @throws NullPointerException - if the source argument is null.
     * @throws IllegalArgumentException - if the region specified is
     *                not completely contained in the source image
     *                OR if something other than one of the defined
     *                transforms is specified.
     */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        
        if (image == null)
            throw new NullPointerException("Image cannot be null");

        // The region must have a positive size and lie wholly inside the source. For a 100x50
        // source, x=90 with width=20 gives 110 > 100 and is rejected.
        if (x < 0 || y < 0 || width <= 0 || height <= 0
            || x + width > image.getWidth() || y + height > image.getHeight()
            )
            throw new IllegalArgumentException(
              "Invalid image source dimensions [x,y,w,h="+x+","+y+","+width+","+height+"]");
        
        if ((transform & TRANSFORM_MASK) != transform)
            throw new IllegalArgumentException("Invalid image transform value");
        
        // Decoded images hold an ImageLoader, and mutable images hold a RenderCanvas. Any other
        // Drawable would fail the cast below.
        ImageLoader loader = null;
        
        // The source is either a decoded image or a render canvas
        if (image.theImage instanceof ImageLoader)
            loader = new ImageLoader((ImageLoader)image.theImage, x, y, width, height, transform);
        else
            loader = new ImageLoader((RenderCanvas)image.theImage, x, y, width, height, transform);

        // The result is immutable whatever the source was. A mutable source is copied through the
        // loader, so later drawing on it does not change this image.
        return new Image(false, loader);
    }

    /**
     * Creates an immutable image from an array of RGB pixel data. The
     * r, g, and b parts of each pixel are represented by 8-bit
     * quantities packed into an integer with the format that is the
     * same as java.awt.Color. That is, bits 0-7 of each entry
     * represent the blue part of the pixel, bits 8-15 represent the
     * green part of the pixel, and bits 16-23 represent the red part
     * of the pixel.
     *
     * <P>The processAlpha argument indicates whether rgbData contains
     * alpha information.  If <EM>processAlpha</EM> is true, then a
     * pixel value is an unsigned integer with 8-bit fields for the
     * alpha, red, green and blue components of the pixel as shown
     * below.</P>
     *
     * <PRE>
     * bit:    31 30 ... 24  23 22 ... 16  15 14 ... 8  7 6 ... 0
     *         |<-- alpha -->|<-- red -->|<-- green -->|<-- blue -->|
     * </PRE>
     *
     * <P>If <EM>processAlpha</EM> is false, then rgbData does not
     * contain alpha information. The pixel is treated as opaque and
     * the most significant 8 bits of each int are ignored.</P>
     *
     * The width and height arguments cannot be zero or negative. The
     * rgbData array must be at least (width * height) in length.
     *
     * @param rgbdata - an array of pixel values in the format
     *                specified in the method description
     * @param width - the width of the source data in pixels
     * @param height - the height of the source data in pixels
     * @param processAlpha - true if <EM>rgbData</EM> has an alpha channel and
     *                        false if all pixels are fully opaque.
     *
     * @return - a new immutable image instance
     *
     * @throws IllegalArgumentException - if the width or height are
     *                zero or negative.
     * @throws ArrayIndexOutOfBoundsException - if the rgbData array is
     *                too small to hold the amount of data specified by
     *                the width and height.
     * @throws NullPointerException - if rgbData is null.
     */
    public static Image createRGBImage(int[] rgbdata, int width, int height, boolean processAlpha)
    {
        if (rgbdata == null)
            throw new NullPointerException("Image data array cannot be null");
        
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Invalid image width or height");
        
        if (rgbdata.length < width*height)
            throw new ArrayIndexOutOfBoundsException(
              "Image data array does not match dimensions");

        // Copy the original image data from the given array. 
        int[] pixelData = new int[rgbdata.length];
        // The pixels are copied so that later writes to the caller's array do not change this
        // image. Entries beyond width*height are copied too.
        java.lang.System.arraycopy(rgbdata, 0, pixelData, 0, rgbdata.length);
        
        // Make every pixel opaque when there is no alpha channel
        if (!processAlpha)
        {
            // Without alpha, the top byte is forced to 0xFF, so 0x00123456 becomes 0xFF123456 and
            // the pixel is fully opaque.
            for (int p=0; p < pixelData.length; p++)
                pixelData[p] |= 0xFF000000;
            
        }

        // Create an immutable image, which owns its own drawable image data
        ImageLoader imageloader = new ImageLoader(pixelData, width, height);
        
        return new Image(false, imageloader);
    }
    
    /**
     * Get the image data of the image. The RGB format is the same as java.awt.Color.
     *
     * @param rgbData - Array of rgb pixel values in java.awt.Color format. That is 
     * bits 0-7 are blue, 8-15 are green, etc.
     * @param offset - The offset into the rgbData array to start storing data.
     * @param scanlength - The distance in the array between the starts of two rows. This can be negative.
     * @param x - Upper-left x
     * @param y - upper-left y
     * @param width - requested width of data region
     * @param height - requested height of the data region
     * 
     * @throws NullPointerException if the rgbData is null
     * @throws IllegalArgumentException if the absolute scanlength is smaller than width, or if
     * any part of the region (x,y,width,height) lies outside of the bounds of the Image.
     * @throws ArrayIndexOutOfBoundsException if the offset or the resulting indexes
     * lie outside of the rgbData array.
     * 
     * (!) Important!
     * If the image data cannot be represented as an RGB array the given array is left unchanged.
     * The sizes and bounds are still checked before that.
     *
     **/
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height)
    {
        if (rgbData == null)
            throw new NullPointerException("RgbData cannot be null");

        // The offset is checked before the empty-region return, so an out-of-range offset throws
        // even when width or height is zero or less.
        if (offset < 0 || offset > rgbData.length-1)
           throw new ArrayIndexOutOfBoundsException("Invalid offset : "+offset);

        // An empty region copies nothing
        if (width <= 0 || height <= 0)
            return;
        
        if (x < 0 || y < 0 || x+width > getWidth() || y+height > getHeight())
            throw new IllegalArgumentException(
                "Invalid image coordinates [x,y,w,h="+x+","+y+","+width+","+height+"]");
        
        int absScanlength = (scanlength > 0?scanlength:-scanlength);
        // A row stride shorter than the width would make rows overlap in rgbData. For example,
        // width 10 with scanlength 8 is rejected.
        if (absScanlength < width)
            throw new IllegalArgumentException("Scanlength cannot be smaller than Image width");

        // Check if the index will go out of bounds (either before, or upper bound)
        boolean invalidData = false;

        // A zero scanlength never reaches this branch, because its absolute value is below the
        // positive width. So the else branch only handles rows that run upward through the array.
        if (scanlength > 0)
        {
            // With a positive scanlength, the last index written is offset + (height-1)*scanlength
            // + width-1. For offset 0, width 4, height 3 and scanlength 5 that is 13, so the array
            // needs at least 14 entries.
            if (offset + (width-1)+(height-1)*scanlength >= rgbData.length)
                invalidData = true;
        }
        else
        {
            // With a negative scanlength, the first row starts at offset and each later row starts
            // lower in the array. For offset 20, scanlength -5 and height 3 the last row starts at
            // 10. That must not be below 0, and the first row's end, offset+width-1, must fit in
            // the array.
            if (offset + (height-1)*scanlength < 0 || offset+(width-1)>=rgbData.length)
                invalidData = true;
        }
        
        if (invalidData)
            throw new ArrayIndexOutOfBoundsException(
                "Parameters produce invalid indexes for rgbData array");

        int[] dataCollectedFromImage = theImage.getPixels(new Rect(x, y, width,height));
        
        // Pixels are not available as RGB data
        if (null == dataCollectedFromImage)
            return;
                   
        // Each row is written left to right from its start index. The source array is read
        // straight through, width entries per row.
        int scanLineOffset = offset;
        int pixelDataOffset = 0;
        
        for (int sy=0; sy < height; sy++)
        {
            for (int sx=0; sx < width;sx++)
            {
                // Both indexes advance together, so after a row scanLineOffset sits just past that
                // row's last entry.
                rgbData[scanLineOffset++] = dataCollectedFromImage[pixelDataOffset++];
            }
            // Add the difference between scanlength and width, as that is the offset to the next scanline
            scanLineOffset += (scanlength - width);
        }
    }
    
    /**
     * Returns a Graphics object, which can be used to draw into this image.
     *
     * @return - the Graphics object. The color for the Graphics object 
     *                is initially black.
     * @throws IllegalStateException - if the image is immutable.
     */
    public Graphics getGraphics() {

        // Only createImage(int, int) builds a mutable Image, and it always backs it with a
        // RenderCanvas, so this cast holds. The Graphics object draws straight into that canvas.
        if (isMutable)
            return new Graphics((RenderCanvas)theImage);
        else
            throw new IllegalStateException("Cannot getGraphics() on immutable Images");
    }
    
    /**
     * Get the width of the image.
     *
     * @return - the width of the image
     */    
    public int getWidth() {
        return theImage.getWidth();
    }
    
    /**
     * Get the height of the image.
     *
     * @return - the height of the image
     */
    public int getHeight() {
        return theImage.getHeight();
    }
    
    /**
     * Gets whether this image is mutable.
     *
     * @return - true if the Image is mutable; false otherwise
     */
    public boolean isMutable() {
        return isMutable;
    }

    // ========== INTERNAL IMPLEMENTATION METHODS =======================================================================
    private Image(boolean aIsMutable, Drawable aImage) {
        isMutable = aIsMutable;
        theImage = aImage;
        
        // Register this image together with its drawable
        cip.midp.ui.ImageCache.register(this, theImage);
        // Make sure the created image is removed from server when it becomes inaccessible
        new midp.midletsuite.CleanupReference(this, theImage);
        
    }
    // Release any resources held by this image
    void dispose() {
        // The null check makes a second dispose do nothing. After dispose, theImage is null.
        if (theImage != null) {
            theImage.dispose();
            theImage = null;
        }
    }
    
    /**
     * This builds an untransformed immutable snapshot of a canvas region. It does no bounds
     * checking of its own.
     */
    static Image createImage(RenderCanvas canvas, int x, int y, int width, int height) {
        ImageLoader imageloader = new ImageLoader(canvas, x, y, width, height, 0);
        return new Image(false, imageloader);
    }
    
    /**
     * The Image is always immutable here. aIsMutable is only passed on to the ImageLoader.
     */
    static final Image createImage(String aUri, boolean aIsMutable)
    {        
        ImageLoader imageloader = new ImageLoader(aUri, aIsMutable);
        return new Image(false, imageloader);
    }
}
