package midp.midletsuite;

import javax.microedition.lcdui.Display;

/**
 * Class filled during initialisation with details about the Display class.
 */
public class DisplayState extends Object {
    /**
     * lcdui display handler
     */
    public static DisplayFactory displayHandler;
    
	/**
	 * One time determination if the class javax.microedition.lcdui.Display 
	 * applicable at all.
	 */
	private static final Class displayClass = Display.class;
   
    /** flag that tells whether the native LCDUI Display is available or not */
    static boolean displayAvailable = false;
} // class DisplayState
