package cip.sys;

/**
 * An Envelope carrying the arguments of an interface call, in the order of the call's parameters.
 */
public class Message extends Envelope
{
    private final Object[] params;

    public Message(ComponentFamily family, Object source, short id, Object... params)
    {
        super(family, source, id);
        this.params = (params == null) ? new Object[] { null } : params;
    }

    /**
     * @param index 1 for the first parameter
     * @return the parameter, or null if the message has fewer
     */
    public final Object getParam(int index)
    {
        return (index >= 1 && index <= params.length) ? params[index - 1] : null;
    }

    public final int getParamCount()
    {
        return params.length;
    }

    public final Object getParam1() { return getParam(1); }
    public final Object getParam2() { return getParam(2); }
    public final Object getParam3() { return getParam(3); }
    public final Object getParam4() { return getParam(4); }
    public final Object getParam5() { return getParam(5); }
    public final Object getParam6() { return getParam(6); }
    public final Object getParam7() { return getParam(7); }
    public final Object getParam8() { return getParam(8); }
    public final Object getParam9() { return getParam(9); }
}
