package cip.callagent;

/**
 * What a line is: its label, instance, type, name, directory number, mode (1 directory number, 2
 * intercom) and the state its icon shows (0 idle, 1 alerting, 2 in use, 3 held). A line and its
 * LineProperty share one instance, so they compare equal by identity.
 */
public final class LineStatus {
    private String label;
    private final int index;
    private final int lineType;
    private final String displayName;
    private final String description;
    private final CallLine line;
    private boolean enabled;
    private final int lineNumber;
    private int state = 0;

    LineStatus(String label, int index, int lineType, String displayName, String description,
               CallLine line, boolean enabled, int lineNumber) {
        this.label = label;
        this.index = index;
        this.lineType = lineType;
        this.displayName = displayName;
        this.description = description;
        this.line = line;
        this.enabled = enabled;
        this.lineNumber = lineNumber;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public int getLineType() {
        return lineType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 1 for a directory number line, 2 for an intercom line.
     */
    public int getLineNumber() {
        return lineNumber;
    }

    int getMode() {
        return lineNumber;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    CallLine getLine() {
        return line;
    }
}
