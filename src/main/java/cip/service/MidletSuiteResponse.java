package cip.service;

import cip.cfg.XmlServiceObject;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletLauncher;
import cip.midp.midlet.MidletManager;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

import midp.midletsuite.MidletSuite;
import midp.midletsuite.StatusListener;
import midp.midletsuite.SuiteEvents;
import midp.midletsuite.SuiteService;

/**
 * The MIDlet suite response, the class named by the property device.midp.midletsuiteresponse.
 * Opened with "Application:vendor/name[/n]" it starts that MIDlet (see MidletLauncher) and shows
 * its node; opened with any other URL (a JAD or JAR link) it asks the installer to install the
 * suite and reports the installer's progress codes.
 */
public class MidletSuiteResponse extends XsiResponse implements XsiMIDletSuiteResponseIF, SuiteService
{
    private ServiceUrl target;
    private String label;
    private boolean started;
    /** The MIDlet the page started, or null. */
    private MidletInfo running;

    public MidletSuiteResponse()
    {
        super();
    }

    /**
     * Kind 13: shown with a MidletView.
     */
    @Override
    public int kind()
    {
        return 13;
    }

    /**
     * Called by XsiResponse with the URL the response was opened with and its label.
     */
    public void init(ServiceUrl url, String label)
    {
        this.target = url;
        this.label = label != null ? label : (url != null ? url.getUrl() : null);
    }

    /**
     * The interface's name for init.
     */
    public void launch(ServiceUrl url, String label)
    {
        init(url, label);
    }

    /**
     * Called when this response is shown: starts the MIDlet (its node is shown and opened), or
     * the install, once; shown again after its MIDlet ended, it starts the MIDlet over.
     */
    @Override
    void refreshDisplay()
    {
        if ((started && (running == null || java.util.Arrays.asList(MidletManager.getMidlets()).contains(running)))
            || target == null)
        {
            return;
        }
        started = true;
        String uri = target.getUrl();
        if (MidletLauncher.parseUri(uri) != null)
        {
            // the MIDlet's node is made and opened for the services application: its session
            // starts the MIDlet, and the MIDlet's state requests go to that application
            MidletInfo info = MidletLauncher.launch(uri, label, getScreenInfo(),
                getItemContext().getCallItem(), null);
            if (info != null && info.hmvcComponent != null)
            {
                running = info;
                showComponent(info.hmvcComponent);
                info.hmvcComponent.getModel().open(getScreenInfo());
            }
            else
            {
                // nothing to show: the page has its Back (as a page that failed to load)
                setSoftKeyArray(new app.AppEvent[] { null, null,
                    cip.authui.SoftKeyActions.create(cip.authui.SoftKeyActions.BACK, 3018) });
            }
        }
        else
        {
            ComponentHandle handle = SystemManager.getRegisteredInterface(SuiteEvents.class);
            if (handle != null)
            {
                ((SuiteEvents) handle.getInterface(SuiteEvents.class))
                    .sendPermissionRequest(new ParameterizedUrl(uri), this);
            }
        }
    }

    /**
     * Installer progress: 0 to 5 and 11 go on, 8 and 9 end the install without a suite.
     */
    @Override
    public void handleMessage(int status, XmlServiceObject service)
    {
        if (ServicesLog.isLoggable(cip.logger.LogLevel.NOTICE))
            ServicesLog.debugLogger.notice(getClass().getName(), "handleMessage",
                "install " + target + " status " + status);
    }

    @Override
    public void handleSuiteMessage(MidletSuite suite, XmlServiceObject msg)
    {
    }

    @Override
    public void addListener(StatusListener listener)
    {
    }
}
