package cip.setg;

import cip.display.ImageLoader;
import cip.authui.ImageFactory;
import cip.io.FileUtil;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds value for <code>Desktop</code> property.
 * 
 */
public class DesktopProperty extends Property
{
	/**
	 * Values are replaced when images are updated or stored attributes are read.
	 */
	private String name = "";
	private String imageFile = "";
	private String thumbnailPath = "";
	private boolean commitImmediately ;

	
	private Object imageResource;
	private int flags;
	
	/**
	 * Only the thumbnail path is stored; name and filename are not used.
	 */
	public DesktopProperty(String name, String filename, String tn_path)
	{
		// Fields not set here keep their empty defaults until updateImages or readAttributes runs.
		this.thumbnailPath = tn_path;
	}
	

	public DesktopProperty() {
		this("/images/Desktop.png", "/images/Desktop.png", "/images/TN-Desktop.png");
	}

	/**
	 * @param	name : The name to set the property to
	 * @param	filename : The name of the image file
	 * @param	tn_path : The name of the thumbnail image file
	 * @param	commitImmediately : whether to commit and notify right away
	 */
	public void updateImages(String name, String filename, String tn_path, boolean commitImmediately)
	{			
		// The previously chosen file is deleted only if the property has changed and a different,
		// non-empty file replaces it.
		if (hasChanged() && !imageFile.equals("") && !imageFile.equals(filename))
		{
			new File(PathResolver.resolve(imageFile)).delete();
		}
		this.name = name;
		this.imageFile = filename;
		this.thumbnailPath = tn_path;
		this.commitImmediately = commitImmediately;
		
		// Naming the built-in default also forces the built-in image, so fromString with empty
		// paths still loads it.
		if (name.equals("/images/Desktop.png"))
			this.imageFile = name;

		// Release the current image before loadImage replaces the reference.
		if(imageResource != null) {
			ImageLoader img = (ImageLoader)imageResource;
			img.unload();
		}
		loadImage(imageFile);
		// If we were unable to load the image for some reason, set this to false.
		if(this.commitImmediately && imageResource == null) {
			this.commitImmediately = false;
		}
		// Commits and notifies at once, otherwise only marks the property changed.
		if(this.commitImmediately) {
			commitPropertyAndNotify();
		} else {
			setPropertyChanged();
		}
	}

	public String getImageName() {
		return name;
	}


	public boolean isCommitImmediately()
	{
		return commitImmediately;
	}
	
	public int getFlags()
	{
		return flags;
	}


	public void setFlags(int flags)
	{
		this.flags = flags;
	}


	public void reload()
	{
		// Opens and closes the file only to test that it exists; a missing file falls back to the
		// built-in image and thumbnail.
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(PathResolver.resolve(imageFile));
			try {
				fin.close();
			} catch (IOException x) {
				if (Log.isLoggable(LogLevel.INFO)) {
					Log.logger.info(getClass().getName(), "?", "Encountered IO Exception " + x.toString());
				}
			}
		} catch (FileNotFoundException e) {
			// unable to open the imageFile. Use default.
			imageFile = "/images/Desktop.png";
			name = "/images/Desktop.png";
			thumbnailPath = "/images/TN-Desktop.png";
		}
		loadImage(imageFile);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		// Releases the image only if one has been loaded.
		if(imageResource != null) {
			ImageLoader img = (ImageLoader)imageResource;
			img.unload();
		}
	}

	private void loadResource(String res, boolean shareable) {
		imageResource = ImageFactory.create(res, shareable);
	}

	private void loadImage(String imageFile) {
		// Only the built-in default image is loaded as shareable.
		if (imageFile.equals("/images/Desktop.png")) {
			loadResource(imageFile, true);
		} else {
			loadResource(imageFile, false);
		}
	}
	
	public Object getImageResource() {
		return imageResource;
	}
	

	/** 
	 * Writes properties to data stream.
	 * 
	 * @param	out	data output stream
	 * 
	 * @throws	IOException	if an I/O error occurred
	 */
	@Override
	public void writeAttributes(DataOutput out)
		throws IOException
	{
		
		// A user-chosen image and thumbnail are moved to the fixed stored names "Desktop" and
		// "TN-Desktop". Afterwards the fields hold those names, so a later write skips the move.
		// The names switch even if the move fails.
		if (!imageFile.equals("") && !imageFile.equals("/images/Desktop.png") && !imageFile.equals ("Desktop"))
		{
			if (Log.isLoggable(LogLevel.DEBUG)) {
				Log.logger.debug(getClass().getName(), "?", "DeskProp:writeAttributes() " + imageFile + " Flash name " + PathResolver.resolve("Desktop"));
			}
			try 
			{
				// move the files to their stored names
				FileUtil.moveFile(imageFile, "Desktop");
				FileUtil.moveFile(thumbnailPath, "TN-Desktop");
			}
			catch (IOException e) 
			{
				if (Log.isLoggable(LogLevel.WARN)) {
					Log.logger.warn(e);
				}
			}
			imageFile = "Desktop";
			thumbnailPath = "TN-Desktop";
		}
		// Field order here must match readAttributes: name, image file, thumbnail path, commit
		// flag.
		out.writeUTF(name);
		out.writeUTF(imageFile);
		out.writeUTF(thumbnailPath);
		out.writeBoolean(commitImmediately);
	}
	

	/** 
	 * Reads properties from data stream.  Loads saved state into  
	 * <code>value</code>.
	 * 
	 * @param	in
	 *	data input stream
	 * 
	 * @throws	IOException
	 *	if an I/O error occurred
	 */
	@Override
	public void readAttributes(DataInput in)
		throws IOException
	{
		boolean clearImages = false;
		this.name = in.readUTF();
		String filename = in.readUTF();
		// On a changed property, old files are deleted unless they are the built-in default or the
		// same file. The image is unloaded and reloaded below.
		if (hasChanged())
		{
			//Has the file changed?
			if(!imageFile.equals("/images/Desktop.png") && !imageFile.equals(filename)) {
				// yes, delete old images
				new File(PathResolver.resolve(imageFile)).delete();
				new File(PathResolver.resolve(thumbnailPath)).delete();
			}
			if(imageResource != null) {
				ImageLoader img = (ImageLoader)imageResource;
				img.unload();
			}
			clearImages = true;
		}
		imageFile = filename;

		// Thumbnail path and commit flag are stored only from version 3; older data keeps the
		// current thumbnail and flag.
		if(getVersion() >= 3) {
			thumbnailPath = in.readUTF();
			commitImmediately = in.readBoolean();
		}
		if(clearImages) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(PathResolver.resolve(imageFile));
				try {
					fin.close();
				} catch (IOException x) {
					if (Log.isLoggable(LogLevel.INFO)) {
						Log.logger.info(getClass().getName(), "?", "Encountered IO Exception " + x.toString());
					}
				}
			} catch (FileNotFoundException e) {
				// unable to open the imageFile. Use default.
				imageFile = "/images/Desktop.png";
				name = "/images/Desktop.png";
				thumbnailPath = "/images/TN-Desktop.png";
			}
			loadImage(imageFile);
		}
	}

	/**
	 * Returns the class version of the property.
	 * 
	 * @return the class version of the property.
	 */
	@Override
	public int getClassVersion() {
			// Version 3 added the thumbnail path and commit flag to the stored data.
			return 3;
	}

	/** 
	 * Returns string representation of property suitable for display
	 * within configuration user interface.
	 * 
	 * @return string representation of property.
	 */
	@Override
	public String toString()
	{
		return name;
	}
	
   /** 
     * Parses string representation of property and initializes 
     * property value.
     * 
     * @param s property string
     */
    @Override
    public void fromString(String s)
    {
        try
        {
			// The string becomes the name, with empty file paths and no immediate commit.
			updateImages(s, "","", false);
        }
        catch(NumberFormatException e)
        {
            throw new PropertyFormatException(e.getMessage());
        }
    }

	/** 
	 * Tests if property should be removed from store if it's version
	 * number doesn't match the version number of the class.
	 * 
	 * @return true if property must be removed, false otherwise.
	 */
	@Override
	public boolean removeOnVersionMismatch()
	{
		if (Log.isLoggable(LogLevel.INFO)) {
			Log.logger.info(getClass().getName(), "?", "DeskProp:removeOnVersionMismatch() stored: " + getVersion() +"  current: " + " " + getClassVersion());
		}
		if(getVersion() > 2 && getVersion() < 3)
		{
			return true;
		}
		return false;
	}

}
