package cip.mmgr;

import app.AppEvent;
import app.FeatureEventSink;
import cip.sys.Envelope;
import cip.sys.MessageSink;

/**
 * The media manager's component: its model and view. Activating it attaches the model to the
 * media manager and initializes it; deactivating shuts it down. As the media manager's window
 * listener sink it hands invoked features to the model.
 */
class MediaManagerComponent implements MessageSink {
    private final MediaManager owner;
    private final MediaManagerModel model;
    private final MediaManagerView view;
    private final MessageSink featureSink;

    MediaManagerComponent(MediaManager owner) {
        this.owner = owner;
        model = new MediaManagerModel(new AppEvent("MediaManager", true, 0, null), owner);
        view = new MediaManagerView(model);
        featureSink = new FeatureEventSink(model);
    }

    Object getModel() {
        return model;
    }

    Object getView() {
        return view;
    }

    void activate() {
        model.attach(owner);
        model.initialize();
    }

    void deactivate() {
        model.shutdown();
    }

    @Override
    public void sinkMessage(Envelope envelope) {
        featureSink.sinkMessage(envelope);
    }
}
