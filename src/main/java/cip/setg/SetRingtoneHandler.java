package cip.setg;

import cip.push.PushRequest;
import cip.service.XsiRequestor;
import cip.sys.SystemManager;
import elrovio.xml.XmlDocument;

/**
 * Serves a pushed setRingTone: fetches the ring tone, adds it to the ring list (named by its URL,
 * or taken again when the list has it) and makes it the ring of the first line.
 */
final class SetRingtoneHandler extends SetRingtonePreviewHandler
{
    SetRingtoneHandler(XmlDocument doc, PushRequest request, XsiRequestor requestor)
    {
        super(doc, request, requestor);
    }

    @Override
    String getRingTone()
    {
        return ((XmlSetRingTone) document).getRingTone();
    }

    @Override
    boolean onRingTone(String file)
    {
        final String name = getRingTone();
        final RingListProperty list = (RingListProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.rings.info");
        final RingInfo[] rings = list.getEntries();
        int value = -1;
        for (int i = 0; i < rings.length; i++)
        {
            if (rings[i].getName().equals(name))
            {
                value = rings[i].getRingValue();
            }
        }
        // the ring tone file is kept under the ring's place in the list
        final String tone = "ring" + ((value < 0) ? rings.length : value) + ".raw";
        try
        {
            cip.io.FileUtil.moveFile(file, tone);
        }
        catch (java.io.IOException e)
        {
            reportInvalidResource("Unable to Store");
            return false;
        }
        if (value < 0)
        {
            value = rings.length;
            final String ring = "<Ring><Name>" + escape(name) + "</Name><Tone>" + tone + "</Tone></Ring>";
            final String document = list.toString();
            final int end = document.lastIndexOf("</ElroVioPhoneRingList>");
            list.fromString((end < 0) ? "<ElroVioPhoneRingList>" + ring + "</ElroVioPhoneRingList>"
                    : document.substring(0, end) + ring + document.substring(end));
            list.commit();
        }
        final LineRingProperty lines = (LineRingProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.rings.lines");
        lines.setRingValue(0, value);
        lines.commit();
        return true;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
