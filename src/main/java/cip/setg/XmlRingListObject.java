/*
 * Maps a ring list XML document to typed accessors. The document's node map adds Ring elements to
 * the base document's map. Each Ring's map declares a Name string element and Tone elements built
 * by a factory. getRings and getTones turn the parsed elements into arrays for callers.
 */
package cip.setg;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A ring list document (root ElroVioPhoneRingList): its rings (Ring), each a name and one or
 * more tone files (Tone), one for each cadence the ring can play.
 */
public final class XmlRingListObject extends XmlDocument
{
    private static final String RING = "Ring";

    /** A Tone element: the name of a tone file. */
    public static final class Tone extends Element
    {
        public String getFile()
        {
            Object file = getValue();
            // A Tone with no value gives an empty file name, not null, so the array from getTones
            // holds no null entries.
            return file == null ? "" : file.toString();
        }

        public Tone(NodePath path)
        {
            super(path);
        }
    }

    /** One Ring element. */
    public static final class Ring extends Element
    {
        private static final String NAME = "Name";
        private static final String TONE = "Tone";

        @Override
        protected final XmlNodeMapEntry[] getXmlNodeMap()
        {
            return new XmlNodeMapEntry[]
            {
                new StringElement(NAME, true, 1, 64),
                new XmlElementFactory(TONE, Tone.class, 1, 16)
            };
        }

        public String getName()
        {
            return getStringElement(NAME);
        }

        public String[] getTones()
        {
            // Tones come back in the order getElements returns them; the cast holds because the
            // Tone factory entry in the map creates these elements.
            Object[] tones = getElements(TONE).toArray();
            String[] files = new String[tones.length];
            for (int i = 0; i < tones.length; i++)
                files[i] = ((Tone)tones[i]).getFile();
            return files;
        }

        public Ring(NodePath path)
        {
            super(path);
        }
    }

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        // Concatenating with the base document's map keeps its entries in effect alongside Ring.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[] {new XmlElementFactory(RING, Ring.class, 0, 64)});
    }

    public Ring[] getRings()
    {
        return (Ring[])getElements(RING).toArray(new Ring[0]);
    }

    public XmlRingListObject(NodePath path)
    {
        super(path);
    }
}
