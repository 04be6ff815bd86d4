package cip.sccp;

import java.io.IOException;

 class DisplayPromptStatusV2Message extends DisplayPromptStatusMessage {
  /**
   * Reads an integer, an id pair and a zero terminated string.
   */
  @Override
  void readPayload(final SccpInputStream in) throws IOException {
    // Fields are read in wire order; reordering these reads shifts every later field.
    this.toneType = in.readInt();
    this.callManager = in.readIdPair();
    this.text = in.readZeroTerminatedString();
  }

}
