/*
 * Maps lcdui Images to the Drawable that renders them. The map's keys are weak references, so an
 * entry does not keep its image alive. WeakReference compares by identity, which means lookup and
 * unregister must scan every key and compare the referents. Each scan also removes entries whose
 * images were already collected, and every access locks the map.
 */
package cip.midp.ui;

import cip.display.Drawable;
import cip.logger.LogLevel;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.microedition.lcdui.Image;

public class ImageCache {

	private final static HashMap cache = new HashMap();

	private ImageCache() {
	}

	public static void register(final Image image, final Drawable renderer) {
		if (LcduiLog.isEnabled(LogLevel.DEBUG))
			LcduiLog.loggerService.write(ImageCache.class.getName(), "***", "ImageCache.registerImage() image=" + image
				+ " r2dImage=" + renderer + " startSize=" + cache.size());
		synchronized (cache) {
			// Unregistering first keeps at most one entry per image, so registering an image again
			// replaces its renderer.
			unregister(image);
			cache.put(new WeakReference(image), renderer);
		}
	}

	/*
	 * also drops entries whose images were already collected
	 */
	public static void unregister(final Image image) {
		if (LcduiLog.isEnabled(LogLevel.DEBUG))
			LcduiLog.loggerService.write(ImageCache.class.getName(), "***", "ImageCache.registerImage() image=" + image
				+ " startSize=" + cache.size());
		synchronized (cache) {
			// The keys are copied to an array, so entries can be removed while the loop runs.
			Object[] arr = cache.keySet().toArray();
			for (int i = 0; i < arr.length; i++) {
				WeakReference ref = (WeakReference) arr[i];
				Image key = (Image) ref.get();
				if (key != null) {
					if (key == image) {
						ref.clear();
						cache.remove(ref);
					}
				} else {
					cache.remove(ref);
				}
			}
		}
	}

	public static Drawable lookup(final Image image) {
		synchronized (cache) {
			Object[] arr = cache.keySet().toArray();
			for (int i = 0; i < arr.length; i++) {
				WeakReference ref = (WeakReference) arr[i];
				Image key = (Image) ref.get();
				if (key != null) {
					// Matching is by identity, not equals.
					if (key == image) {
						return (Drawable) cache.get(ref);
					}
				} else {
					cache.remove(ref);
				}
			}
			// Null when the image was never registered or its entry was removed.
			return null;
		}
	}
}
