/*
 * Turns queued Envelope messages into calls on a CallAgentCallback. Only messages whose family id
 * matches CallAgentCallback.factory are handled, and all others are dropped. The message ID picks
 * the callback, and its arguments are cast and unboxed from the Message's parameter slots, so a
 * missing or mistyped parameter throws NullPointerException or ClassCastException. Unknown IDs do
 * nothing.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class CallAgentCallbackSink implements MessageSink {
    private final cip.callagent.CallAgentCallback controller;

    public CallAgentCallbackSink(cip.callagent.CallAgentCallback controller) {
        this.controller = controller;
    }

    @Override
    public void sinkMessage(Envelope message) {
    	cip.callagent.CallAgentCallbackSink.dispatch(this.controller, message);
    }

    private static void dispatch(cip.callagent.CallAgentCallback controller, Envelope message) {
        if (message.getFamily().getId() == cip.callagent.CallAgentCallback.factory.getId()) {
			Message msg = (Message) message;
			switch (message.getID()) {
				case 1:
					controller.featureAdded((CallFeature) msg.getParam1(),
							(cip.callagent.CallAgentListener) msg.getParam2());
					break;
				case 2:
					controller.featureStarted((CallFeature) msg.getParam1());
					break;
				case 3:
					controller.featureStopped((CallFeature) msg.getParam1());
					break;
				case 4:
					controller.featureRemoved((CallFeature) msg.getParam1());
					break;
				// ID 5 needs a Boolean, an Integer and a Long in slots 1 to 3, in that order.
				case 5:
					controller.statusChanged(((Boolean) msg.getParam1())
							.booleanValue(), ((Integer) msg.getParam2())
							.intValue(), ((Long) msg.getParam3()).longValue());
					break;
				case 6:
					controller.refresh();
					break;
				// ID 7 reads only slots 2 and 3; slot 1 is not used.
				case 7:
					controller.timerChanged(((Integer) msg.getParam2())
							.intValue(), ((Long) msg.getParam3()).longValue());
					break;
				case 8:
					controller
							.keyChanged((cip.callagent.IntegerArrayKey) msg
									.getParam1(), ((Boolean) msg.getParam2())
									.booleanValue());
					break;
				case 9:
					controller.handleEvent((AppEvent) msg.getParam1());
					break;
				default:
			}
		}
    }
}
