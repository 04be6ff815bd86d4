package cip.display;

public interface DisplayItem
{
	public TextView getContent();
	public String getName2();
	public boolean isVisible();
}
