/*
 * Holds a TextBox's title, label and constraint flags. From the flags' input mode it chooses the
 * character subset, and it maps a subset name to a DisplayTokens id.
 */
package cip.midp.ui;

import javax.microedition.lcdui.TextField;

public class TextBoxData extends DisplayableState {
	public String subsetName = "UCB_BASIC_LATIN";
	public String[] allowedSubsets = { "UCB_BASIC_LATIN", "IS_LATIN_DIGITS", "MIDP_UPPERCASE_LATIN",
		"MIDP_LOWERCASE_LATIN" };
	public String label;
	public int blockId;
	private int flags;

	public TextBoxData(final String title, final String label, final int blockId, final int flags) {
		super();
		this.title = title;
		this.label = label;
		this.blockId = blockId;
		this.flags = flags;
		// The starting subset follows the flags passed in.
		applyFlags(this.flags);
	}

	public final void applyFlags(final int code) {
		// TextField keeps the input mode in the low 16 bits and modifiers such as PASSWORD above
		// them. For example, NUMERIC|PASSWORD masks to NUMERIC and selects the digits subset.
		switch (code & 0xFFFF) {
			case TextField.NUMERIC:
			case TextField.DECIMAL:
			case TextField.PHONENUMBER:
				subsetName = "IS_LATIN_DIGITS";
				break;
			// Every other mode, such as ANY, EMAILADDR or URL, gets the basic Latin subset.
			default:
				subsetName = "UCB_BASIC_LATIN";
		}
	}

	public final boolean isAllowedSubset(final String name) {
		for (int i = 0; i < allowedSubsets.length; ++i) {
			if (allowedSubsets[i].equals(name))
				return true;
		}
		return false;
	}

	public final boolean isDigitsSubset(final String name) {
		// A null name throws here.
		if (name.equals("IS_LATIN_DIGITS"))
			return true;
		return false;
	}

	public final void setSubsetName(final String name) {
		subsetName = name;
	}

	public final int getSubsetId() {
		if (subsetName.equals("IS_LATIN_DIGITS"))
			return DisplayTokens.firstToken.getId();
		if (subsetName.equals("MIDP_UPPERCASE_LATIN"))
			return DisplayTokens.secondToken.getId();
		if (subsetName.equals("MIDP_LOWERCASE_LATIN"))
			return DisplayTokens.thirdToken.getId();
		// Basic Latin, and any name not listed, gives 0.
		return 0;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * This does not change subsetName; applyFlags must be called for that.
	 */
	public void setFlags(final int flags) {
		this.flags = flags;
	}
}
