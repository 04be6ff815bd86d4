package cip.service;

import app.AppEvent;
import cip.comp.CallItem;
import cip.authui.SoftKeyActions;
import cip.authui.Menu;
import cip.authui.MenuItem;
import cip.authui.ImageRegion;
import cip.authui.ImageProvider;
import cip.authui.TouchTarget;
import device.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlTouchAreaElement;
import cip.xsi.XmlTouchMenuItemElement;

/**
 * Shows a downloaded image as a touch menu. Until the image arrives it stays in direct mode, and
 * menu callbacks go to the default handler.
 */
final class GraphicFileMenuResponse extends XsiResponseAdapter implements ImageProvider, ServiceCallbacks {

	private final String url;
	private final GraphicResponseHandler image = new GraphicResponseHandler();
	/**
	 * Replaced by a MenuResponseHandler each time the touch menu is built. Every ServiceCallbacks
	 * method forwards to whichever handler is current.
	 */
	private ServiceCallbacks menuDelegate = MenuResponseHandler.defaultHandler;
	private boolean directMode = true;
	private String windowMode;
	GraphicFileMenuResponse(XsiRequestor requestor, HttpClientResponse response,
			XmlDisplayableObject object) {

		super(requestor, response, object);
		url = ((XmlGraphicFileMenuObject) object).getUrl();
	}

	@Override
	public int kind() {
		return 10;
	}

	@Override
	public void onHttpResponse(HttpClientResponse response) {
		// Only a saved image that arrives while responseReady is set switches to image mode. Every
		// other response falls through to the base handling.
		if (image.saveImage(response) && responseReady) {
			directMode = false;
			setScreenState(5);
			refreshDisplay();
		} else
			super.onHttpResponse(response);
	}

	@Override
	void refreshDisplay() {
		// Direct mode only requests the image. Its reply comes back through onHttpResponse.
		if (directMode) {
			loadUrl(url);
		} else {
			scheduleRefresh();
			XmlGraphicFileMenuObject graphicFileMenuObject = (XmlGraphicFileMenuObject) this.displayable;

				XmlTouchMenuItemElement[] touchItems = graphicFileMenuObject.getMenuItems();

				Menu touchMenuList = new Menu("");

				// The coordinates carry over between items. An item without a touch area reuses
				// the previous item's rectangle, or 0,0,0,0 if it is the first item.
				int x1 = 0, x2 = 0, y1 = 0, y2 = 0;

				for (int iterator = 0; iterator < graphicFileMenuObject.getMenuItemCount(); iterator++) {

					XmlTouchAreaElement touchArea = touchItems[iterator]
							.getTouchArea();
					if (touchArea != null) {
						x1 = touchArea.getX1();
						x2 = touchArea.getX2();
						y1 = touchArea.getY1();
						y2 = touchArea.getY2();
					}

					MenuItem menuItem = new MenuItem(touchItems[iterator]
							.getName(), new TouchTarget(touchItems[iterator]
							.getUrl(), new cip.display.Rect(x1, y1, x2 - x1, y2 - y1)), XsiFeatureFactory.class, "", getScreenInfo().getComponent());

					// the entry is chosen by its area of the image (its TouchTarget) or by the keys
					menuItem.attach(getFocusState());
					touchMenuList.items.add(menuItem);
				}

				// A new handler is built and started on every refresh in image mode.
				menuDelegate = new MenuResponseHandler(touchMenuList, this);
				menuDelegate.onStart();
			AppEvent[] feats = new AppEvent[3];
			feats[0] = null;
			feats[1] = null;
			feats[2] = SoftKeyActions.create(SoftKeyActions.BACK, 3018);

			setSoftKeysWithDefaults(feats);
			super.refreshDisplay();
			//Signal the A_SCR this is a touch response
			setData(this);
		}
	}

	@Override
	void onSoftKeyInvoked(AppEvent label, int secondary) {
		// Back while not visible clears the touch data and resets: the page is taken away and the
		// one under it shown, so the base class does not take it away again (hiding that one).
		if (label.getData().equals(SoftKeyActions.BACK) && !visible) {
			setData(null);
			reset();
			return;
		}
		super.onSoftKeyInvoked(label, secondary);
	}

	@Override
	public ImageRegion getRegion() {
		ImageRegion picture = image.createPicture(((XmlGraphicFileMenuObject) displayable)
					.getLocationX(), ((XmlGraphicFileMenuObject) displayable).getLocationY());
		return picture;
	}

	@Override
	public void onStart() {
		menuDelegate.onStart();
	}

	@Override
	public void onStop() {
		// The image is deleted before the delegate and the base class are stopped; the screen no
		// longer draws this page (its document is dropped), the next page sets its own data.
		image.deleteImage();
		setData(null);
		menuDelegate.onStop();
		super.onStop();
	}

	@Override
	public void onSoftKey(int idx) {
		menuDelegate.onSoftKey(idx);
	}

	@Override
	public void onError(String app) {
		menuDelegate.onError(app);
	}

	@Override
	public void onTitleChanged(String page) {
		menuDelegate.onTitleChanged(page);
	}

	@Override
	public void onItemChanged(String item) {
		menuDelegate.onItemChanged(item);
	}

	@Override
	public boolean handleFeature(AppEvent f, int id) {
		return menuDelegate.handleFeature(f, id);
	}

	public String getWindowMode() {
		if (windowMode == null)
			windowMode = ((XmlGraphicFileMenuObject) displayable).getWindowMode();
		return windowMode;
	}

	/**
	 * The window mode is read once and cached. Only "Wide" selects the XSI factory; any other
	 * value, including null, falls back to the default.
	 */
	public CallItem getScreenMode() {
		String values = getWindowMode();
		if ("Normal".equals(values)) {
			return ServicesComponentFactory.INSTANCE;
		}
		if ("Wide".equals(values)) {
			return XsiComponentFactory.INSTANCE;
		}
		// fall back
		return ServicesComponentFactory.INSTANCE;
	}
}
