package com.dralatra.jec.islandmenu;

import com.dralatra.jec.utils.NumberDialog;

import java.awt.Frame;

/**
 * Asks how many planes to build, from 0 up to the number that can be built, which is also where
 * it starts.
 */
public class IslandBuildPlanes extends NumberDialog {

	public IslandBuildPlanes(Frame frame, String title, boolean modal, int numPlanes) {
		super(frame, title, modal, "Build how many planes (max=" + numPlanes + ")?", numPlanes, numPlanes);
	}

	public int getNumPlanes() {
		return getNumber();
	}
}
