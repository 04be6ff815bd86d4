package cip.sccp;

/**
 * The phone's wall clock as the call server sets it: the offset between the server's epoch and
 * this machine's clock at the moment it was set.
 */
final class SystemClock {
  private long offsetMillis = 0L;
  private boolean set = false;

  /**
   * epochSeconds is the server's time in seconds since 1970.
   */
  synchronized void setEpoch(long epochSeconds) {
    offsetMillis = epochSeconds * 1000L - System.currentTimeMillis();
    set = true;
  }

  synchronized boolean isSet() {
    return set;
  }

  synchronized long currentTimeMillis() {
    return System.currentTimeMillis() + offsetMillis;
  }
}
