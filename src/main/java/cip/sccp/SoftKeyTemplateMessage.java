/*
 * Decodes a soft key template for a line: a header of line id, button count and feature flags,
 * then one 16-character label and one int event per button. Each event becomes a SoftKeyEvent
 * carrying the label and the full event value. dispatch hands the resulting array and the feature
 * flags to the sink table, if one is set.
 */
package cip.sccp;

import app.AppEvent;
import cip.callagent.SoftKeyEvent;

import java.io.IOException;
import java.util.ArrayList;

final class SoftKeyTemplateMessage extends SccpMessage
{
    private int lineId;

    private int buttonCount;

    private int featureFlags;

    private AppEvent[] buttons;

    SoftKeyTemplateMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.lineId = inStream.readInt();
        this.buttonCount = inStream.readInt();
        this.featureFlags = inStream.readInt();
        // A negative count is rejected with an IOException before any button is read; zero yields
        // an empty array.
        if (this.buttonCount < 0) {
            throw new IOException("invalid button count: " + this.buttonCount);
        }
        final ArrayList<AppEvent> buttonList = new ArrayList<AppEvent>();
        for (int i = 0; i < this.buttonCount; ++i) {
            final String label = inStream.readFixedString(16);
            final int event = inStream.readInt();
            // dataHigh is bits 16 to 23 of the event and dataLow the low 16 bits; bits 24 to 31
            // play no part in choosing the button.
            final int dataHigh = event >> 16 & 0xFF;
            final int dataLow = event & 0xFFFF;
            SoftKeyEvent button = null;
            // Low values 1 to 21 pick FEATURE_1 to FEATURE_21 directly, and any other low value,
            // including 0, falls back to the high byte. Example: event 0x00030007 gives FEATURE_7,
            // while 0x00050000 gives SoftKeyEvent.fromValue(5).
            switch (dataLow) {
                case 1: {
                    button = SoftKeyEvent.FEATURE_1;
                    break;
                }
                case 2: {
                    button = SoftKeyEvent.FEATURE_2;
                    break;
                }
                case 3: {
                    button = SoftKeyEvent.FEATURE_3;
                    break;
                }
                case 4: {
                    button = SoftKeyEvent.FEATURE_4;
                    break;
                }
                case 5: {
                    button = SoftKeyEvent.FEATURE_5;
                    break;
                }
                case 6: {
                    button = SoftKeyEvent.FEATURE_6;
                    break;
                }
                case 7: {
                    button = SoftKeyEvent.FEATURE_7;
                    break;
                }
                case 8: {
                    button = SoftKeyEvent.FEATURE_8;
                    break;
                }
                case 9: {
                    button = SoftKeyEvent.FEATURE_9;
                    break;
                }
                case 10: {
                    button = SoftKeyEvent.FEATURE_10;
                    break;
                }
                case 11: {
                    button = SoftKeyEvent.FEATURE_11;
                    break;
                }
                case 12: {
                    button = SoftKeyEvent.FEATURE_12;
                    break;
                }
                case 13: {
                    button = SoftKeyEvent.FEATURE_13;
                    break;
                }
                case 14: {
                    button = SoftKeyEvent.FEATURE_14;
                    break;
                }
                case 15: {
                    button = SoftKeyEvent.FEATURE_15;
                    break;
                }
                case 16: {
                    button = SoftKeyEvent.FEATURE_16;
                    break;
                }
                case 17: {
                    button = SoftKeyEvent.FEATURE_17;
                    break;
                }
                case 18: {
                    button = SoftKeyEvent.FEATURE_18;
                    break;
                }
                case 19: {
                    button = SoftKeyEvent.FEATURE_19;
                    break;
                }
                case 20: {
                    button = SoftKeyEvent.FEATURE_20;
                    break;
                }
                case 21: {
                    button = SoftKeyEvent.FEATURE_21;
                    break;
                }
                default: {
                    button = SoftKeyEvent.fromValue(dataHigh);
                    break;
                }
            }
            // The whole event, not just the decoded part, is stored as the button's data.
            button.setData(new Integer(event));
            button.setLabel(label);
            buttonList.add(button);
        }
        // Button order in the array matches the order in the stream.
        this.buttons = buttonList.toArray(new AppEvent[buttonList.size()]);
    }

    @Override
    void dispatch() {
        if (this.messageSinkTableValue() != null) {
            this.messageSinkTableValue().onAppList(this.lineId, this.featureFlags, this.buttons);
        }
    }
}
