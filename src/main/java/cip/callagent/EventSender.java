package cip.callagent;

import app.AppEvent;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Told of a call's parties (first and second event) and of application events with their level.
 * Calls travel as messages of FAMILY (ids 1 to 3) through CallAgentMessageSender.
 */
public interface EventSender extends ConfigSubsystem {
    public static final ComponentFamily FAMILY = new CallAgentSenderFactory();

    void sendFirstEvent(CallParty callInfo);

    void sendSecondEvent(CallParty callInfo);

    void sendAppEvent(AppEvent event, int level);
}
