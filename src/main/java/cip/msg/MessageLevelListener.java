/*
 * Copies each logging level change into MessageLog.level, which isEnabled then reads.
 */
package cip.msg;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class MessageLevelListener implements LevelListener
{

@Override
public void onLevelChanged(LogLevel level)
{
     MessageLog.level=level;
}

}
