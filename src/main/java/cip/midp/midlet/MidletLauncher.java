package cip.midp.midlet;

import app.AppEvent;
import cip.comp.CallItem;
import cip.comp.ApplicationProxy;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemContext;
import cip.logger.LogLevel;
import cip.midp.rms.FileStoreManager;
import cip.midp.rms.SuiteFileName;
import cip.midp.rms.SuiteId;
import cip.sys.ComponentFamily;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.SystemThreadGroup;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import midp.midletsuite.DisplayState;
import midp.midletsuite.MidletInstaller;
import midp.midletsuite.MidletSuite;

/**
 * Starts a MIDlet of an installed suite: the handler of "Application:vendor/name[/n]" (n is the
 * number of the MIDlet-n attribute, 1 when left out), as the push registry and the services menu
 * give it.
 * <p>
 * The MIDlet gets a MidletInfo bound to its suite, its own message queue whose thread and thread
 * group are the MIDlet's (the group carries the MidletInfo, so MIDlet, Display and the record
 * stores find it), a class loader on the suite's JAR and a MidletSession node that the
 * caller shows. The MIDlet and its Display are made on the MIDlet's thread; the session then
 * starts the MIDlet when it is activated.
 */
public final class MidletLauncher implements MessageSink
{
    private static final String PREFIX = "Application:";

    /** family of the launcher's own message: 1 creates the MIDlet */
    static final ComponentFamily launchFamily = new LaunchFamily();

    private final MidletInfo info;
    private MessageSource launchQueue;
    private Throwable failure;
    private boolean done;

    private MidletLauncher(MidletInfo info)
    {
        this.info = info;
    }

    /**
     * Splits "Application:vendor/name[/n]" into vendor, name and MIDlet number.
     *
     * @return {vendor, name, n}, or null when the URI is not of that form
     */
    public static String[] parseUri(String uri)
    {
        if(uri == null || !uri.startsWith(PREFIX))
        {
            return null;
        }
        String rest = uri.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        if(slash <= 0 || slash == rest.length() - 1)
        {
            return null;
        }
        String vendor = rest.substring(0, slash);
        String name = rest.substring(slash + 1);
        String n = "1";
        int last = name.lastIndexOf('/');
        if(last > 0)
        {
            String tail = name.substring(last + 1);
            try
            {
                if(Integer.parseInt(tail) < 1)
                {
                    return null;
                }
                n = tail;
                name = name.substring(0, last);
            }
            catch(NumberFormatException e)
            {
                // the slash belongs to the name
            }
        }
        return new String[] { vendor, name, n };
    }

    /**
     * The running MIDlet of the same suite and class, if any.
     */
    static MidletInfo findRunning(SuiteId suite, String classname)
    {
        MidletInfo[] running = MidletManager.getMidlets();
        for(int i = 0; i < running.length; i++)
        {
            MidletInfo m = running[i];
            if(m.getSuite() != null && suite.equals(m.getSuite().getSuite())
                && classname != null && classname.equals(m.classname))
            {
                return m;
            }
        }
        return null;
    }

    /**
     * Builds the MidletInfo of MIDlet n of an installed suite.
     *
     * @return the MidletInfo, or null when the suite is not installed or has no MIDlet n
     */
    public static MidletInfo createInfo(String vendor, String name, int n)
    {
        SuiteId suiteId = new SuiteId(vendor, name);
        MidletSuite suite = MidletInstaller.getInstance().getSuiteView(suiteId);
        if(suite == null)
        {
            return null;
        }
        String desc = suite.getAttribute("MIDlet-" + n);
        if(desc == null)
        {
            return null;
        }
        MidletInfo info = new MidletInfo(desc);
        if(info.classname == null)
        {
            return null;
        }
        info.setSuite(suite);
        return info;
    }

    /**
     * Makes the MIDlet named by the URI, or brings it to the front when it already runs. The
     * caller shows the returned MIDlet's node (hmvcComponent) in its screen; activating that
     * node starts the MIDlet.
     *
     * @param uri "Application:vendor/name[/n]"
     * @param label the service label or URL the MIDlet was opened from
     * @param context the context of the node that shows the MIDlet
     * @param window the window the MIDlet draws in
     * @param feature the feature the MIDlet was opened with
     * @return the MIDlet's MidletInfo, or null when it cannot be started
     */
    public static MidletInfo launch(String uri, String label, ItemContext context,
        CallItem window, AppEvent feature)
    {
        String[] parts = parseUri(uri);
        if(parts == null)
        {
            log(LogLevel.WARN, "not a MIDlet URI: " + uri);
            return null;
        }
        MidletInfo info = createInfo(parts[0], parts[1], Integer.parseInt(parts[2]));
        if(info == null)
        {
            log(LogLevel.WARN, "no such MIDlet: " + uri);
            return null;
        }
        MidletInfo running = findRunning(info.getSuite().getSuite(), info.classname);
        if(running != null)
        {
            if(running.hmvcComponent != null)
            {
                // a paused MIDlet is resumed (startApp) as by its application coming back
                running.hmvcComponent.getModel().resumeMe();
                ((MidletSession) running.hmvcComponent.getModel()).checkAppState();
            }
            return running;
        }

        info.descLabel = label;
        info.component = window;

        String nodeName = "MIDlet:" + parts[0] + "/" + parts[1] + "/" + parts[2];
        MidletSession session = new MidletSession(nodeName, feature, info);
        if(context instanceof ApplicationProxy)
        {
            session.setApplicationProxy((ApplicationProxy) context);
        }
        CallNode node = new CallNode(new MidletView(window), session, new NodeRef(nodeName),
            context);
        info.hmvcComponent = node;
        // the MIDlet's own context: state requests on it (MidletManager.closeMidlet) reach its node
        info.appProxy = new ItemContext(node, window, context == null ? null : context.getDefinition());

        MidletLauncher launcher = new MidletLauncher(info);
        if(!launcher.start())
        {
            return null;
        }
        return info;
    }

    /**
     * Creates the MIDlet's queue and makes the MIDlet on its thread; waits until that is done.
     */
    private boolean start()
    {
        MidletSecurity.init();
        info.queue = new MessageQueueManager(null, "MIDlet " + info.name, 256, 64, true);
        launchQueue = info.queue.createMessageQueue(this, launchFamily);
        launchQueue.getSink().sinkMessage(new Message(launchFamily, launchQueue, (short) 1));

        synchronized(this)
        {
            long end = System.currentTimeMillis() + 30000;
            while(!done && System.currentTimeMillis() < end)
            {
                try
                {
                    wait(1000);
                }
                catch(InterruptedException e)
                {
                    break;
                }
            }
        }
        info.queue.destroyQueue(launchQueue);

        if(!done || failure != null)
        {
            log(LogLevel.ERROR, "cannot start MIDlet " + info.classname + ": " + failure);
            if(failure != null)
            {
                MidletManager.reportError(failure);
            }
            if(info.midletThreadGroup != null)
            {
                info.midletThreadGroup.setMidlet(null);
            }
            info.queue.release();
            return false;
        }

        MidletManager.addMidlet(info);
        return true;
    }

    /**
     * Runs on the MIDlet's queue thread.
     */
    @Override
    public void sinkMessage(Envelope msg)
    {
        if(msg.getFamily().getId() != launchFamily.getId() || msg.getID() != 1)
        {
            return;
        }
        try
        {
            createMidlet();
        }
        catch(Throwable t)
        {
            failure = t;
        }
        finally
        {
            synchronized(this)
            {
                done = true;
                notifyAll();
            }
        }
    }

    private void createMidlet() throws Exception
    {
        Thread me = Thread.currentThread();
        info.newCmdThread = me;
        info.midletThreadGroup = (SystemThreadGroup) me.getThreadGroup();
        info.midletThreadGroup.setMidlet(info);

        SuiteId suite = info.getSuite().getSuite();
        String jar;
        try
        {
            jar = FileStoreManager.toFileName(new SuiteFileName(suite, "suite.jar"));
        }
        catch(IOException e)
        {
            throw new ClassNotFoundException("no JAR for suite " + suite);
        }
        MidletClassLoader loader = MidletSecurity.createClassLoader(new String[] { jar },
            MidletSecurity.getPolicy(), ClassLoader.getSystemClassLoader());
        if(loader == null)
        {
            throw new ClassNotFoundException("no class loader for " + jar);
        }
        Class cls = loader.loadClass(info.classname, true);
        if(!MIDlet.class.isAssignableFrom(cls))
        {
            throw new ClassNotFoundException(info.classname + " is not a MIDlet");
        }
        info.midletClass = cls;

        // the Display first: the MIDlet may ask for it in its constructor
        Class.forName("javax.microedition.lcdui.Display");
        info.display = (javax.microedition.lcdui.Display) DisplayState.displayHandler
            .createDisplay();

        info.midlet = (MIDlet) cls.getDeclaredConstructor().newInstance();
        // the session calls the MIDlet from its own thread: hand the calls to the MIDlet's
        info.accessor = new MidletThreadAccessor(info, info.accessor);
    }

    private static void log(LogLevel level, String text)
    {
        if(MidletLogger.isLogging(level))
        {
            MidletLogger.debugLogger.notice(MidletLauncher.class.getName(), "launch", text);
        }
    }

    /**
     * The family of the launcher's message.
     */
    private static final class LaunchFamily extends ComponentFamily
    {
        @Override
        public short getId()
        {
            return 5185;
        }

        @Override
        public MessageSource create(MessageSink sink)
        {
            return new MessageSource(sink)
            {
            };
        }
    }
}
