package cip.service;

/**
 * Handles a MIDlet suite response.
 * 
 */
public interface XsiMIDletSuiteResponseIF {
    /**
     * Called with the suite URL and the label to show for it.
     */
    void launch(ServiceUrl url, String label);
}
