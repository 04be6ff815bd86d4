package cip.help;

/**
 * Shows the help of a topic.
 */
public interface HelpService extends cip.sys.ConfigSubsystem
{
    /**
     * Shows the help text of the topic.
     *
     * @param topic the topic
     * @param raise <code>true</code> to bring the help to the front at once
     */
    void show( HelpTopic topic, boolean raise );

    /**
     * Closes the help.
     */
    void hide();

    /**
     * The topic shown, or <code>null</code> when no help is showing.
     */
    HelpTopic getTopic();
}
