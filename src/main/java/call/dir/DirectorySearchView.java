/*
 * Search-entry screen on the dial context whose soft keys dial, edit and close. The search text
 * the user picks becomes both its title and the controller's dial string.
 */
package call.dir;

import app.AppEvent;
import cip.comp.ScreenLayout;
import cip.authui.ResponseListener;
import cip.authui.SearchEntry;
import cip.authui.SoftKeyActions;
import cip.l10n.LocalizedStrings;

public class DirectorySearchView extends AbstractCallScreen implements ResponseListener
{
	public DirectorySearchView(String id, String uri, ScreenLayout context, String title, AppEvent event)
	{
		super(id, uri, title, context, DialContext.INSTANCE, event);
		this.title = title;
	}
	
	@Override
	public void onButtonPressed(AppEvent event, int windowId)
	{
		// FORWARD and DELETE are handled here, and other soft keys go to the base screen; null
		// event data throws.
		if (event.getData().equals(SoftKeyActions.FORWARD))
			forward();
		else if (event.getData().equals(SoftKeyActions.DELETE))
			deleteCharacter();
		else
			super.onButtonPressed(event, windowId);
	}
	
	@Override
	protected void onCreate()
	{
		super.onCreate();
		featuresDirty = true;
	}
	
	@Override
	protected void onShow(int showId)
	{
		// Re-installs the dialer's app listener before the base screen shows.
		if (callController != null)
			callController.releaseCallAgent();
		
		super.onShow(showId);
	}
	
	@Override
	protected AppEvent[] getDynamicFeatures2()
	{
		AppEvent[] features;
		
		features = new AppEvent[] {
			SoftKeyActions.create(SoftKeyActions.DIAL, 2059),
			SoftKeyActions.create(SoftKeyActions.BACKSPACE, 2061),
			SoftKeyActions.create(SoftKeyActions.FORWARD, 2062),
			SoftKeyActions.create(SoftKeyActions.DELETE, 2064),
			SoftKeyActions.create(SoftKeyActions.CLOSE, 2063)};
		
		// Only the first soft key (DIAL) carries the call-features value, so it must stay at
		// index 0.
		features[0].setEnabled(callFeaturesProperty.getValue());
		
		return features;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		setTitle(LocalizedStrings.getString(580));
	}
	
	@Override
	protected void onItemChosen(Object user, int index)
	{
		// The search text becomes the title that baseName returns, and the dial string that Dial
		// and the hook switch use.
		title = ((SearchEntry)user).getSearchText();
		callController.setDialString(title);
	}
	
	@Override
	public String baseName()
	{
		return title;
	}
	
	@Override
	public void handleResponse(int code, Object data, Object user)
	{
		super.handleResponse(code, data, user);
		
		// After each response the soft keys are rebuilt, so DIAL follows the current call-features
		// value.
		featuresDirty = true;
		setDynamicFeatures(getDynamicFeatures2());
		
		if (callController != null)
			callController.releaseCallAgent();
	}
}
