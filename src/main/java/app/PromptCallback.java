/*
 * Adds and removes prompt text entries tied to a PromptClient, with an on/off flag.
 */
package app;

public interface PromptCallback	{

	public void addEntry( String text, PromptClient app );

	public void removeEntry( String text, PromptClient app );

	public void setEnabled( boolean enabled );

	public boolean isEnabled();
}
