package cip.midp.media;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.PhoneUp;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J45: Manager.playTone reaches the media manager (its streaming interface plays the tone
 * sequence, else playTone fails with MediaException); a player of an unknown type is refused.
 */
class MediaJobTest {

    @BeforeAll
    static void phone() throws InterruptedException {
        PhoneUp.ready();
    }

    @Test
    void toneGoesToTheMediaManagerAndUnknownTypesAreRefused() throws Exception {
        Manager.playTone(69, 100, 150);
        assertThrows(IllegalArgumentException.class, () -> Manager.playTone(128, 100, 50));
        assertThrows(MediaException.class,
            () -> Manager.createPlayer(new ByteArrayInputStream(new byte[4]), "audio/x-unknown"));
    }
}
