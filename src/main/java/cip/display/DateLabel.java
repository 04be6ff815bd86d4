package cip.display;

/**
 * A label showing the time passed since a start time (a call's duration), as m:ss or h:mm:ss.
 */
public class DateLabel extends TextLabel {
    private long startTime;

    public DateLabel(Object owner, RootWindow window, Rect rect, long startTime, int hAlign, int vAlign, Color color,
            NativeFont font, int flags) {
        super(owner, window, rect, "", hAlign, vAlign, color, font);
        this.startTime = startTime;
        setFlags(flags);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The time from the start time to the time given, as shown. */
    public static String format(long elapsedMillis) {
        long seconds = Math.max(0L, elapsedMillis / 1000L);
        final long hours = seconds / 3600L;
        final long minutes = (seconds / 60L) % 60L;
        seconds = seconds % 60L;
        final StringBuffer b = new StringBuffer();
        if (hours > 0) {
            b.append(hours).append(':');
            if (minutes < 10) {
                b.append('0');
            }
        }
        b.append(minutes).append(':');
        if (seconds < 10) {
            b.append('0');
        }
        b.append(seconds);
        return b.toString();
    }

    /**
     * Shows the time passed at the current time, drawn on the layer at the anchor. A label
     * without a start time takes the first tick as its start.
     */
    public void tick(long currentTime, Drawable layer, Point anchor) {
        if (startTime == 0L) {
            startTime = currentTime;
        }
        if (layer != null) {
            setContent(layer);
        }
        if (anchor != null) {
            setContent(anchor);
        }
        final String shown = format(currentTime - startTime);
        if (!shown.equals(getContent())) {
            setContent(shown);
            update();
        }
    }
}
