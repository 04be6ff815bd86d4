package cip.setg;

/**
 * Told the result of a settings operation (a commit, a restore of defaults): whether it
 * succeeded and, if not, the message to show.
 */
public interface SettingsCallback {
    void onResult(boolean result, String message);
}
