package cip.sys;

/**
    StateSender is a helper class that assists state sources in sending Messages
    for the reporting of state changes.
 */
public final class StateSender extends MessageSource implements ModuleStateListener
{

    public StateSender( MessageSink sink ) {
       super( sink );
    }

    // preloading service
    public void onPreloading(SystemModule mpl) {
        // Every stage uses ID 0, and the stage is the Integer payload. It runs 1 to 5 as
        // preloading, loading, loaded, unloading, unloaded.
        getSink().sinkMessage(new Message(family, this, (short) 0,
                mpl, new Integer(1)));
    }

    // loading service
    public void onLoading(SystemModule mpl) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
                mpl, new Integer(2)));
    }

    // service has been loaded
    public void onLoaded(SystemModule mpl) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
            mpl, new Integer(3)));
    }

    // unloading service
    public void onUnloading(SystemModule mpl) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
                mpl, new Integer(4)));
    }

    // service has been unloaded
    public void onUnloaded(SystemModule mpl) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
                 mpl, new Integer(5)));
    }
 }
