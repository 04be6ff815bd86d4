/*
 * Exposes the CTL entries to the property system and keeps them current. From onReset until
 * dispose it listens on the secvalid property. It reloads the entries from the registered
 * SecurityService when a true BooleanProperty or either hash property reports a change. The
 * accessors read the current CtlInfoObject, or the CTL hash property, on each call.
 */
package cip.sec;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;

public class CtlInfoProperty extends Property implements IPropertyListener
{
    /**
     * Starts non-null, and refreshCtlInfo replaces a null result with an empty object, so the
     * accessors never see null.
     */
    private CtlInfoObject ctlInfo = new CtlInfoObject();

    @Override
    protected void onReset()
    {
        super.onReset();
        try
        {
            // If the secvalid property cannot be found, this is only logged and reset continues
            // without the listener.
            SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid").addListener(this);
        } catch (PropertyException ex)
        {
            if (SecurityLogger.isLoggable(LogLevel.INFO))
                SecurityLogger.logger.info(this.getClass().getName(),"?","Failed to add listener for: device.settings.network.secvalid");
        }
    }

    @Override
    protected void dispose()
    {
        super.dispose();
        try
        {
            SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid").removeListener(this);
        } catch (PropertyException ex)
        {
           if (SecurityLogger.isLoggable(LogLevel.INFO))
                SecurityLogger.logger.info(this.getClass().getName(),"?","Failed to remove listener for: device.settings.network.secvalid");
        }
        // After unregistering, this clears the shared static CTL and ITL lists.
        ctlInfo.dispose();
    }

    private void refreshCtlInfo()
    {
        // The old object is disposed before the new one is fetched. Since the lists are static,
        // disposing afterwards would clear whatever the new object holds.
        if (ctlInfo != null)
        {
            ctlInfo.dispose();
        }
        ctlInfo = ((SecurityService)SystemManager.getRegisteredInterface(SecurityService.class)
                .getInterface(SecurityService.class)).getCtlInfo();
        if (ctlInfo == null)
        {
            if (SecurityLogger.isLoggable(LogLevel.INFO))
                SecurityLogger.logger.info(this.getClass().getName(),"?","Error getting CtlInfoObject from native");
            ctlInfo = new CtlInfoObject();
        }
    }


    public int getCtlCount()
    {
        return ctlInfo.getCtlCount();
    }

    public boolean hasCtlHash()
    {
        // A hash of only whitespace counts as no hash, and so does the empty string returned when
        // the lookup fails.
        return (!getCtlHash().trim().equals(""));
    }


    public String getCtlHash()
    {
        try {
            return ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlhash")).getValue();
        } catch (PropertyException e){
            if (SecurityLogger.isLoggable(LogLevel.ERROR))
                SecurityLogger.logger.error(this.getClass().getName(),"?","Failed to get property: device.settings.security.ctlhash");
            return "";
        }
    }

    /**
     * Out-of-range indices reach the placeholder entry, so these getters return its empty name or
     * false instead of throwing.
     */
    public String getCtlItemName(int nbr)
    {
        return ctlInfo.getCtlItem(nbr).getSubjectName();
    }

    public String getCtlItemValue(int nbr)
    {
        return ctlInfo.getCtlItem(nbr).getRoleName();
    }

    public int getCtlItemType(int nbr)
    {
        return ctlInfo.getCtlItem(nbr).getRole().getValue();
    }

    public boolean isCtlItemValid(int nbr)
    {
        return ctlInfo.getCtlItem(nbr).isCertified();
    }

    @Override
    public void readAttributes(DataInput in)
    { }

    @Override
    public void writeAttributes(DataOutput out)
    { }

    @Override
    public int getClassVersion()
    { return 3; }

    @Override
    public void propertyAdded(Property prop)
    { }

    @Override
    public void propertyRemoved(Property prop)
    { }

    @Override
    public void propertyChanged(Property prop)
    {
        // A true BooleanProperty reloads the entries without notifying listeners. A change to
        // either hash property reloads and then notifies. A false BooleanProperty still goes on to
        // the name check.
        if (prop.getClass() == BooleanProperty.class && ((BooleanProperty)prop).getValue())
        {
            refreshCtlInfo();
        }
        else if (prop.getName().equals("device.settings.security.ctlhash") ||
                 prop.getName().equals("device.settings.security.itlhash"))
        {
            refreshCtlInfo();
            notifyChanged();
        }
    }
}
