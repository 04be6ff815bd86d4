package cip.mmgr;

import app.InputMode;
import app.WindowListener;
import cip.callagent.CallState;
import cip.callagent.NamedId;
import cip.core.ByteSwapper;
import cip.g3.userio.InputManager;
import cip.io.IpAddress;
import cip.callagent.CallFeaturesProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.LineRingProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.RingListProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.ModuleStarter;
import cip.sys.SystemManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.microedition.media.Manager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The media manager as the program starts it (SystemManager.main with the shipped
 * manifests), driven through its interfaces, keys and the media device stand-in.
 */
class MediaJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        if (SystemManager.getSystemState() != 3) {
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
            SystemManager.main(new String[0]);
        }
        waitFor(() -> SystemManager.getSystemState() == 3, 60000);
        if (MediaManager.getInstance() == null) {
            // The media manager and the modules it runs with, started as the start does when the
            // manifests list them; the settings it reads that the configuration and the device's
            // network layer provide, as they provide them on a phone.
            setting("device.settings.config.ipaddressingmode", new IPAddressingModeProperty(0));
            setting("device.settings.network.ipstacksstate", new IpStacksStateProperty());
            setting("device.settings.fullpowermode", new BooleanProperty(true));
            String[] flags = { "speakerenable", "headsetenable", "rtpcontrolprotocol", "headsetwidebanduicontrol",
                    "handsetwidebanduicontrol", "headsetwidebandenable", "muteenable", "handsetheadsetmonitor" };
            for (int i = 0; i < flags.length; i++)
                setting("device.settings.config.vendorconfig." + flags[i], new BooleanProperty(true));
            setting("device.settings.config.vendorconfig.sidetonelevel", new IntegerProperty(0));
            setting("device.settings.config.vendorconfig.settingsrestriction", new IntegerProperty(1));
            setting("device.settings.config.vendorconfig.recordingtone", new RecordingToneProperty());
            setting("device.settings.config.vendorconfig.handsetwidebandenable", new WideBandAdminHandsetProperty());
            setting("device.settings.mediamanager.systemg722", new SystemG722AdvertiseProperty());
            setting("device.settings.mediamanager.deviceg722", new DeviceG722AdvertiseProperty());
            setting("device.callagent.callfeaturesenabled", new CallFeaturesProperty());
            setting("device.settings.rings.info", new RingListProperty());
            setting("device.settings.rings.lines", new LineRingProperty());
            if (SystemManager.getService("application.softkeybar") == null)
                ModuleStarter.start("display", "cip.display.DisplayTask");
            if (SystemManager.getRegisteredInterface(InputManager.class) == null)
                ModuleStarter.start("inputmanager", "cip.g3.userio.UserIoManager");
            if (SystemManager.getApplicationManager() == null)
                ModuleStarter.start("appmanager", "app.FireboxApplicationManager");
            ModuleStarter.start("mediamanager", "cip.mmgr.MediaManager");
        }
        waitFor(() -> MediaManager.getMediaManagerModel() != null, 30000);
        // the IPv4 stack is up
        ((IpStacksStateProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipstacksstate")).setStates(1, 5);
    }

    static void setting(String name, Property property)
    {
        if (!SystemManager.getPropertyManager().propertyExists(name))
            SystemManager.getPropertyManager().addProperty(property, name, false);
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    static Object service(Class type)
    {
        return SystemManager.getRegisteredInterface(type).getInterface(type);
    }

    static boolean flag(String name)
    {
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty(name)).getValue();
    }

    static void press(int keyType) throws InterruptedException
    {
        InputManager input = (InputManager) service(InputManager.class);
        input.sendKeyEvent(keyType, 0, InputManager.ACTION_PRESS, 0);
        input.sendKeyEvent(keyType, 0, InputManager.ACTION_RELEASE, 0);
    }

    /** Speaker and volume keys change the device's path and volume; a saved volume is kept. */
    @Test
    void speakerAndVolumeKeys() throws Exception
    {
        waitFor(() -> AudioPath.getAudioPath() == 7, 5000);
        int speaker = MediaTermination.volume[2];

        press(InputManager.KEY_SPEAKER);
        waitFor(() -> AudioPath.getAudioPath() == 2 && flag("device.mediamanager.speakeractive"), 5000);
        // the active audio path setting is written after the device's path (MediaManagerModel.applyAudioPath)
        IntegerProperty active = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.mediamanager.activeaudiopath");
        waitFor(() -> active.getValue() == AudioPathFeature.SPEAKER_STATE.getValue(), 5000);

        press(InputManager.KEY_VOLUME_UP);
        waitFor(() -> MediaTermination.volume[2] == speaker + 1, 5000);
        // the save soft key the volume change offers makes the level the stored one
        MediaManager manager = MediaManager.getInstance();
        WindowListener window = (WindowListener) manager.getQueueManager().createMessageQueue(
                manager.getComponent(WindowListener.FAMILY), WindowListener.FAMILY);
        window.featureInvoked(manager.getDynamicFeatures()[0], 8);
        waitFor(() -> ((IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.mediamanager.speakervolumelevel")).getValue() == speaker + 1, 5000);

        press(InputManager.KEY_SPEAKER);
        waitFor(() -> AudioPath.getAudioPath() == 7 && !flag("device.mediamanager.speakeractive"), 5000);
    }

    /** Lifting the handset while on the speaker moves the audio to the handset; hanging up ends it. */
    @Test
    void handsetTakesOverFromSpeaker() throws Exception
    {
        waitFor(() -> AudioPath.getAudioPath() == 7, 5000);
        press(InputManager.KEY_SPEAKER);
        waitFor(() -> AudioPath.getAudioPath() == 2, 5000);

        InputManager input = (InputManager) service(InputManager.class);
        IntegerProperty hook = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.mediamanager.hookswitchstate");
        input.sendKeyEvent(InputManager.KEY_HOOK, 1, InputManager.ACTION_PRESS, 0);
        waitFor(() -> AudioPath.getAudioPath() == 0 && !flag("device.mediamanager.speakeractive"), 5000);
        // the hook switch state is published after the model moved the audio (MediaManager.setOffHook)
        waitFor(() -> hook.getValue() == HookSwitchFeature.OFF_HOOK.getValue(), 5000);

        input.sendKeyEvent(InputManager.KEY_HOOK, 0, InputManager.ACTION_PRESS, 0);
        waitFor(() -> AudioPath.getAudioPath() == 7 && hook.getValue() == HookSwitchFeature.ON_HOOK.getValue(), 5000);
    }

    /**
     * With the handset up, the speaker key moves the audio to the speaker and the headset key to
     * the headset; hanging up keeps it there, and the same key again ends it.
     */
    @Test
    void speakerAndHeadsetKeysTakeOverFromHandset() throws Exception
    {
        InputManager input = (InputManager) service(InputManager.class);
        int[] keys = { InputManager.KEY_SPEAKER, InputManager.KEY_HEADSET };
        int[] paths = { 2, 1 };
        String[] flags = { "device.mediamanager.speakeractive", "device.mediamanager.headsetstate" };
        for (int i = 0; i < keys.length; i++) {
            int path = paths[i];
            String on = flags[i];
            String off = flags[1 - i];
            waitFor(() -> AudioPath.getAudioPath() == 7, 5000);
            input.sendKeyEvent(InputManager.KEY_HOOK, 1, InputManager.ACTION_PRESS, 0);
            waitFor(() -> AudioPath.getAudioPath() == 0, 5000);

            press(keys[i]);
            waitFor(() -> AudioPath.getAudioPath() == path && flag(on), 5000);
            assertFalse(flag(off));
            input.sendKeyEvent(InputManager.KEY_HOOK, 0, InputManager.ACTION_PRESS, 0);
            Thread.sleep(300);
            assertEquals(path, AudioPath.getAudioPath());

            press(keys[i]);
            waitFor(() -> AudioPath.getAudioPath() == 7 && !flag(on) && !flag(off), 5000);
        }
    }

    /**
     * A call moved headset, speaker, headset stays on the speaker with the headset state off: the
     * headset key again moves it to the headset, and on the speaker once more the speaker key ends it.
     */
    @Test
    void theHeadsetKeyOnTheSpeakerLeavesItsKeysWorking() throws Exception
    {
        waitFor(() -> AudioPath.getAudioPath() == 7, 5000);
        int[] keys = { InputManager.KEY_HEADSET, InputManager.KEY_SPEAKER, InputManager.KEY_HEADSET,
                InputManager.KEY_HEADSET, InputManager.KEY_SPEAKER, InputManager.KEY_HEADSET, InputManager.KEY_SPEAKER };
        int[] paths = { 1, 2, 2, 1, 2, 2, 7 };
        boolean[] headsets = { true, true, false, true, true, false, false };
        for (int i = 0; i < keys.length; i++) {
            int path = paths[i];
            boolean headset = headsets[i];
            press(keys[i]);
            waitFor(() -> AudioPath.getAudioPath() == path && flag("device.mediamanager.headsetstate") == headset
                    && flag("device.mediamanager.speakeractive") == (path == 2), 5000);
        }
    }

    /** A single ring of a file plays and completes; tones (a MIDlet's too) and DTMF reach the device. */
    @Test
    void ringerTonesAndDtmf() throws Exception
    {
        File ring = File.createTempFile("ring", ".raw");
        ring.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(ring)) {
            out.write(new byte[800]);
        }
        List completed = new ArrayList();
        MediaRingerRequest request = new MediaRingerRequest(r -> completed.add(r), 2, 2, 2, ring.getPath(), 0);
        assertEquals(0, request.start());
        assertTrue(MediaTermination.ringerActive);
        assertTrue(flag("device.mediamanager.ringeractive"));
        waitFor(() -> !completed.isEmpty(), 5000);
        assertSame(request, completed.get(0));
        assertFalse(flag("device.mediamanager.ringeractive"));

        // a file that is not there is refused by the device
        IMediaManager media = (IMediaManager) service(IMediaManager.class);
        MediaRingerRequest missing = new MediaRingerRequest(2, 1, 2, ring.getPath() + ".none", 0);
        assertEquals(-1, media.startRinger(missing));
        assertEquals(-106, MediaTermination.getLastError());
        media.stopRinger(missing);

        IMediaManagerStreaming streaming = (IMediaManagerStreaming) service(IMediaManagerStreaming.class);
        int stream = streaming.playTone(ToneType.BUSY_TONE, ToneDirection.PCM, 0, false);
        assertEquals(ToneType.BUSY_TONE.getValue(), MediaTermination.tones.get(stream).intValue());
        streaming.stopTone(ToneType.BUSY_TONE, stream);
        assertFalse(MediaTermination.tones.containsKey(stream));

        // a MIDlet's tone plays as the device's custom tone and stops once its duration is over
        Manager.playTone(69, 1000, 50);
        assertTrue(customTonePlaying());
        waitFor(() -> !customTonePlaying(), 5000);

        IMediaManagerUserInput input = (IMediaManagerUserInput) service(IMediaManagerUserInput.class);
        input.startDtmf(InputMode.DIGIT_5, ToneDirection.NETWORK);
        assertEquals(5, MediaTermination.dtmfDigit);
        input.stopDtmf();
        assertEquals(-1, MediaTermination.dtmfDigit);
    }

    /** A line's ring of the ring list (pushed or chosen) names its file as kept in the data folder, which rings. */
    @Test
    void aListedRingRingsItsFileInTheDataFolder() throws Exception
    {
        File ring = new File(cip.io.PathResolver.resolve("ring0.raw"));
        Files.write(ring.toPath(), new byte[800]);
        MediaRingerRequest request = new MediaRingerRequest(null, 2, 1, "ring0.raw", 8, 0);
        assertEquals(0, request.start());
        assertEquals(ring.getPath(), MediaTermination.ringFile);
        request.stop();
    }

    /**
     * The receiving channel opens on a local port of the device's; the transmitting one
     * sends to the address and port given; both close; a transmitting channel with no port is
     * refused.
     */
    @Test
    void rtpChannels() throws Exception
    {
        IMediaManagerStreaming streaming = (IMediaManagerStreaming) service(IMediaManagerStreaming.class);
        IMediaManager media = (IMediaManager) service(IMediaManager.class);
        IpAddress remote = new IpAddress(IpAddress.IPV4, "127.0.0.1");
        NamedId call = new NamedId(77);
        media.startCall();    // a call starts

        short localPort = streaming.addEgressConnections(1, 0, call, 4, 20, (short) 0, remote, new int[0],
                0, 0, (short) 0, (short) 0, new byte[0], new byte[0], 0, MixingMode.MIXING_MIX, MixingParty.MIXING_PARTY_BOTH);
        assertTrue(localPort > 0);
        int[] sending = streaming.openIngressStreams(1, 0, call, remote, (short) 30000, 4, 20, false, 0, 0,
                (short) 0, (short) 0, new byte[0], new byte[0], 0, MixingMode.MIXING_MIX, MixingParty.MIXING_PARTY_BOTH);
        MediaTermination.Channel out = MediaTermination.ingress[sending[0]];
        assertEquals(30000, out.ports[0]);
        assertArrayEquals(remote.getAddress(), out.address);
        assertEquals(localPort, sending[1]);

        int[] pegs = media.getPegs(media.getEgressIndex());
        assertEquals(30000, pegs[Pegs.REMOTE_PORT]);
        assertEquals(localPort, pegs[Pegs.LOCAL_PORT]);
        assertEquals(4, pegs[Pegs.TX_CODEC]);

        streaming.closeIngressChannel(1, 0, call, 1);
        streaming.closeEgressChannel(1, 0, call, 1);
        assertEquals(0, media.getEgressChannelCount(2));
        assertNull(MediaTermination.ingress[sending[0]]);

        MediaManagerException refused = assertThrows(MediaManagerException.class,
                () -> streaming.openIngressStreams(1, 0, call, remote, (short) 0, 4, 20, false, 0, 0,
                        (short) 0, (short) 0, new byte[0], new byte[0], 0, MixingMode.MIXING_MIX, MixingParty.MIXING_PARTY_BOTH));
        assertEquals(-20, refused.getCode());
        media.endCall();       // the call ends
        waitFor(() -> AudioPath.getAudioPath() == 7, 5000);
    }

    /** A stream pushed at full volume (RTPRx:address:port:100) plays at the loudest step the device has. */
    @Test
    void aStreamPushedAtFullVolumeTakesTheLoudestStep() throws Exception
    {
        MediaManagerModel model = MediaManager.getMediaManagerModel();
        new RTPRxUriListener().handleUri("RTPRx:127.0.0.1:30010:100", pushRequest());
        waitFor(() -> model.pendingVolumePercent == -1, 5000);
        try {
            assertTrue(model.speakerVolume < model.speakerVolumeSteps, "speaker volume " + model.speakerVolume);
            assertTrue(model.handsetVolume < model.handsetVolumeSteps, "handset volume " + model.handsetVolume);
            assertTrue(model.headsetVolume < model.headsetVolumeSteps, "headset volume " + model.headsetVolume);
        } finally {
            new RTPRxUriListener().handleUri("RTPRx:Stop", pushRequest());
        }
    }

    static cip.push.PushRequest pushRequest()
    {
        return new cip.push.PushRequest(new cip.push.PushEvent(new cip.push.PushPayload(null, true),
                new cip.push.PushMessage(0), null), 1);
    }

    /** A transmitting channel opened again for its call (a further StartMediaTransmission) is closed by one stop. */
    @Test
    void aChannelOpenedAgainIsClosedOnce() throws Exception
    {
        IMediaManagerStreaming streaming = (IMediaManagerStreaming) service(IMediaManagerStreaming.class);
        IpAddress remote = new IpAddress(IpAddress.IPV4, "127.0.0.1");
        NamedId call = new NamedId(78);
        for (int port = 30002; port <= 30004; port += 2)
            streaming.openIngressStreams(1, 0, call, remote, (short) port, 4, 20, false, 0, 0,
                    (short) 0, (short) 0, new byte[0], new byte[0], 0, MixingMode.MIXING_MIX, MixingParty.MIXING_PARTY_BOTH);
        streaming.closeIngressChannel(1, 0, call, 1);
        for (MediaTermination.Channel c : MediaTermination.ingress)
            assertTrue(c == null || c.key != 78, "a channel of the call is left open");
    }

    static boolean customTonePlaying()
    {
        synchronized (MediaTermination.class) {
            return MediaTermination.tones.containsValue(Integer.MAX_VALUE);
        }
    }

    /** A message of the video unit, ints swapped as the device sends them. */
    static RingerDone message(int id, Object payload) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(ByteSwapper.swap(id));
        if (payload instanceof String) {
            byte[] number = new byte[24];
            byte[] text = ((String) payload).getBytes();
            System.arraycopy(text, 0, number, 0, text.length);
            out.write(number);
            out.writeInt(ByteSwapper.swap(1));
        } else {
            out.writeInt(ByteSwapper.swap(((Integer) payload).intValue()));
        }
        return new RingerDone(18, 0, 0, bytes.toByteArray(), bytes.size());
    }

    /** The media info the model writes as XML gives each level as its decimal number. */
    @Test
    void mediaInfoXmlWritesTheLevelsAsNumbers() throws Exception
    {
        MediaManagerModel model = MediaManager.getMediaManagerModel();
        File file = File.createTempFile("mediainfo", ".xml");
        file.deleteOnExit();
        cip.io.LogFileWriter out = new cip.io.LogFileWriter(file);
        model.toXml(out);
        out.close();
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml.contains("<MaxSpeakerVolume>" + model.speakerVolumeSteps + "</MaxSpeakerVolume>"), xml);
        assertTrue(xml.contains("<MinSpeakerVolume>0</MinSpeakerVolume>"), xml);
    }
}
