/*
 * Carries the arguments of one interface call in an array, in parameter order. A proxy such as a
 * notifier builds it, and an adapter reads the arguments back by position. The family, source and
 * id are kept by Envelope, and this class adds only the arguments, which are fixed at
 * construction.
 */
package cip.sys;

/**
 * An Envelope carrying the arguments of an interface call, in the order of the call's parameters.
 */
public class Message extends Envelope
{
    /**
     * Never null: the no-argument constructor stores an empty array, so getParamCount gives 0 and
     * every getParam gives null.
     */
    private final Object[] params;

    // One constructor per number of parameters (not varargs), so that an array passed as a
    // parameter stays one parameter.
    public Message(ComponentFamily family, Object source, short id)
    {
        super(family, source, id);
        this.params = new Object[0];
    }

    public Message(ComponentFamily family, Object source, short id, Object param1)
    {
        super(family, source, id);
        this.params = new Object[] { param1 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3, param4 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3, param4, param5 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3, param4, param5, param6 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3, param4, param5, param6, param7 };
    }

    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3, param4, param5, param6, param7, param8 };
    }

    /**
     * Nine is the most a Message can carry; a call with more parameters would need another
     * constructor.
     */
    public Message(ComponentFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9)
    {
        super(family, source, id);
        this.params = new Object[] { param1, param2, param3, param4, param5, param6, param7, param8, param9 };
    }

    /**
     * @param index 1 for the first parameter
     * @return the parameter, or null if the message has fewer
     */
    public final Object getParam(int index)
    {
        // Indices are 1-based. For a two-argument message, getParam(1) and getParam(2) give the
        // arguments, while 0 or 3 give null instead of throwing. A null result therefore cannot
        // tell a missing argument from a null one; getParamCount can.
        return (index >= 1 && index <= params.length) ? params[index - 1] : null;
    }

    public final int getParamCount()
    {
        // Counts the arguments given at construction, nulls included.
        return params.length;
    }

    /**
     * Shortcuts for positions 1 to 9, matching the widest constructor; each gives null past the
     * count.
     */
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
