/*
 * Holds a player's volume level and mute flag and reports each change to the host VirtualPlayer
 * through sendEvent. setLevel and setMute send only on a real change, while the one-step increment
 * and decrement always send. onFeatureChanged stores a flag from the input feature's state, has
 * the host refresh its audio state, then sends a mic-mute event.
 */
package cip.midp.media;

import cip.logger.LogLevel;
import cip.mmgr.InputFeature;

import javax.microedition.media.PlayerListener;

import media.control.MediaVolumeControl;

class MuteVolumeControl implements MediaVolumeControl {
    private int      level;
    private boolean  muted;
    private boolean  inputActive;
    private VirtualPlayer host;

    MuteVolumeControl(VirtualPlayer host) {
        this.host = host;
    }

    @Override
    public void setMute(boolean bool) {
        if (muted != bool) {
            muted = bool;

            if (MidpMediaLog.isLoggable(LogLevel.INFO))
                MidpMediaLog.debugService.info(getClass().getName(), "?", "MyAudioControl.setMute() muted=" + bool);

            host.sendEvent(PlayerListener.VOLUME_CHANGED, this);
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public int setLevel(int newLevel) {
        // Clamped to 0..100: setLevel(150) stores and returns 100, and a second setLevel(150)
        // sends no event.
        if (newLevel < 0)
            newLevel   = 0;

        if (newLevel > 100)
            newLevel = 100;

        if (level != newLevel) {
            level    = newLevel;
            host.sendEvent(PlayerListener.VOLUME_CHANGED, this);
        }
        return level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public boolean isInputActive() {
        return inputActive;
    }

    /**
     * Sends even at the bound: at level 0 this leaves 0 and still fires VOLUME_CHANGED.
     */
    public void decrementLevel() {
        level -=  1;

        if (level < 0)
            level   = 0;

        host.sendEvent(PlayerListener.VOLUME_CHANGED, this);
    }

    public void incrementLevel() {
        level +=  1;

        if (level > 100)
            level = 100;

        host.sendEvent(PlayerListener.VOLUME_CHANGED, this);
    }

    public void onFeatureChanged(InputFeature inputFeature) {
        inputActive = inputFeature.getState() != InputFeature.STATE_ACTIVE.getValue();
        host.updateAudioState();
        host.sendEvent("com.cisco.micMuteChanged", this);
    }
}
