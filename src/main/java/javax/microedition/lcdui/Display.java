/*
 * Keeps one Display per MIDlet in a static table keyed by the MidletInfo of the calling thread's
 * group, and switches which Displayable is current. Public calls such as setCurrent,
 * setCurrentItem and callSerially check their arguments and post to a DisplayListenerProxy, and
 * the package-private Impl methods carry them out. setCurrentDisplayable drives each hand-over: it
 * notifies the outgoing and incoming screens, rebuilds the incoming component, sizes the window
 * for its rotation and swaps it into the MIDlet session. Show, hide and close calls flip isShown
 * and isClosed and reset the window to display mode 0.
 */
package javax.microedition.lcdui;

import cip.comp.ComponentHolder;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.Skin;
import cip.display.Window;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.midlet.MidletSession;
import midp.midletsuite.CleanupReference;
import midp.midletsuite.DisplayState;
import cip.midp.ui.DisplayListener;
import cip.midp.ui.DisplayListenerProxy;
import cip.midp.ui.DisplayMessageSink;
import cip.sys.SystemThreadGroup;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Display
{

    public static final int LIST_ELEMENT                    = 1;


    public static final int CHOICE_GROUP_ELEMENT            = 2;


    public static final int ALERT                           = 3;


    public static final int COLOR_BACKGROUND                = 0;


    public static final int COLOR_FOREGROUND                = 1;


    public static final int COLOR_HIGHLIGHTED_BACKGROUND    = 2;


    public static final int COLOR_HIGHLIGHTED_FOREGROUND    = 3;


    public static final int COLOR_BORDER                    = 4;


    public static final int COLOR_HIGHLIGHTED_BORDER        = 5;


    /**
     * Indexed by the COLOR_ constants 0 to 5; getColor bounds-checks specifiers against this
     * array's length.
     */
    private static int[] colors = { 10061994, 0, 14540270, 0, 13417420, 10061994 };

    /**
     * Maps MidletInfo to Display; filled by the constructor and emptied by closeDisplay.
     */
    private static Hashtable displayTable = new Hashtable();

    private Displayable currentDisplayable;

    private Displayable previousDisplayable;

    /**
     * Screen to show after an Alert set through setCurrent(Alert, Displayable); cleared each time
     * setCurrentImpl(Displayable) runs and read by defaultCommand.
     */
    private Displayable nextDisplayable;

    Window theWindow;

    RenderCanvas theSurface;

    /**
     * Loading this class installs a DisplayFactoryImpl as the DisplayState handler.
     */
    static
    {
        DisplayState.displayHandler = new DisplayFactoryImpl();
    }

    private final MidletInfo midletInfo;

    private DisplayListenerProxy callInProxy;

    private DisplayListener callInListener;

    private boolean isShown = true;

    private boolean isClosed = false;

    /**
     * Starts at 0, so a first request for mode 0 leaves the window bounds untouched.
     */
    private int displayMode = 0;

    public static Display getDisplay(MIDlet midlet)
    {
        if (midlet == null)
        {
            throw new NullPointerException("MIDlet cannot be null");
        }
        // The lookup uses the calling thread's group, not the midlet argument, which is only
        // null-checked; the result is null if no Display was built for that MIDlet or it has been
        // closed.
        MidletInfo key = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup())
            .getMidlet();
        Display display = (Display) displayTable.get(key);

        return display;
    }

    public Displayable getCurrent()
    {
        return currentDisplayable;
    }

    public void setCurrent(Displayable nextDisplayable)
    {
        callInProxy.setCurrent(nextDisplayable);
    }

    final void setCurrentImpl(Displayable nextDisplayable)
    {

        // Any pending Alert follow-up screen is forgotten once a plain screen change is handled.
        this.nextDisplayable = null;

        if (nextDisplayable == null)
        {

            getMIDletModel().goToHome();
        }
        else if (nextDisplayable == currentDisplayable)
        {
            // Selecting the current screen again shows a displayable parked in the session, if one
            // is waiting, and clears it; otherwise the session only rechecks the application
            // state.
            if (getMIDletModel().getDisplayable() != null)
            {
                setCurrentDisplayable(getMIDletModel().getDisplayable());
                getMIDletModel().setDisplayable(null);
            }
            else
            {
                getMIDletModel().checkAppState();
            }

        }
        else
        {
            // An inactive application is activated first; an Alert is then parked in the session
            // instead of shown, while any other screen becomes current at once.
            if (!getMIDletModel().getApplicationProxy().isActive())
            {
                getMIDletModel().getApplicationProxy().activate();

                if (nextDisplayable instanceof Alert)
                {
                    getMIDletModel().setDisplayable(nextDisplayable);
                }
                else
                {
                    setCurrentDisplayable(nextDisplayable);
                }
            }
            else
            {
                // When the application is active, a parked displayable wins over the requested
                // one, which is not shown: with Alert A parked, setCurrent(F) shows A and drops F.
                if (getMIDletModel().getDisplayable() != null)
                {
                    setCurrentDisplayable(getMIDletModel().getDisplayable());
                    getMIDletModel().setDisplayable(null);
                }
                else
                {
                    setCurrentDisplayable(nextDisplayable);
                }

            }

        }

    }

    public void setCurrent(Alert alert, Displayable nextDisplayable)
    {
        if (nextDisplayable == null)
        {
            throw new NullPointerException("next Displayable cannot be null");
        }

        if (alert == null)
        {
            throw new NullPointerException("the Alert cannot be null");
        }

        if (nextDisplayable instanceof Alert)
        {
            throw new IllegalArgumentException("next Displayable cannot be an Alert");
        }

        callInProxy.showAlert(alert, nextDisplayable);
    }

    final void setCurrentImpl(Alert alert, Displayable nextDisplayable)
    {
        // Stored before the alert is shown so defaultCommand can move on to it.
        this.nextDisplayable = nextDisplayable;
        setCurrentDisplayable(alert);
    }

    public int getColor(int colorSpecifier)
    {
        // Valid specifiers run from 0 to colors.length - 1, that is 0 to 5; 6 or -1 throw.
        if (colorSpecifier < 0 || colorSpecifier > colors.length - 1)
        {
            throw new IllegalArgumentException("Invalid color specifier");
        }

        return colors[colorSpecifier];

    }

    public int getBorderStyle(boolean highlighted)
    {
        int result = 0;

        return result;
    }

    public boolean isColor()
    {
        return true;
    }

    public int numColors()
    {
        // 0x1000000 is 16,777,216, which is 2 to the 24th.
        return 0x1000000;
    }

    public int numAlphaLevels()
    {
        return 0x10;
    }

    public boolean flashBacklight(int duration)
    {
        boolean accepted = false;
        if (duration < 0)
        {
            throw new IllegalArgumentException("Duration cannot be negative");
        }

        // The request is queued, but the value returned stays false.
        callInProxy.flashBacklight(duration);

        return accepted;
    }

    final void flashBacklightImpl(int duration)
    {

    }

    public boolean vibrate(int duration)
    {
        boolean accepted = false;

        if (duration < 0)
        {
            throw new IllegalArgumentException("Duration cannot be negative");
        }

        return accepted;
    }

    public void callSerially(Runnable r)
    {

        // A null Runnable is ignored rather than rejected.
        if (r != null)
        {
            callInProxy.invokeLater(r);
        }
    }

    final void callSeriallyImpl(Runnable r)
    {
        // Any Throwable from the task is reported to MidletManager and swallowed, so it does not
        // escape this method.
        try
        {
            r.run();
        }
        catch (Throwable error)
        {
            MidletManager.reportError(error);
        }
    }

    public void setCurrentItem(Item item)
    {
        if (item == null)
        {
            throw new NullPointerException("Item cannot be null");
        }
        else if (item.parentScreen == null
            || !(item.parentScreen instanceof Form))
        {
            throw new IllegalStateException("Item must be owned by a Form");
        }
        else
        {
            callInProxy.setCurrentItem(item);
        }
    }

    final void setCurrentItemImpl(Item item)
    {
        // Checked again when this runs; an Item with no parent is ignored here instead of
        // throwing.
        if (item == null || item.parentScreen == null)
        {
            return;
        }

        // Calls setCurrentImpl directly, not through the proxy, so the Form is current before its
        // item is selected.
        setCurrentImpl(item.parentScreen);

        ((Form) item.parentScreen).setSelectedItem(item);
    }

    public int getBestImageWidth(int imageType)
    {
        int result = 0;

        if (imageType != LIST_ELEMENT && imageType != CHOICE_GROUP_ELEMENT && imageType != ALERT)
        {
            throw new IllegalArgumentException("Invalid image type");
        }

        return result;
    }

    public int getBestImageHeight(int imageType)
    {
        int result = 0;

        if (imageType != LIST_ELEMENT && imageType != CHOICE_GROUP_ELEMENT && imageType != ALERT)
        {
            throw new IllegalArgumentException("Invalid image type");
        }

        return result;
    }

    private MidletSession getMIDletModel()
    {
        return (MidletSession) midletInfo.hmvcComponent.getModel();
    }

    Display()
    {
        // Binds this Display to the MIDlet of the constructing thread's group and registers it
        // before listeners and proxies are wired.
        midletInfo = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup())
            .getMidlet();

        displayTable.put(midletInfo, this);

        initialize();
    }

    private void initialize()
    {
        // Order matters: the message sink wraps callInListener, so listeners come before proxies,
        // and theWindow must exist before any setDisplayMode call sets its bounds.
        createListeners();
        createProxies();
        createAccessor();
        theWindow = (Window) ((ComponentHolder) midletInfo.component.createHolder()).window;
        theSurface = theWindow.getSurface();

    }

    private void createListeners()
    {
        callInListener = new DisplayProxy(this);
    }

    private void createProxies()
    {
        final DisplayMessageSink sink = new DisplayMessageSink(callInListener);

        callInProxy = (DisplayListenerProxy) midletInfo.queue.createMessageQueue(sink, DisplayListener.factory);
        callInProxy.bind(sink, midletInfo.newCmdThread);

        new CleanupReference(this, midletInfo.queue, callInProxy);

    }

    private void createAccessor()
    {
        // Publishes callbacks on the shared MidletInfo, where Displayable.getWidth and getHeight
        // read them.
        midletInfo.displayAccessor = new DisplayCallbacks(this);
    }

    final void hideDisplay()
    {
        isShown = false;

        // The window goes back to mode 0 before the current screen receives onHide.
        setDefaultDisplayMode();

        if (currentDisplayable != null)
        {
            currentDisplayable.onHide();
        }
    }

    final void showDisplay()
    {
        isShown = true;

        if (currentDisplayable != null)
        {

            // Restores the layout the current screen asks for through its rotation value.
            setDisplayMode(currentDisplayable.getData().rotation);
            currentDisplayable.onShow();
        }
        else
        {
            setDefaultDisplayMode();
        }

    }

    private void setDefaultDisplayMode()
    {
        setDisplayMode(0);
    }

    void displayModeChanged(Displayable displayable, int displayMode)
    {
        // Mode changes from screens that are not current are ignored.
        if ((currentDisplayable == displayable))
        {
            setDisplayMode(displayMode);
        }
    }

    private void setDisplayMode(int mode)
    {

        // Skips setBounds when the mode is unchanged.
        if (mode == displayMode)
        {
            return;
        }

        displayMode = mode;

        theWindow.setBounds(getDisplayRect(displayMode));
    }

    Rect getDisplayRect(int displayMode)
    {
        Rect displayRect = null;

        // Modes 1 to 3 start from the full screen bounds: 1 cuts the height at the bottom of
        // modeBodyBounds, 2 cuts it at the bottom of footerTextBounds and 3 keeps the whole
        // screen; any other value, 0 included, uses modeBodyBounds itself.
        switch (displayMode)
        {
            case 1:
                displayRect = new Rect(Skin.screenBounds);
                displayRect.setHeight(Skin.modeBodyBounds.getBottom());
                break;
            case 2:
                displayRect = new Rect(Skin.screenBounds);
                displayRect.setHeight(Skin.footerTextBounds.getBottom());
                break;
            case 3:
                displayRect = new Rect(Skin.screenBounds);
                break;
            default:
                displayRect = new Rect(Skin.modeBodyBounds);
                break;
        }

        return displayRect;
    }

    final void closeDisplay()
    {
        // Marked closed first, so later calls to setCurrentDisplayable stop switching screens.
        isClosed = true;

        if (currentDisplayable != null)
        {
            // The current screen is marked not shown and gets onSetPrevious, which in Displayable
            // turns off its ticker.
            currentDisplayable.getData().shown = false;
            currentDisplayable.onSetPrevious();
            currentDisplayable = null;
        }

        if (isShown)
        {
            setDefaultDisplayMode();
        }

        // After removal, getDisplay returns null for this MIDlet.
        displayTable.remove(midletInfo);
        dispose();

    }

    private void dispose()
    {
        midletInfo.queue.destroyQueue(callInProxy);
    }

    private void setCurrentDisplayable(Displayable current)
    {
        // The back link is set even on a closed Display, though nothing else changes then.
        current.getData().display = this;

        if (!isClosed)
        {
            previousDisplayable = currentDisplayable;
            currentDisplayable = current;

            if (previousDisplayable != null)
            {
                // The outgoing screen detaches its ticker before the incoming screen attaches one,
                // so a Ticker shared by both ends up on the new screen.
                previousDisplayable.onSetPrevious();
            }

            if (isShown)
            {
                // The window mode is set before the component is rebuilt for the new screen.
                setDisplayMode(currentDisplayable.getData().rotation);
            }

            // A fresh component is built on every switch; replaceComponent destroys the previous
            // one.
            currentDisplayable.replaceComponent();
            
            current.onSetCurrent();

            if (isShown)
            {
                current.onShow();
            }

            // The new component enters the MIDlet session before the old screen is hidden.
            getMIDletModel().swapChild(current.getComponent());

            if (previousDisplayable != null && isShown)
            {
                previousDisplayable.onHide();
                // a Canvas hides the MIDlet's window, which the new screen draws on too: it is
                // drawn again
                current.getComponent().getModel().refresh();
            }
        }
    }

    boolean isShown()
    {
        return isShown;
    }

    void defaultCommand(Command command, Displayable sourceDisplayable)
    {
        // An Alert's follow-up screen wins, otherwise the previous screen returns; both go through
        // the public setCurrent and so are posted again rather than switched here.
        if (nextDisplayable != null)
        {
            setCurrent(nextDisplayable);
        }
        else if (previousDisplayable != null)
        {
            setCurrent(previousDisplayable);
        }
    }
}
