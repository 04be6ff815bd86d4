package cip.setg;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * The settings application's policy: one instance validates the settings edited in its screens
 * (it is their properties' validator), says which of them may be edited, changed or set back to
 * their defaults, and applies, reverts and erases the pages of settings through the network
 * mediator it extends.
 */
final class SettingsPolicy extends NetworkSettingsMediator
{
    private static SettingsPolicy instance;

    /** Whether edits are staged with Cancel and Apply (expert) or applied on Exit (basic). */
    private boolean expertMode = false;

    /** Set when a setting was edited and not yet applied. */
    private boolean dirty = false;

    private SettingsPolicy()
    {
        loadProperties();
    }

    static synchronized SettingsPolicy getInstance()
    {
        if (instance == null)
        {
            instance = new SettingsPolicy();
        }
        return instance;
    }

    boolean isExpertMode()
    {
        return expertMode;
    }

    void setExpertMode(boolean expertMode)
    {
        this.expertMode = expertMode;
    }

    boolean isDirty()
    {
        return dirty;
    }

    void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    private static boolean isLocked()
    {
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock")).getValue();
    }

    /**
     * Defaults may be restored for the settings root, the network pages and the user
     * preferences, while the settings are unlocked and no call is up.
     */
    boolean isDefaultAllowed(String tag)
    {
        if (tag == null || isLocked() || isCallInProgress())
        {
            return false;
        }
        return tag.equals("Settings") || tag.equals("Network") || tag.equals("IPv4 Configuration")
                || tag.equals("IPv6 Configuration") || tag.equals("UserPrefs");
    }

    /** A setting may be changed while the settings are unlocked and the setting is editable. */
    boolean isChangeAllowed(String propertyName)
    {
        return !isLocked() && isEditable(propertyName);
    }

    /** Applies the edited value of a setting changed on its own (not as part of a page). */
    void saveItem(Property property)
    {
        if (property.getProvisionalIF().hasProvisionalValue())
        {
            property.getProvisionalIF().commitProvisionalValue();
        }
        else
        {
            property.setPropertyChanged();
            property.commit();
        }
        onPropertyChanged(property);
    }

    /**
     * Validates the page's staged settings; without an error, commits them and the page.
     *
     * @return the error to show, or null when the page was applied
     */
    String applyPage(String pageName, Property[] staged)
    {
        setInMediation(true);
        try
        {
            final String error = validatePage(pageName);
            if (error != null)
            {
                return error;
            }
            for (int i = 0; i < staged.length; i++)
            {
                if (staged[i].getProvisionalIF().hasProvisionalValue())
                {
                    staged[i].getProvisionalIF().commitProvisionalValue();
                }
            }
            commitPage(pageName);
            dirty = false;
            return null;
        }
        finally
        {
            setInMediation(false);
        }
    }

    /** Throws away the page's staged settings. */
    void discardPage(String pageName, Property[] staged)
    {
        for (int i = 0; i < staged.length; i++)
        {
            staged[i].getProvisionalIF().revertProvisionalValue();
        }
        revertPage(pageName);
        dirty = false;
    }

    /** Erases the page's settings (a factory reset of the network, the CTL or the ITL). */
    String reset(String pageName, String msg)
    {
        return eraseSettings(pageName, msg);
    }

    /** Sets the network settings back to their defaults. */
    void restoreDefaults()
    {
        reset("Network", "");
    }

    // the mediator's hooks

    @Override
    boolean isSettingEditable(String propertyName)
    {
        return true;
    }

    @Override
    boolean isSettingManaged(String propertyName)
    {
        return false;
    }

    @Override
    void applyProperty(Property changedProperty)
    {
    }

    @Override
    void afterRevert(String pageName)
    {
    }

    @Override
    void afterCommit(String pageName)
    {
        if (Log.isEnabled(LogLevel.INFO))
        {
            Log.logger.info(getClass().getName(), "?", "settings page applied: " + pageName);
        }
    }

    /** Settings the mediator does not check are valid when their property takes the value. */
    @Override
    boolean validateSetting(Property p, Object value)
    {
        return true;
    }

    @Override
    String buildPageMessage(String pageName)
    {
        return null;
    }

    @Override
    void loadSettings()
    {
        try
        {
            loadProperties();
        }
        catch (PropertyException e)
        {
            if (Log.isEnabled(LogLevel.ERROR))
            {
                Log.logger.error(getClass().getName(), "?", e.toString());
            }
        }
    }

    @Override
    boolean isCustomPage(String pageName)
    {
        return pageName.equals("UserPrefs") || pageName.equals("IPv4 Configuration")
                || pageName.equals("IPv6 Configuration");
    }

    @Override
    String buildEraseMessage(String pageName, String msg)
    {
        return msg;
    }
}
