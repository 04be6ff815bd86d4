package cip.sccp;

import java.io.IOException;

/**
 * Record of three integers followed by a text.
 *
 */
final class FeatureStatV2Message extends FeatureStatMessage {
  /**
   * Reads three integers and a zero terminated string.
   */
  @Override
  void readPayload(final SccpInputStream in) throws IOException {
    // Reads follow the record layout: three integers first, then the zero terminated string.
    this.channelId = in.readInt();
    this.portInfo = in.readInt();
    this.code = in.readInt();
    this.text = in.readZeroTerminatedString();
  }

}
