/*
 * Shows a text object's text with a Close softkey. The text is read again on each refresh, so
 * getTitle returns an empty string until the first refresh.
 */
package cip.service;

import app.AppEvent;
import cip.authui.TitleHolder;
import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlTextObject;

/**
 * Shows the text object's text as its title through TitleHolder.
 */
final class TextPage extends XsiResponseAdapter implements TitleHolder
{
    private String text = "";

    TextPage(XsiRequestor requestor, HttpClientResponse httpResponse, XmlDisplayableObject display)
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
        // Read on every refresh, so the title follows the current text object.
        text = ((XmlTextObject) displayable).getText();
        AppEvent[] softKeys = { null,
                null,
                SoftKeyActions.create(SoftKeyActions.CLOSE, 3018) };
        setSoftKeysWithDefaults(softKeys);
        super.refreshDisplay();
        setData(this);
    }

    /*
     * @see cip.authui.TitleHolder#getTitle()
     */
    @Override
    public String getTitle()
    {
        return text;
    }
}
