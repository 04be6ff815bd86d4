package cip.help;

/**
 * The help manager SystemManager keeps (set/getHelpManager): applications register with it while
 * they are loaded, and screens ask it whether help is showing.
 */
public interface HelpManager
{
    void register( HelpListener listener );

    void unregister( HelpListener listener );

    boolean isHelpActive();
}
