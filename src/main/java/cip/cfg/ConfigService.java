package cip.cfg;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * This interface lists all messages for the Configuration Service.
 *
 */
public interface ConfigService extends ConfigSubsystem
{
  /** The component family of the configuration service messages. */
  static ComponentFamily DEFAULT_SERVICE = new ConfigFactory();
  
  /**
   * This Interface Call is used to initiate a new configuration session.
   */
  void startSession();

  /**
   * This Interface Call is used to terminate a configuration session.
   */
  void stopSession();

  /** This Interface Call reloads the configuration. It is also used after a factory reset.
   */
  void reloadConfig();

  /**
   * This Interface Call logs out of EMCC (when there is a logout URI) and resets the phone.
   */
  void logoutEmcc();

  /**
   * This Interface Call clears the EMCC servers, logout URI and mode properties.
   */
  void resetEmccProperties();
  
  /**
   * This Interface Call resets the configuration.
   */
  void resetConfig();

  /**
   * This Interface Call sets the EMCC mode and returns the result of applying it.
   *
   * @param     mode  the EMCC mode: 0 off, 1 the current mode, 2 the current mode with update
   */
  int setEmccMode(int mode);
}
