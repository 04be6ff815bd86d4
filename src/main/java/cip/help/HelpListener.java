package cip.help;

/**
 * An application known to the help manager.
 */
public interface HelpListener
{
}
