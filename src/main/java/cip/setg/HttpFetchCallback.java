package cip.setg;

import cip.authui.MenuItem;
import device.http.HttpClientResponseListener;
import device.http.HttpClientResponse;
import cip.l10n.LocalizedStrings;
import cip.service.ServicesComponentFactory;

/**
 * Reports every outcome to settings.pendingRequest, which is dereferenced without a null check.
 */
class HttpFetchCallback implements HttpClientResponseListener
{
	final Settings settings;

	HttpFetchCallback(Settings gui)
	{
		this.settings = gui;
	}

	@Override
	public void onHttpFailed(int reason)
	{
		PersonalizationHandler.reportErrorTo(settings.pendingRequest,
				"InvalidURL", "Reason is " + reason, 400);
	}

	@Override
	public void onHttpResponse(HttpClientResponse response)
	{
		// Only status 200 counts as success. Other codes are reported as 400 with the URL and the
		// code.
		if (response.getType() == 200)
		{
			// Nothing is added or raised unless validateImage returns true.
			if (PersonalizationHandler.validateImage(settings.pendingRequest, response
					.getResult()))
			{
				settings.pendingRequest.addItem("", "Success", 0);

				// If the settings app is inactive, a preview menu entry replaces the screens it was
				// closed on (the Settings key leaves them) and the app is raised. Otherwise the
				// preview joins the current view, and the app is raised only if it is out of focus.
				if (!settings.isActive())
				{
					settings.menu
							.setItem(
									new MenuItem(
											LocalizedStrings
													.getString(697),
											new PreviewData(
													null,
													null,
													response.getResult()),
											PreviewItemFactory.class,
											"",
											ServicesComponentFactory.INSTANCE, 0));
					settings.raise();
				} else
				{

					settings.addScreen(new MenuItem(LocalizedStrings.getString(697),
							new PreviewData(null, null, response.getResult()),
							PreviewItemFactory.class, "", ServicesComponentFactory.INSTANCE, 0));

					if (!settings.isInFocus())
					{
						settings.raise();
					}
				}
			}

		} else
		{
			PersonalizationHandler.reportErrorTo(settings.pendingRequest,
					"InvalidURL", response.getUrl() + " - Http Error code : "
							+ response.getType(), 400);
		}
	}

	@Override
	public void onResponseFallback(HttpClientResponse response)
	{
		// Transport failures are reported with 401, unlike the 400 used for bad status codes.
		PersonalizationHandler.reportErrorTo(settings.pendingRequest,
				"InvalidURL", response.getUrl() + " - Http Error code : "
						+ response.getType(), 401);
	}

	@Override
	public void onIdle()
	{}

}
