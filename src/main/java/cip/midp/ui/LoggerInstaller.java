package cip.midp.ui;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LoggerInstaller
   implements LevelListener
{

   LoggerInstaller()
   {
   }

   @Override
   public void onLevelChanged(LogLevel display)
   {
      // Copies each new level into the static LcduiLog.level.
      LcduiLog.level = display;
   }
}
