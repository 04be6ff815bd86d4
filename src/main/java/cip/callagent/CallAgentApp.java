/*
 * An AppEvent whose data object is a CallAgentData, created in the constructor, with every getter
 * and setter reading or writing one field of that object through a cast of getData(). The event
 * starts with the bits of CallState.inactive. onStart either starts a call-stats feature or sets
 * the value to 0, and onEvent forwards values to the attached listener. Change notifications are
 * suppressed while privacy is restricted, and copies keep the same listener.
 */
package cip.callagent;

import app.AppEvent;
import app.WindowListener;
import cip.mmgr.CallStatsFeature;
import cip.sys.SystemManager;

public final class CallAgentApp extends AppEvent {
  /**
   * Stays null until setListener is called, and onEvent does nothing while it is null.
   */
  private WindowListener listener = null;

  /**
   * Only copy() uses this constructor, and copyTo then fills the new instance from this one.
   */
  private CallAgentApp () {
  }

  CallAgentApp (String name) {
    // Each instance gets its own fresh CallAgentData, so the setters never touch the data of
    // another event.
    super (name, false, CallState.inactive.getStateBits (), new CallAgentData ());
  }

  void setListener (WindowListener listener) {
    this.listener = listener;
  }

  @Override
  public void onStart () {
    // When system info enables call stats, a new CallStatsFeature is started. Otherwise the value
    // is set to 0.
    if (SystemManager.getSystemInfo ().isCallStatsEnabled ())
      (new CallStatsFeature ()).start ();
    else
      setValue (0);
  }

  @Override
  public void onEvent (int newValue) {
    if (listener != null)
      listener.featureInvoked (this, newValue);
  }

  void setCallParty (CallDirection dir) {
    // A new CallParty is built from the current called and calling parties, and only the direction
    // changes. The existing instance, which starts as the shared CallParty.EMPTY, is never
    // modified.
    CallParty cp = ((CallAgentData) getData ()).precedence;
    ((CallAgentData) getData ()).precedence =
      new CallParty (dir, cp.calledParty, cp.callingParty);
  }

  public CallDirection getCallParty () {
    return ((CallAgentData) getData ()).precedence.direction;
  }

  public CallAgentNumber getDialedNumber () {
    // Returns the calledParty field of the stored CallParty.
    return ((CallAgentData) getData ()).precedence.calledParty;
  }

  public CallAgentNumber getCalledNumber () {
    // Returns the callingParty field of the stored CallParty.
    return ((CallAgentData) getData ()).precedence.callingParty;
  }

  void setParty (CallParty party) {
    ((CallAgentData) getData ()).precedence = party;
  }

  public CallParty getParty () {
    return ((CallAgentData) getData ()).precedence;
  }

  void setRouting (CallId routing) {
    ((CallAgentData) getData ()).routing = routing;
  }

  public CallId getRouting () {
    return ((CallAgentData) getData ()).routing;
  }

  void setCalledLevel (SecurityLevel num) {
    ((CallAgentData) getData ()).calledNumber = num;
  }

  public SecurityLevel getCalledLevel () {
    return ((CallAgentData) getData ()).calledNumber;
  }

  void setCallerLevel (SecurityLevel num) {
    ((CallAgentData) getData ()).callerNumber = num;
  }

  public SecurityLevel getCallerLevel () {
    return ((CallAgentData) getData ()).callerNumber;
  }

  void setPrivacy (PrivacyLevel state) {
    ((CallAgentData) getData ()).privacy = state;
  }

  public PrivacyLevel getPrivacy () {
    return ((CallAgentData) getData ()).privacy;
  }

  public boolean isPrivacyRestricted () {
    // True for both PRIVACY_LIMITED and PRIVACY_FULL. The reference comparison works because the
    // PrivacyLevel constructor is private, so the constants are the only instances.
    return ((CallAgentData) getData ()).privacy != PrivacyLevel.PRIVACY_NONE;
  }

  void setFlag (boolean flag) {
    ((CallAgentData) getData ()).flag = flag;
  }

  public boolean isFlag () {
    return ((CallAgentData) getData ()).flag;
  }

  void setPrecedence (PrecedenceLevel state) {
    ((CallAgentData) getData ()).state = state;
  }

  public PrecedenceLevel getPrecedence () {
    return ((CallAgentData) getData ()).state;
  }

  void setCallPartyNumber (CallAgentNumber num) {
    ((CallAgentData) getData ()).callParty = num;
  }

  public CallAgentNumber getCallPartyNumber () {
    return ((CallAgentData) getData ()).callParty;
  }

  void setDialedParty (CallAgentNumber num) {
    ((CallAgentData) getData ()).dialedParty = num;
  }

  public CallAgentNumber getDialedParty () {
    return ((CallAgentData) getData ()).dialedParty;
  }

  void setConnectedParty (CallAgentNumber num) {
    ((CallAgentData) getData ()).connectedParty = num;
  }

  public CallAgentNumber getConnectedParty () {
    return ((CallAgentData) getData ()).connectedParty;
  }

  @Override
  public void changed () {
    // While privacy is restricted, the base change notification is skipped entirely. None of the
    // setters here call changed themselves.
    if (! isPrivacyRestricted ())
      super.changed ();
  }

  void setHistory (ElapsedTimer history) {
    ((CallAgentData) getData ()).history = history;
  }

  public ElapsedTimer getHistory () {
    return ((CallAgentData) getData ()).history;
  }

  @Override
  public AppEvent copy () {
    return copyTo (new CallAgentApp ());
  }

  /**
   * Dest must be a CallAgentApp or the cast throws. After the base copy, the copy shares this
   * event's listener reference, so both forward to the same WindowListener.
   */
  @Override
  protected AppEvent copyTo (AppEvent dest) {
    ((CallAgentApp) super.copyTo (dest)).setListener (listener);
    return dest;
  }

}
