package app;

import cip.sys.ReservableResource;

final class SoftKeyBar extends ReservableResource {
    private MessageSink sink;

    public SoftKeyBar( String name, MessageSink sink) {
        super( name, sink != null);
        setSink( sink);
    }

    public MessageSink getSink() {
        return this.sink;
    }

    public void setSink( MessageSink messageSink) {
        this.sink = messageSink;
        // The resource is enabled only while a sink is attached.
        setEnabled( messageSink != null);
    }

    @Override
    protected void onReleased() {
        if ( this.sink != null) {
            // On release, the sink receives an empty message set.
            this.sink.post( new SinkMessage[0], null);
        }
    }
}
