/*
 * Handles pushed personalization XML documents one request at a time, sharing the pending request
 * on the Settings object. A new request is rejected as busy with 503 while the previous one is not
 * done. Personalization must have the value 1, or the request is rejected with 400. The exact
 * document class then picks cancel or set of a background preview, set background, ringtone
 * preview or set ringtone, and any other class is answered with "Unknown XML". Any exception is
 * logged and returned as the request's item text.
 */
package cip.setg;

import cip.push.PushRequest;
import cip.push.XmlPushListener;
import elrovio.xml.XmlDocument;
import cip.logger.LogLevel;
import cip.service.ParameterizedUrl;
import cip.sys.SystemManager;
import cip.cfg.DeviceFeatures;

class XmlRequestHandler implements XmlPushListener
{
	final Settings settings;

	XmlRequestHandler(Settings gui)
	{
		this.settings = gui;
	}

	@Override
	public void onXmlPush(XmlDocument doc, PushRequest request)
	{
		try
		{
			// The pending request is replaced when none exists or the previous one is done.
			if (settings.pendingRequest == null)
			{
				settings.pendingRequest = request;
			} else
			{
				if (!settings.pendingRequest.isDone())
				{
					PersonalizationHandler.reportErrorTo(request, "Busy",
							"Processing another request, service unavailable",
							503);
					return;

				} else
				{
					settings.pendingRequest = request;
				}
			}

			final PersonalizationProperty personalization = (PersonalizationProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.personalization");

			// Classes are compared exactly, so a subclass of a known document falls through to
			// "Unknown XML".
			final Class documentClass = doc.getClass();

			// This check runs after the request has become pending, so a request rejected here is
			// still the pending one.
			if (personalization.getValue() != 1)
			{
				PersonalizationHandler.reportErrorTo(request,
						"Unsupported Operation",
						"Personalization is disabled", 400);
				return;
			}

			if (documentClass == XmlCancelBgPreview.class)
			{
				// Background operations need device support; the ringtone branches do not check
				// it.
				if (!DeviceFeatures.isSupported())
				{
					PersonalizationHandler
							.reportErrorTo(request, "Unsupported Operation",
									"Device doesn't support this operation",
									400);
					return;
				}

				// Success is reported whether or not a preview was active to cancel.
				if (Settings.previewActive)
				{
					settings.sendMessage(6291459, null);
				}

				request.addItem("", "Success", 0);
			} else if (documentClass == XmlSetBackgroundPreview.class)
			{
				if (!DeviceFeatures.isSupported())
				{
					PersonalizationHandler
							.reportErrorTo(request, "Unsupported Operation",
									"Device doesn't support this operation",
									400);
					return;
				}

				// With a preview active the new one goes to Settings as a message; otherwise the
				// image is fetched through the resource handler with the background preview as
				// listener.
				if (Settings.previewActive)
				{
					settings.sendMessage(6291460,
							new PreviewData(doc, request, null));
				} else
				{
					settings.resourceHandler.setListener(settings.backgroundPreview);

					settings.resourceHandler
							.send(new ParameterizedUrl(
									((XmlSetBackgroundPreview) doc)
											.getImageFile()));
				}
			} else if (documentClass == XmlSetBackground.class)
			{
				if (!DeviceFeatures.isSupported())
				{
					PersonalizationHandler
							.reportErrorTo(request, "Unsupported Operation",
									"Device doesn't support this operation",
									400);
					return;
				}

				// The handler gets the document, the request and the shared resource handler; no
				// result is returned here.
				new SetBackgroundHandler(doc, request, settings.resourceHandler);

			} else if (documentClass == XmlSetRingTonePreview.class)
			{
				new SetRingtonePreviewHandler(doc, request, settings.resourceHandler);
			} else if (documentClass == XmlSetRingTone.class)
			{
				new SetRingtoneHandler(doc, request, settings.resourceHandler);
			} else
			{
				request.addItem("", "Unknown XML", 0);
			}
		} catch (Exception e)
		{
			if (Log.isEnabled(LogLevel.ERROR))
			{
				Log.logger.logException(e);
			}

			request.addItem("", e.toString(), 0);
		}
	}
}
