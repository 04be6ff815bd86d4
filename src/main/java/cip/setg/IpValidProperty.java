/*
 * An integer setting with no behavior beyond what IntegerProperty provides.
 */
package cip.setg;

import cip.props.IntegerProperty;

public final class IpValidProperty extends IntegerProperty
{
}
