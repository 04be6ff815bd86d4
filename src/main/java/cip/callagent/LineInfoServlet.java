/*
 * Builds one XML snapshot of the phone's line slots for a diagnostics request. It first sets the
 * focus application's status text and the current prompt and notification. It then fills slots
 * from four property families in turn: speed dials, lines, URIs and dynamic features. Each slot
 * takes a label, type, message-waiting flag, text label and icon state, plus a ringer value when
 * the slot number falls inside the ring list. A failed lookup of one family skips only that
 * family's loop, and the XML is written as one line at the end.
 */
package cip.callagent;

import app.KeyedValue;
import app.PromptListener;
import app.TextProvider;
import cip.cfg.ConfigLimits;
import cip.cfg.LineTypes;
import cip.io.LogFileWriter;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingInfo;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;
import cip.webdiag.QAServlet;
import elrovio.xml.XmlLineInfoObject;

import java.util.Enumeration;

public class LineInfoServlet extends QAServlet {

    public void handleRequest(LogFileWriter writer) {

        LineRingProperty lineRings = null;
        RingListProperty ringList  = null;
        Object timeProp            = null;
        Object ipProp              = null;
        Object networkMask         = null;
        Object diagProp            = null;
        Object ipAddress           = null;
        Object testAddress         = null;
        Object cascadeMode         = null;
        Object netMask             = null;
        Object labelIndex          = null;

        PropertyManagerServices pm = SystemManager.getPropertyManager();

        // Both lookups share one try block, so if the first throws the second is not attempted and
        // ringList stays null.
        try {
            lineRings = (LineRingProperty)pm.getProperty("device.settings.rings.lines");
            ringList  = (RingListProperty)pm.getProperty("device.settings.rings.info");
        }
        catch (PropertyException e) {
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                CallAgentLog.logger.logException(e);
            }
        }

        // The XML object is sized from the configured maximum, and that size is logged on every
        // request.
        int MAX_LINES =  ConfigLimits.getMaxSize();

        logInfo("MAX_LINES : " + MAX_LINES);
        XmlLineInfoObject lineInfo = new XmlLineInfoObject(MAX_LINES);

        TextProvider textProv = SystemManager.getApplicationManager()
                                             .getFocusApplication()
                                             .getStatus();

        // An empty status is used when the focus application has no text provider.
        lineInfo.setStatus(textProv != null ? textProv.getText() : "");

        PromptListener pl = (PromptListener)SystemManager.getRegisteredInterface(PromptListener.class)
                                                         .getInterface(PromptListener.class);
        // keys[0] is taken as the prompt and the first non-null key after it as the notification.
        // For [null, null, K2, K3] there is no prompt and the notification is K2. The array must
        // not be empty.
        KeyedValue keys[] = pl.getNotifications();
        KeyedValue key = keys[0];

        if (key != null) {
            lineInfo.setPrompt(key.getName());
        }

        for (int i = 1; i < keys.length; i++) {
            if (keys[i] != null) {
                lineInfo.setNotifty(keys[i].getName());
                break;
            }
        }

        RingInfo[] rings;

        // With no ring list the array is empty, so every ringer bounds check below fails and no
        // ringer is set.
        rings = (ringList != null) ? ringList.getEntries() : new RingInfo[0];
        if (lineRings != null) {
            lineRings.getRingValues();
        }

        try {

            Enumeration speedList = pm.getProperties("device.callagent.speeddials.*");

            while (speedList.hasMoreElements()) {
                SpeedDialProperty speed = (SpeedDialProperty)speedList.nextElement();

                // Speed dials use their own index as the slot. Message waiting is always "NO" and
                // the icon line number is 0.
                lineInfo.setLineLabel(speed.getIndex(), speed.getFeature().getName());
                lineInfo.setLineType(speed.getIndex(), LineTypes.speedDialType());
                lineInfo.setLineMessageWaiting(speed.getIndex(), "NO");
                lineInfo.setTextLineLabel(speed.getIndex(), speed.getFeature().getLabel());
                lineInfo.setLineIconState(speed.getIndex(), speed.getFeature().getState(), 0);
                // Example: index 5 with 4 ring entries sets no ringer. Negative indexes are not
                // checked.
                if  (speed.getIndex() < rings.length) {
                    lineInfo.setLineRinger(speed.getIndex(),
                                           String.valueOf(rings[speed.getIndex()].getRingValue()));
                }

            }
        }
         catch (PropertyException e) {

        }

        try {

            Enumeration lines = pm.getProperties("device.callagent.lines.*");

            while (lines.hasMoreElements()) {
                // Lines are placed by getLineType(), not getIndex().
                LineProperty line = (LineProperty)lines.nextElement();

                lineInfo.setLineLabel(line.getLineType(), line.getDisplayName());

                // Line number 1 gets the line type; every other number gets the other-line type.
                if (line.getStatus().getLineNumber() == 1) {
                    lineInfo.setLineType(line.getLineType(), LineTypes.lineType());
                }
                else {
                    lineInfo.setLineType(line.getLineType(), LineTypes.otherLineType());
                }

                String msgWaiting = "NO";

                // Message waiting is "YES" when the line's message task state is above 0.
                if (line.getMessages().getState() > 0) {
                    msgWaiting = "YES";
                }
                lineInfo.setLineMessageWaiting(line.getLineType(), msgWaiting);
                lineInfo.setTextLineLabel(line.getLineType(), line.getStatus().getLabel());
                // Unlike the other families, lines pass their real line number with the icon
                // state.
                lineInfo.setLineIconState(line.getLineType(), line.getStatus().getState(),
                                          line.getStatus().getLineNumber());
                if ((line.getLineType()) < rings.length) {
                    lineInfo.setLineRinger(line.getLineType(),
                                           String.valueOf(rings[line.getLineType()].getRingValue()));
                }

            }
        }
        catch (PropertyException e) {
        }

        try {
            // A URI's label fills both the label and the text label.
            Enumeration uriList = pm.getProperties("device.callagent.uri.*");

            while (uriList.hasMoreElements()) {
                UriProperty uri = (UriProperty)uriList.nextElement();

                lineInfo.setLineLabel(uri.getIndex(), uri.getFeature().getLabel());
                lineInfo.setLineType(uri.getIndex(), LineTypes.uriType());
                lineInfo.setLineMessageWaiting(uri.getIndex(), "NO");
                lineInfo.setTextLineLabel(uri.getIndex(), uri.getFeature().getLabel());
                lineInfo.setLineIconState(uri.getIndex(), uri.getFeature().getState(), 0);
                if  ((uri.getIndex()) < rings.length) {
                    lineInfo.setLineRinger(uri.getIndex(), String.valueOf(rings[uri.getIndex()].getRingValue()));
                }

            }
        }
         catch (PropertyException e) {

        }

        try {

            // Dynamic features are iterated after the other families, so for a shared slot their
            // setter calls come last.
            Enumeration dynamics = pm.getProperties("device.callagent.dynamicfeatures.*");

            while (dynamics.hasMoreElements()) {
                DynamicFeatureProperty dynamicFeature = (DynamicFeatureProperty)dynamics.nextElement();

                lineInfo.setLineLabel(dynamicFeature.getIndex(),dynamicFeature.getFeature().getLabel());
                // The type column is filled with the call duration as text; a duration of 42 gives
                // "42".
                lineInfo.setLineType(dynamicFeature.getIndex(),String.valueOf(dynamicFeature.getFeature().getCallDuration()));
                lineInfo.setLineMessageWaiting(dynamicFeature.getIndex(), "NO");
                lineInfo.setTextLineLabel(dynamicFeature.getIndex(), dynamicFeature.getFeature().getLabel());
                lineInfo.setLineIconState(dynamicFeature.getIndex(), dynamicFeature.getFeature().getState(), 0);
                if  ((dynamicFeature.getIndex()) < rings.length) {
                    lineInfo.setLineRinger(dynamicFeature.getIndex(),
                                           String.valueOf(rings[dynamicFeature.getIndex()].getRingValue()));
                }

            }
        }
         catch (PropertyException e) {

        }

        writer.writeLine(lineInfo.toXmlString());

    }

    /**
     * Logs without checking a log level, so it runs whenever logInfo is called.
     */
    private static void logInfo(String desc) {
        CallAgentLog.logger.log("LineInfoServlet", "n/a", desc);
    }

 }
