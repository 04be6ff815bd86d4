/*
 * SettingsCallback whose onResult ignores both the result flag and the message.
 */
package cip.setg;

/**
 * Does nothing as callback.
 */
public class NullSettingsCallback implements SettingsCallback {
    public NullSettingsCallback() {   
    }

    @Override
    public void onResult(boolean result, String e) { 
    }
}
