/*
 * Input-mode node that turns keypad and navigation events into key codes through KeyCodes and
 * calls the matching CanvasAccessor method. It keeps no state besides that target, and initialise
 * and reset do nothing.
 */
package cip.midp.ui;

import app.AppEvent;
import app.KeyPressEvent;
import cip.comp.BaseInputModeNode;
import cip.comp.ItemParent;

/**
 * Forwards keypad and navigation keys to a CanvasAccessor by direction value. 2 goes to keyPressed,
 * 4 to keyReleased and 8 to keyRepeated; any other value is dropped.
 */
public class KeyEventRouter extends BaseInputModeNode {
    private final CanvasAccessor keyRouter;
    
    public KeyEventRouter(ItemParent owner, CanvasAccessor router) {
        super(owner);
        keyRouter = router;
    }
    
    @Override
    protected void onInitialize(){ }
    
    @Override
    protected void onReset(){ }
    
    @Override
    protected void onKeyPressed(AppEvent event, int moveKey){
        // The event must be a KeyPressEvent; keys outside enumToKeyCode's table yield 0 and are
        // ignored.
        int keyCode = KeyCodes.enumToKeyCode(((KeyPressEvent)event).getKey());
        if(keyCode != 0){
            if(moveKey == 2){
                keyRouter.keyPressed(keyCode);
            }else if(moveKey == 4){
                keyRouter.keyReleased(keyCode);
            }else if(moveKey == 8)
                keyRouter.keyRepeated(keyCode);
        }
    }
    
    @Override
    protected void onNavigationKey(AppEvent event, int key){
        // Other event types and keys yield 0 and are ignored as well.
        int keyCode = KeyCodes.navigationKeyCode(event);
        if(keyCode != 0){
            if(key == 2)
                keyRouter.keyPressed(keyCode);
            else if(key == 4)
                keyRouter.keyReleased(keyCode);
            else if(key == 8)
                keyRouter.keyRepeated(keyCode);
        }
    }
}
