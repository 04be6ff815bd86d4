/*
 * A client-side proxy for CallAgentControl. Each method packs its arguments into a message with a
 * fixed operation id and passes it to the sink given at construction, then returns at once with no
 * reply. Primitives are boxed as Integer or Boolean. The ids run from 1 to 20. newLineNotify,
 * which has eleven parameters, is the only one sent as an ExtendedMessage.
 */
package cip.callagent;

import app.UniqueKey;
import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Sends each CallControlSender call as a message of CallAgentControl.FAMILY. The short id names
 * the operation, and the receiver must use the same ids and the same parameter order.
 */
public final class CallAgentSender extends MessageSource
  implements CallAgentControl
{
  public CallAgentSender (MessageSink appSink) {
    super (appSink);
  }

  @Override
  public void setCallHandler (CallAgentStateListener l) {
    // Id 11 carries the listener as its only parameter. clearCallHandler below uses id 12 with the
    // same layout.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 11, l));
  }

  @Override
  public void clearCallHandler (CallAgentStateListener l) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 12, l));
  }

  @Override
  public void inService () {
    // Id 1 carries no parameters. The variant with arguments is id 2.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 1));
  }

  @Override
  public void inServiceWithArgs (int lines, int sides) {
    // Lines comes before sides, and the receiver must unpack them in that order. For example,
    // inServiceWithArgs(2, 1) sends id 2 with Integer 2, then Integer 1.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 2,
      new Integer (lines), new Integer (sides)));
  }

  @Override
  public void outOfService () {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 3));
  }

  @Override
  public void resetRequested (CallAgentEvent service) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 4, service));
  }

  @Override
  public void newLineNotify (int lineRef, int sideRef, String myCallId,
    String dialString, String regex, boolean tempConnection,
    boolean receiverNoLongerInCall, boolean transferAllowed,
    boolean transferable, boolean callerToWaiting, int sideUserBitmap) {
    // The order is lineRef, sideRef, the three strings, the five Booleans, then the bitmap. A
    // receiver that reads by position must follow it exactly, because swapping two Booleans would
    // still pass every cast.
    getSink ().sinkMessage (new ExtendedMessage (CallAgentControl.FAMILY, this, (short) 5, new Integer (lineRef),
      new Integer (sideRef), myCallId, dialString, regex, new Boolean (tempConnection),
      new Boolean (receiverNoLongerInCall), new Boolean (transferAllowed),
      new Boolean (transferable), new Boolean (callerToWaiting), new Integer (sideUserBitmap)));
  }

  @Override
  public void newSpeedDialNotify (int lineRef, int sideRef, String myCallId, String dialString) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 6,
      new Integer (lineRef), new Integer (sideRef),
      myCallId, dialString));
  }

  @Override
  public void newDynamicFeatureNotify (int lineRef, int sideRef, String remoteId,
    int lineId, int destType, UniqueKey lineType, int category, int subId,
    int subSubId) {
    // Nine parameters in declaration order. lineType travels as the UniqueKey object itself, not
    // as its value.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 7,
      new Integer (lineRef), new Integer (sideRef), remoteId,
      new Integer (lineId), new Integer (destType), lineType,
        new Integer (category),
      new Integer (subId), new Integer (subSubId)));
  }

  @Override
  public void newFeatureNotify (int lineRef, int sideRef, int lineId, UniqueKey lineType) {
    // Id 20 sits between ids 7 and 8 in method order here. The ids do not follow declaration
    // order, so match them by value.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 20,
      new Integer (lineRef), new Integer (sideRef),
      new Integer (lineId), lineType));
  }

  @Override
  public void newUriStatNotify (int lineRef, int sideRef, String remoteId, String dialString) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 8,
      new Integer (lineRef), new Integer (sideRef),
      remoteId, dialString));
  }

  @Override
  public void newForwardNotify (int lineRef, CallFilter loc, String remoteId) {
    // The CallFilter object sits between lineRef and remoteId.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 9,
      new Integer (lineRef), loc, remoteId));
  }

  @Override
  public void newMessageNotify (int lineRef, int count) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 10,
      new Integer (lineRef), new Integer (count)));
  }

  @Override
  public void setCallFeatures (boolean status) {
    // Ids 13, 17, 18 and 19 each carry a single Boolean, so the receiver must unbox one parameter.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 13, new Boolean (status)));
  }

  @Override
  public void changeLineNotify (int lineRef, boolean status) {
    // Id 14 carries lineRef, then status. removeLineNotify below is id 15 with lineRef only.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 14,
      new Integer (lineRef), new Boolean (status)));
  }

  @Override
  public void removeLineNotify (int lineRef) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 15,
      new Integer (lineRef)));
  }

  @Override
  public void setProtocol (String name, String value) {
    // Id 16 carries name, then value, both as strings.
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 16,
      name, value));
  }

  @Override
  public void setAbbreviatedDial (boolean flag) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 17,
      new Boolean (flag)));
  }

  @Override
  public void setUnicodeSupported (boolean flag) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 18,
      new Boolean (flag)));
  }

  @Override
  public void setStaticFlag (boolean flag) {
    getSink ().sinkMessage (new Message (CallAgentControl.FAMILY, this, (short) 19,
      new Boolean (flag)));
  }

}
