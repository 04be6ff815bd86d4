/*
 * Privileged action that creates the sound Player for an AlertType and attaches an
 * AlertTypePlayerListener before returning it; a MediaException from creation passes to the
 * caller.
 */
package javax.microedition.lcdui;

import java.security.PrivilegedExceptionAction;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class AudioPlayerAction implements PrivilegedExceptionAction {
    final String resourceName;
    final AlertType alertType; 
    
    AudioPlayerAction(AlertType alertType, String resourceName) {
        this.alertType    = alertType;
        this.resourceName = resourceName;
    }
    
    @Override
    public Object run() throws MediaException {
        // A name without a leading slash resolves under javax/microedition/lcdui; the stream is
        // declared as audio/basic.
        Player alert = Manager.createPlayer(getClass().getResourceAsStream(resourceName), "audio/basic");
        alert.addPlayerListener(new AlertTypePlayerListener(alertType));
        return alert;
    }
}
