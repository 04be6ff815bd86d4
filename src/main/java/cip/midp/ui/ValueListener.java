/*
 * Config subsystem receiving int value and maximum updates; one IntEventFactory is shared by all
 * implementers.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface ValueListener extends ConfigSubsystem {
    public final static ComponentFamily factory = new IntEventFactory();
    void onValueChanged(int value);
    void onMaxValueChanged(int maxValue);
}
