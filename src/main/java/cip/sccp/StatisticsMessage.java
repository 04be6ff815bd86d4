package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * <p/>
 * Unsolicited SCCP message from Unified CM. This message returns PEGs from the
 * media subsystem and reports them.
 */
final class StatisticsMessage extends SccpMessage {
	private String callId; // 24 chars
	private int streamId;
	private boolean isSend;

	/**
	 * prevent explicit instantiation.
	 */
	StatisticsMessage() {
	}

	/**
	 * reads the call and logical port (media id) identifiers and directional
	 * flag from the stream.
	 */
	void readPayload(SccpInputStream in) throws IOException {
		/* read call id */
		callId = in.readFixedString(24);

		/* protocol version 19 and later carry one extra byte, skipped here */
		if (in.getChannelNumber() >= 19)
			in.readByteArray(1);

		streamId = in.readInt();

		isSend = in.readBoolean();
	}

	/**
	 * reports the PEGs of the current media.
	 */
	void dispatch() {
		try {

			int stopAudio = 0;

			// A media state of -1 falls back to the duplex mode as the index for getPegs.
			int aStat = mediaManagerValue().getEgressIndex();
			if (aStat == -1) {
				aStat = mediaManagerValue().getPrimaryEgressIndex();

			}

			int[] stats = mediaManagerValue().getPegs(aStat);
			// A null peg array means nothing is reported at all.
			if (stats != null) {
				// Both branches report the same seven pegs: indexes 2, 40, 1, 41, 6, 3 and 15.
				// Only an ended stream adds the quality string.
				if (routeTable().isStreamEnded()) {

					/* log native streams. */
					StringBuilder b = new StringBuilder();

					// Builds key=value pairs joined by semicolons. Pegs 56 to 59 use 0 in
					// formatFloat and 60 to 62 use 1. ICR reads index 61 and CCR reads 60, so keep
					// that pairing when reordering.
					b.append("MLQK").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[56],
									0));
					b.append(";").append("MLQKav").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[57],
									0));
					b.append(";").append("MLQKmn").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[58],
									0));
					b.append(";").append("MLQKmx").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[59],
									0));
					b.append(";").append("ICR").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[61],
									1));
					b.append(";").append("CCR").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[60],
									1));
					b.append(";").append("ICRmx").append("=").append(
							NativeStreamingStatProperty.formatFloat(
									stats[62],
									1));
					b.append(";").append("CS").append("=").append(
							stats[54]);
					b.append(";").append("SCS").append("=").append(
							stats[55]);
					// If DSP version 3 is null, 0.0 is written instead, so the key is always
					// present.
					b.append(";").append("MLQKvr").append("=").append(
							(mediaManagerValue().getDspVersion(3) == null) ? "0.0"
									: mediaManagerValue().getDspVersion(3));

					routeTable().sendRegisterInfoEx(callId,
							streamId,
							isSend,
							stats[2],
							stats[40],
							stats[1],
							stats[41],
							stats[6],
							stats[3],
							stats[15], b
									.toString());
				} else {
					routeTable().sendRegisterInfo(callId,
							streamId,
							isSend, 
							stats[2],
							stats[40],
							stats[1],
							stats[41],
							stats[6],
							stats[3],
							stats[15]);
				}
				
			}
		} catch (MediaManagerException aException) {
			MessageRegistry.logInfo(this.getClass().getName(), aException
					.toString());
		} catch (QueueEmptyException aException) {
			MessageRegistry.logInfo(this.getClass().getName(),
					" closeEgressChannel" + aException.toString());
		}
	}
}
