/*
 * Applies an enable mask to the channel table entries for one channel and passes the resulting
 * features to the call agent info.
 */
package cip.sccp;

import app.AppEvent;
import app.ListenedFeature;

import java.io.IOException;

final class MediaStateMessage extends SccpMessage
{
    private int channelId;

    private int mask;

    MediaStateMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.callManager = inStream.readIdPair();
        this.channelId = inStream.readInt();
        this.mask = inStream.readInt();
    }

    @Override
    void dispatch() {
        // Every non-null entry is cast to ListenedFeature, and null entries still use up a mask
        // bit. Example: mask 5 over three entries enables the first and third. dispatch shifts the
        // mask field itself, so a second dispatch would see it already shifted.
        final AppEvent[] lines = ChannelTable.getInstance().getEntry(this.channelId);
        final ListenedFeature[] array = new ListenedFeature[lines.length];
        // one mask bit per entry, lowest bit first
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i] != null) {
                array[i] = (ListenedFeature)lines[i];
                array[i].setEnabled((this.mask & 0x1) == 0x1);
            }
            else {
                array[i] = null;
            }
            this.mask >>= 1;
        }
        this.callAgentInfoValue().dispatchLineButtons(this.callManager, array);
    }
}
