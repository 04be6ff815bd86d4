package cip.mmgr;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * The media info reply: current, maximum and minimum levels for ring, speaker, handset and
 * headset, and contrast.
 */
class MediaInfoElement extends AbstractXmlElement {

    private static final String MY_TAG = "ElroVioPhoneMediaInfo";
    final MediaManagerModel this$0;
    
    /**
     * Elements are written in this fixed order, one child per value. The ring minimum comes from
     * the model. The speaker, handset and headset minimums and all three contrast values are
     * always 0.
     */
    @Override
    protected void writeBody(LogFileWriter out) {
        (new IntegerElement(this$0, "RingVolume", this$0.ringerVolume)).toXml(out);
        (new IntegerElement(this$0, "MaxRingVolume", this$0.ringerVolumeSteps)).toXml(out);
        (new IntegerElement(this$0, "MinRingVolume", this$0.minimumRingerVolume)).toXml(out);
        (new IntegerElement(this$0, "SpeakerVolume", this$0.speakerVolume)).toXml(out);
        (new IntegerElement(this$0, "MaxSpeakerVolume", this$0.speakerVolumeSteps)).toXml(out);
        (new IntegerElement(this$0, "MinSpeakerVolume", 0)).toXml(out);
        (new IntegerElement(this$0, "HandsetVolume", this$0.handsetVolume)).toXml(out);
        (new IntegerElement(this$0, "MaxHandsetVolume", this$0.handsetVolumeSteps)).toXml(out);
        (new IntegerElement(this$0, "MinHandsetVolume", 0)).toXml(out);
        (new IntegerElement(this$0, "HeadsetVolume", this$0.headsetVolume)).toXml(out);
        (new IntegerElement(this$0, "MaxHeadsetVolume", this$0.headsetVolumeSteps)).toXml(out);
        (new IntegerElement(this$0, "MinHeadsetVolume", 0)).toXml(out);
        (new IntegerElement(this$0, "Contrast", 0)).toXml(out);
        (new IntegerElement(this$0, "MaxContrast", 0)).toXml(out);
        (new IntegerElement(this$0, "MinContrast", 0)).toXml(out);
    }

    @Override
    protected void writeName(LogFileWriter out) {
        // The same text as MY_TAG.
        out.writeString("ElroVioPhoneMediaInfo");
    }

    MediaInfoElement(MediaManagerModel model) {
        super();
        this$0 = model;
    }
}
