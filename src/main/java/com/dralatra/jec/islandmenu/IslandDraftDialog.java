package com.dralatra.jec.islandmenu;

import com.dralatra.jec.utils.NumberDialog;

import java.awt.Frame;

/**
 * Asks what percentage (0 to 100) of each sector's civilians to draft.
 */
public class IslandDraftDialog extends NumberDialog {

	public IslandDraftDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal, "Percentage of civilians to draft:", 0, 100);
	}

	public int getPercentDrafted() {
		return getNumber();
	}
}
