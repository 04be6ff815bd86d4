package cip.callagent;

/**
 * Receives call state updates. Each setter is given the new value.
 */
public interface CallAgentStateListener {
    public void setRinging (boolean mode);
    public void setLevel(int count);
    public void setMuted(boolean state);
    public void setHeld (boolean mode);
    public void setIndex (int a);
    public void setVisible (boolean newVal);  
}
