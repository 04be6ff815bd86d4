/*
 * Reacts to changes of the device authentication mode property. It pushes the new mode to the
 * security service's queued proxy. When the mode turns off, it also marks the secret-length
 * property as changed. Property additions and removals are ignored.
 */
package cip.sec;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class AuthModePropertyListener
    implements IPropertyListener
{

    final Security security;

    AuthModePropertyListener (Security security)
    {
        this.security = security;        
    }


    @Override
    public void propertyChanged(Property pp)
    {
        // Only this one property name is handled, so the cast below relies on it being registered
        // as a BooleanProperty.
        if (pp.getName().equals ("device.settings.devauth.mode"))
        {
            BooleanProperty thisone = (BooleanProperty) pp;
            boolean val = thisone.getValue();
            // true maps to mode 2 and false to mode 1. The call goes through the queued service proxy.
            security.serviceProxy.setAuthMode (val 
                                          ? 2 
                                          : 1);
            // Turning the mode off is the only case that flags secretProperty, so its listeners
            // are notified as well.
            if (!val)
            {
                security.secretProperty.setPropertyChanged ();
            }
        }
    }

    @Override
    public void propertyAdded(Property pp)
    {
    }

    @Override
    public void propertyRemoved(Property pp)
    {
    }
}
