package cip.service;

import cip.cfg.XmlServiceObject;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletLauncher;
import cip.midp.midlet.MidletManager;
import cip.l10n.LocalizedStrings;
import cip.sys.ComponentHandle;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.SystemManager;

import midp.midletsuite.SuiteEvents;
import midp.midletsuite.SuiteService;

/**
 * The MIDlet suite response, the class named by the property device.midp.midletsuiteresponse.
 * Opened with "Application:vendor/name[/n]" it starts that MIDlet (see MidletLauncher) and shows
 * its node; opened with any other URL (a JAD or JAR link) it asks the installer to install the
 * suite; the installer's progress codes come back on the services' queue, and the page shows
 * how the install ended.
 */
public class MidletSuiteResponse extends XsiResponse implements XsiMIDletSuiteResponseIF, MessageSink
{
    private ServiceUrl target;
    private String label;
    private boolean started;
    /** The MIDlet the page started, or null. */
    private MidletInfo running;
    /** The installer's reports to the page while its install runs, or null. */
    private MessageSource install;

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
                install = openConnection(SuiteService.factory, this);
                ((SuiteEvents) handle.getInterface(SuiteEvents.class))
                    .sendPermissionRequest(new ParameterizedUrl(uri), (SuiteService) install);
            }
        }
    }

    /** The page stopped: the installer's reports no longer reach it. */
    @Override
    void onStop()
    {
        closeConnection(install);
        super.onStop();
    }

    /** The installer's progress code, posted by the SuiteService opened for the install. */
    @Override
    public void sinkMessage(Envelope msg)
    {
        if (msg.getID() == 2)
            handleMessage(((Integer) ((Message) msg).getParam1()).intValue(), (XmlServiceObject) ((Message) msg).getParam2());
    }

    /**
     * Installer progress: 0 to 5 go on; 11 ends the install with the suite stored, 8 and 9
     * without a suite: the prompt says which (as a page that failed to load) and the page has
     * its Back.
     */
    public void handleMessage(int status, XmlServiceObject service)
    {
        if (ServicesLog.isLoggable(cip.logger.LogLevel.NOTICE))
            ServicesLog.debugLogger.notice(getClass().getName(), "handleMessage",
                "install " + target + " status " + status);
        if (status == 8 || status == 9 || status == 11)
        {
            closeConnection(install);
            install = null;
            setScreenState(5);
            showMessage(LocalizedStrings.getString(status == 11 ? 757 : 758), 10000, 5);
        }
    }
}
