package cip.service;

import app.AppEvent;

/**
 * Callbacks that a service delegate may implement to be told
 * about events on the hosting model.
 */
interface ServiceCallbacks
{
	/**
	 * Called with the soft key number handled by the model.
	 */
	void onSoftKey( int accel );
	
    /**
     * Receives the error object from handleResponse, cast to String.
     */
    void onError(String message);
    
    void onStart();
	
	void onStop();
    
	void onTitleChanged(String changedLabel);
    
    void onItemChanged(String deselectedLabel);
    
    /**
     * Returning false makes the model fall back to the delegate's onSoftKeyInvoked.
     */
    boolean handleFeature(AppEvent feature, int value);
}
