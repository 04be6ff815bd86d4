/*
 * Routes property-change notices to the media manager model by matching the property's full name
 * against fixed keys in one if/else chain, so each change runs at most one branch. Most branches
 * call a model method that rereads or reapplies settings. The audio-path branches feed events to
 * the model's state machine, and a few act directly on MediaTermination, the model's flags or the
 * URI registry. Additions and removals of properties are ignored, and names that match no key are
 * dropped without effect.
 */
package cip.mmgr;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.UriRegistry;

class MediaManagerPropertyListener implements IPropertyListener {

    final MediaManagerModel model;
    
    @Override
    public void propertyAdded(Property property) {
    }

    @Override
    public void propertyChanged(Property property) {
        String name = property.getName();
        if(name.equals("device.settings.mediamanager")) {
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", name + " Changed");
            // A change to the mediamanager settings node as a whole is handed to
            // createAllProperties rather than handled key by key here.
            model.createAllProperties();
        } else
        if(name.equals("device.settings.config.vendorconfig.minimumringvolume")) {
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", name + " Changed");
            model.updateMinimumRingerVolume();
        } else
        if(name.equals("device.localization.tones")) {
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", name + " Changed");
            model.refreshTones();
        } else
        if(name.equals("device.settings.rings.lines") || name.equals("device.settings.rings.info"))
            model.initRingerDefaults();
        else
        if(name.equals("device.settings.mediamanager.audiopath.speaker"))
            model.mediaMgrSm.handleEvent(MediaMgrSM.EventSpeakerPathChangedEvent);
        else
        if(name.equals("device.settings.mediamanager.audiopath.mic"))
            model.mediaMgrSm.handleEvent(MediaMgrSM.EventMicPathChangedEvent);
        else
        if(name.equals("device.settings.mediamanager.audiopath.ringer")) {
            // The cast assumes the ringer path property is an IntegerProperty; any other type
            // would throw ClassCastException out of this listener.
            int path = ((IntegerProperty)property).getValue();
            // The ring path is sent to MediaTermination only in full-power mode, and only values 1
            // and 3 map, to 0 and 1 respectively. Any other value is ignored, as is every value
            // outside full-power mode.
            if(model.fullPowerMode)
                if(path == 1)
                    MediaTermination.setRingPath(0);
                else
                if(path == 3)
                    MediaTermination.setRingPath(1);
        } else
        if(name.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") || name.equals("device.settings.config.vendorconfig.headsetwidebandenable") || name.equals("device.settings.mediamanager.widebandheadset"))
            model.setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        else
        if(name.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") || name.equals("device.settings.config.vendorconfig.handsetwidebandenable") || name.equals("device.settings.mediamanager.widebandhandset"))
            model.setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        else
        if(name.equals("device.settings.mediamanager.systemg722") || name.equals("device.settings.mediamanager.deviceg722")) {
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "G722Codec PROPERTY CHANGED--()\n");
            // The system-wide and the per-device G722 keys both lead to this same call.
            model.setDeviceG722Codec();
        } else
        if(name.equals("device.settings.config.vendorconfig.settingsrestriction")) {
            // Zero disables the softkey bar; any other value, negatives included, enables it.
            if(((IntegerProperty)property).getValue() == 0)
                model.softkeyBarEnabled = false;
            else
                model.softkeyBarEnabled = true;
        } else
        if(name.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") || name.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") || name.equals("device.settings.config.vendorconfig.recordingtoneduration"))
            model.setRecordingTone();
        else
        if(name.equals("device.settings.config.vendorconfig.recordingtone")) {
            // applyRecordingToneConfig reports failure as -1 or below. The warning then carries
            // MediaTermination's last error, and nothing is undone or retried.
            if(model.applyRecordingToneConfig() <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "propertyChanged--RECORDINGTONE Update Error, (" + MediaTermination.getLastError() + ")");
        } else
        if(name.equals("device.settings.fullyregistered")) {
            // Only a change to true acts, registering RTPTx:Stop as a default URI to close the
            // transmit streams, as the trace says. A change to false does nothing.
            if(((BooleanProperty)property).getValue()) {
                if(TraceDefaults.checkLevel(LogLevel.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "FullyRegistered [TRUE], Closing RTPTx streams");
                UriRegistry.registerDefault("RTPTx:Stop");
            }
        }
    }

    @Override
    public void propertyRemoved(Property property) {
    }

    MediaManagerPropertyListener(MediaManagerModel model) {
        super();
        this.model = model;
    }
}
