package cip.callagent;

import cip.logger.LogLevel;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;

class RingerRequestListener implements IMediaRingerRequestListener
{
    final RingerArbitrator owner;
    
    RingerRequestListener(final RingerArbitrator owner) {
        this.owner = owner;
    }
    
    @Override
    public void onRingerComplete(final MediaRingerRequest mediaRingerRequest) {
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.debug(this.toString(), " ringerCompleted ", "thread=" + Thread.currentThread());
        }
        // A set updated flag absorbs exactly one completion: the flag is cleared and nothing else
        // happens. Otherwise notifyRing and the queue call (keyed by the line instance) get the
        // 0-based line + 1.
        if (!this.owner.updated) {
            this.owner.notifyRing(false, mediaRingerRequest.line + 1);
            this.owner.stopRemoveAddUpdateRequestQueue(mediaRingerRequest.line + 1);
            // grantedRequest is cleared only if it is the request that just finished.
            if (this.owner.grantedRequest != null && this.owner.grantedRequest.ringerRequest == mediaRingerRequest) {
                this.owner.grantedRequest = null;
            }
            this.owner.callAgentRef.flushMessages();
        }
        else {
            this.owner.updated = false;
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.debug(this.toString(), "ringerCompleted", "finished");
        }
    }
}
