package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Identified to the registry by its FAMILY. Ring starts and stops arrive with the count of
 * ringing calls.
 */
public interface CallAgentCountListener extends ConfigSubsystem {
     /** This "factory" identifies this interface to the registry
     */
    public static final ComponentFamily  FAMILY = new CountListenerFactory();
     
    public void ringStarted (int count);
    
    public void ringStopped (int count);
}
