package cip.authui;

import app.AppEvent;

/**
 * The soft key of a number taken from a call log entry: its data is the number, and a page
 * that gets it opens the entry (a call history item of that number) over itself.
 */
public class CallLogSoftKey extends AppEvent {
    public CallLogSoftKey(String label, String number) {
        super(label, true, 0, number);
    }
}
