package cip.authui;

import app.AppEvent;
import cip.comp.ItemController;
import cip.comp.ComponentHolder;
import cip.comp.IconManager;
import cip.comp.ListItemState;
import cip.display.Drawable;
import cip.display.Rect;
import cip.display.Skin;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * A node of a component list (an entry, a status line): it is placed in a holder (its
 * bounds on a window), measured and painted there, activated and deactivated with its
 * screen, focused and selected by the user, and fed data by features.
 */
public class ListItemNode extends ItemController {
    /** Told when the node's value changed. */
    public interface ChangeListener {
        void onChange(Object node);
    }

    /** Whether the node's value is valid. */
    public static final class ItemState {
        private boolean valid = true;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    private static final ChangeListener NO_LISTENER = new ChangeListener() {
        public void onChange(Object node) {
        }
    };

    protected final ItemState itemState = new ItemState();
    protected ChangeListener changeListener = NO_LISTENER;
    protected Object parentView = null;
    protected boolean rightToLeft = false;
    protected Drawable icon = null;
    protected Drawable normalIcon = Skin.blankImage;
    protected Drawable focusedIcon = Skin.blankImage;
    /** The panel drawn behind a focused node, and behind one that is not. */
    protected Drawable focusedBackground = Skin.callBubbleSelectedImageOrBlank();
    protected Drawable normalBackground = Skin.callBubbleImageOrBlank();
    /** Whether the node shows its status icon. */
    protected boolean statusShown = false;
    /** The number shown with the node, -1 for none. */
    protected int number = -1;
    /** Which events the node receives. */
    protected final cip.comp.BaseWindow.EventSource featureController = new cip.comp.BaseWindow.EventSource();
    private ComponentHolder holder = null;
    private String nameId;
    private boolean active = false;

    public ListItemNode(String name, ListItemState state, AppEvent feature) {
        super(name, state, feature);
        this.nameId = name;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getNameId() {
        return nameId;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = (listener == null) ? NO_LISTENER : listener;
    }

    public void setParentView(Object parentView) {
        this.parentView = parentView;
    }

    public ComponentHolder getComponentHolder() {
        return holder;
    }

    /** Places the node; it is painted there from now on. */
    public void setComponentHolder(ComponentHolder holder) {
        this.holder = holder;
    }

    /** The status of the node: its feature's state. */
    public int getStatus() {
        return (feature == null) ? 0 : feature.getState();
    }

    /** The icon for a status, from the icon manager, or null. */
    protected Object getStatusIcon(int status) {
        return getImage(status);
    }

    public boolean hasNumber() {
        return number >= 0;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** Places the header of the node in the rectangle; unchanged by default. */
    protected Rect layoutHeader(Rect r) {
        return r;
    }

    /** The id of the node's image: its feature's state. */
    public int getImageId() {
        return (feature == null) ? 0 : feature.getState();
    }

    /** The image for an id, from the icon manager, or null. */
    protected Object getImage(int id) {
        final ComponentHandle handle = SystemManager.getRegisteredInterface(IconManager.class);
        final IconManager icons = (handle == null) ? null : (IconManager) handle.getInterface(IconManager.class);
        return (icons == null) ? null : icons.getIcon(id);
    }

    /** The rectangle moved to the node's place on its window. */
    protected Rect toScreen(Rect r) {
        final Rect out = new Rect(r);
        if (holder != null) {
            final Rect at = holder.getRect();
            out.translateX(at.getX());
            out.translateY(at.getY());
        }
        return out;
    }

    /** Gives or takes the focus; the node is painted again. */
    @Override
    public void setFocused(boolean focused) {
        final boolean changed = focused != isFocused();
        super.setFocused(focused);
        if (changed) {
            repaint();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        if (!active) {
            active = true;
            onActivate();
        }
    }

    public void deactivate() {
        if (active) {
            active = false;
            onDeactivate();
        }
    }

    public void suspend() {
        onSuspend();
    }

    public void resume() {
        onResume();
    }

    /** A feature gives the node data. */
    public void setData(AppEvent event) {
        onData(event);
        repaint();
    }

    /** Paints the node again if it is placed and active. */
    public void repaint() {
        if (holder != null && active) {
            paint();
        }
    }

    /** Paints the node in its holder. Nothing by default. */
    public void paint() {
    }

    /** Sets the holder's size to what the node needs; unchanged by default. */
    public ComponentHolder measure(ComponentHolder ch) {
        return ch;
    }

    protected void onData(AppEvent event) {
    }

    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    /** The node was selected. Nothing by default. */
    public void onSelect() {
    }

    protected void onSuspend() {
    }

    protected void onResume() {
    }

    /** Whether the point (relative to the window) is on the node. */
    public boolean hitTest(Object point) {
        return false;
    }

    /** Whether the node's value can be edited. */
    public boolean isEditable() {
        return false;
    }
}
