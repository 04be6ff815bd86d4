/*
 * Builds the text lines of the full call statistics view from the peg array of the
 * CallStatsFeature passed in as data. A boolean configuration property decides whether three extra
 * peg lines appear. The active IP type comes from the media manager, and a localized default
 * string is shown if that call fails.
 */
package cip.mmgr;

import app.AppEvent;
import cip.comp.CallItem;
import cip.authui.CallDetailsNode;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.sys.QueueEmptyException;
import cip.sys.SystemManager;

public class CallStatsFullDisplay
    extends CallDetailsNode
{
    private IMediaManager mediaManager = null;

    private IMediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = (IMediaManager) SystemManager.getRegisteredInterface(IMediaManager.class).getInterface(IMediaManager.class);
        }
        return mediaManager;
    }

    public CallStatsFullDisplay(CallItem item, AppEvent feature) {
        super(item, feature);
    }

    @Override
    protected void updateDetails(Object data) {
        // The property value sets the array size: true gives 6 leading lines, 3 extra lines and 2
        // closing lines, 11 in all; false gives 6 plus 2, so 8.
        boolean useA = ((BooleanProperty)SystemManager.
                                getPropertyManager().
                                getProperty("device.settings.config.vendorconfig.rtpcontrolprotocol")).getValue();
        String ipType = LocalizedStrings.getString(879);
        // Both exceptions are caught and ignored, which leaves ipType at localized string 879.
        try {
            ipType = getMediaManager().getActiveIpType();
        }
        catch (MediaManagerException mme) {
        }
        catch (QueueEmptyException qe) {
        }

        int[] pegs = ((CallStatsFeature)data).getPegs();
        int nextSlot = 0;

        String[] strings;

        if ( useA ) {
            strings = new String[11];
        }
        else {
            strings = new String[8];
        }

        // Indexes 28 and 27 hold codec ids, which CallStats.getCodec turns into names. Indexes 26
        // and 25 are used as keys into the two label lists rather than printed as numbers.
        strings[nextSlot++] = LocalizedStrings.getString(743) + ": " + CallStats.getCodec( pegs[28] );
        strings[nextSlot++] = LocalizedStrings.getString(744) + ": " + CallStats.getCodec( pegs[27] );
        strings[nextSlot++] = LocalizedStrings.PEG_LABELS_A.get( pegs[26] );
        strings[nextSlot++] = LocalizedStrings.PEG_LABELS_B.get( pegs[25] );
        strings[nextSlot++] = LocalizedStrings.getString(253) + ": " + String.valueOf( pegs[1] );
        strings[nextSlot++] = LocalizedStrings.getString(242) + ": " + String.valueOf( pegs[2] );

        if ( useA ) {
            strings[nextSlot++] = LocalizedStrings.getString(747) + ": " + String.valueOf( pegs[3] );
            strings[nextSlot++] = LocalizedStrings.getString(748) + ": " + String.valueOf( pegs[4] );
            strings[nextSlot++] = LocalizedStrings.getString(749) + ": " + String.valueOf( pegs[5] );
        }

        strings[nextSlot++] = LocalizedStrings.getString(248) + ": " + String.valueOf( pegs[6] );
        strings[nextSlot++] = LocalizedStrings.getString(1101) + ": " + ipType;

        setLines(strings);
    }

}
