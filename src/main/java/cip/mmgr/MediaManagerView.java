package cip.mmgr;

/**
 * The media manager's view: the volume slider and the audio path the model drives, as its
 * model information gives them.
 */
class MediaManagerView {
    final MediaManagerModelInformation model;

    MediaManagerView(MediaManagerModelInformation model) {
        this.model = model;
    }
}
