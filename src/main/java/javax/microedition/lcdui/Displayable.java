/*
 * Base for MIDP screens: it holds a DisplayableState with title, ticker, commands and shown flag,
 * plus the CommandScreen model of the component currently built for it. Public setters post to a
 * CommandDisplayProxy, and the Impl methods change the state and push it to the model when one
 * exists. Display calls onSetPrevious, replaceComponent, onSetCurrent, onShow and onHide as
 * screens switch, and replaceComponent rebuilds the component through the subclass's
 * createComponent. The public setters need initialize to have run, because it creates the proxy.
 */
package javax.microedition.lcdui;

import cip.comp.CallNode;
import cip.comp.Feature;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CommandDisplay;
import cip.midp.ui.CommandScreen;
import cip.midp.ui.DisplayableState;
import cip.midp.ui.CommandDisplayProxy;
import cip.midp.ui.ListData;
import cip.midp.ui.WeakCommandSink;
import cip.sys.SystemThreadGroup;

import java.lang.ref.WeakReference;

public abstract class Displayable
{

    /**
     * Lock and counter are static, so component names are numbered across all screens.
     */
    private static Object ordinalLock = new Object();

    private static int ordinal = 0;

    Displayable()
    {
    }

    public void addCommand(Command command)
    {
        if (command == null)
        {
            throw new NullPointerException("Command cannot be null");
        }

        // The Alert DISMISS_COMMAND is skipped without error and never added.
        if (command != Alert.DISMISS_COMMAND)
        {

            displayableProxy.addCommand(command);
        }
    }

    void addCommandImpl(Command command)
    {
        // Vector.indexOf compares with equals, so adding a command already present does nothing,
        // not even onAddCommand.
        if (dispData.commands.indexOf(command) == -1)
        {
            dispData.commands.addElement(command);

            if (dispModel != null)
            {
                dispModel.updateStatus();
            }
            onAddCommand(command);
        }
    }

    public void removeCommand(Command command)
    {
        // Unlike addCommand, a null command is ignored here.
        if (command == null)
        {
            return;
        }

        if (command != Alert.DISMISS_COMMAND)
        {

            displayableProxy.removeCommand(command);
        }
    }

    void removeCommandImpl(Command command)
    {
        // Even when the command was absent, the status is updated and onRemoveCommand still runs.
        dispData.commands.removeElement(command);

        if (dispModel != null)
        {
            dispModel.updateStatus();
        }
        onRemoveCommand(command);
    }

    public void setCommandListener(CommandListener l)
    {
        displayableProxy.setCommandListener(l);
    }

    final void setCommandListenerImpl(CommandListener l)
    {
        dispData.commandListener = l;
    }

    public void setTicker(Ticker ticker)
    {
        displayableProxy.setTicker(ticker);
    }

    final void setTickerImpl(Ticker ticker)
    {
        // Bail early because nothing to do here...
        if (ticker == dispData.ticker)
        {
            return;
        }

        // If we're current now...
        if (dispData.shown)
        {
            // ...and we have a ticker now...
            if (dispData.ticker != null)
            {
                // ...turn it off
                dispData.ticker.setCurrentDisplayable(null);
            }

            // updateTicker skips a null ticker, so the status text is blanked here instead.
            if (ticker == null)
            {
                // ...turning off the ticker => no text
                if (dispModel != null)
                {
                    dispModel.setStatusText("");
                }
            }
            else
            {
                // ...turning on the ticker
                ticker.setCurrentDisplayable(this);
            }
        }

        // (re)set the ticker
        dispData.ticker = ticker;

        // update the text
        updateTicker();

        onTickerChanged();
    }

    public void setTitle(String title)
    {
        displayableProxy.setTitle(title);
    }

    final void setTitleImpl(String title)
    {
        // A null title is stored as the empty string, so once this runs getTitle returns "" rather
        // than null.
        if (title == null)
        {
            title = "";
        }

        dispData.title = title;
        theFeature.setLabel(title);
        // the screen shown for it draws the title on its header
        if (dispModel != null)
        {
            dispModel.setTitle(title);
        }
    }

    public boolean isShown()
    {
        return dispData.shown;
    }

    public Ticker getTicker()
    {
        return dispData.ticker;
    }

    public String getTitle()
    {
        return dispData.title;
    }

    public int getWidth()
    {
        // Reads the callbacks that Display installs on the shared MidletInfo.
        return theMidletInfo.displayAccessor.getWidth();
    }

    public int getHeight()
    {
        return theMidletInfo.displayAccessor.getHeight();
    }

    protected void sizeChanged(int w, int h)
    {
    }

    void processSizeChanged(final int w, final int h)
    {
        // Errors thrown by a subclass's sizeChanged are reported to MidletManager instead of
        // propagating.
        try
        {
            sizeChanged(w, h);
        }
        catch (Throwable error)
        {
            MidletManager.reportError(error);
        }
    }

    void updateTicker()
    {
        // Push the current ticker text to the model
        if (dispData.ticker != null && dispModel != null)
        {
            dispModel.setStatusText(dispData.ticker.getTickerText());
        }
    }

    void onAddCommand(Command command)
    {

    }

    void onRemoveCommand(Command command)
    {

    }

    void onTickerChanged()
    {

    }

    void onSetCurrent()
    {
        // Report the current size unless the data is locked
        if (!dispData.locked)
        {
            processSizeChanged(theMidletInfo.displayAccessor.getWidth(), theMidletInfo.displayAccessor
                .getHeight());
        }
    
        // Turn on ticker when becoming current
        if (dispData.ticker != null)
        {
            dispData.ticker.setCurrentDisplayable(this);
            updateTicker();
        }
    }
    
    void onSetPrevious()
    {
        // Turn off ticker when replace by a new current
        if (dispData.ticker != null)
        {
            dispData.ticker.setCurrentDisplayable(null);
        }
    }
    
    void onShow()
    {
        dispData.shown = true;
    }

    void onHide()
    {
        dispData.shown = false;
    }

    void replaceComponent()
    {
        // Tell the component to delete itself
        if (theComponent != null)
        {
            // The old component is destroyed before its replacement is created.
            theComponent.destroy();
            theComponent = null;
        }

        theComponent = createComponent();
        new CleanupReference(this, new WeakReference(theComponent));

        // The model must follow the new component; the previous model belonged to the destroyed
        // one.
        dispModel = (CommandScreen) theComponent.getModel();

        // The title goes out through the proxy again, and the ticker text is pushed to the new
        // model.
        setTitle(dispData.title);
        updateTicker();
    }

    abstract CallNode createComponent();

    void initialize(DisplayableState data)
    {
    
        dispData = data;
        dispData.displayable = this;
    
        theFeature = new ListData(data.title, false, 0, data);
    
        // Order matters: the sink in createProxies wraps displayableListener, and setTitle needs
        // displayableProxy, so setTitle comes last.
        createAccessors();
        createListeners();
        createProxies();
        setTitle(data.title);
    }

    void createAccessors()
    {
    }

    void createListeners()
    {
        displayableListener = new DisplayableProxy(this);
    }

    void createProxies()
    {
        final WeakCommandSink sink = new WeakCommandSink(displayableListener);
        displayableProxy = (CommandDisplayProxy) theMidletInfo.queue.createMessageQueue(sink,
            CommandDisplay.factory);

        displayableProxy.bind(sink, theMidletInfo.newCmdThread);

        new CleanupReference(this, theMidletInfo.queue, displayableProxy);
    }

    void dispose()
    {
        // The component is destroyed only if one was built, then the command queue is destroyed.
        if (theComponent != null)
        {
            theComponent.destroy();
        }

        theMidletInfo.queue.destroyQueue(displayableProxy);
    }

    String createComponentName(String name)
    {
        // Appends a counter shared by all instances: the first call with "Form" gives "Form1", and
        // the next call with any name gets 2; the lock keeps two threads from drawing the same
        // number.
        synchronized (ordinalLock)
        {
            name += ++ordinal;
        }

        return name;
    }

    DisplayableState getData()
    {
        return dispData;
    }

    CallNode getComponent()
    {
        return theComponent;
    }

    void processKeyPressed(int keyCode)
    {
    }

    void processKeyReleased(int keyCode)
    {
    }

    void processKeyRepeated(int keyCode)
    {
    }

    private DisplayableState dispData;

    private CommandScreen    dispModel;

    private CallNode         theComponent   = null;

    Feature             theFeature;

    /**
     * Resolved from the constructing thread's group, so a screen belongs to the MIDlet whose
     * thread created it.
     */
    MidletInfo          theMidletInfo  = (MidletInfo) ((SystemThreadGroup) Thread
                                           .currentThread().getThreadGroup()).getMidlet();

    CommandDisplayProxy              displayableProxy;

    CommandDisplay               displayableListener;
}
