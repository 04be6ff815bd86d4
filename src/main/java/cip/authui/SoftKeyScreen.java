/*
 * A component screen that owns one static soft-key push channel and holds the push listeners that
 * StringPushHandler and XmlPushHandler read. Because the channel and listeners are static, every
 * instance shares them, so any instance's onStop or onDestroy closes the channel for all.
 */
package cip.authui;

import app.Application;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.ComponentScreen;
import cip.comp.ScreenLayout;
import cip.push.PushChannel;
import cip.push.PushDispatcher;
import cip.push.PushUriHandler;
import cip.push.XmlPushListener;

public class SoftKeyScreen extends ComponentScreen {
	private static PushUriHandler stringHandler = new StringPushHandler();
	private static XmlPushListener xmlHandler = new XmlPushHandler();
	private static PushChannel softKeyChannel;
	
	private static PushDispatcher[] dispatchers;
	static PushUriHandler listener;
	static XmlPushListener xmlListener;
	static XmlPushListener defaultXmlListener;
	
	public SoftKeyScreen(Application application, ScreenLayout layout, boolean custom, ScreenIdentifier id) {
		super(id, new ProxyComponent(new ComponentModel(new ComponentDescriptor(layout, null))),
			  new NodeRef(""), application, layout);						
	}
	
	// Bind the SoftKey event channel
	@Override
	public void onStart() {
		super.onStart();
		// Created only once; later starts reuse the open channel, which routes "SoftKey:" pushes
		// to the string handler.
		if (softKeyChannel == null)
			softKeyChannel = new PushChannel(stringHandler, "SoftKey:", false);
	}
	
    @Override
    public void onStop() {
        releaseSoftKeyChannel();
        super.onStop();
    }

	@Override
	public void onDestroy() {
		releaseSoftKeyChannel();
		super.onDestroy();			
	}
	
	/**
	 * Nulling the field after close makes a second release, such as onStop followed by onDestroy,
	 * do nothing.
	 */
	private void releaseSoftKeyChannel() {		
		if (softKeyChannel != null) {
			softKeyChannel.close();
			softKeyChannel = null;
		}		
	}
	
    /**
     * Replaces the dispatcher array with one dispatcher per given class, each feeding the shared
     * XML handler.
     */
    public static void setDispatchClasses(Class[] classes) {
        dispatchers = new PushDispatcher[classes.length];
        for (int i = 0; i < classes.length; i++) {       	
            dispatchers[i] = new PushDispatcher(
            			xmlHandler, classes[i]);
        }   
    }
    
    public static void setListener(PushUriHandler inListener) {
    	listener = inListener;
    }
    
    public static void clearListener(){
    	listener = null;
    }
    
    public static void setXmlListener(XmlPushListener inXmlListener) {
    	xmlListener = inXmlListener;
    }
    
    public static void restoreXmlListener() {
        xmlListener = defaultXmlListener;
    }
    
    /**
     * The default also becomes the current listener when none is set, so XML pushes have a target
     * right away.
     */
    public static void setDefaultXmlListener(XmlPushListener inXmlListener) {
    	defaultXmlListener = inXmlListener;
    	if (xmlListener == null)
    		xmlListener = defaultXmlListener;
    }

    /**
     * Clears the current listener only when it is the default, so a separately set listener stays
     * in place.
     */
    public static void clearDefaultXmlListener(){
    	if (defaultXmlListener == xmlListener)
    		xmlListener = null;
    	defaultXmlListener = null;
    }
}
