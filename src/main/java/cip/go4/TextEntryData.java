package cip.go4;

import cip.core.EnumValue;

/**
 * Data for a text input screen.
 */
public interface TextEntryData extends EntryState {
    /**
     * 
     * @return the current contents of the input buffer
     */
    public String getBuffer();

    /**
     * Returned by the screen's getTextBuffer.
     */
    public EnumValue getInputType();
    
    /**
     * True selects the masked display label.
     */
    public boolean isSecure();
}
