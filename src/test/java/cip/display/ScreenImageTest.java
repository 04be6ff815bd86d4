package cip.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * After the start the display module has drawn the screen, and the PNG a user opens shows
 * it: 320x234 with the title bar in the skin's colour, and no list of a background application.
 */
class ScreenImageTest {

    @Test
    void theStartedPhoneWritesItsScreen() throws Exception {
        PhoneUp.ready();
        final File png = new File(System.getProperty("phone.screen.png", "screen.png"));
        assertTrue(PhoneUp.waitFor(png::isFile), "screen file " + png.getAbsolutePath());
        final BufferedImage screen = ImageIO.read(png);
        assertEquals(Skin.screenBounds.getWidth(), screen.getWidth());
        assertEquals(Skin.screenBounds.getHeight(), screen.getHeight());
        assertEquals(Color.DEFAULT.getValue() & 0xffffff, screen.getRGB(5, 5) & 0xffffff, "title bar");
        // no application in the background draws its list over the idle screen
        assertNotEquals(Color.HIGHLIGHT.getValue() & 0xffffff, screen.getRGB(150, 30) & 0xffffff, "idle");
    }
}
