/*
 * Enumerated soft-key codes, each pairing a fixed integer from 0 to 37 with a label, plus
 * factories that wrap a code in a ListenedFeature for use as a toolbar key. Most labels come from
 * LocalizedStrings by index, while codes 10, 11, 12, 19 and 22 are built from fixed literals.
 * getLabel looks the localized string up again at call time instead of reusing the label stored
 * when the class loaded, so it reflects whatever LocalizedStrings returns at that moment. Codes
 * without a switch case fall back to toString. Both create methods pass the label, true, 0 and the
 * code itself, and differ only in the id.
 */
package cip.go4;

import app.ListenedFeature;
import cip.l10n.LocalizedStrings;
import cip.core.EnumValue;

public final class SoftKeyCode extends EnumValue {
    /**
     * Localized labels are read once, when the class initialises; getLabel repeats the same index
     * for display.
     */
    public static final SoftKeyCode OPTION_0 =
        new SoftKeyCode(0, LocalizedStrings.getString(590));
    public static final SoftKeyCode OPTION_1 =
        new SoftKeyCode(1, LocalizedStrings.getString(861));
    public static final SoftKeyCode OPTION_2 =
        new SoftKeyCode(2, LocalizedStrings.getString(589));
    public static final SoftKeyCode OPTION_3 =
        new SoftKeyCode(3, LocalizedStrings.getString(588));
    public static final SoftKeyCode OPTION_4 =
        new SoftKeyCode(4, LocalizedStrings.getString(587));
    public static final SoftKeyCode OPTION_5 =
        new SoftKeyCode(5, LocalizedStrings.getString(586));
    public static final SoftKeyCode OPTION_6 =
        new SoftKeyCode(6, LocalizedStrings.getString(584));
    public static final SoftKeyCode OPTION_7 =
        new SoftKeyCode(7, LocalizedStrings.getString(579));
    public static final SoftKeyCode OPTION_8 =
        new SoftKeyCode(8, LocalizedStrings.getString(585));
    public static final SoftKeyCode OPTION_9 =
        new SoftKeyCode(9, LocalizedStrings.getString(583));
    /**
     * Literal labels have no case in getLabel, so they are displayed through the default branch.
     */
    public static final SoftKeyCode OPTION_10 = new SoftKeyCode(10, "<<");
    public static final SoftKeyCode OPTION_11 = new SoftKeyCode(11, ".");
    public static final SoftKeyCode OPTION_12 = new SoftKeyCode(12, ":");
    public static final SoftKeyCode OPTION_13 =
        new SoftKeyCode(13, LocalizedStrings.getString(574));
    public static final SoftKeyCode OPTION_14 =
        new SoftKeyCode(14, LocalizedStrings.getString(582));
    public static final SoftKeyCode OPTION_15 =
        new SoftKeyCode(15, LocalizedStrings.getString(570));
    public static final SoftKeyCode OPTION_16 =
        new SoftKeyCode(16, LocalizedStrings.getString(572));
    public static final SoftKeyCode OPTION_17 =
        new SoftKeyCode(17, LocalizedStrings.getString(571));
    public static final SoftKeyCode OPTION_18 =
        new SoftKeyCode(18, LocalizedStrings.getString(779));
    public static final SoftKeyCode OPTION_19 = new SoftKeyCode(19, "");
    public static final SoftKeyCode OPTION_20 =
        new SoftKeyCode(20, LocalizedStrings.getString(581));
    public static final SoftKeyCode OPTION_21 =
        new SoftKeyCode(21, LocalizedStrings.getString(580));
    public static final SoftKeyCode OPTION_22 = new SoftKeyCode(22, ">>");
    public static final SoftKeyCode OPTION_23 =
        new SoftKeyCode(23, LocalizedStrings.getString(577));
    public static final SoftKeyCode OPTION_24 =
        new SoftKeyCode(24, LocalizedStrings.getString(569));
    public static final SoftKeyCode OPTION_25 =
        new SoftKeyCode(25, LocalizedStrings.getString(484));
    public static final SoftKeyCode OPTION_26 =
        new SoftKeyCode(26, LocalizedStrings.getString(694));
    public static final SoftKeyCode OPTION_27 =
        new SoftKeyCode(27, LocalizedStrings.getString(698));
    public static final SoftKeyCode OPTION_28 =
        new SoftKeyCode(28, LocalizedStrings.getString(753));
    public static final SoftKeyCode OPTION_29 =
        new SoftKeyCode(29, LocalizedStrings.getString(754));
    public static final SoftKeyCode OPTION_30 =
        new SoftKeyCode(30, LocalizedStrings.getString(761));
    public static final SoftKeyCode OPTION_31 =
        new SoftKeyCode(31, LocalizedStrings.getString(842));
    public static final SoftKeyCode OPTION_32 =
        new SoftKeyCode(32, LocalizedStrings.getString(841));
    public static final SoftKeyCode OPTION_33 =
        new SoftKeyCode(33, LocalizedStrings.getString(1114));
    public static final SoftKeyCode OPTION_34 =
        new SoftKeyCode(34, LocalizedStrings.getString(1174));
    public static final SoftKeyCode OPTION_35 =
        new SoftKeyCode(35, LocalizedStrings.getString(1123));
    public static final SoftKeyCode OPTION_36 =
        new SoftKeyCode(36, LocalizedStrings.getString(1124));
    public static final SoftKeyCode OPTION_37 =
        new SoftKeyCode(37, LocalizedStrings.getString(1125));
    /**
     * Integer key that getLabel switches on; it is kept apart from the label held by EnumValue.
     */
    private final int code;

    /**
     * The constructor is private, so the constants declared above are the only instances.
     */
    private SoftKeyCode(int code, String label) {
        super(label);
        this.code = code;

    }

    protected String getLabel() {
        String ret;

        // Each case must use the same string index as its constant's declaration; a new localized
        // constant without a case here is labelled through toString instead.
        switch (code) {
        case 0:
            ret = LocalizedStrings.getString(590);
            break;
        case 1:
            ret = LocalizedStrings.getString(861);
            break;
        case 2:
            ret = LocalizedStrings.getString(589);
            break;
        case 3:
            ret = LocalizedStrings.getString(588);
            break;
        case 4:
            ret = LocalizedStrings.getString(587);
            break;
        case 5:
            ret = LocalizedStrings.getString(586);
            break;
        case 6:
            ret = LocalizedStrings.getString(584);
            break;
        case 7:
            ret = LocalizedStrings.getString(579);
            break;
        case 8:
            ret = LocalizedStrings.getString(585);
            break;
        case 9:
            ret = LocalizedStrings.getString(583);
            break;
        // Codes 10, 11 and 12 have no case and reach the default branch.
        case 13:
            ret = LocalizedStrings.getString(574);
            break;
        case 14:
            ret = LocalizedStrings.getString(582);
            break;
        case 15:
            ret = LocalizedStrings.getString(570);
            break;
        case 16:
            ret = LocalizedStrings.getString(572);
            break;
        case 17:
            ret = LocalizedStrings.getString(571);
            break;
        case 18:
            ret = LocalizedStrings.getString(779);
            break;
        // Code 19 has no case and reaches the default branch.
        case 20:
            ret = LocalizedStrings.getString(581);
            break;
        case 21:
            ret = LocalizedStrings.getString(580);
            break;
        // Code 22 has no case and reaches the default branch.
        case 23:
            ret = LocalizedStrings.getString(577);
            break;
        case 24:
            ret = LocalizedStrings.getString(569);
            break;
        case 25:
            ret = LocalizedStrings.getString(484);
            break;
        case 26:
            ret = LocalizedStrings.getString(694);
            break;
        case 27:
            ret = LocalizedStrings.getString(698);
            break;
        case 28:
            ret = LocalizedStrings.getString(753);
            break;
        case 29:
            ret = LocalizedStrings.getString(754);
            break;
        case 30:
            ret = LocalizedStrings.getString(761);
            break;
        case 31:
            ret = LocalizedStrings.getString(842);
            break;
        case 32:
            ret = LocalizedStrings.getString(841);
            break;
        case 33:
            ret = LocalizedStrings.getString(1114);
            break;
        case 34:
            ret = LocalizedStrings.getString(1174);
            break;
        case 35:
            ret = LocalizedStrings.getString(1123);
            break;
        case 36:
            ret = LocalizedStrings.getString(1124);
            break;
        case 37:
            ret = LocalizedStrings.getString(1125);
            break;
        // Handles codes 10, 11, 12, 19 and 22.
        default:
            ret = toString();
            break;
        }
        return ret;
    }

    /**
     * AuthenticationBase uses this overload to tie each toolbar key to an item id.
     */
    public static ListenedFeature create(SoftKeyCode code, int id) {
        return new ListenedFeature(code.getLabel(), true, 0, code, id);
    }

    /**
     * Same as the overload above with an id of 0.
     */
    public static ListenedFeature create(SoftKeyCode code) {
        return new ListenedFeature(code.getLabel(), true, 0, code, 0);
    }
}
