package cip.callagent;

import app.AppEvent;

import java.util.Hashtable;

/**
 * LineRegistry is responsible for keep track of the reservation status 
 * of each phone line.
 */
public final class LineRegistry {

    private final Hashtable lineStates;
    private static LineRegistry instance = null;

    /**
     * private constructor, the singleton pattern getInstance will instanciate 
     * the private instance
     */
    private LineRegistry() {
        instance = this;
        lineStates = new Hashtable();
    }
    
    /**
     * Returns the singleton instance of LineRegistry
     * @return instance of LineRegistry
     */
    public static synchronized LineRegistry getInstance() {
        if(instance == null) {
            instance = new LineRegistry();
        }
        return instance;
    }
    
    
    /**
     * Add a line mirror on this registry. The initial status is non-reserved
     * @param lineInstance line instance to add
     */
    public void addLine(int lineInstance) {
        // Adding a line that already exists does nothing and keeps its current FeatureSet.
        FeatureSet lineState = findLine(lineInstance);
        if(lineState == null) {
            createLine(lineInstance);
        }
    }
    
    /**
     * Release a line mirror from this registry
     * @param lineInstance line instance to release
     */
    public void releaseLine(int lineInstance) {
        FeatureSet lineState = findLine(lineInstance);
        if(lineState != null) {
            // The FeatureSet is disabled before it is removed, so any holder of it sees it
            // disabled.
            lineState.disable();
            deleteLine(lineInstance);
        }
    }
    
    public void setLineEnabled(int lineInstance, boolean enabled) {
        FeatureSet lineState = findLine(lineInstance);
        if(lineState != null) {
            lineState.setEnabled(enabled);
        }
    }
    
    /**
     * An unknown line reports false.
     */
    boolean isLineReserved(final int lineInstance) {
        FeatureSet lineState = findLine(lineInstance);
        boolean enabled = false;
        if(lineState != null) {
            enabled = lineState.isEnabled();
        }
        return enabled;
    }
    
    /**
     * update the line associated with the call basing on the update from the app 
     * @param appEvent event of the app that has been updated
     * @param lineInstance line instance of update from the call event
     */
    void updateLineCall(AppEvent appEvent, int lineInstance) {
        // Unknown lines are registered here first, so the lookup below always finds the line.
        createLine(lineInstance);
        FeatureSet lineState = findLine(lineInstance);
        if(lineState != null) {
            lineState.addFeature(appEvent);
        }
    }
    
    /**
     * remove the call reservation from the associated line
     * @param appEvent event of the app that has been updated
     * @param lineInstance line instance of update from the call event
     */
    void removeCallFromLine(AppEvent appEvent, int lineInstance) {
        // Unlike updateLineCall, this never creates a line. The line stays registered even when
        // its last feature is removed.
        FeatureSet lineState = findLine(lineInstance);
        if(lineState != null) {
            lineState.removeFeature(appEvent);
        }
    }
    
    /**
     * find a line state from the registry for the line instance provided
     * @param lineInstance index to find the line state
     * @return line state found, null if the instance is not found in the registry
     */
    private FeatureSet findLine(int lineInstance) {
        // Lookups use boxed Integer keys. Integer equality compares values, so a fresh Integer
        // still matches the stored key.
        Integer key = new Integer(lineInstance);
        FeatureSet state = null;
        if(lineStates.containsKey(key)) {
            state = (FeatureSet) lineStates.get(key);
        }
        return state;
    }
    
    /**
     * Create a line in the registry if the line does not exist in the registry
     * @param lineInstance line Instance to create
     */
    private void createLine(int lineInstance) {
        Integer key = new Integer(lineInstance);
        if(!lineStates.containsKey(key)) {
            // New lines always start from FeatureSet(false).
            lineStates.put(key, new FeatureSet(false));
        }
    }
    
    private void deleteLine(int lineInstance) {
        Integer key = new Integer(lineInstance);
        lineStates.remove(key);
    }

}
