package cip.display;

/**
 * Where an icon widget draws: the window, its position, the icon shown when there is none
 * and the canvas.
 */
public final class IconPlacement {
    final Object owner;
    final RootWindow window;
    final Point position;
    final IconState none;
    final RenderCanvas canvas;
    final int flags;

    public IconPlacement(Object owner, RootWindow window, Point position, IconState none, RenderCanvas canvas,
            int flags) {
        this.owner = owner;
        this.window = window;
        this.position = position;
        this.none = none;
        this.canvas = canvas;
        this.flags = flags;
    }
}
