package cip.setg;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The administrator's handset wideband setting
 * (device.settings.config.vendorconfig.handsetwidebandenable), stored as the configuration gives
 * it: 0 enables wideband on the handset.
 */
public class WideBandAdminHandsetProperty extends IntegerProperty
{
    public void setLevel(byte level)
    {
        setValue(level);
    }

    public boolean isEnabled()
    {
        return getValue() == 0;
    }

    @Override
    public void readAttributes(DataInput in) throws IOException
    {
        setValue(in.readInt());
    }

    @Override
    public void writeAttributes(DataOutput out) throws IOException
    {
        out.writeInt(getValue());
    }

    @Override
    public int getClassVersion()
    {
        return 1;
    }
}
