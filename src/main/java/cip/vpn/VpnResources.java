/*
 * Registers eleven tag-to-image pairs with the image registry, taking each image from Skin, and
 * removes them again on unregister.
 */
package cip.vpn;

import cip.comp.ImageRegistry;
import cip.display.Skin;
import cip.authui.CheckTags;
import cip.authui.LockTags;
import cip.authui.RadioTags;
import cip.midp.ui.DisplayTokens;

final class VpnResources extends ImageRegistry {

    @Override
    protected void registerImages() {
        addImage(RadioTags.ON, Skin.radioOnImage);
        addImage(RadioTags.OFF, Skin.radioOffImage);
        addImage(CheckTags.CHECKED, Skin.checkedImage);
        addImage(CheckTags.UNCHECKED, Skin.uncheckedImage);
        addImage(LockTags.LOCKED, Skin.lockedImage);
        addImage(LockTags.UNLOCKED, Skin.unlockedImage);
        addImage(LockTags.AUTHENTICATED, Skin.authenticatedCmImage);
        addImage(cip.sec.SecurityTags.ctlTag, Skin.certificateImage);
        addImage(DisplayTokens.firstToken, Skin.blankImageA);
        addImage(DisplayTokens.secondToken, Skin.blankImageB);
        addImage(DisplayTokens.thirdToken, Skin.blankImageC);
    }

    @Override
    protected void unregisterImages() {
        // Removes exactly the tags added above, in the same order. A tag added to one list needs a
        // matching entry in the other, or its image stays registered after unregister.
        removeImage(RadioTags.ON);
        removeImage(RadioTags.OFF);
        removeImage(CheckTags.CHECKED);
        removeImage(CheckTags.UNCHECKED);
        removeImage(LockTags.LOCKED);
        removeImage(LockTags.UNLOCKED);
        removeImage(LockTags.AUTHENTICATED);
        removeImage(cip.sec.SecurityTags.ctlTag);
        removeImage(DisplayTokens.firstToken);
        removeImage(DisplayTokens.secondToken);
        removeImage(DisplayTokens.thirdToken);
    }
}
