/*
 * Holds the display skin as static state: fixed layout rectangles and colors, shared image
 * loaders, animated icon states, fonts chosen through the localization skin property, the root
 * windows, and a cache of render views. initialize must run first. It loads images, then icon
 * states (the throbber state reuses the throbber image loader), then fonts, then windows, and
 * finally paints the splash screen onto a shared 320x234 canvas shown in the root window. getView
 * builds ModeView, SoftKeyView, CallBubbleView and TaskbarView objects from a class and a mode id,
 * mixing the skin-wide loaders with loaders made per view, and keeps them in a Hashtable for
 * reuse. release tears down the icon states, windows, images, font ownership and cached views, and
 * dereferences every field it touches without a null check.
 */
package cip.display;

import cip.core.ResourceCache;
import cip.l10n.FontEntry;
import cip.l10n.FontReference;
import cip.l10n.LocaleId;
import cip.l10n.SkinProperty;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Skin defines shared skin properties and centralizes all loading and unloading
 * of Images and Fonts.
 */
public final class Skin {

    /**
     * Determines whether the skin has been initialized.
     */
    public static boolean loaded = false;


    // -----------------------------------------------------------------------
    // Views
    // -----------------------------------------------------------------------

    private static final Hashtable viewCache = new Hashtable();

    /**
     * Obtains a render View for the specified class and mode, creating and
     * caching it on first use.
     */
    public static View getView(Class viewClass, int modeId) {
        // A fresh key is built on every call, so a stored view is found only when Hashtable's
        // equals and hashCode lookup on ViewKey matches this class and mode pair to a key already
        // in the cache.
        ViewKey viewKey = new ViewKey(viewClass, modeId);
        View retval = (View)viewCache.get(viewKey);
        // A miss builds the view once. Later calls with the same class and mode get that same
        // instance until release clears the cache.
        if (retval == null) {
            retval = createView(viewClass, modeId);
            // createView returns null for any class it does not handle, and Hashtable.put rejects
            // a null value with NullPointerException. Such a class therefore fails here rather
            // than returning null to the caller.
            viewCache.put(viewKey, retval);
        }
        return retval;
    }

    /**
     * Chooses a branch by exact class identity, not by subclass, and then by mode id. A class
     * matching none of the four branches leaves retval null.
     */
    private static View createView(Class viewClass, int modeId) {
        View retval = null;

        // Only these five ModeView inputs ever change. Every Drawable declared below stays null
        // and is passed to the ModeView constructor as null in all modes.
        Drawable imgModeView = null;
        ImageLoader imgModeBubble = null;
        ImageLoader imgModeBubbleSelected = null;
        ImageLoader imgModeFullDisplay = null;
        ImageLoader imgModeIcon = null;

        Drawable callBubbleDialView = null;
        Drawable lineView = null;
        Drawable fullDisplayView = null;
        Drawable sliderBar = null;
        Drawable sliderMarker = null;
        Drawable scrollBar = null;
        Drawable speedDialView = null;
        Drawable blankView = null;
        Drawable atIconView = null;
        Drawable speakerIcon = null;
        Drawable speakersIcon = null;
        Drawable headsetIcon = null;
        Drawable handsetIcon = null;
        Drawable authenticatedCallIcon = null;
        Drawable secureCallIcon = null;
        Drawable streamingRxTxIcon = null;
        Drawable streamingRxIcon = null;
        Drawable streamingTxIcon = null;
        Drawable intercomOnHookIcon = null;
        Drawable intercomConnectedIcon = null;
        Drawable remoteHoldIcon = null;
        Drawable holdRevertingIcon = null;
        Drawable offHookIcon = null;
        Drawable inUseIcon = null;
        Drawable ringingIcon = null;
        Drawable noIcon = null;
        Drawable unregisteredIcon = null;
        Drawable messageWaitingIcon = null;
        Drawable callForwardAllIcon = null;
        Drawable blfAlertingIcon = null;
        Drawable vieoIcon = null;
        Drawable onHookIcon = null;
        Drawable holdIcon = null;
        Drawable connectedIcon = null;
        Drawable whisperIcon = null;
        Drawable throbberIcon = null;

        if (viewClass == ModeView.class) {
            // The mode id selects the icon: 1 settings, 2 directories, 3 and 11 services,
            // 4 help, 5 messages, 6 line overview, 7 call view.
            switch (modeId) {
                // Modes 1 to 5 and 11 differ only in the icon. Each call creates new loaders for
                // the same four background images, so every cached ModeView owns its own loader
                // objects rather than the skin-wide ones.
                case 1:
                    imgModeView = new ImageLoader("/images/ModeView.png", 8192);
                    imgModeBubble = new ImageLoader("/images/ModeBubble.png", 8192);
                    imgModeBubbleSelected = new ImageLoader("/images/ModeBubbleSelected.png", 8192);
                    imgModeFullDisplay = new ImageLoader("/images/FullDisplay.png", 8192);
                    imgModeIcon = new ImageLoader("/icons/Settings.png", 0);
                    break;
                case 2:
                    imgModeView = new ImageLoader("/images/ModeView.png", 8192);
                    imgModeBubble = new ImageLoader("/images/ModeBubble.png", 8192);
                    imgModeBubbleSelected = new ImageLoader("/images/ModeBubbleSelected.png", 8192);
                    imgModeFullDisplay = new ImageLoader("/images/FullDisplay.png", 8192);
                    imgModeIcon = new ImageLoader("/icons/Directories.png", 0);
                    break;
                case 3:
                case 11:
                    imgModeView = new ImageLoader("/images/ModeView.png", 8192);
                    imgModeBubble = new ImageLoader("/images/ModeBubble.png", 8192);
                    imgModeBubbleSelected = new ImageLoader("/images/ModeBubbleSelected.png", 8192);
                    imgModeFullDisplay = new ImageLoader("/images/FullDisplay.png", 8192);
                    imgModeIcon = new ImageLoader("/icons/Services.png", 0);
                    break;
                case 4:
                    imgModeView = new ImageLoader("/images/ModeView.png", 8192);
                    imgModeBubble = new ImageLoader("/images/ModeBubble.png", 8192);
                    imgModeBubbleSelected = new ImageLoader("/images/ModeBubbleSelected.png", 8192);
                    imgModeFullDisplay = new ImageLoader("/images/FullDisplay.png", 8192);
                    imgModeIcon = new ImageLoader("/icons/Help.png", 0);
                    break;
                case 5:
                    imgModeView = new ImageLoader("/images/ModeView.png", 8192);
                    imgModeBubble = new ImageLoader("/images/ModeBubble.png", 8192);
                    imgModeBubbleSelected = new ImageLoader("/images/ModeBubbleSelected.png", 8192);
                    imgModeFullDisplay = new ImageLoader("/images/FullDisplay.png", 8192);
                    imgModeIcon = new ImageLoader("/icons/Messages.png", 0);
                    break;
                // The shared RenderCanvas becomes the mode view here, which works because
                // RenderCanvas is a Drawable. That canvas is created in showSplashScreen, so
                // building mode 6 before the splash screen has been shown passes null.
                case 6:
                    imgModeView = lineCanvas;
                    imgModeBubble = null;
                    imgModeBubbleSelected = new ImageLoader("/images/LineOverviewView.png", 0);
                    imgModeFullDisplay = null;
                    imgModeIcon = null;
                    break;
                // Mode 7 reuses the skin-wide line and call bubble loaders from loadImages. Before
                // initialize has run, these four arguments are null and only the icon loader is
                // new.
                case 7:
                    imgModeView = lineViewImage;
                    imgModeBubble = callBubbleImage;
                    imgModeBubbleSelected = callBubbleSelectedImage;
                    imgModeFullDisplay = lineFullDisplayImage;
                    imgModeIcon = new ImageLoader("/icons/ItemController.png", 0);
                    break;
                // Any other mode id leaves all five mode images null, yet a ModeView is still
                // built and cached for it.
                default:
                    break;
            }
            retval = new ModeView(imgModeView,
                                  imgModeBubble,
                                  imgModeBubbleSelected,
                                  imgModeFullDisplay,
                                  imgModeIcon,
                                  callBubbleDialView,
                                  lineView,
                                  fullDisplayView,
                                  sliderBar,
                                  sliderMarker,
                                  scrollBar,
                                  speedDialView,
                                  blankView,
                                  atIconView,
                                  speakerIcon,
                                  speakersIcon,
                                  headsetIcon,
                                  handsetIcon,
                                  authenticatedCallIcon,
                                  secureCallIcon,
                                  streamingRxTxIcon,
                                  streamingRxIcon,
                                  streamingTxIcon,
                                  intercomOnHookIcon,
                                  intercomConnectedIcon,
                                  remoteHoldIcon,
                                  holdRevertingIcon,
                                  offHookIcon,
                                  inUseIcon,
                                  ringingIcon,
                                  noIcon,
                                  unregisteredIcon,
                                  messageWaitingIcon,
                                  callForwardAllIcon,
                                  blfAlertingIcon,
                                  vieoIcon,
                                  onHookIcon,
                                  holdIcon,
                                  connectedIcon,
                                  whisperIcon,
                                  throbberIcon
                           );

        } else if (viewClass == SoftKeyView.class) {
            // These start as the skin-wide soft key loaders. Modes that take no case below, such
            // as 6, 7 or any other id, keep them unchanged.
            ImageLoader softKey = softKeyImage;
            ImageLoader softKeyDown = softKeyDownImage;
            ImageLoader softKeyDisabled = softKeyDisabledImage;
            ImageLoader softKeyMore = softKeyMoreImage;
             switch (modeId) {
                // The listed modes replace the shared loaders with new ones for the same four
                // paths. Those views hold images that the skin-wide unload calls in release never
                // reach.
                case 1:
                    softKey = new ImageLoader("/images/SoftKey.png");
                    softKeyDown = new ImageLoader("/images/SoftKeyDown.png");
                    softKeyDisabled = new ImageLoader("/images/SoftKeyDisabled.png");
                    softKeyMore = new ImageLoader("/images/SoftKeyMore.png");
                    break;
                case 2:
                    softKey = new ImageLoader("/images/SoftKey.png");
                    softKeyDown = new ImageLoader("/images/SoftKeyDown.png");
                    softKeyDisabled = new ImageLoader("/images/SoftKeyDisabled.png");
                    softKeyMore = new ImageLoader("/images/SoftKeyMore.png");
                    break;
                case 3:
                case 11:
                    softKey = new ImageLoader("/images/SoftKey.png");
                    softKeyDown = new ImageLoader("/images/SoftKeyDown.png");
                    softKeyDisabled = new ImageLoader("/images/SoftKeyDisabled.png");
                    softKeyMore = new ImageLoader("/images/SoftKeyMore.png");
                    break;
                case 4:
                    softKey = new ImageLoader("/images/SoftKey.png");
                    softKeyDown = new ImageLoader("/images/SoftKeyDown.png");
                    softKeyDisabled = new ImageLoader("/images/SoftKeyDisabled.png");
                    softKeyMore = new ImageLoader("/images/SoftKeyMore.png");
                    break;
                case 5:
                    softKey = new ImageLoader("/images/SoftKey.png");
                    softKeyDown = new ImageLoader("/images/SoftKeyDown.png");
                    softKeyDisabled = new ImageLoader("/images/SoftKeyDisabled.png");
                    softKeyMore = new ImageLoader("/images/SoftKeyMore.png");
                    break;
                default:
                    break;
            }
            retval = new SoftKeyView(softKey,
                                     softKeyDown,
                                     softKeyDisabled,
                                     softKeyMore);
        } else if (viewClass == CallBubbleView.class) {
            // The mode id plays no part here. Every CallBubbleView gets the skin-wide loaders, and
            // different mode ids still produce separate cached views that share the same images.
            ImageLoader lineBackground = lineViewImage;
            ImageLoader callBubble = callBubbleImage;
            ImageLoader callBubbleSelected = callBubbleSelectedImage;
            ImageLoader callBubbleDial = callBubbleDialImage;
            ImageLoader fullDisplay = lineFullDisplayImage;
            retval = new CallBubbleView(lineBackground,
                                        callBubble,
                                        callBubbleSelected,
                                        callBubbleDial,
                                        fullDisplay);
        } else if (viewClass == TaskbarView.class) {
            // All three locals are assigned in every case, including default, so the compiler
            // accepts them as definitely assigned before the constructor call.
            ImageLoader idleImage;
            ImageLoader bubbleImage;
            ImageLoader tabImage;
             switch (modeId) {
                case 1:
                    // The idle image for modes 1 to 5 and 11 is the matching skin-wide icon loaded
                    // by loadImages. The bubble and tab loaders are created new for each view.
                    idleImage = settingsIcon;
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
                case 2:
                    idleImage = directoriesIcon;
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
                case 3:
                case 11:
                    idleImage = servicesIcon;
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
                case 4:
                    idleImage = helpIcon;
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
                case 5:
                    idleImage = messagesIcon;
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
                // Mode 6 builds a TaskbarView with all three images null.
                case 6:
                    idleImage = null;
                    bubbleImage = null;
                    tabImage = null;
                    break;
                case 7:
                    idleImage = new ImageLoader("/icons/ItemController.png");
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
                // Unknown mode ids take the same images as mode 7: a new call icon loader plus new
                // bubble and tab loaders.
                default:
                    idleImage = new ImageLoader("/icons/ItemController.png");
                    bubbleImage = new ImageLoader("/images/TaskBubble.png");
                    tabImage = new ImageLoader("/images/TaskTab.png");
                    break;
            }
            retval = new TaskbarView(idleImage,
                                     bubbleImage,
                                     tabImage);
        }

        // Holds null only when viewClass matched no branch; getView then fails on the Hashtable
        // put.
        return retval;
    }


    // -----------------------------------------------------------------------
    // Regions (Bounds)
    // -----------------------------------------------------------------------

    /**
     * The primary accent color of this skin.
     */
    public static final Color accentColor = new Color(0xff,0x99,0x98,0xaa);
    public static final Color defaultColor = Color.DEFAULT;
    public static final Color borderColor = new Color(0xff,0xcc,0xbb,0xcc);
    public static final Color highlightColor = new Color(0xff, 0xdd, 0xdd, 0xee);
    public static final Color shadowColor = Color.DEFAULT;
    public static final Color shadeColor = new Color(0xff,0x99,0x88,0xaa);

    /**
     * Menu icon position.
     */
    public static final Point menuIconPosition = new Point(300,2);

    /**
     * The height of a single line of text, in pixels.
     */
    public static int fontHeight = 0;

    /**
     * The origin point for content in taskbar.
     */
    public static final Point contentOrigin = new Point(0, 22);
    /**
     * The close and minimize buttons share one position, so a layout that shows both would draw
     * them over each other.
     */
    public static final Point closeButtonPosition = new Point(301,1);
    public static final Point minimizeButtonPosition = new Point(301,1);
    public static final Point titleIconPosition = new Point(15,0);
    public static final Point textPadding = new Point(2,2);

    /**
     * The screen is 320 by 234. The splash canvas and the splash centring arithmetic use these
     * same two numbers as literals, so a change here must be matched there.
     */
    public static final Rect screenBounds = new Rect(0,0,320,234);
    public static final Rect titleBarBounds = new Rect(0,0,320,22);
    public static final Rect backButtonBounds = new Rect(0,0,39,22);
    public static final Rect backIconBounds = new Rect(9,0,18,18);
    public static final Rect contentBounds = new Rect(0,22,262,168);
    public static final Rect titleTextBounds = new Rect(37,0,223,22);
    public static final Rect titleBounds = new Rect(0,0,245,22);
    public static final Rect statusBounds = new Rect(260,22,60,21);
    /**
     * bodyBounds starts below the 22-pixel title bar. fullBodyBounds has the same size but starts
     * at the top of the screen.
     */
    public static final Rect bodyBounds = new Rect(0,22,320,169);
    public static final Rect fullBodyBounds = new Rect(0,0,320,169);
    public static final Rect clockBounds = new Rect(160,1,139,21);
    public static final Rect leftTextBounds = new Rect(1,1,158,21);
    public static final Rect topTextBounds = new Rect(1,1,299,21);
    /**
     * The copy is taken when the class initializes, so the field it copies must stay declared
     * above it; Java rejects a forward reference in a static initializer.
     */
    public static final Rect topTextCopyBounds = new Rect(topTextBounds);

    /**
     * Rows are 21 pixels high and stacked from y 22, so row n starts at 22 + 21 * (n - 1). Row 8
     * starts at 169 and ends at 190, where footerBounds begins.
     */
    public static final Rect row1Bounds = new Rect(0,22,320,21);
    public static final Rect row2Bounds = new Rect(0,43,320,21);
    public static final Rect row3Bounds = new Rect(0,64,320,21);
    public static final Rect row4Bounds = new Rect(0,85,320,21);
    public static final Rect row5Bounds = new Rect(0,106,320,21);
    public static final Rect row6Bounds = new Rect(0,127,320,21);
    public static final Rect row7Bounds = new Rect(0,148,320,21);
    public static final Rect row8Bounds = new Rect(0,169,320,21);

    /**
     * A new array is built on every call, so callers may reorder or replace entries freely. The
     * Rect objects in it are the shared static fields themselves.
     */
    public static final Rect[] rowBounds() {
        Rect[] retval = new Rect[8];
        retval[0] = row1Bounds;
        retval[1] = row2Bounds;
        retval[2] = row3Bounds;
        retval[3] = row4Bounds;
        retval[4] = row5Bounds;
        retval[5] = row6Bounds;
        retval[6] = row7Bounds;
        retval[7] = row8Bounds;
        return retval;
    }

    /**
     * modeBodyBounds is narrower than contentBounds (298 against 262 wide) and spans 22 to 190
     * vertically. keypadBounds and the mode windows are derived from or placed within it.
     */
    public static final Rect modeBodyBounds = new Rect(0,22,298,168);
    public static final Rect headerBounds = new Rect(0,0,296,22);
    public static final Rect fullHeaderBounds = new Rect(0,0,318,22);
    public static final Rect leftIconBounds = new Rect(15,0,22,22);
    public static final Rect rightIconBounds = new Rect(278,0,18,22);
    public static final Rect headerTextBounds = new Rect(37,0,259,22);
    public static final Rect listBounds = new Rect(15,22,283,146);
    public static final Rect dividerBounds = new Rect(0,24,298,2);
    public static final Rect focusBounds = new Rect(15,0,24,26);
    public static final Rect checkIconBounds = new Rect(43,2,18,20);
    public static final Rect checkIconWideBounds = new Rect(43,2,36,20);
    public static final Rect callInfoBounds = new Rect(63,0,233,26);
    public static final Rect callTextBounds = new Rect(41,0,253,26);
    public static final Rect callDetailBounds = new Rect(81,0,215,26);
    public static final Rect callAvatarBounds = new Rect(63,5,80,53);
    public static final Rect smallIconBounds = new Rect(43,4,18,18);
    public static final Rect rightSmallIconBounds = new Rect(242,4,18,18);
    public static final Rect leftSmallIconBounds = new Rect(19,4,18,18);
    public static final Rect timeBounds = new Rect(63,0,177,26);

    /**
     * The side bar splits its 168-pixel height into a 14-pixel top, a 140-pixel list and a
     * 14-pixel bottom: 14 + 140 + 14 = 168.
     */
    public static final Rect sideBarBounds = new Rect(0,0,15,168);
    public static final Rect sideListBounds = new Rect(0,14,15,140);
    public static final Rect sideTopBounds = new Rect(0,0,15,14);
    public static final Rect sideBottomBounds = new Rect(0,154,15,14);

    public static final Rect footerBounds = new Rect(0,190,320,22);
    /** The up arrow in the scroll bar image: its top 14 rows, as the down arrow is its bottom 14. */
    public static final Rect scrollUpBounds = new Rect(0,0,15,14);
    /**
     * The footer row at y 190 holds a left icon over x 0 to 18, text over x 22 to 298, and a right
     * icon over x 298 to 316.
     */
    public static final Rect footerIconBounds = new Rect(0, 190, 18, 18);
    public static final Rect footerTextBounds = new Rect(22,190,276,22);
    public static final Rect footerRightIconBounds = new Rect(298, 190, 18, 18);

    /**
     * The y is computed from modeBodyBounds.getBottom(), so the 74-pixel keypad sits at the foot
     * of the mode body. modeBodyBounds must therefore be declared above this line.
     */
    public static final Rect keypadBounds = new Rect(0,(modeBodyBounds.getBottom() + 1) - 74,262,74);
    public static final Rect softKeyBounds = new Rect(0,0,202,22);
    /**
     * The text area starts where the 202-pixel soft key ends and takes the rest of 262: x 202,
     * width 60.
     */
    public static final Rect softKeyTextBounds = new Rect(softKeyBounds.getWidth(),0,262 - softKeyBounds.getWidth(),22);
    public static final Rect softKeyFullBounds = new Rect(0,0,262,22);

    public static final Rect menuBounds = new Rect(37,0,259,40);
    public static final Rect menuLeftIconBounds = new Rect(37,86,18,18);
    public static final Rect menuRightIconBounds = new Rect(278,86,18,18);
    public static final Rect menuIconBounds = new Rect(17,86,18,18);
    public static final Rect menuTextBounds = new Rect(57,84,219,22);

    /**
     * When this initializer runs, fontHeight is still 0, so the rectangle has zero height.
     * loadFonts replaces it with one sized to the text font.
     */
    public static Rect lineBounds = new Rect(17, 0, 277, fontHeight);

    public static final Rect[] menuItemBounds = new Rect[5];

    static {
        // Five items 64 pixels wide start at x 0, 64, 128, 192 and 256. The last one ends at 320,
        // the screen width, and y 213 plus height 21 reaches the screen's 234-pixel bottom.
        int x = 0;
        int y = 213;
        int w = 64;
        int h = 21;

        // Menu items are laid out side by side along the bottom row.
        for (int i = 0; i < menuItemBounds.length; i++) {
            Rect r = new Rect(x, y, w, h);
            menuItemBounds[i] = r;
            x += w;
        }
    };

    /**
     * This copy is taken at class initialization, so it must stay below footerTextBounds.
     */
    public static final Rect footerTextCopyBounds = new Rect(footerTextBounds);

    public static final Rect callHeaderBounds = new Rect(63, 0, 197, 26);
    public static final Rect callHeaderWideBounds = new Rect(41, 0, 217, 26);

    public static final Rect avatarBounds = new Rect(4, 4, 20, 20);

    public static final Rect nameBounds = new Rect(30, 4, 210, 21);

    public static final Rect numberBounds = new Rect(30, 25, 145, 21);

    public static final Rect dateBounds = new Rect(178, 28, 44, 15);
    public static final Rect footerDateBounds = new Rect(178, 143, 44, 15);

    public static final Rect closeIconBounds = new Rect(30, 3, 190, 21);

    public static final Rect titleTextAltBounds = new Rect(223, 27, 18, 18);

    public static final Rect leftIconAltBounds = new Rect(5, 27, 18, 18);

    public static final Rect smallLeftIconBounds = new Rect(5, 5, 18, 18);

    public static final Rect detailBounds = new Rect(30, 45, 210, 21);

    public static final Rect detailAltBounds = new Rect(30, 65, 210, 21);

    public static final Rect timeAltBounds = new Rect(177, 68, 44, 15);

    public static final Rect rightIconAltBounds = new Rect(223, 67, 18, 18);

    public static final Rect topRightIconBounds = new Rect(223, 7, 18, 18);

    public static final Rect topTimeBounds = new Rect(177, 8, 44, 15);

    public static final Rect topTextAltBounds = new Rect(30, 4, 145, 21);
    public static final Rect topTextWideBounds = new Rect(30, 25, 190, 21);

    public static final Rect tinyIconBounds = new Rect(30, 5, 18, 18);

    public static final Rect tinyRightIconBounds = new Rect(202, 5, 18, 18);

    public static final Rect tinyLeftIconBounds = new Rect(5, 5, 18, 18);

    public static final Rect labelBounds = new Rect(50, 3, 150, 21);
    /** The text part of a label: the label's bounds. */
    public static final Rect labelTextBounds = new Rect(labelBounds);
    /** The area calls are shown in: the content area. */
    public static final Rect callAreaBounds = new Rect(contentBounds);

    // -----------------------------------------------------------------------
    // Colors
    // -----------------------------------------------------------------------

    /**
     * The primary text color of this skin.
     */
    public static final Color textColor = Color.TEXT;

    /**
     * The text color used for highlighted elements.
     */
    public static final Color highlightTextColor = Color.HIGHLIGHT;

    /**
     * The background color of all surfaces.
     */
    public static final Color backgroundColor = Color.DEFAULT;

    /**
     * The background color of content surfaces.
     */
    public static final Color surfaceColor = Color.DEFAULT;

    /**
     * The color used for warnings.
     */
    public static final Color warningColor = Color.ALERT;

    /**
     * The color used for errors.
     */
    public static final Color errorColor = Color.ALERT;

    /**
     * The color used for information.
     */
    public static final Color infoColor = Color.INFO;

    /**
     * The color used for icons.
     */
    public static final Color iconColor = Color.TEXT;

    /**
     * The color used for background text.
     */
    public static final Color dimColor = Color.TEXT;

    /**
     * The color used for secondary text.
     */
    public static final Color dimTextColor = Color.TEXT;

    /**
     * The default color for rendering lines (lines, edges, etc).
     */
    public static final Color lineColor = Color.DEFAULT;

    /**
     * The default color used to render borders.
     */
    public static final Color borderLineColor = Color.DEFAULT;

    /**
     * The default color used to render shadow borders.
     */
    public static final Color shadowLineColor = Color.DEFAULT;

    /**
     * The default color used to indicate selection.
     */
    public static final Color selectedTextColor = Color.TEXT;

    /**
     * The default color used to render disabled text.
     */
    public static final Color disabledTextColor = Color.TEXT;

    /**
     * The accent color used to render lines.
     */
    public static final Color accentLineColor = Color.DEFAULT;

    /**
     * The color used to render focus lines.
     */
    public static final Color focusLineColor = Color.DEFAULT;

    // -----------------------------------------------------------------------
    // Icon States
    // -----------------------------------------------------------------------

    public static IconState noIconState       = null;
    /**
     * Every icon state is null until loadIconStates runs. release nulls them again, so reading one
     * outside that window yields null.
     */
    public static IconState onHookState       = null;
    public static IconState offHookState      = null;
    public static IconState throbberState     = null;
    public static IconState inUseState        = null;
    public static IconState ringingState      = null;
    public static IconState holdState         = null;
    public static IconState remoteHoldState   = null;
    public static IconState holdRevertingState = null;
    public static IconState connectedState    = null;
    public static IconState whisperState      = null;

    public static IconState intercomOnHookState = null;
    public static IconState intercomConnectedState = null;

    public static IconState handsetState      = null;
    public static IconState headsetState      = null;
    public static IconState speakerState      = null;
    public static IconState speakersState     = null;
    public static IconState speedDialState    = null;
    public static IconState blankIconState    = null;
    public static IconState authenticatedCallState = null;
    public static IconState secureCallState   = null;
    public static IconState vieoState         = null;
    public static IconState messageWaitingState = null;
    public static IconState callForwardAllState = null;

    public static IconState streamingRxTxState = null;
    public static IconState streamingRxState  = null;
    public static IconState streamingTxState  = null;
    public static IconState unregisteredState = null;

    /**
     * blfAlertingState is released in release like the others. inactiveTaskState is not released
     * separately because it is the same object as onHookState.
     */
    public static IconState blfAlertingState  = null;
    /** The icon of a task (line) that is not active: the on-hook icon, set with it. */
    public static IconState inactiveTaskState = null;

    /**
     * Assigns every skin-wide loader field in one pass. Calling it again replaces the loaders
     * without unloading the previous ones.
     */
    private static void loadImages() {
            // The call bubble, dial and line images are built with a second argument of 8192. The
            // other loaders here use the one-argument constructor.
            callBubbleImage = new ImageLoader("/images/CallBubble.png", 8192);
            callBubbleSelectedImage = new ImageLoader("/images/CallBubbleSelected.png", 8192);
            callBubbleDialImage = new ImageLoader("/images/CallBubbleDial.png", 8192);
            softKeyImage = new ImageLoader("/images/SoftKey.png");
            softKeyDownImage = new ImageLoader("/images/SoftKeyDown.png");
            softKeyDisabledImage = new ImageLoader("/images/SoftKeyDisabled.png");
            softKeyMoreImage = new ImageLoader("/images/SoftKeyMore.png");
            lineViewImage = new ImageLoader("/images/LineView.png", 8192);
            lineFullDisplayImage = new ImageLoader("/images/LineFullDisplay.png", 8192);
            sliderBarImage = new ImageLoader("/images/SliderBar.png");
            sliderMarkerImage = new ImageLoader("/images/SliderMarker.png");
            scrollBarImage = new ImageLoader("/images/ScrollBar.png");
            // loadIconStates reads this throbber loader, so this method must run before it.
            throbberImage = new ImageLoader("/icons/throbber.png");
            checkedImage = new ImageLoader("/icons/checked.png");
            uncheckedImage = new ImageLoader("/icons/unchecked.png");
            radioOnImage = new ImageLoader("/icons/radioon.png");
            radioOffImage = new ImageLoader("/icons/radiooff.png");
            messagesIcon = new ImageLoader("/icons/Messages.png");
            settingsIcon = new ImageLoader("/icons/Settings.png");
            directoriesIcon = new ImageLoader("/icons/Directories.png");
            helpIcon = new ImageLoader("/icons/Help.png");
            lockedImage = new ImageLoader("/icons/locked.png");
            unlockedImage = new ImageLoader("/icons/unlocked.png");
            speedDialImage = new ImageLoader("/icons/speeddial.png");
            blankImage = new ImageLoader("/icons/Blank.png");
            blfSpeedDialImage = new ImageLoader("/icons/BLF-Speeddial.png");
            blfIdleImage = new ImageLoader("/icons/BLF-Idle.png");
            blfDndImage  = new ImageLoader("/icons/BLF-DND.png");
            badImage = new ImageLoader("/images/BadImage.png");
            servicesIcon = new ImageLoader("/icons/Services.png");
            authenticatedCmImage = new ImageLoader("/icons/AuthenticatedCM.png");
            certificateImage = new ImageLoader("/icons/Certificate.png");
            // These three fields and blankPriorityImage each get their own loader for the same
            // Blank.png, so each has to be unloaded on its own in release.
            blankImageA = new ImageLoader("/icons/Blank.png");
            blankImageB = new ImageLoader("/icons/Blank.png");
            blankImageC = new ImageLoader("/icons/Blank.png");
            highestImage = new ImageLoader("/icons/Highest.png");
            highImage = new ImageLoader("/icons/High.png");
            mediumImage = new ImageLoader("/icons/Medium.png");
            lowImage = new ImageLoader("/icons/Low.png");
            blankPriorityImage = new ImageLoader("/icons/Blank.png");
            genericFeatureImage = new ImageLoader("/icons/generic_feature.png");
            mobilityImage = new ImageLoader("/icons/mobility1.png");
            holdPlkImage = new ImageLoader("/icons/hold-plk.png");
            conferenceImage = new ImageLoader("/icons/conference.png");
            transferImage   = new ImageLoader("/icons/transfer.png");
            atIcon = new ImageLoader("/icons/At-Icon.png");
            leftArrowImage = new ImageLoader("/icons/LeftArrow.png");
            rightArrowImage = new ImageLoader("/icons/RightArrow.png");
            intercomWhisperImage = new ImageLoader("/icons/Intercom-Whisper.png");
            intercomConnectedImage = new ImageLoader("/icons/Intercom-Connected.png");
            callIcon = new ImageLoader("/icons/ItemController.png");
    }

    /**
     * Static icons take a name, a path and two trailing numbers. The animated ones add a hex count
     * and an array of durations, and in every call here the count equals the array length.
     */
    private static void loadIconStates() {
        noIconState = new IconState("NOICON",
            "/icons/noicon.png", 0, 1024);

        onHookState = new IconState("ONHOOK",
            "/icons/onhook.png", 0, 1024);

        offHookState = new IconState("OFFHOOK",
            "/icons/offhook.png", 0, 1024);

        // Unlike the other states, the throbber is built from the already loaded throbberImage
        // loader rather than a path. It has sixteen durations of 150, summing to 2400.
        throbberState = new IconState("THROBBER", throbberImage,
            0x10, new int[] { 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150 },
            0, 1024);

        inUseState = new IconState("INUSE",
            "/icons/inuse.png", 0, 1024);

        // Eight durations of 100 sum to 800. The count 0x08 matches the eight entries; the
        // trailing comma inside the array initializer adds no element.
        ringingState = new IconState("RINGING",
            "/icons/ringin.png", 0x08,
            new int[] { 100, 100, 100, 100, 100, 100, 100, 100,  },
            0, 1024);

        // hold and remote hold share the same timing: one 600 followed by three 200s, which sums
        // to 1200.
        holdState = new IconState("HOLD",
            "/icons/hold.png", 0x04,
            new int[] { 600, 200, 200, 200 },
            0, 1024);

        remoteHoldState = new IconState("REMOTE HOLD",
            "/icons/remote-hold.png", 0x04,
            new int[] { 600, 200, 200, 200 },
            0, 1024);

        holdRevertingState = new IconState("HOLD REVERTING",
            "/icons/reverting.png", 0x08,
            new int[] { 100, 100, 100, 100, 100, 100, 100, 100 },
            0, 1024);

        connectedState = new IconState("CONNECTED",
            "/icons/connected.png", 0, 1024);

        whisperState = new IconState("WHISPER",
            "/icons/Intercom-Whisper.png", 0, 1024);

        intercomOnHookState = new IconState("INTERCOM_ONHOOK",
            "/icons/Intercom-Idle.png", 0, 1024);

        intercomConnectedState = new IconState("INTERCOM_CONNECTED",
            "/icons/Intercom-Connected.png", 0, 1024);

        handsetState = new IconState("HANDSET",
            "/icons/handset.png", 0, 1024);

        headsetState = new IconState("HEADSET",
            "/icons/headset.png", 0, 1024);

        speakerState = new IconState("SPEAKER",
            "/icons/speaker.png", 0, 1024);

        speakersState = new IconState("SPEAKERS",
            "/icons/speakers.png", 0, 1024);

        speedDialState = new IconState("SPEEDDIAL",
            "/icons/speeddial.png", 0, 1024);

        blankIconState = new IconState("BLANK_ICON",
            "/icons/Blank.png", 0, 1024);

        authenticatedCallState = new IconState("AUTHENTICATEDCALL",
            "/icons/AuthenticatedCall.png", 0, 1024);

        secureCallState = new IconState("SECURECALL",
            "/icons/SecureCall.png", 0, 1024);

        vieoState = new IconState("VIEO",
            "/icons/vieo.png", 0, 1024);

        // One 400 and seven 200s sum to 1800, with the count 0x08 matching the eight entries.
        messageWaitingState = new IconState("MESSAGEWAITING",
             "/icons/MessageWaiting.png", 0x08,
            new int[] { 400, 200, 200, 200, 200, 200, 200, 200 },
            0, 1024);

        // Three durations, 400, 400 and 800, sum to 1600 and match the count 0x03.
        callForwardAllState = new IconState("CALLFORWARDALL", "/icons/callforwardall.png", 0x03,
            new int[] { 400, 400, 800 }, 0, 1024);

        // All three streaming states share one 400 and five 200s, summing to 1400 and matching the
        // count 0x06.
        streamingRxTxState = new IconState("STREAMING_RX_TX",
            "/icons/StreamingRxTx.png", 0x06,
            new int[] { 400, 200, 200, 200, 200, 200 },
            0, 1024);

        streamingRxState = new IconState("STREAMING_RX",
            "/icons/StreamingRx.png", 0x06,
            new int[] { 400, 200, 200, 200, 200, 200 },
            0, 1024);

        streamingTxState = new IconState("STREAMING_TX",
            "/icons/StreamingTx.png", 0x06,
            new int[] { 400, 200, 200, 200, 200, 200 },
            0, 1024);

        unregisteredState = new IconState("UNREGISTERED",
            "/icons/Unregistered.png", 0, 1024);

        // An alias, not a copy: anything done to onHookState is visible through inactiveTaskState.
        inactiveTaskState = onHookState;
        blfAlertingState = new IconState("BLF_ALERTING",
            "/icons/BLF-Alerting.png", 0x08,
            new int[] { 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 1024);
    }

    // -----------------------------------------------------------------------
    // Fonts
    // -----------------------------------------------------------------------

    private static void loadFonts() {
        // Each fixed font is registered with Skin.class as an owner right after it is fetched.
        // release later drops exactly these ownerships with removeOwner.
        unicodeSmallFont = NativeFont.getFont("Unicode.font",
                                                      8,
                                                      "normal");
        unicodeSmallFont.addOwner(Skin.class);

        unicodeItalicFont = NativeFont.getFont("Unicode.font",
                                                       12,
                                                       "italic");
        unicodeItalicFont.addOwner(Skin.class);

        // Monospace.font is registered with the resource cache just before the first
        // NativeFont.getFont call that names it. The Unicode.font requests above rely on no
        // registration made in this class.
        ResourceCache.getInstance().register("Monospace.font", "/resources/fonts/Monospace.font", true);
        monospaceSmallFont = NativeFont.getFont("Monospace.font",
                                          12,
                                          "normal");
        monospaceSmallFont.addOwner(Skin.class);

        monospaceLargeFont = NativeFont.getFont("Monospace.font",
                                          16,
                                          "normal");
        monospaceLargeFont.addOwner(Skin.class);

        unicodeLargeFont = NativeFont.getFont("Unicode.font",
                                                      19,
                                                      "normal");
        unicodeLargeFont.addOwner(Skin.class);

        // The grids are set after all five fixed fonts exist. unicodeLargeFont and
        // monospaceLargeFont get the same 20 by 5 grid.
        monospaceSmallFont.setGrid(10, 3);
        monospaceLargeFont.setGrid(20, 5);
        unicodeLargeFont.setGrid(20, 5);

        // These three roles are aliases of the fixed monospace fonts and do not come from the skin
        // property. release does not clear them.
        taskbarFont = monospaceLargeFont;
        timerFont = monospaceSmallFont;
        menuItemNumberFont = monospaceSmallFont;


        /*
         * Read the localization skin property, which describes the scalable
         * fonts and which font each display element uses.
         */
        try {
            // A failure to read the property is logged at CRIT and turned into a RuntimeException.
            // initialize then stops before createWindows and the splash screen.
            skinProperty = (SkinProperty) SystemManager.getPropertyManager().getProperty("device.localization.skin");
        } catch (PropertyException pe) {
            if (GraphicsLog.isLoggable(LogLevel.CRIT)) {
                GraphicsLog.debugLog.critical("Skin", "?", "Unable to get SkinProperty: " + pe.getMessage());
            }

            throw new RuntimeException("Unable to get SkinProperty: " + pe.getMessage());
        }

        // skinLocale changes from LocaleId.INITIAL only here, so isDefaultLocale gives a
        // meaningful answer only after this line has run.
        skinLocale = skinProperty.getLocale();
        NativeFont fontDefault = null;

        /*
         * Traverse the available font table to set up the cache with
         * operational fonts.
         */
        try {
            // The property is asked for entries keyed 0 through 7, one per slot of fontsBySize.
            // Keys with no entry are skipped and their slots stay null.
            for (int i = 0; i < fontsBySize.length; i++) {
                FontEntry entry = skinProperty.getFontEntry(new Integer(i));

                if (entry != null) {
                    // The slot comes from the entry's own index, not from the loop key. An index
                    // outside 0 to 7 throws, which the catch below wraps. Two entries with the
                    // same index leave the later font in the slot.
                    fontsBySize[entry.getIndex()] = NativeFont.getFont("Unicode.font",
                            entry.getSize(), entry.getStyle());
                    fontsBySize[entry.getIndex()].addOwner(Skin.class);

                    // Use the first font discovered as the default, if no font is specified.
                    if (fontDefault == null) {
                        // The first entry found in key order becomes the fallback. If the table
                        // yields no entries, the fallback stays null and every role without a
                        // reference gets null.
                        fontDefault = fontsBySize[entry.getIndex()];
                    }

                    fontsBySize[entry.getIndex()].setGrid(entry.getColumns(), entry.getRows());
                }
            }

            // Each role font is looked up by its keyword, falling back to the first table font. A
            // null textFont makes the getHeight call below throw, which the catch turns into a
            // RuntimeException.
            overviewFont = findFont("overview", fontDefault);
            menuItemFont = findFont("menuitem", fontDefault);
            textFont = findFont("text", fontDefault);
            titleFont = findFont("title", fontDefault);
            kateFont = findFont("kate", fontDefault);
            softKeyFont = findFont("softkey", fontDefault);
            promptFont = findFont("prompt", fontDefault);
            callerIdFont = findFont("callerid", fontDefault);
            // The KEM text role falls back to the large fixed Unicode font rather than the first
            // table font.
            kemTextFont = findFont("kemtext", unicodeLargeFont);

            // fontHeight and lineBounds are set together, so lineBounds takes the text font's
            // height. For example, a font 16 high gives Rect(17, 0, 277, 16).
            Skin.fontHeight = textFont.getHeight();
            Skin.lineBounds = new Rect(17, 0, 277, Skin.fontHeight);
        } catch (Exception e) {
            if (GraphicsLog.isLoggable(LogLevel.CRIT)) {
                GraphicsLog.debugLog.critical("Skin", "?", "Error creating Skin fonts: " + e.getMessage());
            }

            // Any failure in the table loop or the role lookups is logged at CRIT and rethrown as
            // a RuntimeException carrying only the message, so initialize does not continue.
            throw new RuntimeException("Error creating Skin fonts: " + e.getMessage());
        }

        // The font assignments are reported as a single newline-separated log message, built only
        // when INFO is loggable.
        if (GraphicsLog.isLoggable(LogLevel.INFO)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("taskbar=" + Skin.taskbarFont);
            buffer.append("\n");
            buffer.append("overview=" + Skin.overviewFont);
            buffer.append("\n");
            buffer.append("menuitem=" + Skin.menuItemFont);
            buffer.append("\n");
            buffer.append("text=" + Skin.textFont);
            buffer.append("\n");
            buffer.append("title=" + Skin.titleFont);
            buffer.append("\n");
            buffer.append("kate=" + Skin.kateFont);
            buffer.append("\n");
            buffer.append("timer=" + Skin.timerFont);
            buffer.append("\n");
            buffer.append("callerid=" + Skin.callerIdFont);
            buffer.append("\n");
            buffer.append("softkey=" + Skin.softKeyFont);
            buffer.append("\n");
            buffer.append("prompt=" + Skin.promptFont);
            buffer.append("\n");
            buffer.append("menuitemnumber=" + Skin.menuItemNumberFont);
            buffer.append("\n");
            buffer.append("kemtext=" + Skin.kemTextFont);

            GraphicsLog.debugLog.info("Skin", "?", buffer.toString());
        }
    }

    /**
     * Return a scalable font reference for a specific UIComponent element.
     *
     * @param uiComponent   A keyword to indicate the display element.
     * @param fontDefault   The font to use if a reference is not looked up
     *
     * @return A scalable font reference for a specific display element.
     */
    public static NativeFont findFont(String uiComponent, NativeFont fontDefault) {
        // Requires loadFonts to have set skinProperty; before that, the next line dereferences
        // null.
        NativeFont font = fontDefault;
        FontReference ref = skinProperty.getFontReference(uiComponent);

        // A missing reference logs a warning and returns the caller's default.
        if (ref == null) {
            if (GraphicsLog.isLoggable(LogLevel.WARN)) {
                GraphicsLog.debugLog.warning("Skin", "?", "Font reference not found for UIComponent=" + uiComponent);
            }

            return font;
        }

        // A found reference is trusted as-is. It indexes fontsBySize directly and returns null if
        // that slot was never filled, so the default is not used in that case. An index outside 0
        // to 7 throws.
        font = fontsBySize[ref.index];
        return font;
    }

    // -----------------------------------------------------------------------
    // Render Canvases
    // -----------------------------------------------------------------------

    private static void createWindows() {
        // The windows hang off the renderer's root window. showSplashScreen draws through
        // windowHost, so this method must run before it.
        windowHost = R2d.getRootWindow();
        modeWindow = new RootWindow("ModeWindow", windowHost, modeBodyBounds, 0);
        // The full mode window is given the same modeBodyBounds as modeWindow.
        modeWindowFull = new RootWindow("ModeWindowFull", windowHost, modeBodyBounds, 0);
        kateWindow = new RootWindow("KateWindow", windowHost, headerBounds, 0);
        lineWindow = new RootWindow("LineWindow", windowHost, contentBounds, 0);
        // The status window occupies the keypad area computed from modeBodyBounds.
        statusWindow = new RootWindow("StatusWindow", windowHost, keypadBounds, 0);
    }

    // -----------------------------------------------------------------------
    // Images
    // -----------------------------------------------------------------------

    public static ImageLoader throbberImage = null;
    /**
     * This loader is private and read only through createView and callBubbleImageOrBlank.
     */
    private static ImageLoader callBubbleImage = null;
    private static ImageLoader callBubbleSelectedImage = null;
    public static ImageLoader checkedImage = null;
    public static ImageLoader uncheckedImage = null;
    public static ImageLoader radioOnImage = null;
    public static ImageLoader radioOffImage = null;
    public static ImageLoader lockedImage = null;
    public static ImageLoader messagesIcon = null;
    public static ImageLoader settingsIcon = null;
    public static ImageLoader helpIcon = null;
    public static ImageLoader directoriesIcon = null;
    public static ImageLoader servicesIcon = null;
    public static ImageLoader unlockedImage = null;
    public static ImageLoader badImage = null;
    public static ImageLoader authenticatedCmImage = null;
    public static ImageLoader certificateImage = null;
    public static ImageLoader blankImageA = null;
    public static ImageLoader blankImageB = null;
    public static ImageLoader blankImageC = null;
    public static ImageLoader atIcon = null;
    public static ImageLoader leftArrowImage = null;
    public static ImageLoader rightArrowImage = null;

    /**
     * The shared soft key loaders are private. Outside code sees them only through the SoftKeyView
     * objects that createView builds.
     */
    private static ImageLoader softKeyImage = null;
    private static ImageLoader softKeyDownImage = null;
    private static ImageLoader softKeyDisabledImage = null;
    private static ImageLoader softKeyMoreImage = null;

    public  static ImageLoader blankImage = null;
    public  static ImageLoader speedDialImage = null;

    public static ImageLoader blfSpeedDialImage = null;
    public static ImageLoader blfIdleImage = null;
    public static ImageLoader blfDndImage = null;

    public static ImageLoader highestImage = null;
    public static ImageLoader highImage = null;
    public static ImageLoader mediumImage = null;
    public static ImageLoader lowImage = null;
    public static ImageLoader blankPriorityImage = null;

    public static ImageLoader intercomWhisperImage = null;
    public static ImageLoader intercomConnectedImage = null;

    public static ImageLoader genericFeatureImage = null;
    public static ImageLoader mobilityImage = null;
    public static ImageLoader holdPlkImage = null;
    public static ImageLoader conferenceImage = null;
    public static ImageLoader transferImage   = null;
    /** The icon of the call view. */
    public static ImageLoader callIcon = null;

    // ------------------------------------------------------------------------
    // Scalable Fonts
    // ------------------------------------------------------------------------

    /**
     * The horizontal font dots-per-inch. The default value is 72dpi.
     */
    public static int fontDpiX = 72;

    /**
     * The vertical font dots-per-inch. The default value is 72dpi.
     */
    public static int fontDpiY = 72;

    /**
     * The horizontal image dots-per-inch. The default value is 72dpi.
     */
    public static int imageDpiX = 72;

    /**
     * The vertical image dots-per-inch. The default value is 72dpi.
     */
    public static int imageDpiY = 72;

    /**
     * The primary monospace font (small).
     */
    public static NativeFont monospaceSmallFont;

    /**
     * The primary monospace font (large).
     */
    public static NativeFont monospaceLargeFont;

    /**
     * The font cache for enabling the lookup of previously loaded fonts.
     */
    public static final NativeFont[] fontsBySize = new NativeFont[8];

    /**
     * The taskbar font.
     */
    public static NativeFont taskbarFont;

    /**
     * The overview font.
     */
    public static NativeFont overviewFont;

    /**
     * The menu item font.
     */
    public static NativeFont menuItemFont;


    /**
     * The default text font.
     */
    public static NativeFont textFont;

    /**
     * The default title font.
     */
    public static NativeFont titleFont;

    /**
     * The kate display font.
     */
    public static NativeFont kateFont;

    /**
     * The timer font.
     */
    public static NativeFont timerFont;

    /**
     * The default call ID display font.
     */
    public static NativeFont callerIdFont;

    /**
     * The soft key font.
     */
    public static NativeFont softKeyFont;

    /**
     * The prompt font.
     */
    public static NativeFont promptFont;

    /**
     * The menu item number font.
     */
    public static NativeFont menuItemNumberFont;

    /**
     * The KEM text font.
     */
    public static NativeFont kemTextFont;

    /**
     * The large Unicode font.
     */
    public static NativeFont unicodeLargeFont;

    /**
     * The localization skin property describing the fonts.
     */
    public static SkinProperty skinProperty;

    /**
     * The target locale for localization display.
     */
    private static LocaleId skinLocale = LocaleId.INITIAL;

    /**
     * The origin point for rendering; (0,0).
     */
    public static final Point originPoint = new Point(0, 0);

    /**
     * The small Unicode font.
     */
    public static NativeFont unicodeSmallFont;

    /**
     * The small Unicode italic font.
     */
    public static NativeFont unicodeItalicFont;


    // -----------------------------------------------------------------------
    // Static Images
    // -----------------------------------------------------------------------

    /**
     * The shared full-screen render canvas.
     */
    public static RenderCanvas lineCanvas = null;

    //
    // Line view image.
    //

    private static ImageLoader lineViewImage = null;
    private static ImageLoader lineFullDisplayImage = null;

    //
    // Slider bar and marker images.
    //
    public static ImageLoader sliderBarImage = null;
    public static ImageLoader sliderMarkerImage = null;

    //
    // Scroll bar images.
    //
    public static ImageLoader scrollBarImage = null;

    //
    // CallBubble Draw Image
    //
    private static ImageLoader callBubbleDialImage = null;

    // -----------------------------------------------------------------------
    // Windows
    // -----------------------------------------------------------------------

    private static RootWindow windowHost = null;

    /**
     * The windows are null until createWindows runs and are set back to null by release.
     */
    public static RootWindow modeWindow = null;

    public static RootWindow modeWindowFull = null;

    public static RootWindow kateWindow = null;

    public static RootWindow lineWindow = null;

    public static RootWindow statusWindow = null;

    /**
     * The private constructor means all use goes through the static members.
     */
    private Skin() {}

    /**
     * Initialize the skin: loads images, icon states and fonts, creates the
     * windows and shows the splash screen.
     */
    public static void initialize(ImageLoader splashImage) {
        // The order matters. Icon states read throbberImage, so images come first. Fonts may throw
        // and stop everything after them. The splash screen needs windowHost from createWindows.
        loadImages();
        loadIconStates();
        loadFonts();
        createWindows();
        // The splash image may be null, in which case only a cleared canvas with a title bar band
        // is shown.
        showSplashScreen(splashImage);
    }

    /**
     * Release all skin resources.
     */
    public static void release() {
        // Every field is dereferenced directly, so this only completes after a full initialize,
        // including the splash screen that creates lineCanvas. A second call throws a
        // NullPointerException on the first state, which is already null.
        noIconState.release();
        noIconState = null;

        onHookState.release();
        onHookState = null;

        offHookState.release();
        offHookState = null;

        throbberState.release();
        throbberState = null;

        inUseState.release();
        inUseState = null;

        ringingState.release();
        ringingState = null;

        holdState.release();
        holdState = null;

        remoteHoldState.release();
        remoteHoldState = null;

        holdRevertingState.release();
        holdRevertingState = null;

        connectedState.release();
        connectedState = null;

        whisperState.release();
        whisperState = null;

        intercomConnectedState.release();
        intercomConnectedState = null;

        intercomOnHookState.release();
        intercomOnHookState = null;

        handsetState.release();
        handsetState = null;

        headsetState.release();
        headsetState = null;

        speakerState.release();
        speakerState = null;

        blankIconState.release();
        blankIconState = null;

        speedDialState.release();
        speedDialState = null;

        secureCallState.release();
        secureCallState = null;

        authenticatedCallState.release();
        authenticatedCallState = null;

        messageWaitingState.release();
        messageWaitingState = null;

        callForwardAllState.release();
        callForwardAllState = null;

        speakersState.release();
        speakersState = null;

        streamingRxTxState.release();
        streamingRxTxState = null;

        streamingRxState.release();
        streamingRxState = null;

        streamingTxState.release();
        streamingTxState = null;

        vieoState.release();
        vieoState = null;

        unregisteredState.release();
        unregisteredState = null;

        blfAlertingState.release();
        blfAlertingState = null;

        // Each window is destroyed before its field is dropped. windowHost is only dereferenced,
        // since it is the root window this class did not create.
        modeWindow.destroy();
        modeWindow = null;

        modeWindowFull.destroy();
        modeWindowFull = null;

        kateWindow.destroy();
        kateWindow = null;

        lineWindow.destroy();
        lineWindow = null;

        statusWindow.destroy();
        statusWindow = null;

        windowHost = null;

        // The skin-wide loaders are unloaded here. Loaders created inside individual cached views
        // are left to those views' release calls further down.
        softKeyImage.unload();
        softKeyImage = null;

        softKeyDisabledImage.unload();
        softKeyDisabledImage = null;

        softKeyDownImage.unload();
        softKeyDownImage = null;

        softKeyMoreImage.unload();
        softKeyMoreImage = null;

        sliderBarImage.unload();
        sliderBarImage = null;

        sliderMarkerImage.unload();
        sliderMarkerImage = null;

        lineViewImage.unload();
        lineViewImage = null;

        lineFullDisplayImage.unload();
        lineFullDisplayImage = null;

        scrollBarImage.unload();
        scrollBarImage = null;

        // lineCanvas is created lazily by showSplashScreen and is unloaded here with the images.
        lineCanvas.unload();
        lineCanvas = null;

        callBubbleImage.unload();
        callBubbleImage = null;

        callBubbleSelectedImage.unload();
        callBubbleSelectedImage = null;

        callBubbleDialImage.unload();
        callBubbleDialImage = null;

        checkedImage.unload();
        checkedImage = null;

        uncheckedImage.unload();
        uncheckedImage = null;

        radioOnImage.unload();
        radioOnImage = null;

        radioOffImage.unload();
        radioOffImage = null;

        lockedImage.unload();
        lockedImage = null;

        unlockedImage.unload();
        unlockedImage = null;

        speedDialImage.unload();
        blankImage.unload();
        blankImage = null;
        blfSpeedDialImage.unload();
        blfSpeedDialImage = null;
        blfIdleImage.unload();
        blfIdleImage = null;
        blfDndImage.unload();
        blfDndImage = null;
        speedDialImage = null;

        // badImage is destroyed rather than unloaded, unlike the other loaders in this method.
        badImage.destroy();
        badImage = null;

        servicesIcon.unload();
        servicesIcon = null;

        highestImage.unload();
        highestImage = null;

        highImage.unload();
        highImage = null;

        mediumImage.unload();
        mediumImage = null;

        lowImage.unload();
        lowImage = null;

        blankPriorityImage.unload();
        blankPriorityImage = null;

        genericFeatureImage.unload();
        genericFeatureImage = null;

        mobilityImage.unload();
        mobilityImage = null;

        holdPlkImage.unload();
        holdPlkImage = null;

        conferenceImage.unload();
        conferenceImage = null;

        transferImage.unload();
        transferImage = null;

        authenticatedCmImage.unload();
        authenticatedCmImage = null;

        certificateImage.unload();
        certificateImage = null;

        // The three separate Blank.png loaders are unloaded one by one, because each holds its own
        // loaded image.
        blankImageA.unload();
        blankImageA = null;

        blankImageB.unload();
        blankImageB = null;

        blankImageC.unload();
        blankImageC = null;

        atIcon.unload();
        atIcon = null;

        leftArrowImage.unload();
        leftArrowImage = null;

        rightArrowImage.unload();
        rightArrowImage = null;

        intercomWhisperImage.unload();
        intercomWhisperImage = null;

        intercomConnectedImage.unload();
        intercomConnectedImage = null;

        callIcon.unload();
        callIcon = null;
        // This only drops the alias. The object it pointed to was already released through
        // onHookState.
        inactiveTaskState = null;

        messagesIcon.unload();
        messagesIcon = null;

        settingsIcon.unload();
        settingsIcon = null;

        directoriesIcon.unload();
        directoriesIcon = null;

        helpIcon.unload();
        helpIcon = null;

        // Font cleanup removes the Skin.class ownership that loadFonts added, rather than
        // unloading fonts directly.
        monospaceSmallFont.removeOwner(Skin.class);
        monospaceSmallFont = null;

        monospaceLargeFont.removeOwner(Skin.class);
        monospaceLargeFont = null;

        unicodeSmallFont.removeOwner(Skin.class);
        unicodeSmallFont = null;

        unicodeItalicFont.removeOwner(Skin.class);
        unicodeItalicFont = null;

        unicodeLargeFont.removeOwner(Skin.class);
        unicodeLargeFont = null;

        // Only slots that the font table filled are cleared. Empty slots are skipped, so a sparse
        // table is fine here.
        for (int i = 0; i < fontsBySize.length; i++) {
            if (fontsBySize[i] != null) {
                fontsBySize[i].removeOwner(Skin.class);
                fontsBySize[i] = null;
            }
        }

        // Every cached view is released so it can free the loaders it created for itself.
        Enumeration e = viewCache.elements();
        while (e.hasMoreElements()) {
            View view = (View) e.nextElement();
            view.release();
            viewCache.remove(view);
        }

        // Emptying the cache means getView after a new initialize builds fresh views instead of
        // returning released ones.
        viewCache.clear();
    }

    /*
     * Clears the shared canvas, centres the optional splash image below the
     * title bar and shows the canvas in the root window.
     */
    public static void showSplashScreen(ImageLoader splashImage) {
        // The canvas is built once at full screen size and reused by later calls. Mode 6 views
        // draw from this same canvas.
        if (Skin.lineCanvas == null) {
            lineCanvas = new RenderCanvas(320,
                                          234,
                                          0);
        }

        // Clearing first removes any earlier splash, so repeated calls do not stack images.
        lineCanvas.fill(Color.CLEAR);

        if (splashImage != null) {
            Size size = splashImage.getSize();
            // The image is drawn only if it fits below the 22-pixel title bar, 320 wide and 212
            // high. A larger image is skipped silently and only the cleared canvas is shown.
            if (size.getWidth() <= 320 && (size.getHeight() + 22) <= 234) {
                int left = 0;
                int top = 22;
                // Integer division centres horizontally, rounding down when the spare width is
                // odd. For example, width 200 gives (320 - 200) / 2 = 60, and width 201 gives 59.
                int drawX = left + ((320 - size.getWidth()) / 2);
                // The image is centred in the 212 pixels below the title bar. For example, height
                // 100 gives 22 + (212 - 100) / 2 = 78, so drawY is never less than 22.
                int drawY = top + ((234 - top - size.getHeight()) / 2);

                Point drawPoint = new Point(drawX, drawY);

                splashImage.draw(lineCanvas, drawPoint);
            }
        }

        // The title bar band is filled after the image. Since the image starts at y 22 or lower,
        // the two never overlap.
        lineCanvas.fillRect(Skin.titleBarBounds, Point.ZERO, Color.DEFAULT, 0, 4);
        // Hands the canvas to the root window and refreshes it so the splash becomes visible;
        // windowHost must already be set by createWindows.
        windowHost.setCanvas(lineCanvas);
        windowHost.refresh();
    }

    /** The call bubble image, or the blank image before the skin is loaded. */
    public static Drawable callBubbleImageOrBlank() {
        // Both fields are assigned together in loadImages and cleared in release. Outside that
        // span this returns null, not a blank image.
        return (callBubbleImage != null) ? (Drawable) callBubbleImage : blankImage;
    }

    /** The selected call bubble image, or the blank image before the skin is loaded. */
    public static Drawable callBubbleSelectedImageOrBlank() {
        // This falls back to blankImage the same way, and returns null when neither image is
        // loaded.
        return (callBubbleSelectedImage != null) ? (Drawable) callBubbleSelectedImage : blankImage;
    }

    /**
     * Computes the offset total - top - bottom + 2 * delta.
     *
     * @param top    the top offset
     * @param bottom the bottom offset
     * @param total  the total
     * @param delta  the delta
     * @return the computed offset
     */
    public static int computeOffset(int top, int bottom, int total, int delta) {
        // For example, top 10, bottom 5, total 100 and delta 3 give 100 - 10 - 5 + 6 = 91. The
        // arithmetic is plain int and wraps on overflow.
        return (total - top - bottom + (2*delta));
    }

    /**
     * Returns whether the skin locale equals the default locale.
     */
    public static boolean isDefaultLocale() {  
        // Before loadFonts runs, skinLocale is LocaleId.INITIAL, so the result reflects that
        // initial value rather than the skin property.
        return skinLocale.equals(LocaleId.DEFAULT);
    }
}
