package cip.io;

import cip.props.IntegerProperty;

/**
 * The traffic class (type of service byte carrying the DSCP value) the
 * phone's connections of one kind are opened with.
 */
public class DscpProperty extends IntegerProperty
{
    public DscpProperty()
    {
        super( 0 );
    }

    public DscpProperty( int value )
    {
        super( value );
    }
}
