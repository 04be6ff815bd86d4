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
    public void onPreloading(SystemModule module) {
        // Every stage uses ID 0, and the stage is the Integer payload. It runs 1 to 5 as
        // preloading, loading, loaded, unloading, unloaded.
        getSink().sinkMessage(new Message(family, this, (short) 0,
                module, new Integer(SystemModule.PRELOADING)));
    }

    // loading service
    public void onLoading(SystemModule module) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
                module, new Integer(SystemModule.LOADING)));
    }

    // service has been loaded
    public void onLoaded(SystemModule module) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
            module, new Integer(SystemModule.LOADED)));
    }

    // unloading service
    public void onUnloading(SystemModule module) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
                module, new Integer(SystemModule.UNLOADING)));
    }

    // service has been unloaded
    public void onUnloaded(SystemModule module) {
        getSink().sinkMessage(new Message(family, this, (short) 0,
                 module, new Integer(SystemModule.UNLOADED)));
    }
 }
