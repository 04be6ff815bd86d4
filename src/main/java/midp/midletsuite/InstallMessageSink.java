/*
 * Turns envelopes of the SuiteEvents component family into direct calls on one SuiteEvents target.
 * The message id picks the call: 1 is a permission request, 2 enables or disables a suite, and 3
 * passes a configuration. Envelopes of another family, and ids other than 1 to 3, are dropped
 * silently.
 */
package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.service.ParameterizedUrl;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class InstallMessageSink implements MessageSink {
    private final SuiteEvents installer;

    public InstallMessageSink(final SuiteEvents installer) {
        this.installer = installer;
    }

    @Override
    public void sinkMessage(final Envelope envelope) {
        // Delegates to the static dispatch, so other code can route envelopes without holding a
        // sink instance.
        InstallMessageSink.dispatch(installer, envelope);
    }

    public static void dispatch(final SuiteEvents installer, final Envelope envelope) {
        // The family id is compared before the cast to Message, so only envelopes of this family
        // are cast.
        if (envelope.getFamily().getId() == SuiteEvents.factory.getId()) {
            final Message msg = (Message) envelope;
            switch (msg.getID()) {

                case 1: {
                        // Each parameter is cast to the type its id implies, and a wrong type
                        // throws ClassCastException.
                        final ParameterizedUrl psObj = (ParameterizedUrl) msg.getParam1();
                        final SuiteService handler = (SuiteService) msg.getParam2();
                        installer.sendPermissionRequest(psObj, handler);
                        break;
                    }

                case 2: {
                        final MidletSuite midletSuite = (MidletSuite) msg.getParam1();
                        // The flag arrives boxed as a Boolean and is unboxed here, so a null
                        // second parameter throws.
                        final boolean enableFlag = ((java.lang.Boolean) msg.getParam2()).booleanValue();
                        installer.sendSuiteEnabled(midletSuite, enableFlag);
                        break;
                    }

                case 3: {
                        final XmlServiceObject serviceObject = (XmlServiceObject) msg.getParam1();
                        installer.sendConfiguration(serviceObject);
                        break;
                    }
            }
        }
    }
}
