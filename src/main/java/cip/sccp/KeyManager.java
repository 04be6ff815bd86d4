package cip.sccp;

import java.util.Vector;

import cip.logger.LogLevel;

/**
 * The keys of the button template: line, speed-dial, feature and service URL buttons by their
 * instance. Each key added since the last applyKeys is asked for its details once: a line gets a
 * line status request (and a registered line a forward status request), a speed dial a speed-dial
 * status request, a feature a feature status request (BLF buttons with their flag) and a service
 * URL button a service URL status request. The server's answers create the lines and keys.
 */
final class KeyManager {
  private final CcApi api;
  private final Vector lineKeys = new Vector();
  private final Vector registeredLines = new Vector();
  private final Vector speedDialKeys = new Vector();
  private final Vector serviceUrlKeys = new Vector();
  private final Vector featureKeys = new Vector();
  /** Pending keys as {kind, instance, flag}: 0 line, 1 forward, 2 speed dial, 3 feature, 4 URL. */
  private final Vector pending = new Vector();

  KeyManager(CcApi api) {
    this.api = api;
  }

  private boolean add(Vector keys, int instance, int kind, int flag) {
    Integer key = new Integer(instance);
    if (keys.contains(key))
      return false;
    keys.addElement(key);
    pending.addElement(new int[] { kind, instance, flag });
    return true;
  }

  synchronized void addLineKey(int instance) {
    add(lineKeys, instance, 0, 0);
  }

  synchronized void registerLine(int instance) {
    add(registeredLines, instance, 1, 0);
  }

  synchronized void addSpeedDialKey(int instance) {
    add(speedDialKeys, instance, 2, 0);
  }

  /**
   * flag is 1 for a BLF button, 0 for every other feature.
   */
  synchronized void addFeatureKey(int instance, int flag) {
    add(featureKeys, instance, 3, flag);
  }

  synchronized void addServiceUrlKey(int instance) {
    add(serviceUrlKeys, instance, 4, 0);
  }

  synchronized int getLineCount() {
    return lineKeys.size();
  }

  /**
   * Sends the requests of the keys added since the last call on the primary connection. Without
   * a connection the keys stay pending.
   */
  synchronized void applyKeys() {
    SccpConnection connection = api.primaryConnection;
    if (connection == null) {
      if (SccpLog.isLoggable(LogLevel.WARN))
        SccpLog.logger.warn(getClass().getName(), "applyKeys", "no primary connection, " + pending.size() + " keys pending");
      return;
    }
    for (int i = 0; i < pending.size(); i++) {
      int[] key = (int[]) pending.elementAt(i);
      switch (key[0]) {
      case 0:
        connection.sendLineInfo(key[1]);
        break;
      case 1:
        connection.sendForwardStatReq(key[1]);
        break;
      case 2:
        connection.sendDialing(key[1]);
        break;
      case 3:
        connection.sendLineState(key[1], key[2]);
        break;
      default:
        connection.sendSelectSoftKeys(key[1]);
        break;
      }
    }
    pending.removeAllElements();
  }

  /**
   * Forgets every key, so the next template asks for all of them again.
   */
  synchronized void clear() {
    lineKeys.removeAllElements();
    registeredLines.removeAllElements();
    speedDialKeys.removeAllElements();
    serviceUrlKeys.removeAllElements();
    featureKeys.removeAllElements();
    pending.removeAllElements();
  }
}
