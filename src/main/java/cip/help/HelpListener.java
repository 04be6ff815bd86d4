package cip.help;

/**
 * An application known to the help manager.
 */
public interface HelpListener
{
    /**
     * Called when the user selects the Info (help) key for this application.
     */
    void selectedInfo();
}
