package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Identified to the registry by the ID_A family. Count changes arrive as increase and decrease
 * calls.
 */
public interface CallAgentCountListener extends ConfigSubsystem {
     /** This "factory" identifies this interface to the registry
     */
    public static final ComponentFamily  ID_A = new CountListenerFactory();
     
    public void increase (int r);
    
    public void decrease (int state);
}
