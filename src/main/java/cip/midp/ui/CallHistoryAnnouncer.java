package cip.midp.ui;

import javax.microedition.lcdui.Image;

public interface CallHistoryAnnouncer extends cip.sys.ConfigSubsystem {
    void            setText(String label);
    
    void            setImage(Image icon);
    
    
    /**
     * One shared family instance for all implementations of this interface.
     */
    public static final cip.sys.ComponentFamily FAMILY =
        new ImageTextFactory();
}
