/*
 * Timer task that asks the media manager's streaming interface to stop the tone when it fires;
 * TonePlayer.playTone schedules one per tone.
 */
package cip.midp.media;

import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.sys.QueueEmptyException;

import java.util.TimerTask;

/**
 * This class represents a stop task. It processes a request to stop tone
 */
final class StopToneTask extends TimerTask {
    final IMediaManagerStreaming streaming;

    StopToneTask(IMediaManagerStreaming streaming) {
        this.streaming = streaming;
    }

    @Override
    public void run() {
        // Caught here because an exception escaping run would cancel the shared Timer.
        try {
            this.streaming.stopTone(ToneType.STOP, 0);
        } catch (QueueEmptyException e) {
            e.printStackTrace();
        } catch (MediaManagerException e) {
            e.printStackTrace();
        }

    }
}
