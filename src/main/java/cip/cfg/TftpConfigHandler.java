/*
 * Handles TFTP-based configuration by filling in the hooks of PhoneConfigManager. Status callbacks
 * from the base class become IncidentAlarms on AlarmQueue, retry flags, or a stop of the config
 * session. TFTP server addresses are checked against a security CTL lookup whenever they change or
 * TFTP reports status 9. Registration is judged from the call agent list, and reloadConfig either
 * requests the config file again or forces re-registration. Parsed config files are copied into
 * the config object as call agents, SRST settings and TVS servers.
 */
package cip.cfg;

import app.KeyedValue;
import app.PromptListener;
import cip.callagent.CallAgentListProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.AlarmQueue;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sccp.SccpEnhancedAlarmInfo;
import cip.sec.SecurityService;
import cip.setg.StatusProperty;
import cip.sys.ComponentHandle;
import cip.sys.MessageQueueManager;
import cip.sys.ModuleControl;
import cip.sys.SystemManager;
import cip.trace.IncidentAlarm;
import elrovio.xml.XmlConfigObject;
import elrovio.xml.XmlDefaultConfigObject;

import java.util.Iterator;

final class TftpConfigHandler extends ConfigBase {

    TftpConfigHandler(MessageQueueManager queue) {
        super(queue);
    }

    /**
     * Looked up from the SystemManager registry on first use in handleNoCallManager and cached for
     * later calls.
     */
    protected PromptListener promptListener = null;
    /**
     * Gates stopping the session on non-recoverable config errors: while true, the next such error
     * stops it. It starts true and is reset to true by statuses 0, 7 and 17.
     */
    private boolean retryPending = true;

    @Override
    void initManagers() {
        // The base setup runs first. The alarm info property is then added only when absent, so
        // running this again does not add it twice.
        super.initManagers();

        // Add configuration settings being stored for this module
        if (!propertyManager.propertyExists("device.deregistration.alarm.info.0")) {
            propertyManager.addProperty(new SccpEnhancedAlarmInfo(),
                    "device.deregistration.alarm.info.0",
                    true);
        }
    }//initManagers

    @Override
    int getDefaultPort() {
        return 2000;
    }

    @Override
    void notifyTftpStatus(int status, String statusString) {
        // Status 0 raises nothing, and 9 rechecks both TFTP addresses with reporting on. Every
        // other value enqueues exactly one IncidentAlarm, and any value not listed here, such as
        // 3, gets the default alarm id 9.
        switch (status) {
            case 0:
                break;

            case 10:
                AlarmQueue.enqueue(new IncidentAlarm(31, 1));
                break;

            case 2:
                AlarmQueue.enqueue(new IncidentAlarm(6, 1));
                break;

            case 7:
                AlarmQueue.enqueue(
                        new IncidentAlarm(7, 1));
                break;

            case 4:
                AlarmQueue.enqueue(new IncidentAlarm(8, 1));
                break;

            case 9:
                isTftpAuthorized("device.settings.network.tftpaddress1", true);
                isTftpAuthorized("device.settings.network.tftpaddress2", true);
                break;

            default:
                AlarmQueue.enqueue(
                        new IncidentAlarm(9, 1));
                break;
        }
    }


    @Override
    void notifyConfigStatus(int status) {
        switch (status) {
            case 0:
                retryPending = true;
                break;

            case 7:
            // Recoverable errors commit the configretry flag and re-arm retryPending, so the next
            // non-recoverable error stops the session.
            case 17:
                if (ConfigLog.isLoggable(LogLevel.ERROR)) {
                    ConfigLog.debugLog.error(getClass().getName(), "?", "handleTftpRetry: Recoverable TFTP error detected (TMO, CTL, etc): retry until TFTP is up");
                }
                PropertyHelper.commitBooleanProperty("device.settings.config.configretry", true);
                retryPending = true;
                break;

            // Toggles retryPending, so in a run of non-recoverable statuses the session is stopped
            // on the first, third, fifth and so on. Starting from true, a status of 5 stops the
            // session and leaves false; a second 5 only flips the flag back to true.
            default: {
                if (retryPending == true) {
                    if (ConfigLog.isLoggable(LogLevel.ERROR)) {
                        ConfigLog.debugLog.error(getClass().getName(), "?", "handleTftpRetry: Non-Recoverable TFTP error detected (retry updateCTL once)");
                    }
                    ComponentHandle stackHandle =
                            SystemManager.getRegisteredInterface(ConfigService.class);
                    ConfigService configService = (ConfigService) stackHandle.getInterface(ConfigService.class);
                    configService.stopSession();
                }
                retryPending = !retryPending;
            }
            break;
        }
    }

    @Override
    public void propertyChanged(Property property) {
        // A change to either TFTP address triggers an immediate authorization check with
        // reporting. A hostname change rebuilds the config file name, e.g. hostname SEP0001 gives
        // SEP0001.cnf.xml. All other properties are ignored.
        if (property.getName().equals("device.settings.network.tftpaddress1")) {
            isTftpAuthorized("device.settings.network.tftpaddress1", true);
        } else if (property.getName().equals("device.settings.network.tftpaddress2")) {
            isTftpAuthorized("device.settings.network.tftpaddress2", true);
        } else if (property.getName().equals("device.settings.network.hostname")) {
            configFileName = ((StringProperty) property).getValue() + ".cnf.xml";
        }
    }//propertyChanged

    @Override
    void handleNoCallManager() {
        if (ConfigLog.isLoggable(LogLevel.INFO)) {
            ConfigLog.debugLog.info(getClass().getName(), "?", "Unified CM CONFIGURATION UNAVAILABLE : doing a soft reset!");
        }

        if (promptListener == null) {
            ComponentHandle sh = SystemManager.getRegisteredInterface(PromptListener.class);
            promptListener = (PromptListener) sh.getInterface(PromptListener.class);
        }
        // The same localized string is shown as a notification after 5000 ms and is also appended
        // to the status messages. The soft reset is requested only after both are done.
        KeyedValue kv = new KeyedValue(LocalizedStrings.getString(0x35f), 0, 0);
        promptListener.showNotificationDelayed(kv, 5000L);

        StatusProperty statusProperty =
                (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
        statusProperty.addMessage(LocalizedStrings.getString(0x35f));

        ComponentHandle stackHandle =
                SystemManager.getRegisteredInterface(ModuleControl.class);
        ModuleControl moduleControl =
                (ModuleControl) stackHandle.getInterface(ModuleControl.class);

        moduleControl.softResetRequest();
    }//handleNoCallManager

    @Override
    void onFileStatus(int status, String location) {
        // Only statuses 20, 25, 26, 27 and 30 raise an alarm carrying the file location; any other
        // status is ignored.
        switch (status) {

            case 26:
                AlarmQueue.enqueue(
                        new IncidentAlarm(6, location, 1));
                break;

            case 27:
                AlarmQueue.enqueue(new IncidentAlarm(3, location, 1));
                break;

            case 20:
                AlarmQueue.enqueue(
                        new IncidentAlarm(31, location, 1));
                break;

            case 30:
                AlarmQueue.enqueue(new IncidentAlarm(7, location, 1));
                break;
            case 25:
                AlarmQueue.enqueue(
                        new IncidentAlarm(33, location, 1));
                break;
            default:
                break;
        }
    }//onFileStatus

    /**
     * An empty address returns false at once, with no CTL lookup and no report. For a non-empty
     * address, the result is true only when lookupCTL(1) answers 2 or 3. The lookup argument does
     * not depend on the address, so the address only decides whether the check runs and what is
     * reported. With report set, a failure enqueues alarm 34 with the address, adds a status
     * message ending in " : " plus the address, and logs at INFO.
     */
    boolean isTftpAuthorized(String propertyName, boolean report) {
        StringProperty p =
                (StringProperty) SystemManager.getPropertyManager().getProperty(propertyName);

        if (!p.getValue().equals("")) {
            ComponentHandle stackHandle =
                    SystemManager.getRegisteredInterface(SecurityService.class);
            SecurityService securityService =
                    (SecurityService) stackHandle.getInterface(SecurityService.class);

            int ctlResult = securityService.lookupCTL(1);

            if (ctlResult == 3 || ctlResult == 2) {

                return true;
            } else if (report) {
                AlarmQueue.enqueue(new IncidentAlarm(34, p.getValue(), 2));

                StatusProperty statusProperty =
                        (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                statusProperty.addMessage(LocalizedStrings.getString(0x2f3) + " : " + p.getValue());

                if (ConfigLog.isLoggable(LogLevel.INFO)) {
                    ConfigLog.debugLog.info(getClass().getName(), "?", "TFTP NOT  AUTHORIZED : " + p.getValue());
                }
            }
        }

        return false;
    }//isTftpAuthorized

    @Override
    void reloadConfig() {
        // Nothing happens while any call agent is registered. Otherwise the emccupdatecfg flag
        // chooses between requesting the config file again without registering and forcing
        // registration.
        if (isRegistered() == false) {
            if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg")).getValue()) {
                if (ConfigLog.isLoggable(LogLevel.INFO)) {
                    ConfigLog.debugLog.info(getClass().getName(), "?", "Don't register and request configfile from hCUCM");
                }
                retryConfigRequest();
            } else {
                register();
            }
        }//if
    }//reloadConfig


    @Override
    void register() {
        // Reapplies the current security mode value before committing the configprocessed flag
        // (third argument false) and the callmanager.changed flag.
        securityModeProperty.applyValue(securityModeProperty.getValue());
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true, false);
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true);
    }//register

    @Override
    boolean isRegistered() {
        // Registered means at least one ccmlist entry has status 2, and the loop stops at the
        // first match. An empty list yields false.
        boolean registered = false;
        CallAgentListProperty callAgentListProperty = (CallAgentListProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");

        for (int i = 0; i < callAgentListProperty.getEntryCount(); i++) {
            if (callAgentListProperty.getEntry(i).getStatus() == 2) {
                registered = true;
                break;
            }
        }

        return registered;
    }

    @Override
    void onConfigLoaded(boolean isStartingUp) {
    }

    @Override
    boolean applyConfigChanges(XmlConfigObject xmlConfigObject) {
        return false;
    }

    @Override
    boolean applyDefaultConfig(XmlDefaultConfigObject xmlDefaultConfigObject) {
        return false;
    }

    /**
     * Copies each member of the device pool's call manager group into validConfig with its own
     * priority, then the SRST info, then the TVS servers.
     */
    @Override
    void applyParsedConfig(XmlConfigObject validConfig, XmlConfigParmObject parms) {
        XmlDevicePoolObject devicePool = parms.getDevicePool();
        XmlSrstInfoObject srstInfo = null;

        // Retrieve valid call agents
        if (devicePool != null) {
            Iterator i = devicePool.getCallMgrGrp().getMemberObj().getMemberIter();

            while (i.hasNext()) {
                XmlMemberObject member = (XmlMemberObject) i.next();

                XmlCallManagersObject cmgr = member.getCallMgrs();
                XmlPortsObject ports = cmgr.getPort();

                validConfig.setCallAgentInfo(
                        member.getPriority(),
                        ports.getEthernetPort(),
                        ports.getSecuredSipPort(),
                        cmgr.getProcessNodeName(),
                        cmgr.getIPv6NodeAddr()
                );
            }

            srstInfo = devicePool.getSrstInfo();
        } else {
            // No call agents
            for (int i = 0; i < 5; i++) {
                validConfig.setCallAgentInfo(-1, 2000, 0, "", "");
            }
            if (ConfigLog.isLoggable(LogLevel.WARN)) {
                ConfigLog.debugLog.warn(getClass().getName(), "?", "No Cmgr info update");
            }
        }

        // A null srstInfo, whether from a missing device pool or a pool without SRST, writes empty
        // addresses, zero ports, the string false for security and a null certificate.
        validConfig.setSrstInfo(
                (srstInfo != null) ? srstInfo.getSrstOption() : "",
                (srstInfo != null) ? srstInfo.getIpAddr1() : "",
                (srstInfo != null) ? srstInfo.getIpAddr2() : "",
                (srstInfo != null) ? srstInfo.getIpAddr3() : "",
                (srstInfo != null) ? srstInfo.getPort1() : 0,
                (srstInfo != null) ? srstInfo.getPort2() : 0,
                (srstInfo != null) ? srstInfo.getPort3() : 0,
                (srstInfo != null) ? srstInfo.getIsSecure() : "false",
                (srstInfo != null) ? srstInfo.getCertificate() : null
        );

        if ((srstInfo == null) && ConfigLog.isLoggable(LogLevel.WARN)) {
            ConfigLog.debugLog.warn(getClass().getName(), "?", "NO SRST configured");
        }

        // Each TVS member is stored with its priority, port, IPv4 address and an empty fourth
        // field. With no TVS list, the stored TVS config is cleared instead.
        XmlTvsListObject tvspList = parms.getTvsListObject();
        if (tvspList != null) {
            Iterator i = tvspList.getMembersObj().getMemberIter();
            XmlTvsMemberObject tvspserver;

            while (i.hasNext()) {
                tvspserver = (XmlTvsMemberObject) i.next();
                validConfig.setTvsConfigInfo(tvspserver.getPriority(), tvspserver.getPort(), tvspserver.getIpv4Address(), "");
            }
        } else {
            validConfig.clearTvsConfig();
        }
    }//applyParsedConfig

    @Override
    void applyParsedDefaultConfig(XmlDefaultConfigObject configObject, XmlDefaultConfigParmObject parmObject) {
        // Only call agents are copied from the default config; SRST and TVS settings are not
        // touched here.
        Iterator i = parmObject.getCallMgrGrp().getMemberObj().getMemberIter();

        while (i.hasNext()) {
            XmlMemberObject member = (XmlMemberObject) i.next();

            XmlCallManagersObject cmgr = member.getCallMgrs();
            XmlPortsObject ports = cmgr.getPort();

            configObject.setCallAgentInfo(member.getPriority(), ports.getEthernetPort(), ports.getSecuredSipPort(),
                    cmgr.getProcessNodeName(), cmgr.getIPv6NodeAddr());
        }
    }

    @Override
    void onDefaultConfigReady() {
    }

}//class
