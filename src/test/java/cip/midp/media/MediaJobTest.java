package cip.midp.media;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.PhoneUp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Manager.playTone reaches the media manager (its streaming interface plays the tone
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

    /**
     * A WAV player's realize converts the file to 8 kHz ulaw: a 16-bit sample equal to the first
     * threshold of the ulaw table (3) is converted, and the duration of its one frame returned.
     */
    @Test
    void wavSampleOnTheFirstUlawThresholdIsConverted() throws Exception {
        byte[] wav = {
            'R', 'I', 'F', 'F', 38, 0, 0, 0, 'W', 'A', 'V', 'E',
            'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, (byte) 0x80, 0x3e, 0, 0, 2, 0, 16, 0,
            'd', 'a', 't', 'a', 2, 0, 0, 0, 3, 0 };
        File out = File.createTempFile("wav", ".ulaw");
        out.deleteOnExit();
        long duration = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            try (FileOutputStream f = new FileOutputStream(out)) {
                return new WavConverter(new InputStreamSource(new ByteArrayInputStream(wav))).writeContent(f);
            }
        });
        assertEquals(125L, duration);
    }
}
