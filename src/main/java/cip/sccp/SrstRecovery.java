/*
 * srstProperty is loaded once at construction, and an empty SrstProperty is used when the lookup
 * fails. Each handler takes a connection index, gets the connection from owner.conManagerTasks,
 * and writes its reply there. Handlers that have two message formats choose the newer one when the
 * connection's protocol version is 9 or above. The button-template step is what fills pendingSrst
 * with renumbered lines for later line-status replies.
 */
package cip.sccp;

import cip.callagent.CallAgentAddress;
import cip.callagent.CallAgentListProperty;
import cip.io.NetUtil;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.ArrayList;

/**
 * Pushes fallback settings (call manager list, button templates, lines and speed dials) to the
 * connection picked by index in owner.conManagerTasks. buildButtonTemplates fills pendingSrst, and
 * onButtonTemplateReq and onLineStatReq read it, so onLineStatReq must come after an onButtonTemplateReq.
 */
final class SrstRecovery implements SrstRequestSink {

    /**
     * The configured fallback data; speed dials are always read from here, not from pendingSrst.
     */
    private SrstProperty srstProperty;
    /**
     * Null until the first button-template request, and replaced on each one; onLineStatReq reads
     * its lines.
     */
    private SrstProperty pendingSrst;
    final DeviceRecoveryTask owner;

    public SrstRecovery(DeviceRecoveryTask task) {
        this.owner = task;
        this.pendingSrst = null;

        try {
            this.srstProperty = (SrstProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.srstproperty");
        } catch(PropertyException e) {
            this.srstProperty = new SrstProperty();
            if(SccpLog.isLoggable(LogLevel.WARN)) {
                SccpLog.logger.warn(this.getClass().getName(), "?", "NOT FOUND SRST PROPERTY");
            }
        }

    }

    /**
     * Always sends exactly five slots. Slots without a configured call manager are filled with an
     * empty name, port 0 and address 0, and all five are blank if the list property cannot be
     * read.
     */
    @Override
    public void onServerReq(int index) {
        String[] names = new String[5];
        int[] ports = new int[5];
        int[] addresses = new int[5];
        CallAgentListProperty ccmList = null;

        try {
            ccmList = (CallAgentListProperty)SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
        } catch(PropertyException e) {
            if(SccpLog.isLoggable(LogLevel.WARN)) {
                SccpLog.logger.logException(e);
            }
        }

        for(int i = 0; i < 5; ++i) {
            if(ccmList != null && i < ccmList.getEntryCount()) {
                CallAgentAddress entry = ccmList.getEntry(i);
                names[i] = entry.getName();
                ports[i] = entry.getPort();
                addresses[i] = NetUtil.parseIPv4Address(entry.getIpv4());
            } else {
                names[i] = "";
                ports[i] = 0;
                addresses[i] = 0;
            }
        }

        this.owner.conManagerTasks[index].getConnection().sendStringList(names, ports, addresses);
    }

    /**
     * Builds pendingSrst from srstProperty, adjusted to the connection's protocol version.
     * remaining limits the total number of buttons: with maxIndex 10 and entries of 6 and 8
     * buttons, the counts are 6 and 4, and the loop stops.
     */
    private void buildButtonTemplates(int index) {
        int deviceType = this.owner.conManagerTasks[index].getConnection().getProtocolVersion();
        this.pendingSrst = new SrstProperty();
        int maxIndex = this.srstProperty.getMaxIndex();
        ArrayList entries = this.srstProperty.getEntries();
        if(entries == null) {
            if(SccpLog.isLoggable(LogLevel.DEBUG)) {
                SccpLog.logger.debug("DevRecoveryTask", "?", " ButtonTemplateDefs is null");
            }

        } else {
            // Line buttons that are renumbered take 1, 2, 3, and so on, in the order they appear
            // across all entries.
            int lineNumber = 1;
            int remaining = maxIndex;

            for(int entryIndex = 0; entryIndex < entries.size() && remaining > 0; ++entryIndex) {
                Pair[] buttons = ((MessageHeader)entries.get(entryIndex)).payloadBlocks;
                if(buttons == null) {
                    if(SccpLog.isLoggable(LogLevel.DEBUG)) {
                        SccpLog.logger.debug("DevRecoveryTask", "?", " Couldn\'t get button template " + entryIndex);
                    }
                } else {
                    int count = remaining > buttons.length?buttons.length:remaining;
                    remaining -= count;
                    Pair[] template = new Pair[count];

                    for(int i = 0; i < template.length; ++i) {
                        int buttonType = buttons[i].second;
                        // errorCodeMap gives the lowest protocol version that supports a button
                        // type. A type that has no entry, or whose minimum is above the version,
                        // is kept at its position with type 0.
                        Integer minDeviceType = (Integer)DevRecoveryTask.errorCodeMap.get(new Integer(buttonType));
                        // Devices below type 12 get their line buttons renumbered from 1
                        if(buttonType != 9 || deviceType >= 12) {
                            if(buttonType != 23 || deviceType >= 12) {
                                if(minDeviceType != null && deviceType >= minDeviceType.intValue()) {
                                    template[i] = buttons[i];
                                    // Kept line buttons copy their line data into pendingSrst
                                    // under their own number.
                                    if(buttonType == 23 || buttonType == 9) {
                                        SrstLineProperty line = this.srstProperty.getLine(buttons[i].first);
                                        this.pendingSrst.setLine(buttons[i].first, line.getNumber(), line.getDisplayName(), line.getLabel());
                                    }
                                } else {
                                    template[i] = new Pair(buttons[i].first, 0);
                                }
                            } else {
                                // On versions below 12, type 23 buttons are blanked to type 0.
                                template[i] = new Pair(buttons[i].first, 0);
                            }
                        } else {
                            // Renumbered line buttons store the configured line under the new
                            // number, so line-status requests must use the new numbers.
                            template[i] = new Pair(lineNumber, 9);
                            SrstLineProperty line = this.srstProperty.getLine(buttons[i].first);
                            if(line != null) {
                                this.pendingSrst.setLine(lineNumber, line.getNumber(), line.getDisplayName(), line.getLabel());
                            }

                            ++lineNumber;
                        }
                    }

                    // Each entry keeps the overall maxIndex, not the trimmed count.
                    this.pendingSrst.addEntry(((MessageHeader)entries.get(entryIndex)).messageType, count, maxIndex, template);
                }
            }

        }
    }

    @Override
    public void onButtonTemplateReq(int index, int limit) {
        this.buildButtonTemplates(index);
        // With limit -1, version 8 and maxIndex 40, the cap is 36. With limit 20 and maxIndex 40,
        // the cap is 20 whatever the version. A limit that is not exceeded still allows the 36
        // cap.
        int maxIndex = this.pendingSrst.getMaxIndex();
        if(limit != -1 && maxIndex > limit) {
            maxIndex = limit;
        } else if(this.owner.conManagerTasks[index].getConnection().getProtocolVersion() < 9 && maxIndex > 36) {
            // Devices below type 9 are capped at 36 buttons
            maxIndex = 36;
        }

        ArrayList entries = this.pendingSrst.getEntries();
        if(entries == null) {
            if(SccpLog.isLoggable(LogLevel.ERROR)) {
                SccpLog.logger.error("DevRecoveryTask", "?", " Couldn\'t get button template defination in property");
            }

        } else {
            int remaining = maxIndex;

            for(int entryIndex = 0; entryIndex < entries.size() && remaining > 0; ++entryIndex) {
                Pair[] buttons = ((MessageHeader)entries.get(entryIndex)).payloadBlocks;
                int count = remaining > buttons.length?buttons.length:remaining;
                remaining -= count;
                // Each message always holds 42 slots, with default Pairs after the first count; a
                // count of 6 leaves 36 filler pairs.
                Pair[] template = new Pair[42];

                for(int i = 0; i < template.length; ++i) {
                    if(i < count) {
                        template[i] = new Pair(buttons[i].first, buttons[i].second);
                    } else {
                        template[i] = new Pair();
                    }
                }

                // Each entry is sent as its own message that carries the capped total in maxIndex.
                this.owner.conManagerTasks[index].getConnection().sendButtonTemplate(((MessageHeader)entries.get(entryIndex)).messageType, count, maxIndex, template);
            }

        }
    }

    @Override
    public void onLineStatReq(int index, int lineIndex) {
        SrstLineProperty line = this.pendingSrst.getLine(lineIndex);
        // Version 9 or above uses the V2 message, which also carries the line type.
        if(this.owner.conManagerTasks[index].getConnection().getProtocolVersion() >= 9) {
            if(SccpLog.isLoggable(LogLevel.INFO)) {
                SccpLog.logger.info("DevRecoveryTask", "?", "V2 Messages are supported by Fallback Device");
            }

            this.owner.conManagerTasks[index].getConnection().sendLineStatV2(lineIndex, line.getLineType(), line.getNumber(), line.getDisplayName(), line.getLabel());
        } else {
            this.owner.conManagerTasks[index].getConnection().sendLineStat(lineIndex, line.getNumber(), line.getDisplayName(), line.getLabel());
        }

    }

    @Override
    public void onSpeedDialStatReq(int index, int speedDialIndex) {
        // The index sent back is the one stored in the speed-dial entry, which may differ from the
        // requested speedDialIndex.
        SrstSpeedDialProperty speedDial = this.srstProperty.getSpeedDial(speedDialIndex);
        if(this.owner.conManagerTasks[index].getConnection().getProtocolVersion() >= 9) {
            this.owner.conManagerTasks[index].getConnection().sendSpeedDial(speedDial.getIndex(), speedDial.getNumber(), speedDial.getDisplayName());
        } else {
            this.owner.conManagerTasks[index].getConnection().sendSpeedDialStat(speedDial.getIndex(), speedDial.getNumber(), speedDial.getDisplayName());
        }

    }

    @Override
    public void onForwardStatReq(int index) {
    }

    @Override
    public void onKeepAlive(int index) {
        // Only the keepalive is answered; onForwardStatReq does nothing.
        this.owner.conManagerTasks[index].getConnection().sendKeepAliveAck();
    }
}
