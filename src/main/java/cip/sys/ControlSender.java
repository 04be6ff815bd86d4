package cip.sys;

/**
    A helper class that sends module control commands as Messages
    to a MessageSink.
 */

public final class ControlSender extends MessageSource implements ModuleControl
 {


     /**
      * Each command becomes a Message of the family with a fixed short ID. The receiving side must
      * map the same IDs.
      */
     public ControlSender( MessageSink sink ) {
        super( sink );
     }

    public void close()
    {
        getSink().sinkMessage(new Message(family, this, (short) 14));
    }

    public void init()
    {
        getSink().sinkMessage(new Message(family, this, (short) 13));
    }

    public void start()
    {
        getSink().sinkMessage(new Message(family, this, (short) 1));
    }

    public void stop()
    {
        getSink().sinkMessage(new Message(family, this, (short) 2));
    }

    public void resume()
    {
        getSink().sinkMessage(new Message(family, this, (short) 5));
    }

    public void suspend()
    {
        getSink().sinkMessage(new Message(family, this, (short) 7));
    }

    public void reset()
    {
        getSink().sinkMessage(new Message(family, this, (short) 6));
    }

    public void setPriority(int priority)
    {
        // Only zero versus nonzero matters. The priority value itself is not sent.
        if (priority == 0)
            getSink().sinkMessage(new Message(family,
                this, (short) 15));
        else
            getSink().sinkMessage(new Message(family,
                this, (short) 16));
    }

    public void setMode(DhcpOption mode)
    {
        // The mode travels as the message payload.
        getSink().sinkMessage(new Message(family,
            this, (short) 3
        , mode
        ));
    }

    public void restart()
    {
        getSink().sinkMessage(new Message(family, this, (short) 8));
    }

    public void pause()
    {
        getSink().sinkMessage(new Message(family, this, (short) 4));
    }

    public void addTarget(EventListener iface)
    {
        // The listener travels as the payload, and removeTarget() uses the same form.
        getSink().sinkMessage(new Message(family, this, (short) 10, iface));
    }

    public void removeTarget(EventListener iface)
    {
        getSink().sinkMessage(new Message(family, this, (short) 11, iface));
    }

    public void flush()
    {
        getSink().sinkMessage(new Message(family, this, (short) 12));
    }
 }
