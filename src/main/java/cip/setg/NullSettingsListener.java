/*
 * A SettingsCallback whose onResult does nothing with its arguments.
 */
package cip.setg;

public class NullSettingsListener implements SettingsCallback {
    public NullSettingsListener() { }

    @Override
    public void onResult(boolean result, String e) { }
}
