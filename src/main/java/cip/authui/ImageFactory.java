package cip.authui;

import cip.display.ImageLoader;

/**
 * Makes the images of screens: from a file or resource path, or from the raw pixels of a
 * pushed image (1, 2, 4 or 8 bits of grey a pixel, packed from the lowest bits, the highest
 * value black; or 16, 24 or 32 bits of colour).
 */
public final class ImageFactory {
    private ImageFactory() {
    }

    /**
     * The image of the path: a shareable one is a resource of the program (used by several
     * owners, loaded on first use), another one a file of the phone's own (a fetched image in the
     * data folder, loaded at once: the file may be moved or deleted after).
     */
    public static Object create(String path, boolean shareable) {
        if (shareable) {
            return new ImageLoader(path);
        }
        final ImageLoader image = new ImageLoader(path, false);
        image.getHandle();
        return image;
    }

    /** The image of the path, loaded at once. */
    public static Object load(String path, boolean shareable) {
        final ImageLoader image = (ImageLoader) create(path, shareable);
        image.getHandle();
        return image;
    }

    /** An image from raw pixel data. */
    public static Object createImage(int width, int height, int bitsPerPixel, byte[] data) {
        final int[] argb = new int[Math.max(0, width * height)];
        if (bitsPerPixel > 0 && bitsPerPixel <= 8) {
            final int perByte = 8 / bitsPerPixel;
            final int max = (1 << bitsPerPixel) - 1;
            for (int i = 0; i < argb.length; i++) {
                final int b = i / perByte;
                final int v = (data != null && b < data.length)
                        ? ((data[b] & 0xff) >> ((i % perByte) * bitsPerPixel)) & max : 0;
                final int grey = 255 - (v * 255 / max);
                argb[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
            }
        } else {
            final int bytes = bitsPerPixel / 8;
            for (int i = 0; i < argb.length; i++) {
                final int o = i * bytes;
                if (data == null || o + bytes > data.length) {
                    break;
                }
                if (bytes == 2) {
                    final int p = ((data[o] & 0xff) << 8) | (data[o + 1] & 0xff);
                    argb[i] = 0xff000000 | (((p >> 11) & 0x1f) << 19) | (((p >> 5) & 0x3f) << 10) | ((p & 0x1f) << 3);
                } else if (bytes >= 3) {
                    argb[i] = 0xff000000 | ((data[o] & 0xff) << 16) | ((data[o + 1] & 0xff) << 8) | (data[o + 2] & 0xff);
                }
            }
        }
        return ImageLoader.fromPixels(width, height, argb);
    }
}
