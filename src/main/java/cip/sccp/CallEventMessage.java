/*
 * Decodes a call state event and forwards it both to the shared Dialer and to the call agent info.
 * readPayload turns a numeric state code into a CallState, then reads the id pair and, depending
 * on the stream's channel number, a privacy code and a precedence code. Fields absent from older
 * layouts keep the constructor defaults PRIVACY_NONE and ROUTINE. dispatch relies on callType
 * being set, so it must run after readPayload.
 */
package cip.sccp;

import cip.callagent.CallState;
import cip.callagent.PrecedenceLevel;
import cip.callagent.PrivacyLevel;

import java.io.IOException;

final class CallEventMessage extends SccpMessage
{
    private CallState callType;

    /**
     * Holds the stream's channel number, which decides which optional trailing fields are present.
     */
    private int version;

    private PrivacyLevel privacy;

    private PrecedenceLevel presentation;

    /**
     * The defaults cover streams whose channel number is below 3, where neither privacy nor
     * precedence is read.
     */
    CallEventMessage() {
        super();
        this.privacy = PrivacyLevel.PRIVACY_NONE;
        this.presentation = PrecedenceLevel.ROUTINE;
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        // Codes 1 to 17 map to states, and several codes (3, 6, 7, 9, 10, 11, 14) all yield
        // ringOut. Any unknown code falls back to inactive, so callType is never left null after
        // this switch.
        switch (inStream.readInt()) {
            case 1: {
                this.callType = CallState.offHook;
                break;
            }
            case 2: {
                this.callType = CallState.inactive;
                break;
            }
            case 3: {
                this.callType = CallState.ringOut;
                break;
            }
            case 4: {
                this.callType = CallState.ringIn;
                break;
            }
            case 5: {
                this.callType = CallState.connected;
                break;
            }
            case 6: {
                this.callType = CallState.ringOut;
                break;
            }
            case 7: {
                this.callType = CallState.ringOut;
                break;
            }
            case 8: {
                this.callType = CallState.localHold;
                break;
            }
            case 9: {
                this.callType = CallState.ringOut;
                break;
            }
            case 10: {
                this.callType = CallState.ringOut;
                break;
            }
            case 11: {
                this.callType = CallState.ringOut;
                break;
            }
            case 12: {
                this.callType = CallState.proceeding;
                break;
            }
            case 13: {
                this.callType = CallState.remoteInUse;
                break;
            }
            case 14: {
                this.callType = CallState.ringOut;
                break;
            }
            case 15: {
                this.callType = CallState.holdReverted;
                break;
            }
            case 16: {
                this.callType = CallState.whisper;
                break;
            }
            case 17: {
                this.callType = CallState.remoteHold;
                break;
            }
            default: {
                this.callType = CallState.inactive;
                break;
            }
        }
        this.callManager = inStream.readIdPair();
        this.version = inStream.getChannelNumber();
        // Below 3 no further fields are read. From 3 one privacy int is always consumed, and from
        // 5 a precedence int and a boolean follow, so the stream position stays aligned for every
        // version.
        if (this.version >= 3) {
            // older versions only carry privacy for remote-in-use; otherwise the field is skipped
            if (this.callType.equals(CallState.remoteInUse) || this.version >= 16) {
                // Codes 0, 1 and 2 select NONE, LIMITED and FULL; anything else is treated as
                // NONE.
                switch (inStream.readInt()) {
                    case 0: {
                        this.privacy = PrivacyLevel.PRIVACY_NONE;
                        break;
                    }
                    case 1: {
                        this.privacy = PrivacyLevel.PRIVACY_LIMITED;
                        break;
                    }
                    case 2: {
                        this.privacy = PrivacyLevel.PRIVACY_FULL;
                        break;
                    }
                    default: {
                        this.privacy = PrivacyLevel.PRIVACY_NONE;
                        break;
                    }
                }
            }
            else {
                inStream.readInt();
            }
            // Reset before the optional read so that a channel number of 3 or 4 reports ROUTINE.
            this.presentation = PrecedenceLevel.ROUTINE;
            if (inStream.getChannelNumber() >= 5) {
                // Codes 0 to 4 run from FLASH_OVERRIDE down to ROUTINE, and unknown codes become
                // ROUTINE. Example: a 2 yields OVERRIDE.
                switch (inStream.readInt()) {
                    case 0: {
                        this.presentation = PrecedenceLevel.FLASH_OVERRIDE;
                        break;
                    }
                    case 1: {
                        this.presentation = PrecedenceLevel.FLASH;
                        break;
                    }
                    case 2: {
                        this.presentation = PrecedenceLevel.OVERRIDE;
                        break;
                    }
                    case 3: {
                        this.presentation = PrecedenceLevel.PRIORITY;
                        break;
                    }
                    case 4: {
                        this.presentation = PrecedenceLevel.ROUTINE;
                        break;
                    }
                    default: {
                        this.presentation = PrecedenceLevel.ROUTINE;
                        break;
                    }
                }
                // The trailing boolean is consumed only to advance past it; its value is
                // discarded.
                inStream.readBoolean();
            }
        }
    }

    @Override
    void dispatch() {
        // With call features disabled, an offHook event is answered by sending on-hook back
        // through the route table, and neither the Dialer nor the call agent info is told.
        if (!MessageRegistry.callFeaturesEnabled && this.callType.equals(CallState.offHook)) {
            this.routeTable().sendOnHook(this.callManager);
        }
        else {
            // The Dialer is notified before the call agent info, so a pending dial reacts to
            // offHook or connected first.
            Dialer.getInstance().onCallState(this.callType, this.callManager);
            this.callAgentInfoValue().onCallState(this.callManager, this.callType, this.privacy, this.presentation);
        }
    }
}
