package cip.vieo;

import cip.callagent.NamedId;
import cip.sys.ConfigSubsystem;

/**
 * What the video unit asks of the phone through the media manager: its link came up or went
 * down, and it wants a call made, hung up or answered.
 */
public interface VieoListener extends ConfigSubsystem {
    /** The video unit's link is up: call state is relayed to it from now on. */
    public void linkUp();

    /** The video unit's link is down. */
    public void linkDown();

    /**
     * Dial a number.
     * @param lineId The line to dial on.
     * @param number The number to dial.
     */
    public void makeCall(int lineId, String number);

    /** Hang up the call. */
    public void hangUp(NamedId call);

    /** Answer the call. */
    public void answerCall(NamedId call);
}
