package com.dralatra.jec.sectormenu;

import com.dralatra.jec.utils.NumberDialog;

import java.awt.Frame;

/**
 * Asks how many of a sector's civilians to enlist, from 0 up to all of them. The dialog is not
 * modal unless the caller makes it so.
 */
public class SectorEnlistDialog extends NumberDialog {

	public SectorEnlistDialog(Frame frame, String title, int civilians) {
		super(frame, title, false, "Enlist how many civilians (max=" + civilians + ")?", 0, civilians);
	}

	public int getNumEnlist() {
		return getNumber();
	}
}
