/*
 * Listener that AudioPlayerAction attaches to each alert sound player it builds, so that player's
 * events come back here; the AlertType is kept but not read.
 */
package javax.microedition.lcdui;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class AlertTypePlayerListener implements PlayerListener {
    final AlertType alertType;

    AlertTypePlayerListener(AlertType alertType){
        this.alertType = alertType;
    }

    @Override
    public void playerUpdate(Player player, String event, Object eventData) {
        if (event != "started") {
            player.deallocate();
        }
    }
}
