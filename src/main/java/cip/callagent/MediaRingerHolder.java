/*
 * Pairs one media ringer request and a count with the RingerArbitrator that owns them.
 */
package cip.callagent;

import cip.mmgr.MediaRingerRequest;

final class MediaRingerHolder {
    MediaRingerRequest ringerRequest;

    int count;

    /**
  * @supplierCardinality 1 
  */
 final RingerArbitrator owner;

    MediaRingerHolder (RingerArbitrator owner) {
        this.owner = owner;
    }

    public void releaseRinger () {
        if (ringerRequest != null)
            ringerRequest.release ();

        // The arbitrator's grant is cleared only when it refers to this same request, so releasing
        // a holder that is not granted leaves the current grant alone.
        if (owner.grantedRequest != null &&
          owner.grantedRequest.ringerRequest == ringerRequest)
            owner.grantedRequest = null;
    }

}
