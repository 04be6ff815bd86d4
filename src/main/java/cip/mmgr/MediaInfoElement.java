/*
 * Serializes the model's current volume settings as one XML element whose body is a flat run of
 * IntegerElement children, one per setting. Ring, speaker, handset and headset each get a current
 * value, a maximum taken from the model's step count, and a minimum. Only the ringer minimum comes
 * from the model; the other minimums are written as 0. Contrast and its bounds are always written
 * as 0. Values are read from the model when the element is written, so each write reflects the
 * model as it stands at that moment.
 */
package cip.mmgr;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

class MediaInfoElement extends AbstractXmlElement {

    private static final String MY_TAG = "ElroVioPhoneMediaInfo";
    final MediaManagerModel model;
    
    @Override
    protected void writeBody(LogFileWriter out) {
        (new IntegerElement(model, "RingVolume", model.ringerVolume)).toXml(out);
        (new IntegerElement(model, "MaxRingVolume", model.ringerVolumeSteps)).toXml(out);
        (new IntegerElement(model, "MinRingVolume", model.minimumRingerVolume)).toXml(out);
        (new IntegerElement(model, "SpeakerVolume", model.speakerVolume)).toXml(out);
        (new IntegerElement(model, "MaxSpeakerVolume", model.speakerVolumeSteps)).toXml(out);
        (new IntegerElement(model, "MinSpeakerVolume", 0)).toXml(out);
        (new IntegerElement(model, "HandsetVolume", model.handsetVolume)).toXml(out);
        (new IntegerElement(model, "MaxHandsetVolume", model.handsetVolumeSteps)).toXml(out);
        (new IntegerElement(model, "MinHandsetVolume", 0)).toXml(out);
        (new IntegerElement(model, "HeadsetVolume", model.headsetVolume)).toXml(out);
        (new IntegerElement(model, "MaxHeadsetVolume", model.headsetVolumeSteps)).toXml(out);
        (new IntegerElement(model, "MinHeadsetVolume", 0)).toXml(out);
        (new IntegerElement(model, "Contrast", 0)).toXml(out);
        (new IntegerElement(model, "MaxContrast", 0)).toXml(out);
        (new IntegerElement(model, "MinContrast", 0)).toXml(out);
    }

    @Override
    protected void writeName(LogFileWriter out) {
        out.writeString("ElroVioPhoneMediaInfo");
    }

    MediaInfoElement(MediaManagerModel model) {
        super();
        this.model = model;
    }
}
