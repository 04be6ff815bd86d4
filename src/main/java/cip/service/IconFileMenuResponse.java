/*
 * Loads a list of icon images one at a time, binding each into a MenuIconMap, then shows a menu
 * with select and back softkeys. refreshDisplay walks iconItems from currentIndex: an http: url
 * starts a load and returns early, and onHttpResponse saves that image, binds it, advances
 * currentIndex and calls refreshDisplay again to continue. Any other url is bound as-is. After the
 * last icon, the menu handler is created once and the title bar status image is read from the map.
 * Select runs the chosen item's macro through MacroUriList, loading http items and registering the
 * others.
 */
package cip.service;

import app.AppEvent;
import app.UniqueKey;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.logger.LogLevel;
import cip.push.UriRegistry;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconFileItemElement;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlTitleElement;

import java.util.ListIterator;

/**
 * The IconFileMenuResponseHandler is responsible for caching a set of softkey images and displaying a menu.
 */
final class IconFileMenuResponse extends XsiResponseAdapter implements ServiceCallbacks
{
    /**
     * Icon descriptors from the response; iconImages holds one GraphicResponseHandler per
     * descriptor at the same index, and iconCount equals their length.
     */
    private final XmlIconFileItemElement[] iconItems;
    private GraphicResponseHandler[] iconImages = new GraphicResponseHandler[0];
    private ServiceCallbacks menu = MenuResponseHandler.defaultHandler;
    private final MenuIconMap iconMap = new MenuIconMap();
    /**
     * Index of the next icon to load; it moves from 0 to iconCount and is shared by onHttpResponse
     * and refreshDisplay.
     */
    private int currentIndex = 0;
    private int iconCount = 0;
    /**
     * Key into the icon map for the title bar image, or -1 when the title element gives no index.
     */
    private int titleIconIndex = -1;

    @Override
    public int kind() {
        return 11;
    }

    IconFileMenuResponse(XsiRequestor request, HttpClientResponse r, XmlDisplayableObject obj)
    {
        super(request, r, obj);

        XmlIconFileMenuObject menuObject = (XmlIconFileMenuObject)obj;

        iconItems = menuObject.getIconItems();

        this.iconImages = new GraphicResponseHandler[iconItems.length];

        iconCount = iconItems.length;

        for (int i = 0; i < iconCount; i++)
        {
            iconImages[i] = new GraphicResponseHandler();
        }

        XmlTitleElement title = obj.getTitleElement();

        if (title != null)
        {
            Integer indexInt = title.getIconIndex();

            // determine if this menu's titlebar is displaying a prefetched digit index
            if (indexInt != null)
            {
                this.titleIconIndex = indexInt.intValue();
            }
        }
    }
    
    /**
     * Capture a softkey image
     */
    @Override
    public void onHttpResponse(HttpClientResponse response)
    {
        final boolean saved;

        // Check that:
        // 1) Service feature is enabled
        // 2) There are still images left to capture
        // 3) This screen still is the of interest
        if (ServiceUtil.isEnabled() && (currentIndex < iconCount) && responseReady)
        {
            setScreenState(5);
            // A saved image becomes a picture bound to the icon's index, and its stored copy is
            // then deleted; a failed save binds the key BadPngFormat instead.
            saved = iconImages[currentIndex].saveImage(response);

            if (saved)
            {
                iconMap.bindValue(iconItems[currentIndex].getIndex(),
                        iconImages[currentIndex].createPicture(0, 0).getImage());

                iconImages[currentIndex].deleteImage();
            }
            else
            {
                iconMap.bindKey(iconItems[currentIndex].getIndex(), "BadPngFormat");
            }

            // Advancing before refreshDisplay makes its loop resume at the next icon rather than
            // request this one again.
            currentIndex++;
            setScreenState(5);
            refreshDisplay();
            setData(this);
        }
        else
        {
            super.onHttpResponse(response);
        }
    }

    /**
     * Display a menu after loading all icons on this schreen
     */
    @Override
    protected void refreshDisplay()
    {
        // The map is activated only on the first pass, before any icon has loaded.
        if (currentIndex == 0)
        {
            MenuIconMap.activate(this.iconMap);
        }

        // Ensure Service is enabled
        if (ServiceUtil.isEnabled())
        {
            // Stops once every icon is done or responseReady is false, and returns as soon as an
            // http: url is requested, so the code after the loop runs only once no load is
            // pending.
            while (true)
            {
                if ((currentIndex >= iconCount) || !responseReady)
                {
                    // ok finished loading icons or a new screen
                    // has come in so break out of this while loop
                    break;
                }

                String url = iconItems[currentIndex].getUrl();

                int index = iconItems[currentIndex].getIndex();

                // check for available url content
                if (url.length() >= "http:".length() &&
                        url.substring(0, "http:".length()).equalsIgnoreCase("http:"))
                {
                    loadUrl(url);

                    // finish and return, waiting for image to load
                    return;
                }

                // Non-http urls are bound directly as keys for this icon's index.
                iconMap.bindKey(index, url);

                currentIndex++;
            }
        }

        scheduleRefresh();

        // display menu after icon loading
        XmlIconFileMenuObject menuObject = (XmlIconFileMenuObject)displayable;

        // The handler is built once; later refreshes keep it.
        if (menu == MenuResponseHandler.defaultHandler)
        {
            XmlIconMenuItemElement[] itemElements = menuObject.getMenuItems();

            menu = new MenuResponseHandler(itemElements, menuObject.getPrompt(), this);
            // replace the default menu if we have some data to show
            menu.onStart();
        }

        // The middle slot stays null, leaving only select and back.
        AppEvent[] softkeys = new AppEvent[3];

        softkeys[0] = SoftKeyActions.create(SoftKeyActions.SELECT, 3015);
        softkeys[1] = null;
        softkeys[2] = SoftKeyActions.create(SoftKeyActions.BACK, 3018);

        setSoftKeyArray(softkeys);

        super.refreshDisplay();

        setData(this);

        // Stays 0 unless the service is enabled, the title gave an index and the map holds an
        // entry for that index.
        int statusCode = 0;

        // if we've prefetched the image for this menu...
        if (ServiceUtil.isEnabled() && titleIconIndex >= 0)
        {
            UniqueKey feature = iconMap.getItem(titleIconIndex);

            // obtain it for use as the titlebar's status image.
            if (feature != null)
            {
                statusCode = feature.getValue();
            }
        }

        setStatusCode(statusCode);
    }

    @Override
    public boolean handleFeature(AppEvent feature, int index)
    {
        return menu.handleFeature(feature, index);
    }

    @Override
    public void onStart()
    {
        menu.onStart();
        // Reactivates this screen's icon map, which onStop deactivates.
        MenuIconMap.activate(iconMap);
    }

    @Override
    public void onStop()
    {
        menu.onStop();
        MenuIconMap.deactivate(iconMap);
        super.onStop();
    }

    @Override
    public void onSoftKey(int index)
    {
        menu.onSoftKey(index);
    }

    @Override
    public void onError(String error)
    {
        MenuIconMap.activate(iconMap);
        menu.onError(error);
    }

    @Override
    public void onTitleChanged(String newTitle)
    {
        menu.onTitleChanged(newTitle);
    }

    @Override
    public void onItemChanged(String newPrompt)
    {
        menu.onItemChanged(newPrompt);
    }

    @Override
    void onSoftKeyInvoked(AppEvent softKeyEvent, int index)
    {
        Object code = softKeyEvent.getData();

        if (code.equals(SoftKeyActions.SELECT))
        {
            MenuItem select = getApp(getRequestId());

            if (select != null)
            {
                // The selected item's data is its macro string; an empty macro does nothing.
                String macro = (String)select.data;

                if (macro.equals("")) {
                    return;
                }

                // A macro is invalid if it holds more than one http/https uri, or fewer than one
                // or more than three uris after parsing; an invalid macro is only logged.
                MacroUriList list = new MacroUriList(macro);

                if (!list.isValid())
                {
                    if (ServicesLog.isLoggable(LogLevel.WARN))
                    {
                        ServicesLog.debugLogger.d(this.getClass().getName(),
                            "?", "XsiIconFileMenuResponse::featureInvoked--" +
                                "(Macro:(" + macro + ")" +
                                "is INVALID" +
                                ")" + '\n');
                    }
                    return;
                }

                ListIterator j = list.getItems().listIterator();

                // Items run in order: http and https items are loaded, and all others are
                // registered with UriRegistry.
                while (j.hasNext())
                {
                    String item = (String)j.next();

                    if (item.startsWith("http:") || item.startsWith("https:"))
                    {
                        loadUrl(item);
                    }
                    else
                    {
                        UriRegistry.registerDefault(item);
                    }
                }
            }
        }
        else
        {
            // Exit on a page that is not visible clears the stored data and resets before the base
            // class handles the event.
            if (code.equals(SoftKeyActions.EXIT) && !visible)
            {
                // invalidate the old response data
                setData((Object)null);
                reset();
            }

            // pass the event along
            super.onSoftKeyInvoked(softKeyEvent, index);
        }
    }
}
