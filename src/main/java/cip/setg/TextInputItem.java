package cip.setg;

import app.AppEvent;
import cip.authui.SoftKeyActions;

/**
 * A settings row whose value (an address, a name) is typed on the keypad: Done stages the text
 * typed as the setting's provisional value, which the setting's validator (the settings policy)
 * may refuse; the page applies it with the others. Nothing typed leaves the value as it was.
 */
final class TextInputItem extends AbstractTextInputItem
{
    TextInputItem(String title, String name, AppEvent settingsIcon)
    {
        super(title, name, null, "", settingsIcon);
    }

    @Override
    protected boolean isCloseable()
    {
        return inputText.length() == 0 || getProperty().getProvisionalIF().setProvisionalValue(inputText);
    }

    @Override
    protected AppEvent[] createFeatures()
    {
        final AppEvent[] features = new AppEvent[5];
        features[0] = SoftKeyActions.create(SoftKeyActions.DONE, 1069);
        features[1] = SoftKeyActions.create(SoftKeyActions.BACKSPACE, 1070);
        features[1].setEnabled(inputText.length() > 0);
        features[2] = SoftKeyActions.create(SoftKeyActions.DOT, 1071);
        features[3] = SoftKeyActions.create(SoftKeyActions.CANCEL, 1047);
        features[4] = SoftKeyActions.create(SoftKeyActions.COLON, 1072);
        return features;
    }

    public boolean handlesKeyEvents()
    {
        return false;
    }
}
