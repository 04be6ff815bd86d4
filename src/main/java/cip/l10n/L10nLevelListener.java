package cip.l10n;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps LogFacade.level in step with the trace level of the localisation category.
 */
final class L10nLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        LogFacade.level = level;
    }
}
