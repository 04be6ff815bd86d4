/*
 * Maps integers, taking either three values or a single one, to an int result.
 */
package cip.callagent;

import cip.sys.ConfigSubsystem;

public interface ValueMapper extends ConfigSubsystem {
    int mapTriple(int i, int i2, int i3);

    int mapValue(int i);
}
