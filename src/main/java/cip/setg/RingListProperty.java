package cip.setg;

import cip.props.Property;
import cip.props.PropertyFormatException;
import elrovio.xml.XmlBinding;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParserFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The rings the phone can play (device.settings.rings.info), set from a ring list document
 * (XmlRingListObject) and kept with each ring's selected tone and volume. A line's ring value
 * (device.settings.rings.lines) is the position of its ring in this list.
 */
public final class RingListProperty extends Property
{
    private static final int DEFAULT_VOLUME = 2;

    private String document = "";
    private RingInfo[] rings = new RingInfo[0];

    /** Takes a ring list document; a malformed one leaves the list unchanged. */
    @Override
    public void fromString(String xml)
    {
        XmlRingListObject list;
        try
        {
            list = (XmlRingListObject)XmlParserFactory.createParser(
                    new XmlBinding("ElroVioPhoneRingList", XmlRingListObject.class)).parse(xml, true);
        }
        catch (XmlParseException | ClassCastException e)
        {
            throw new PropertyFormatException("bad ring list: " + e.getMessage());
        }
        XmlRingListObject.Ring[] elements = list.getRings();
        ArrayList parsed = new ArrayList();
        for (int i = 0; i < elements.length; i++)
            parsed.add(new RingInfo(i, elements[i].getName(), elements[i].getTones(), 0, DEFAULT_VOLUME));
        document = xml;
        rings = (RingInfo[])parsed.toArray(new RingInfo[parsed.size()]);
        setPropertyChanged();
    }

    @Override
    public String toString()
    {
        return document;
    }

    /** The ring of the given value, or null when the list has none. */
    public RingInfo getRing(int value)
    {
        return value >= 0 && value < rings.length ? rings[value] : null;
    }

    public RingInfo[] getEntries()
    {
        return rings.clone();
    }

    @Override
    public void writeAttributes(DataOutput out) throws IOException
    {
        out.writeUTF(document);
        out.writeInt(rings.length);
        for (int i = 0; i < rings.length; i++)
        {
            out.writeInt(rings[i].getSelectedIndex());
            out.writeInt(rings[i].getVolume());
        }
    }

    @Override
    public void readAttributes(DataInput in) throws IOException
    {
        String xml = in.readUTF();
        if (xml.length() > 0)
            fromString(xml);
        int n = in.readInt();
        for (int i = 0; i < n; i++)
        {
            int selected = in.readInt();
            int volume = in.readInt();
            if (i < rings.length)
                rings[i] = new RingInfo(i, rings[i].getName(), tonesOf(rings[i]), selected, volume);
        }
    }

    private static String[] tonesOf(RingInfo ring)
    {
        String[] tones = new String[ring.getToneCount()];
        for (int i = 0; i < tones.length; i++)
            tones[i] = ring.getTone(i);
        return tones;
    }

    @Override
    public int getClassVersion()
    {
        return 1;
    }
}
