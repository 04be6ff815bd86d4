package cip.mmgr;

import cip.push.PushRequest;

/**
 * One queued Play: request: the pushed URI, the push request to answer, and the ringer file's
 * path as given after the colon.
 */
final class MediaManagerModel$PlayUriListener$PlayRequest {
    String uri;
    PushRequest pushRequest;
    String ringerPath;
    final PlayUriListener this$1;

    MediaManagerModel$PlayUriListener$PlayRequest(PlayUriListener listener) {
        this$1 = listener;
    }
}
