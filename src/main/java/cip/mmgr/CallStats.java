/*
 * Supplies the call statistics help entry and the codec-name lookup used by the statistics
 * display. The constructor registers CallStatsItem as the item type that builds the statistics
 * node, titled with localized string 339. getCodec is static, so CallStatsFullDisplay calls it on
 * raw peg values without needing an instance.
 */
package cip.mmgr;

import cip.comp.HelpItemBase;
import cip.l10n.LocalizedStrings;

// ************************************************************************
//	FILENAME:           CallStats.java
// ************************************************************************

public class CallStats
    extends HelpItemBase
{

    public CallStats(CallStatsFeature feature) {
	    // CallStatsFeature builds this object in its own constructor and passes itself in as the
	    // feature.
	    super(feature, CallStatsItem.class, LocalizedStrings.getString(339), 0);
    }

    // Maps a codec id reported in the call pegs to its display name
    static public String getCodec(int property) {
        String rc = "";

        // Several ids share one name: for example 2 and 3 both give G.711a, and 12, 13, 16 and 17
        // all give G.729. Id 0 gives localized string 862, and any id without a case, such as 1 or
        // 30, gives ???.
        switch (property) {
            case 2:
            case 3:
                rc = "G.711a";
                break;

            case 4:
            case 5:
                rc = "G.711u";
                break;

            case 19:
            case 25:
                rc = "GSM";
                break;

            case 20:
                rc = "GSM EFR";
                break;

            case 18:
                rc = "GSM FR";
                break;

            case 6:
            case 7:
            case 8:
                rc = "G.722";
                break;

            case 41:
                rc = "iSAC";
                break;

            case 9:
            case 10:
                rc = "G.723";
                break;

            case 11:
                rc = "G.728";
                break;

            case 12:
            case 13:
            case 16:
            case 17:
                rc = "G.729";
                break;

            case 27:
            case 28:
            case 29:
                rc = "G.726";
                break;

            case 21:
                rc = "Lin16K";
                break;

            case 22:
                rc = "Lin8K";
                break;

            case 39:
            case 40:
                rc = "iLBC";
                break;

            case 0:
                rc = LocalizedStrings.getString(862);
                break;

            default:
                rc = "???";
                break;
        }

        return rc;
    }

}
