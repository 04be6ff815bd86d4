package javax.microedition.lcdui;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import javax.microedition.media.Player;

/**
 * The <code>AlertType</code> class is used to convey
 * an alert's type. An <code>Alert</code> shows an image that
 * matches its type and plays the sound of its type when it becomes
 * current.
 * <p>
 * The following alert types exist:
 * <ul>
 * <li><code>INFO</code>
 * <li><code>WARNING</code>
 * <li><code>ERROR</code>
 * <li><code>ALARM</code>
 * <li><code>CONFIRMATION</code>
 * </ul>
 */
public class AlertType {
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    /** Audio type used to play sampled sounds. */
    private static final String AUDIO_TYPE = "audio/basic";

    /** Location of the audio resources */
    private static final String AUDIO_PACKAGE = "/resources/";

    /** Info resource */
    private static final String INFO_AUDIO = AUDIO_PACKAGE + "Info.raw";

    /** Warning resource */
    private static final String WARNING_AUDIO = AUDIO_PACKAGE + "Warning.raw";

    /** Error resource */
    private static final String ERROR_AUDIO = AUDIO_PACKAGE + "Error.raw";

    /** Alarm resource */
    private static final String ALARM_AUDIO = AUDIO_PACKAGE + "Alarm.raw";

    /** Confirmation resource */
    private static final String CONFIRMATION_AUDIO = AUDIO_PACKAGE + "Confirmation.raw";

    // ------------------------------------------------------------------------
    // Predefined alert types
    // ------------------------------------------------------------------------

    /**
     * Type used to indicate miscellaneous information to the user.
     */
    public static final AlertType INFO = new AlertType();

    /**
     * Type used to indicate a warning to the user.
     */
    public static final AlertType WARNING = new AlertType();

    /**
     * Type used to indicate an error to the user.
     */
    public static final AlertType ERROR = new AlertType();

    /*
     * Type used for playing application-specified alarms.
     */
    public static final AlertType ALARM = new AlertType();

    /**
     * Type used to request the user to confirm an operation.
     */
    public static final AlertType CONFIRMATION = new AlertType();

    // ------------------------------------------------------------------------
    // Private data members
    // ------------------------------------------------------------------------

    /** Player used to play the alert. */
    private Player player;

    // ------------------------------------------------------------------------
    // Constructors / initialization
    // ------------------------------------------------------------------------

    /** Constructor used to create the default alert types. */
    protected AlertType() {
    }

    /**
     * Constructor used to build alerts with alert specific sound types.
     *
     * @param resource The sound resource that will be played when this
     *                 alert type is used.
     */
    private AlertType(final String resource) {
        super();

        // Any checked exception while creating the player leaves player null, and playSound then
        // returns false.
        try {
            // Construct the player object using the action class.
            player = (Player)AccessController.doPrivileged(new AudioPlayerAction(this, resource));
        } catch (PrivilegedActionException pae) {
            // In the case the audio can't be initialized, just keep the player as
            // null. Display the reason why and proceed here, so the alert can still
            // be shown with its visual image.
            System.out.println(pae.getException());
        }
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

    /**
     * Plays the sound that is associated with the alert type.
     *
     * @param display contains the current display of the device
     * @return false is returned if this alert type has no player or the
     * player could not be started.
     * @exception NullPointerException if display is null
     */
    public boolean playSound(Display display) {
        // If no display is supplied, then there is no point in
        // doing anything.
        if (display == null) {
            // The display is checked before the player, so a null display throws even for a type
            // without sound.
            throw new NullPointerException("Display cannot be null");
        }
        // If there was a problem with the creation of the player,
        // then don't do anything.
        if (player == null) {
            // The predefined types use the no-argument constructor, so their player is null and
            // they return false here.
            return false;
        }
        // Start the player
        try {
            // Any exception from start is printed and reported as false rather than thrown.
            player.start();
            return true;
        } catch (Exception ex) {
            System.out.println(ex);
        }

        return false;
    }
}
