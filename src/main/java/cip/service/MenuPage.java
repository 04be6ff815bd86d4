/*
 * Error-style page with Retry and Reset softkeys and localized title and prompt text.
 * refreshDisplay fills the page and stores the localized page type that getTitle returns, which is
 * empty before the first refresh. Retry and Reset are handled here, and every other softkey goes
 * to the base class.
 */
package cip.service;

import app.AppEvent;
import cip.authui.TitleHolder;
import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.l10n.LocalizedStrings;
import cip.xsi.XmlDisplayableObject;

class MenuPage extends XsiResponseAdapter implements TitleHolder
{
    private String             pageType   = "";

    MenuPage(XsiRequestor requestor, HttpClientResponse httpResponse, XmlDisplayableObject display)
    {
        super(requestor, httpResponse, display);
    }

    /*
     * @see cip.service.XsiResponseAdapter#kind()
     */
    @Override
    public int kind()
    {
        return 8;
    }

    /*
     * @see cip.service.XsiResponseAdapter#refreshDisplay()
     */
    @Override
    void refreshDisplay()
    {
        pageType = LocalizedStrings.getString(1171);
        AppEvent softKeys[] = { SoftKeyActions.create(SoftKeyActions.RETRY, 3056),
                null,
                SoftKeyActions.create(SoftKeyActions.RESET, 3016)
        };
        setTitleText(LocalizedStrings.getString(1172));
        setPrompt(LocalizedStrings.getString(1173));
        setSoftKeysWithDefaults(softKeys);
        setData(this);
    }

    /*
     * @see cip.authui.TitleHolder#getTitle()
     */
    @Override
    public String getTitle()
    {
        return pageType;
    }

    /*
     * @see cip.service.XsiResponseAdapter#onSoftKeyInvoked(app.AppEvent, int)
     */
    @Override
    void onSoftKeyInvoked(AppEvent appEvent, int keyId)
    {
        Object key = appEvent.getData();
        // Compared by identity with the shared softkey action constants.
        if (key == SoftKeyActions.RETRY)
        {
            retryPendingUrl();
        }
        else if (key == SoftKeyActions.RESET)
        {
            reset();
        }
        else
        {
            super.onSoftKeyInvoked(appEvent, keyId);
        }
    }
}
