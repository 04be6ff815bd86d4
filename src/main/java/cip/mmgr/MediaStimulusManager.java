package cip.mmgr;

import cip.g3.userio.InputManager;
import cip.g3.userio.KeyListener;
import cip.g3.userio.KeyListenerProxy;
import cip.g3.userio.KeyState;
import cip.sys.ComponentHandle;
import cip.sys.MessageSource;
import cip.sys.SystemManager;

/**
 * Turns the media keys and the hook switch into the media manager's stimuli: the hook switch
 * goes on-hook (index 0) or off-hook (index 1); a press of the speaker, headset or mute key
 * invokes its input feature, a press of a volume key its feature, and the holder of the key's
 * resource gets it. The keys arrive on the media manager's queue.
 */
class MediaStimulusManager implements KeyListener {
    private static final int[] KEY_TYPES = {
        InputManager.KEY_HOOK, InputManager.KEY_SPEAKER, InputManager.KEY_HEADSET, InputManager.KEY_MUTE,
        InputManager.KEY_VOLUME_UP, InputManager.KEY_VOLUME_DOWN
    };

    private final MediaManager owner;
    private InputManager inputManager;
    private MessageSource keyQueue;

    MediaStimulusManager(MediaManager owner) {
        this.owner = owner;
    }

    void start() {
        ComponentHandle handle = SystemManager.getRegisteredInterface(InputManager.class);
        if (handle == null) {
            if (TraceDefaults.checkLevel(cip.logger.LogLevel.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "start", "no InputManager, media keys not read");
            return;
        }
        inputManager = (InputManager) handle.getInterface(InputManager.class);
        keyQueue = owner.getQueueManager().createMessageQueue(new KeyListenerProxy(this), KeyListener.INTERFACE_ID);
        for (int i = 0; i < KEY_TYPES.length; i++)
            inputManager.addKeyListener((KeyListener) keyQueue, KEY_TYPES[i]);
    }

    void stop() {
        if (inputManager == null)
            return;
        for (int i = 0; i < KEY_TYPES.length; i++)
            inputManager.removeKeyListener((KeyListener) keyQueue, KEY_TYPES[i]);
        owner.getQueueManager().destroyQueue(keyQueue);
        inputManager = null;
    }

    @Override
    public void onKey(int type, int index, KeyState state) {
        if (type == InputManager.KEY_HOOK) {
            if (state != KeyState.PRESSED)
                return;
            if (index == 0)
                owner.setOnHook();
            else if (index == 1)
                owner.setOffHook();
            return;
        }
        if (state != KeyState.PRESSED)
            return;
        switch (type) {
        case InputManager.KEY_SPEAKER:
            owner.speakerFeature.invoke(2);
            break;
        case InputManager.KEY_HEADSET:
            owner.headsetFeature.invoke(2);
            break;
        case InputManager.KEY_MUTE:
            owner.muteFeature.invoke(2);
            break;
        case InputManager.KEY_VOLUME_UP:
            owner.volumeUpFeature.invoke(2);
            break;
        case InputManager.KEY_VOLUME_DOWN:
            owner.volumeDownFeature.invoke(2);
            break;
        default:
            break;
        }
    }
}
