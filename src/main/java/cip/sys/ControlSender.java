/*
 * Turns each ModuleControl command into one Message and passes it at once to the sink given to the
 * constructor, through the inherited getSink(). Every message carries the inherited family, this
 * sender as its source and a short command code. DHCP requests and status-listener changes also
 * carry one payload object. Nothing waits for a reply and no state is kept here, so commands reach
 * the sink in the order they are called.
 */
package cip.sys;

/**
    A helper class that sends module control commands as Messages
    to a MessageSink.
 */

public final class ControlSender extends MessageSource implements ModuleControl
 {


     /**
      * The sink is kept by MessageSource, and every command below is sent to it.
      */
     public ControlSender( MessageSink sink ) {
        super( sink );
     }

    public void loadUpdateResetRequest()
    {
        getSink().sinkMessage(new Message(family, this, (short) 14));
    }

    public void factoryResetRequest()
    {
        getSink().sinkMessage(new Message(family, this, (short) 13));
    }

    public void hardResetRequest()
    {
        getSink().sinkMessage(new Message(family, this, (short) 1));
    }

    public void softResetRequest()
    {
        getSink().sinkMessage(new Message(family, this, (short) 2));
    }

    public void stopRegistration()
    {
        getSink().sinkMessage(new Message(family, this, (short) 5));
    }

    public void pauseRegistration()
    {
        getSink().sinkMessage(new Message(family, this, (short) 7));
    }

    public void startRegistration()
    {
        getSink().sinkMessage(new Message(family, this, (short) 6));
    }

    public void dualStackPhoneResetRequest(int deadStack)
    {
        // Only zero versus nonzero matters. The stack number itself is not sent.
        if (deadStack == 0)
            getSink().sinkMessage(new Message(family,
                this, (short) 15));
        else
            getSink().sinkMessage(new Message(family,
                this, (short) 16));
    }

    /**
     * The chosen DhcpOption constant goes along as the payload under code 3.
     */
    public void dhcpRequest(DhcpOption mode)
    {
        getSink().sinkMessage(new Message(family,
            this, (short) 3
        , mode
        ));
    }

    public void resetReady()
    {
        getSink().sinkMessage(new Message(family, this, (short) 8));
    }

    public void resetComplete()
    {
        getSink().sinkMessage(new Message(family, this, (short) 4));
    }

    public void addStatusListener(EventListener listener)
    {
        // The listener travels as the payload, and removeStatusListener() uses the same form.
        getSink().sinkMessage(new Message(family, this, (short) 10, listener));
    }

    /**
     * Uses the same payload form as addStatusListener(), under code 11 instead of 10.
     */
    public void removeStatusListener(EventListener listener)
    {
        getSink().sinkMessage(new Message(family, this, (short) 11, listener));
    }

    public void clearPendingReset()
    {
        getSink().sinkMessage(new Message(family, this, (short) 12));
    }
 }
