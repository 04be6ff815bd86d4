package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface SpacerListener extends ConfigSubsystem {
    /**
     * One SpacerListenerFamily instance is shared by every implementer.
     */
    public final static ComponentFamily family = new SpacerListenerFamily();
    void setMinimumSize(int minWidth, int minHeight);
}
