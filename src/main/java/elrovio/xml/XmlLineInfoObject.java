package elrovio.xml;

/**
 * The line information report of the phone (the LineInfo servlet): the status and prompt texts,
 * the latest notification, and for each line button its type, labels, message waiting, ringer and
 * icon state. Lines never set are left out of the report.
 * <pre>
 * &lt;LineInfo&gt;&lt;Status&gt;..&lt;/Status&gt;&lt;Prompt&gt;..&lt;/Prompt&gt;&lt;Notify&gt;..&lt;/Notify&gt;
 *   &lt;Line index=".." type=".." label=".." text=".." messageWaiting=".." ringer=".."
 *         iconState=".." lineNumber=".."/&gt;...&lt;/LineInfo&gt;
 * </pre>
 */
public final class XmlLineInfoObject {

    private String status = "";
    private String prompt = "";
    private String notify = "";
    /**
     * One record per line button: label, text (the text label), name (the line type), hint
     * (message waiting), description (ringer), maxLength (icon state), repeatCount (line number).
     */
    private final ElementInfo[] lines;
    private final boolean[] used;

    public XmlLineInfoObject(int maxLines) {
        lines = new ElementInfo[maxLines];
        used = new boolean[maxLines];
        for (int i = 0; i < maxLines; i++) {
            lines[i] = new ElementInfo(this);
            lines[i].hint = "NO";
            lines[i].repeatCount = 0;
            lines[i].maxLength = 0;
        }
    }

    public void setStatus(String text) {
        status = text != null ? text : "";
    }

    public void setPrompt(String text) {
        prompt = text != null ? text : "";
    }

    public void setNotifty(String text) {
        notify = text != null ? text : "";
    }

    /**
     * The record of a line, or null for an index outside the lines the report holds.
     */
    private ElementInfo line(int index) {
        if (index < 0 || index >= lines.length)
            return null;
        used[index] = true;
        return lines[index];
    }

    public void setLineLabel(int index, String label) {
        ElementInfo e = line(index);
        if (e != null) e.label = label != null ? label : "";
    }

    public void setTextLineLabel(int index, String text) {
        ElementInfo e = line(index);
        if (e != null) e.text = text != null ? text : "";
    }

    public void setLineType(int index, String type) {
        ElementInfo e = line(index);
        if (e != null) e.name = type;
    }

    public void setLineMessageWaiting(int index, String waiting) {
        ElementInfo e = line(index);
        if (e != null) e.hint = waiting;
    }

    public void setLineRinger(int index, String ringer) {
        ElementInfo e = line(index);
        if (e != null) e.description = ringer;
    }

    public void setLineIconState(int index, int iconState, int lineNumber) {
        ElementInfo e = line(index);
        if (e != null) {
            e.maxLength = iconState;
            e.repeatCount = lineNumber;
        }
    }

    public String toXmlString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<LineInfo>");
        sb.append("<Status>").append(XmlStringValue.escape(status)).append("</Status>");
        sb.append("<Prompt>").append(XmlStringValue.escape(prompt)).append("</Prompt>");
        sb.append("<Notify>").append(XmlStringValue.escape(notify)).append("</Notify>");
        for (int i = 0; i < lines.length; i++) {
            if (!used[i])
                continue;
            ElementInfo e = lines[i];
            sb.append("<Line index=\"").append(i)
              .append("\" type=\"").append(XmlStringValue.escape(e.name))
              .append("\" label=\"").append(XmlStringValue.escape(e.label))
              .append("\" text=\"").append(XmlStringValue.escape(e.text))
              .append("\" messageWaiting=\"").append(XmlStringValue.escape(e.hint))
              .append("\" ringer=\"").append(XmlStringValue.escape(e.description))
              .append("\" iconState=\"").append(e.maxLength)
              .append("\" lineNumber=\"").append(e.repeatCount)
              .append("\"/>");
        }
        sb.append("</LineInfo>");
        return sb.toString();
    }
}
