/*
 * Runs the media side of the device as a component application. onPreload starts MediaTermination
 * and the notification thread, creates the media properties, registers the hardware resources,
 * builds the model and view component and the features, and subscribes to property and reset
 * events. onStart then enables all of it, starts the stimulus manager and pushes the stored
 * settings down. Property changes arrive through a queue that wraps this object, and
 * propertyChanged forwards them to MediaTermination, NetUtil or the model. The static model, the
 * capabilities array and the videoCommand and vieoListener fields are shared with
 * RingerDoneNotificationThread; onStop undoes the setup.
 */
package cip.mmgr;

import app.ApplicationEnvironment;
import app.WindowListener;
import cip.callagent.CallFeaturesProperty;
import cip.comp.ComponentApplication;
import cip.comp.Feature;
import cip.io.NetUtil;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener.Dispatcher;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.ComponentFamily;
import cip.sys.ComponentHandle;
import cip.sys.EventListener;
import cip.sys.MessageSink;
import cip.sys.ModuleControl;
import cip.sys.PollTimer;
import cip.sys.MessageSource;
import cip.sys.QueueHandle;
import cip.sys.QueueWrapper;
import cip.sys.ReservableResource;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import cip.vieo.VieoListener;
import cip.vieo.VieoEvents;

/**
* The media manager component.
* It is responsible for:
* <ul>
* <li>interfacing the hardware media input capture devices (speaker/mic)
* <li>interfacing the hardware media output devices (handset/speaker/ringer)
* <li>managing the network stream source/sink
* </ul>
*/
public class MediaManager extends ComponentApplication implements IPropertyListener, TimerEvents, ComponentHandle {
    /**
     * Each MediaResource is registered as a service in onPreload under the name given there.
     * bindFeatureHelp, unbindFeature and setFeatureHelpIndex compare against those same names to
     * pick a feature, so renaming a resource means changing those methods too.
     */
    private MediaResource           onHookSwitchResource;   // tracks on-hook state
    private MediaResource           offHookSwitchResource;  // tracks off-hook state
    private MediaResource           headsetResource;        // tracks headset input
    private MediaResource           speakerResource;        // tracks speaker input
    private MediaResource           muteResource;           // tracks mute input
    /**
     * The camera, bright, zoom and pan resources are only created, registered, enabled, disabled
     * and unregistered by this class. No feature is tied to them, so the help methods ignore them.
     */
    private ReservableResource      cameraResource;
    private ReservableResource      brightResource;
    private ReservableResource      zoomResource;
    private ReservableResource      panResource;
    private MediaResource           volumeUpResource;
    private MediaResource           volumeDownResource;

    /**
     * Features are built in onPreload after the model exists. The hook switch, speaker, headset
     * and mute features are also handed to the model. The two volume features are reached only
     * through the attach and help methods.
     */
    private HookSwitchFeature       onHookSwitchFeature;
    private HookSwitchFeature       offHookSwitchFeature;
    /**
     * Published as device.mediamanager.hookswitchstate and starts at the ON_HOOK value. setOnHook,
     * setOffHook and setFlashHook rewrite it after the model has been told of the change.
     */
    private IntegerProperty         hookSwitchState;
    protected InputFeature          headsetFeature;
    protected InputFeature          speakerFeature;
    protected InputFeature          muteFeature;
    protected MediaFeature          volumeUpFeature;
    protected MediaFeature          volumeDownFeature;

    /**
     * Created and started in onStart and stopped in onStop, so it exists only between the two.
     */
    private MediaStimulusManager    stimulusManager;
    /**
     * A queue created in onPreload around a Dispatcher of this object. Every property listener is
     * registered with this handle rather than with this object, so changes reach propertyChanged
     * through the queue. onStop destroys it before anything else.
     */
    private MessageSource           propertyListener;
    /**
     * videoCommand and vieoListener are package visible because RingerDoneNotificationThread
     * overwrites them from the model on each relevant event.
     */
    VideoCommandIF                  videoCommand = null;

    // Singleton instance...
    private static MediaManager     instance;

    // Our component interfaces...
    private MediaManagerComponent   component;
    /**
     * Static so that RingerDoneNotificationThread can reach the model and its callback fields
     * directly. It stays null until onPreload gets past MediaTermination start, and a later
     * instance's onPreload replaces it.
     */
    static MediaManagerModel        theMediaManagerModel;
    private MediaManagerView        view;
    /**
     * Built during field initialization with this object as both owner and thread handle.
     * initMediaTermination starts it only when it is not already running, and onStop shuts it
     * down.
     */
    private RingerDoneNotificationThread ringerDoneThread = new RingerDoneNotificationThread(this, this);
    private IMediaManager           mediaManager;
    /**
     * Taken from the model's privateProxy in onStart. The notification thread dereferences it for
     * ringer, DSP, ICMP and capability events, which needs onStart to have run.
     */
    IMediaManagerPrivate            privateMediaManager;
    /**
     * Queue handle created in onStart with a TimerMessageSink for this object. The ring timer is
     * built on it, and its expiry reaches timerFired.
     */
    private ScheduledTask timer;
    /**
     * Created lazily by startRingTimer. onStop sets it back to null because it belongs to the
     * timer queue that onStop destroys.
     */
    private PollTimer ringTimer;
    VieoListener vieoListener;

    /**
     * Looked up in onStart; its desired value follows the speakerenable setting.
     */
    protected CallFeaturesProperty callFeaturesProperty;
    /**
     * Queue wrapping resetListener. It is added to moduleControl in onPreload, then removed and
     * destroyed in onStop.
     */
    private QueueHandle resetStatusListener;
    private ModuleControl moduleControl;

    /**
     * Receives reset status changes through resetStatusListener and acts only on factory reset
     * requests.
     */
    private final EventListener resetListener = new MediaManagerResetListener(this);

    // this function has a package-private visibility
    static MediaManagerModel getMediaManagerModel() {
        // Returns the shared static model, which is null until a successful onPreload.
        return theMediaManagerModel;
    }

    static MediaManager getInstance() {
        return instance;
    }

    MediaManagerModel getModel() {
        return theMediaManagerModel;
    }

    public MediaManager() {
        // Each construction overwrites the static instance, so getInstance returns the most
        // recently built manager.
        instance = this;
    }

    @Override
    protected int getComponentType() {
        return 9;
    }

    @Override
    public void timerFired(PollTimer timer) {
        // The ring timer built by startRingTimer fires once, and its expiry is passed to the model
        // as a ringer release.
        theMediaManagerModel.onRingerRelease();
    }

    /**
     * Cancellation through stopRingTimer needs no follow-up, so nothing happens here.
     */
    @Override
    public void timerCanceled(PollTimer timer) {}

    /**
     * Maps a MediaTermination error number to a fixed text for logs. Codes run from 0 to -31, then
     * -100 to -106 with ringer texts, -200 to -203 with audio texts, -300 to -303 with mixer
     * texts, and from 1000 to 1010 and 1020 to 1033. For example, -105 gives the ringer line out
     * of range text, while -32 or 1015 matches no case and gives Unknown error code.
     */
    String getErrorMessage(int error){
        String rtnMessage;

        switch(error){
        case -31:
            rtnMessage = "Media Termination Unable to get handle to main window";
            break;

        case -30:
            rtnMessage = "Media Termination Unable to open device driver";
            break;

        case -29:
            rtnMessage = "Media Termination requested file not found in jar file";
            break;

        case -28:
            rtnMessage = "Media Termination unable to add ingress channel";
            break;

        case -27:
            rtnMessage = "Media Termination unable to add egress channel";
            break;

        case -26:
            rtnMessage = "Media Termination out of free ingress channels";
            break;

        case -25:
            rtnMessage = "Media Termination out of free egress channels";
            break;

        case -24:
            rtnMessage = "Media Termination unable to find ingress channel";
            break;

        case -23:
            rtnMessage = "Media Termination unable to find egress channel";
            break;

        case -22:
            rtnMessage = "Media Termination unable to find conference";
            break;

        case -21:
            rtnMessage = "Media Termination conference create failed";
            break;

        case -20:
            rtnMessage = "Media Termination parameters out of range";
            break;

        case -19:
            rtnMessage = "Media Termination unable to find channel";
            break;

        case -18:
            rtnMessage = "Media Termination channel out of range";
            break;

        case -17:
            rtnMessage = "Media Termination sidetone mode out of range";
            break;

        case -16:
            rtnMessage = "Media Termination set mix mode failed";
            break;

        case -15:
            rtnMessage = "Media Termination DTMF digit out of range";
            break;

        case -14:
            rtnMessage = "Media Termination tone mix mode (direction) out of range";
            break;

        case -13:
            rtnMessage = "Media Termination device tone out of range";
            break;

        case -12:
            rtnMessage = "Media Termination audio control not started";
            break;

        case -11:
            rtnMessage = "Media Termination ringer configuration not set";
            break;

        case -10:
            rtnMessage = "Media Termination operation failed";
            break;

        case -9:
            rtnMessage = "Media Termination unable to create thread";
            break;

        case -8:
            rtnMessage = "Media Termination unable to create event";
            break;

        case -7:
            rtnMessage = "Media Termination unable to stop driver";
            break;

        case -6:
            rtnMessage = "Media Termination unable to start driver";
            break;

        case -5:
            rtnMessage = "Media Termination unable to update driver";
            break;

        case -4:
            rtnMessage = "Media Termination driver and dll versions not the same";
            break;

        case -3:
            rtnMessage = "Media Termination unable to find device driver";
            break;

        case -2:
            rtnMessage = "Media Termination not started";
            break;

        case -1:
            rtnMessage = "Media Termination Error";
            break;

        case 0:
            rtnMessage = "Media Termination OK";
            break;

        case -100:
            rtnMessage = "Media Termination ringer unable to create event";
            break;

        case -101:
            rtnMessage = "Media Termination ringer unable to create thread";
            break;

        case -102:
            rtnMessage = "Media Termination ringer selected device not found";
            break;

        case -103:
            rtnMessage = "Media Termination ringer unable to process ring off";
            break;

        case -104:
            rtnMessage = "Media Termination ringer out of queue request";
            break;

        case -105:
            rtnMessage = "Media Termination ringer line out of range";
            break;

        case -106:
            rtnMessage = "Media Termination ringer file not found";
            break;

        case -200:
            rtnMessage = "Media Termination audio unable to create event";
            break;

        case -201:
            rtnMessage = "Media Termination audio unable to create thread";
            break;

        case -202:
            rtnMessage = "Media Termination audio selected device not found";
            break;

        case -203:
            rtnMessage = "Media Termination audio error in echo cancel init";
            break;

        case -300:
            rtnMessage = "Media Termination mixer unable to create event";
            break;

        case -301:
            rtnMessage = "Media Termination mixer unable to create thread";
            break;

        case -302:
            rtnMessage = "Media Termination mixer error in register class name";
            break;

        case -303:
            rtnMessage = "Media Termination mixer error in create window";
            break;

        // The positive codes have their own texts. 1000 and 1020 give the same catch-all line, and
        // 1005 to 1009 share one text.
        case 1000:
            rtnMessage = "catch-all non-fatal errors follow";
            break;
        case 1001:
            rtnMessage = "dsp process terminates by MediaTerminationStop (a normal exit)";
            break;
        case 1002:
            rtnMessage = "dsp process can not open a zsp driver";
            break;
        case 1003:
            rtnMessage = "dsp process can not map to shared memeory between sp and dsp (mips)";
            break;
        case 1004:
            rtnMessage = "libmt timeouts in a door call, no response from dsp to a synchonous command";
            break;
        case 1005:
            rtnMessage = "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
            break;
        case 1006:
            rtnMessage = "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
            break;
        case 1007:
            rtnMessage = "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
            break;
        case 1008:
            rtnMessage = "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
            break;
        case 1009:
            rtnMessage = "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
            break;
        case 1010:
            rtnMessage = "libmt try to access dsp before MedeaTerminationStart sucessfully open IPC doors";
            break;
        case 1020:
            rtnMessage = "catch-all non-fatal errors follow";
            break;
        case 1021:
            rtnMessage = "dsp process detects Bad user input in a MT command";
            break;
        case 1022:
            rtnMessage = "Not Used Error";
            break;
        case 1023:
            rtnMessage = "out of order";
            break;
        case 1024:
            rtnMessage = "libmt read file error (read response from dsp )";
            break;
        case 1025:
            rtnMessage = "dsp process determines another stream has been assigned with this channel already";
            break;
        case 1026:
            rtnMessage = "dsp process determines no channels avaliable for a new stream";
            break;
        case 1027:
            rtnMessage = "dsp process determines that libmt try to access/close a channel not opened before";
            break;
        case 1028:
            rtnMessage = "dsp process determines that libmt try to release a non-reserved stream";
            break;
        case 1029:
            rtnMessage = "resource is busy- e.g a) DTMF is playing for a digit b)a reserved channel still active";
            break;
        case 1030:
            rtnMessage = "channel limit exceeded";
            break;
        case 1031:
            rtnMessage = "codec is too complexed, relative to the available cpu time budget";
            break;
        case 1032:
            rtnMessage = "codec type is invalid or not same (forking is not possible)";
            break;
        case 1033:
            rtnMessage = "failed to open an dsp encoder or decoder (e.g. out of memory) ";
            break;

        default:
            rtnMessage = "Unknown error code";
            break;
        }

        return( rtnMessage );
    }



    /**
     * Binds a feature to a help window and index.
     * @param help         The help window to associate the help with.
     * @param resource     The resource to bind the help window to.
     * @param helpIndex    The help index (pos) within the help window to display.
     */
    public void bindFeatureHelp(WindowListener help, ReservableResource resource, int helpIndex) {
        // Matches the resource name against the names given to the MediaResource objects in
        // onPreload. A name matching none of the seven branches, such as one of the camera
        // resources, changes nothing. The features must already exist, so call this only after
        // onPreload has built them.
        if(resource.getName().equals("speaker")) {
            speakerFeature.setHelpWindow(help);
            speakerFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("headset")) {
            headsetFeature.setHelpWindow(help);
            headsetFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("mute")) {
            muteFeature.setHelpWindow(help);
            muteFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("volumeup")) {
            volumeUpFeature.setHelpWindow(help);
            volumeUpFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("volumedown")) {
            volumeDownFeature.setHelpWindow(help);
            volumeDownFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("onhookswitch")) {
            onHookSwitchFeature.setHelpWindow(help);
            onHookSwitchFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("offhookswitch")) {
            offHookSwitchFeature.setHelpWindow(help);
            offHookSwitchFeature.setHelpIndex(helpIndex);
        }
    }

    /**
     * Unbinds a resource from its help window.
     * @param resource The resource to unbind the help from.
     */
    public void unbindFeature(ReservableResource resource) {
        // Only the help window is cleared; the help index set earlier stays on the feature.
        if(resource.getName().equals("speaker")) {
            speakerFeature.setHelpWindow((WindowListener)null);
        }
        else if(resource.getName().equals("headset")) {
            headsetFeature.setHelpWindow((WindowListener)null);
        }
        else if(resource.getName().equals("mute")) {
            muteFeature.setHelpWindow((WindowListener)null);
        }
        else if(resource.getName().equals("volumeup")) {
            volumeUpFeature.setHelpWindow((WindowListener)null);
        }
        else if(resource.getName().equals("volumedown")) {
            volumeDownFeature.setHelpWindow((WindowListener)null);
        }
        else if(resource.getName().equals("onhookswitch")) {
            onHookSwitchFeature.setHelpWindow((WindowListener)null);
        }
        else if(resource.getName().equals("offhookswitch")) {
            offHookSwitchFeature.setHelpWindow((WindowListener)null);
        }
    }

    /**
     * Set the help index associated with a resource.
     * @param resource The resource to set the index for.
     * @param helpIndex The help index to set for the resource.
     */
    public void setFeatureHelpIndex(ReservableResource resource, int helpIndex) {
        // Covers five names only. The hook switch resources are not matched here, so their index
        // changes only through bindFeatureHelp.
        if(resource.getName().equals("speaker")) {
            speakerFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("headset")) {
            headsetFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("mute")) {
            muteFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("volumeup")) {
            volumeUpFeature.setHelpIndex(helpIndex);
        }
        else if(resource.getName().equals("volumedown")) {
            volumeDownFeature.setHelpIndex(helpIndex);
        }
    }

    /**
     * Length of the capabilities array. The notification thread uses the literal 387 as the same
     * bound when it fills or zeroes the array, so both must change together.
     */
    private final int videoCapSize = 387;
    protected int[] capabilities =  new int[videoCapSize];  // filled from CAPABILITIES_CHANGED messages
    /**
     * Returns the live array that the notification thread overwrites, not a copy.
     */
    protected int[] getCapabilities() {
        return capabilities;
    }

    private int parseIpv4Address(String ipAddress) {
        int address = 0;
        int index1;
        int index2;
        int index3;
        try {
            index1 = ipAddress.indexOf('.');
            index2 = ipAddress.indexOf('.', index1 + 1);
            index3 = ipAddress.indexOf('.', index2 + 1);

            address += Integer.valueOf(ipAddress.substring(0, index1)).intValue() << 24;
            address += Integer.valueOf(ipAddress.substring(index1 + 1, index2)).intValue() << 16;
            address += Integer.valueOf(ipAddress.substring(index2 + 1, index3)).intValue() << 8;
            address += Integer.valueOf(ipAddress.substring(index3 + 1)).intValue();
        } catch (StringIndexOutOfBoundsException e) {
            address = 0;
        }

        return address;
    }

    /**
     * A given property has changed value.
     * @param property Property being changed.
     */
    @Override
    public void propertyChanged(Property property) {
        // Read before the dispatch because the ipstacksstate branch needs it to pick which stream
        // type to close.
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        // Dispatches on the property name. Each branch casts the property to the type stored under
        // that name, and names matching no branch are ignored.
        if(property.getName().equals("device.settings.network.hostipaddress")) {
            StringProperty localIp = (StringProperty)property;
            // The dotted string is converted with parseIpv4Address, so a value with too few dots
            // sends 0.
            MediaTermination.setLocalIPv4Addr(parseIpv4Address(localIp.getValue()));
        }
        else if(property.getName().equals("device.settings.network.ipv6hostipaddress")) {
            StringProperty localIp6 = (StringProperty)property;
            MediaTermination.setLocalIPv6Addr(localIp6.getValue());
        }
        else if(property.getName().equals("device.settings.network.ipstacksstate")) {
            IpStacksStateProperty ipStacksState = (IpStacksStateProperty)property;
            // Is ipv4 on/off?
            if(ipStacksState.isIpv4Enabled() != true) {
                // Ipv4 is not valid.
                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "MediaManager: IPv4 not VALID - closing IPv4 ingress/egress channels");
                }
                // Media manager: close all v4 ingress/egress channels
                int streamType = ipAddressingMode.isModeZero() ? 2 : 0;
                theMediaManagerModel.closeChannelsOfType(streamType, false);
            }

            // Is ipv6 on/off?
            if(ipStacksState.isIpv6Enabled() != true) {
                // Ipv6 is not valid.
                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "MediaManager: IPv6 not VALID - closing IPv6 ingress/egress channels");
                }
                // Media manager: close all v6 ingress/egress channels
                int streamType = ipAddressingMode.isModeOne() ? 2 : 1;
                theMediaManagerModel.closeChannelsOfType(streamType, false);
            }
        }
        else if(property.getName().equals("device.settings.config.ipaddressingmode")) {
            IPAddressingModeProperty ipMode = (IPAddressingModeProperty)property;
            // initMediaTermination sets NetUtil once at start from this same property; this keeps
            // it current afterwards.
            NetUtil.setIpAddressingMode(ipMode.getValue());
        }
        else if(property.getName().equals("device.settings.config.vendorconfig.rtpcontrolprotocol")) {
            BooleanProperty rtcp = (BooleanProperty)property;
            // Configuration item 4 receives the boolean RTCP flag. onStart and resetDevices send
            // the stored value through this same branch.
            MediaTermination.setConfiguration(4, rtcp.getValue());
        }
        else if(property.getName().equals("device.settings.config.vendorconfig.sidetonelevel")) {
            IntegerProperty sidetone = (IntegerProperty)property;
            MediaTermination.setSideToneLevel(sidetone.getValue());
        }
        else if (property.getName().equals("device.settings.config.vendorconfig.handsetheadsetmonitor") ||
                 property.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
            // Both flags are needed. The changed property supplies one, the other is read from the
            // property manager, and MediaTermination gets their AND. For example, monitor on and
            // headset off gives false.
            boolean enableHeadset = false;
            boolean enableHandset = false;
            PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
            // calculate correct value for enableHeadset.
            if (property.getName().equals("device.settings.config.vendorconfig.handsetheadsetmonitor")) {
                enableHandset = ((BooleanProperty)property).getValue();
                enableHeadset = ((BooleanProperty)propertyManager.getProperty("device.settings.config.vendorconfig.headsetenable")).getValue();
            }
            else if (property.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
                enableHeadset = ((BooleanProperty)property).getValue();
                enableHandset = ((BooleanProperty)propertyManager.getProperty("device.settings.config.vendorconfig.handsetheadsetmonitor")).getValue();
            }
            MediaTermination.setHandsetHeadsetMonitor(enableHandset && enableHeadset);
            // The model is then asked to re-evaluate the hook switch state with the new monitor
            // setting.
            theMediaManagerModel.onHookSwitchChanged();
        }
    }

    /**
     * A new property has been added to the property manager.
     * @param property Property being added.
     */
    @Override
    public void propertyAdded(Property property) {}

    /**
     * A property has been removed from the property manager.
     * @param property Property being removed.
     */
    @Override
    public void propertyRemoved(Property property) {}

    /**
     * Starts the MediaTermination layer and passes it the local addresses.
     * @return TRUE if MediaTermination started, else FALSE
     */
    protected boolean initMediaTermination() {
        final int kDefaultIPv4Address = 0;
        final String kDefaultIPv6Address = "::";
        boolean success = true;
        int startReturn;
        // The address fallbacks are 0 for IPv4 and :: for IPv6, used when a property is missing or
        // its lookup throws.
        int localIPv4Addr = 0;
        String localIPv6Addr = kDefaultIPv6Address;

        // initialize the MediaTermination s/w
        startReturn = MediaTermination.start();
        if (startReturn > -1) {

            PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

            try {
                StringProperty localIP = (StringProperty)propertyManager.getProperty("device.settings.network.hostipaddress");
                // A null property leaves the address at 0, and a PropertyException also falls back
                // to 0 below.
                if (localIP != null) {
                    localIPv4Addr = parseIpv4Address(localIP.getValue());
                }
            }
            catch (PropertyException e) {
                localIPv4Addr = kDefaultIPv4Address;
            }
            MediaTermination.setLocalIPv4Addr(localIPv4Addr);

            try {
                StringProperty localIP6 = (StringProperty)propertyManager.getProperty("device.settings.network.ipv6hostipaddress");
                if (localIP6 != null) {
                    localIPv6Addr = localIP6.getValue();
                }
            }
            catch (PropertyException e) {
                localIPv6Addr = kDefaultIPv6Address;
            }
            MediaTermination.setLocalIPv6Addr(localIPv6Addr);

            // Unlike the address lookups, this one has no fallback, so the addressing mode
            // property must exist.
            IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty)propertyManager.getProperty("device.settings.config.ipaddressingmode");
            NetUtil.setIpAddressingMode(ipAddressingMode.getValue());

            // The check keeps a second preload from starting the same thread again.
            if (!ringerDoneThread.isRunning()) {
                ringerDoneThread.start();
            }
        } else {
            // MediaTermination failed to start.
            success = false;
            // Only the numeric code is logged; getErrorMessage can turn it into text.
            int errCode = MediaTermination.getLastError();

            if(TraceDefaults.checkLevel(LogLevel.INFO)){
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Unable to start MediaTermination (" + errCode + ")");
            }
        }

        return success;
    }


    /**
     * Called the first time the application is launched.
     * @return TRUE if the application successfully preloaded, else FALSE
     */
    @Override
    public boolean onPreload() {
        // MediaTermination must start before anything else is set up. When either the superclass
        // preload or that start fails, nothing below runs and false is returned.
        boolean success = super.onPreload();
        if(!success || !initMediaTermination()) {
            success = false;
        } else {
            // The queue must exist before any addListener call below, including those inside
            // initBandwidthProperties, which read this field.
            propertyListener =
                getQueueManager().createMessageQueue(new Dispatcher(this),
                                                                    IPropertyListener.DEFAULT_QUEUE);
        
            PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
            // Entry point via default properties file...
            propertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.hostipaddress");
            propertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.ipv6hostipaddress");
            propertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.ipstacksstate");
            propertyManager.addListener((IPropertyListener)propertyListener, "device.settings.config.ipaddressingmode");
            propertyManager.addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.sidetonelevel");
            propertyManager.addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.handsetheadsetmonitor");
            // These state properties are added with fresh values on every preload, whereas the
            // audio paths, capabilities and headset state below are reused when they already
            // exist.
            BooleanProperty speakeractive = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(speakeractive, "device.mediamanager.speakeractive", false);
            BooleanProperty muteactive = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(muteactive, "device.mediamanager.muteactive", false);
            hookSwitchState = new IntegerProperty(HookSwitchFeature.ON_HOOK.getValue());
            SystemManager.getPropertyManager().addProperty(hookSwitchState, "device.mediamanager.hookswitchstate", false);

            AudioPathProperty speakerPath;
            // Each audio path property is reused if it is stored, and is otherwise created with
            // default content and added. Either way, this object then listens to it.
            if (propertyManager.propertyExists("device.settings.mediamanager.audiopath.speaker")) {
                speakerPath = (AudioPathProperty)propertyManager.getProperty("device.settings.mediamanager.audiopath.speaker");
            }
            else {
                speakerPath = new AudioPathProperty();
                propertyManager.addProperty(speakerPath, "device.settings.mediamanager.audiopath.speaker", true);
            }
            speakerPath.addListener((IPropertyListener)propertyListener);
        
            AudioPathProperty micPath;
            if (propertyManager.propertyExists("device.settings.mediamanager.audiopath.mic")) {
                micPath = (AudioPathProperty)propertyManager.getProperty("device.settings.mediamanager.audiopath.mic");
            }
            else {
                micPath = new AudioPathProperty();
                propertyManager.addProperty(micPath, "device.settings.mediamanager.audiopath.mic", true);
            }
            micPath.addListener((IPropertyListener)propertyListener);
        
            AudioPathProperty ringerPath;
            if (propertyManager.propertyExists("device.settings.mediamanager.audiopath.ringer")) {
                ringerPath = (AudioPathProperty)propertyManager.getProperty("device.settings.mediamanager.audiopath.ringer");
            }
            else {
                ringerPath = new AudioPathProperty();
                propertyManager.addProperty(ringerPath, "device.settings.mediamanager.audiopath.ringer", true);
            }
            ringerPath.addListener((IPropertyListener)propertyListener);

            // Must come after propertyListener is set, since the wideband properties are
            // subscribed with it.
            initBandwidthProperties();

            // Created only when absent. onStart and the notification thread later fill it with
            // capability data.
            if (!propertyManager.propertyExists("device.settings.mediamanager.capabilities")) {
                MediaCapabilitiesProperty capabilities = new MediaCapabilitiesProperty();
                propertyManager.addProperty(capabilities, "device.settings.mediamanager.capabilities", false);
            }
            if (!propertyManager.propertyExists("device.mediamanager.headsetstate")) {
                BooleanProperty headsetState = new BooleanProperty(false);
                SystemManager.getPropertyManager().addProperty(headsetState, "device.mediamanager.headsetstate", true);
            }
            BooleanProperty failure = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(failure, "device.mediamanager.streamingfailure", false);
            BooleanProperty ringerActive = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(ringerActive, "device.mediamanager.ringeractive", false);

            // initialize resources, including camera, bright, zoom and pan...
            onHookSwitchResource = new MediaResource("onhookswitch", false, this, 0);
            offHookSwitchResource = new MediaResource("offhookswitch", false, this, 0);
            headsetResource = new MediaResource("headset", false, this, 9000);
            speakerResource = new MediaResource("speaker", false, this, 9002);
            muteResource = new MediaResource("mute", false, this, 9001);
            cameraResource = new ReservableResource("mediamanager.button.camera.resource", false);
            brightResource = new ReservableResource("mediamanager.button.bright.resource", false);
            zoomResource = new ReservableResource("mediamanager.button.zoom.resource", false);
            panResource = new ReservableResource("mediamanager.button.pan.resource", false);
            volumeUpResource = new MediaResource("volumeup", false, this, 9003);
            volumeDownResource = new MediaResource("volumedown", false, this, 9004);

            // register the resources...
            SystemManager.registerService(onHookSwitchResource);
            SystemManager.registerService(offHookSwitchResource);
            SystemManager.registerService(headsetResource);
            SystemManager.registerService(speakerResource);
            SystemManager.registerService(muteResource);
            SystemManager.registerService(cameraResource);
            SystemManager.registerService(brightResource);
            SystemManager.registerService(zoomResource);
            SystemManager.registerService(panResource);
            SystemManager.registerService(volumeUpResource);
            SystemManager.registerService(volumeDownResource);

            // initialize instances..
            component = new MediaManagerComponent(this);
            theMediaManagerModel = (MediaManagerModel)component.getModel();
            view = (MediaManagerView)component.getView();

            // Install the implementation objects...
            SystemManager.registerInterface(IMediaManagerUserInput.class, theMediaManagerModel);
            SystemManager.registerInterface(VieoEvents.class, theMediaManagerModel);
            SystemManager.registerInterface(IMediaManagerMultiMedia.class, theMediaManagerModel);
            SystemManager.registerInterface(IMediaManager.class, theMediaManagerModel);
            SystemManager.registerInterface(IMediaManagerStreaming.class, theMediaManagerModel);

            // Construct all of the features...
            onHookSwitchFeature = new HookSwitchFeature("", true, 0, "onhookswitch", "onhookswitch");
            offHookSwitchFeature = new HookSwitchFeature("", true, 0, "offhookswitch", "offhookswitch");
            headsetFeature = new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getValue(), null, "headset");
            speakerFeature = new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getValue(), null, "speaker");
            muteFeature = new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getValue(), null, "mute");
            volumeUpFeature = new MediaFeature("", false, 0, null, "volumeup");
            volumeDownFeature = new MediaFeature("",false, 0, null, "volumedown");
            // The volume features are not passed to the model.
            theMediaManagerModel.setHookSwitchFeature(onHookSwitchFeature, offHookSwitchFeature);
            theMediaManagerModel.setSpeakerFeature(speakerFeature);
            theMediaManagerModel.setHeadsetFeature(headsetFeature);
            theMediaManagerModel.setMuteFeature(muteFeature);

            // Reset status events are delivered through a queue wrapping resetListener, so
            // statusChanged runs from that queue.
            moduleControl = (ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class);
            resetStatusListener = (QueueHandle)getQueueManager().createMessageQueue(new QueueWrapper(resetListener), EventListener.FAMILY);
            moduleControl.addStatusListener(resetStatusListener);
        }

        return success;
    }

    /**
     * Removes the legacy headsetwideband property if it is stored, then makes sure the
     * widebandheadset and widebandhandset properties exist and are listened to. Must run after
     * propertyListener is set.
     */
    private final void initBandwidthProperties() {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        // remove pre-existing legacy headset bandwidth property and/or initialize
        if (propertyManager.propertyExists("device.settings.mediamanager.headsetwideband")) {
            propertyManager.removeProperty("device.settings.mediamanager.headsetwideband");
        }
        initWideBandHeadsetBandwidthProperty("device.settings.mediamanager.widebandheadset");

        // Initialize wideband handset property value by default to the
        // value of the manufacturing bit.
        boolean mfgBitValue = isMfgBitWidebandHandsetEnabled();
        initWideBandHandsetBandwidthProperty("device.settings.mediamanager.widebandhandset",
            mfgBitValue);
    }

    /**
     * Reads the manufacturing flag from MediaTermination. A stored widebandhandset property wins
     * over it, since the flag only seeds a newly created one.
     */
    public static boolean isMfgBitWidebandHandsetEnabled() {
        return MediaTermination.isMfgBitWidebandHandsetEnabled();
    }

    private final void initWideBandHeadsetBandwidthProperty(String PROPERTY_NAME) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        // Only the widebandheadset name is acted on; any other name does nothing.
        if (PROPERTY_NAME.equals("device.settings.mediamanager.widebandheadset")) {
            WidebandHeadsetProperty wideband;
            if (propertyManager.propertyExists(PROPERTY_NAME)) {
                wideband = (WidebandHeadsetProperty)propertyManager.getProperty(PROPERTY_NAME);
            }
            else {
                wideband = new WidebandHeadsetProperty();
                propertyManager.addProperty(wideband, PROPERTY_NAME, true);
            }
            wideband.addListener((IPropertyListener)propertyListener);
        }
    }

    private final void initWideBandHandsetBandwidthProperty(String PROPERTY_NAME, boolean defaultPropertyValue) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        // An existing property keeps its stored value; defaultPropertyValue applies only when the
        // property is created here.
        BooleanProperty wideband;
        if (propertyManager.propertyExists(PROPERTY_NAME)) {
            wideband = (BooleanProperty)propertyManager.getProperty(PROPERTY_NAME);
        }
        else {
            wideband = new BooleanProperty(defaultPropertyValue);
            propertyManager.addProperty(wideband, PROPERTY_NAME, true);
        }
        wideband.addListener((IPropertyListener)propertyListener);
    }

    /**
     * Called when the application is started.
     * @return TRUE if the application successfully started, else FALSE
     */
    @Override
    public boolean onStart() {
        // Order matters here. The timer queue must exist before startRingTimer is used, the
        // component is activated before the stimulus manager starts, and privateMediaManager is
        // set before the capability and setting steps.
        boolean success = super.onStart();
        if(success) {
            TraceDefaults.traceManager.register(TraceDefaults.category, TraceDefaults.listener);
            timer = (ScheduledTask)getQueueManager().createMessageQueue(new TimerMessageSink(this), TimerEvents.TIMER_FAMILY);

            // Liven up the resources...
            onHookSwitchResource.setEnabled(true);
            offHookSwitchResource.setEnabled(true);
            headsetResource.setEnabled(true);
            speakerResource.setEnabled(true);
            muteResource.setEnabled(true);
            cameraResource.setEnabled(true);
            brightResource.setEnabled(true);
            zoomResource.setEnabled(true);
            panResource.setEnabled(true);
            volumeUpResource.setEnabled(true);
            volumeDownResource.setEnabled(true);

            // Activate the views and models...
            component.activate();

            // Allocate the stimulus manager...
            stimulusManager = new MediaStimulusManager(this);
            stimulusManager.start();

            // get the capabilities
            mediaManager = (IMediaManager)theMediaManagerModel.getInterface(IMediaManager.class);

            // privateProxy is read directly off the model. The notification thread uses it for
            // ringer, DSP, ICMP and capability events.
            privateMediaManager = theMediaManagerModel.privateProxy;

            callFeaturesProperty = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

            // A failing capability query ends onStart with false, so the setting listeners and
            // feature states below are not set up.
            try{
                MediaCapabilitiesProperty capabilities = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");
                MediaCapabilityList capabilityList;
                capabilityList = theMediaManagerModel.getMediaCapabilityList();
                capabilities.setCapabilityList(capabilityList);
                if(TraceDefaults.checkLevel(LogLevel.INFO)){
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", capabilityList.toString());
                }
            }catch(MediaManagerException ex){
                if(TraceDefaults.checkLevel(LogLevel.ERROR)){
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Can't load the MediaManager because getMediaCapabilityList failed.");
                    TraceDefaults.traceInterface.trace(ex);
                }
                return false;
            }

            BooleanProperty speakerEnable, headsetEnable, rtpcp;
            speakerEnable = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
            headsetEnable = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
            rtpcp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.rtpcontrolprotocol");

            // These three subscriptions exist only after onStart gets this far.
            speakerEnable.addListener((IPropertyListener)propertyListener);
            headsetEnable.addListener((IPropertyListener)propertyListener);
            rtpcp.addListener((IPropertyListener)propertyListener);

            // Sending the current values through propertyChanged makes MediaTermination match the
            // stored settings at start. The headsetenable call also reads handsetheadsetmonitor
            // and asks the model to re-check the hook switch.
            propertyChanged(speakerEnable);
            propertyChanged(headsetEnable);
            propertyChanged(rtpcp);

            // Volume settings are reset before any feature is enabled.
            theMediaManagerModel.resetVolumeSettings(false);
            speakerFeature.setEnabled(speakerEnable.getValue());
            // call features stay on while the speaker is enabled, on hook too
            callFeaturesProperty.setDesired(speakerEnable.getValue());
            headsetFeature.setEnabled(headsetEnable.getValue());
            muteFeature.setEnabled(true);
            volumeUpFeature.setEnabled(true);
            volumeDownFeature.setEnabled(true);

            // With the headset enabled at start, the model is told once so it re-checks the
            // headset state; otherwise only later changes reach it.
            if (headsetEnable.getValue()) {
                theMediaManagerModel.onHeadsetStateChanged();
            }
        }

        return success;
    }

    /**
     * Called when the application is to stop itself.
     */
    @Override
    public void onStop() {
        // Destroying the property queue first stops setting changes from reaching propertyChanged
        // while the rest is torn down.
        getQueueManager().destroyQueue(propertyListener);
        // Disable the resources...
        onHookSwitchResource.setEnabled(false);
        offHookSwitchResource.setEnabled(false);
        headsetResource.setEnabled(false);
        speakerResource.setEnabled(false);
        muteResource.setEnabled(false);
        cameraResource.setEnabled(false);
        brightResource.setEnabled(false);
        zoomResource.setEnabled(false);
        panResource.setEnabled(false);
        volumeUpResource.setEnabled(false);
        volumeDownResource.setEnabled(false);

        // Unregister the services...
        SystemManager.unregisterService(onHookSwitchResource);
        SystemManager.unregisterService(offHookSwitchResource);
        SystemManager.unregisterService(headsetResource);
        SystemManager.unregisterService(speakerResource);
        SystemManager.unregisterService(muteResource);
        SystemManager.unregisterService(cameraResource);
        SystemManager.unregisterService(brightResource);
        SystemManager.unregisterService(zoomResource);
        SystemManager.unregisterService(panResource);
        SystemManager.unregisterService(volumeUpResource);
        SystemManager.unregisterService(volumeDownResource);

        // Deactivate the views and models...
        component.deactivate();
        
        // Stop message processing...
        stimulusManager.stop();


        // A later initMediaTermination can start this thread again, since it checks isRunning
        // first.
        ringerDoneThread.shutDown();

        component = null;

    
        // The ring timer is tied to this queue, so ringTimer is dropped with it and startRingTimer
        // builds a new one after the next onStart.
        getQueueManager().destroyQueue(timer);
        ringTimer = null;

        // The status listener is removed from moduleControl before its queue is destroyed.
        moduleControl.removeStatusListener(resetStatusListener);
        getQueueManager().destroyQueue(resetStatusListener);

        TraceDefaults.traceManager.unregister(TraceDefaults.category);

        super.onStop();
    }

    /**
     * The first call after each onStart creates the PollTimer on the timer handle, and later calls
     * only change its interval; either way the timer is (re)started to fire once. Requires onStart
     * to have created timer.
     */
    protected void startRingTimer(int timeout) {
        if (ringTimer == null) {
            ringTimer = new PollTimer(timer, timeout, 1, null);
        }
        else {
            ringTimer.setInterval(timeout);
        }
        ringTimer.start(timeout, 1);
    }

    protected void stopRingTimer() {
        // There is nothing to cancel before the first startRingTimer.
        if (ringTimer != null) {
            ringTimer.cancel();
        }
    }

    /**
     * Called when the application gains the input focus.
     *
     * @param environment          The current application environment.
     */
    @Override
    protected void onFocusGained(ApplicationEnvironment environment) {
        // view is set only by a successful onPreload, so this guard keeps the model from being
        // called before it exists.
        if(view != null) {
            theMediaManagerModel.onRingerStep();
        }
    }

    /**
     * Called when the application loses the input focus; the focus is then yielded.
     *
     * @param environment          The current application environment.
     * @param busy                 Set to TRUE if losing the input focus means that the application
     *                             is busy, else set to FALSE.
     */
    @Override
    protected void onFocusLost(ApplicationEnvironment environment, boolean busy) {
        if(view != null) {
            // Any slider adjustment in progress is ended before the focus is handed back.
            theMediaManagerModel.endSliderAdjust();
        }
        yieldFocus();
    }

    /**
     * Get the component associated with the given family.
     *
     * @param family     The family of components to retrieve.
     * @return If the given family is supported, the a reference to the component is returned,
     *         else the result of the superclass lookup is returned.
     */
    @Override
    public MessageSink getComponent(ComponentFamily family) {
        MessageSink messageSink;

        // Window events go to the component built in onPreload; after onStop this is null.
        if(family.equals(WindowListener.FAMILY)) {
            messageSink = component;
        }
        else {
            messageSink = super.getComponent(family);
        }

        return messageSink;
    }

    /**
     * Called when the hook-switch is to go on-hook.
     */
    protected void setOnHook() {
        // In each hook method the model handles the change first, and only then is the published
        // hook switch state updated.
        theMediaManagerModel.hookSwitch(HookSwitchFeature.ON_HOOK.getValue());
        hookSwitchState.setValue(HookSwitchFeature.ON_HOOK.getValue());
    }

    /**
     * Called when the hook-switch is to go off-hook.
     */
    protected void setOffHook() {
        theMediaManagerModel.hookSwitch(HookSwitchFeature.OFF_HOOK.getValue());
        hookSwitchState.setValue(HookSwitchFeature.OFF_HOOK.getValue());
    }

    /**
     * Called when the hook-switch is to flash.
     */
    protected void setFlashHook() {
        // Flash is published as its own state value, and no step back to off-hook is made here.
        theMediaManagerModel.hookSwitch(HookSwitchFeature.FLASH_HOOK.getValue());
        hookSwitchState.setValue(HookSwitchFeature.FLASH_HOOK.getValue());
    }

    /**
     * After the DSP restarted, the device settings held in properties are pushed to
     * MediaTermination again, as onStart pushed them.
     */
    void resetDevices() {
        // Only these five settings are replayed, each only if it exists. propertyChanged picks the
        // branch by name, so headsetenable also refreshes the monitor flag and the hook switch
        // state.
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        String[] names = {
            "device.settings.network.hostipaddress",
            "device.settings.network.ipv6hostipaddress",
            "device.settings.config.vendorconfig.rtpcontrolprotocol",
            "device.settings.config.vendorconfig.sidetonelevel",
            "device.settings.config.vendorconfig.headsetenable"
        };
        for (int i = 0; i < names.length; i++) {
            if (propertyManager.propertyExists(names[i])) {
                propertyChanged(propertyManager.getProperty(names[i]));
            }
        }
    }

    /**
     * Each attach method adds to a feature built in onPreload, so calling one earlier fails on a
     * null feature.
     */
    protected void attachHeadsetListener(Feature.ChangeListener listener) {
        headsetFeature.addChangeListener(listener);
    }

    protected void attachSpeakerListener(Feature.ChangeListener listener) {
        speakerFeature.addChangeListener(listener);
    }

    protected void attachMuteListener(Feature.ChangeListener listener) {
        muteFeature.addChangeListener(listener);
    }

    protected void attachVolumeUpListener(Feature.ChangeListener listener) {
        volumeUpFeature.addChangeListener(listener);
    }

    protected void attachVolumeDownListener(Feature.ChangeListener listener) {
        volumeDownFeature.addChangeListener(listener);
    }

    /**
     * Returns the launch priority of the application.
     *
     * @return                     The launch priority, always -1.
     */
    @Override
    public int getPriority() {
        return -1;
    }

    /**
     * Background, release and settings need no handling here, and getSettings returns null.
     */
    @Override
    protected void onBackground(ApplicationEnvironment environment) {}
    @Override
    protected void onRelease() {}
    @Override
    protected Object getSettings() {return null;}
}
