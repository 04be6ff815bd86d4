/*
 * Handles a pushed pointer-action URI: it parses x and y from the token, finds the window at that
 * point, sends the window a pointer event in window-relative coordinates, and adds a result string
 * for the token to the push request.
 */
package cip.display;

import cip.push.PushUriHandler;
import cip.push.PushRequest;

final class PointerActionHandler implements PushUriHandler {
    
    @Override
    public void handleUri(String token, PushRequest pushRequest) {
        // look for the String payload
        String payload = token.substring(token.indexOf(':')+1,token.length());
        String y_coord_string = payload.substring(payload.lastIndexOf(':')+1);
        int y = Integer.parseInt(y_coord_string);
        String x_coord_string = payload.substring(payload.indexOf(':')+1,payload.indexOf(':',payload.lastIndexOf(':')-1));
        int x = Integer.parseInt(x_coord_string);
        
        Window w = R2d.findWindow(
                NativeR2d.windowFindByCoords(
                        x,y));
        // no window could be found at the given coordinates
        if (w == null) {
            pushRequest.addItem(token,"Internal Error", 0);
            return;
        }
        
        // Accepted coordinates run from 1 up to the line canvas width and height, inclusive.
        if (x > 0 && x <= Skin.lineCanvas.getWidth()
                && y > 0 && y <= Skin.lineCanvas.getHeight() ) {
            
            // The action is chosen by payload prefix; up, down and move send event codes 1, 0 and
            // 2.
            if (payload.startsWith(R2d.upLabel)) {
                Point offset = w.getPosition();
                w.onPointerEvent(0,1, 
                        new Point(x-offset.getX(),
                                y-offset.getY()));
            } else if (payload.startsWith(R2d.downLabel)) {
                Point offset = w.getPosition();
                w.onPointerEvent(0,0,
                        new Point(x-offset.getX(),
                                y-offset.getY()));
            } else if (payload.startsWith(R2d.moveLabel)) {
                Point offset = w.getPosition();
                w.onPointerEvent(0, 2, new Point(x-offset.getX(),
                        y-offset.getY()));
            }
            else {
                pushRequest.addItem(token,"Invalid Pointer Action", 0);
                return;
            }
            pushRequest.addItem(token,"Success", 0);
        } else {
            pushRequest.addItem(token,"Invalid Coordinates", 0);
        }

    }

    @Override
    public void handleUriWithCode(String baseUrl, int type, PushRequest pushRequest) {
        // The type code is ignored and the same parsing runs.
        handleUri(baseUrl, pushRequest);
    }

}
