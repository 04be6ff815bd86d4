/*
 * Receives an image item's alt text and image; FAMILY is built by ImageTextFactory.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Image;

public interface ImageItemListener extends cip.sys.ConfigSubsystem {
    void            setAltText(String altText);
    
    void            setImage(Image icon);
    
    
    public static final cip.sys.ComponentFamily FAMILY =
        new ImageTextFactory();
}
