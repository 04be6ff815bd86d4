/*
 * Read-only access to an item's text view, committed text and visibility.
 */
package cip.display;

public interface DisplayItem
{
	public TextView getContent();
	public String getCommittedText();
	public boolean isVisible();
}
