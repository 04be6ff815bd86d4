package cip.setg;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Whether the recording tone is played (device.settings.config.vendorconfig.recordingtone), as
 * the configuration gives it: 1 plays it. Off by default.
 */
public class RecordingToneProperty extends IntegerProperty
{
    public static int getDefault()
    {
        return 0;
    }

    public void setTone(byte tone)
    {
        setValue(tone);
    }

    public boolean isEnabled()
    {
        return getValue() == 1;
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
