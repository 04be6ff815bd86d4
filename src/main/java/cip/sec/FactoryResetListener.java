package cip.sec;

import cip.sys.EventListener;
import cip.sys.ResetStatus;

class FactoryResetListener
    implements EventListener
{
    final Security owner;

    FactoryResetListener (Security owner)
    {
        this.owner = owner;
    }

    /**
     * Clears the shared secret if the user performs a factory reset.
     */
    @Override
    public void statusChanged(ResetStatus sts)
    {
        // Only factory-reset requests act. An empty secret clears it, and a negative result is
        // only logged.
        if (sts.isFactoryResetRequest ())
        {
            // handle the delete of auth secret
            if (owner.setAuthSecret ("") < 0)
            {
                owner.logError ("Factory Reset -- Delete of shared secret failed ");
            }
        }
    }

}
