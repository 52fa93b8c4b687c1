/*
 * Drives the client through a first logon as an unknown nation. It accepts the "Not found" offer,
 * fills the new-nation form and then checks the resulting empire and map. The steps must run in
 * order: logon, the offer, the form, then Gui.loaded, before the empire is read.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import org.junit.Test;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;

/**
 * J2: an unknown nation is offered a new start; its home island, sectors and ships show.
 */
public class NewNationTest {

	@Test
	public void newNationAppearsOnTheMap() {
		JEC.main(new String[0]);
		Gui.logon("localhost", 8282, "Gamma", "pw");
		Gui.press(Gui.dialog(Dialog.class, "Not found"), "Yes");
		NewNationDialog newNation = Gui.dialog(NewNationDialog.class, null);
		// Field 2 gets a value that differs from the logon password "pw", so the first Ok must
		// raise the mismatch error before the corrected retry.
		Gui.type(newNation, 2, "other");
		Gui.press(newNation, "Ok");
		Dialog error = Gui.message("Error");
		assertEquals("Passwords do not match!", Gui.message(error));
		Gui.press(error, "OK");
		Gui.type(newNation, 2, "pw");
		Gui.press(newNation, "Ok");
		Gui.loaded();

		RemoteEmpire empire = RemoteEmpire.getInstance();
		assertEquals("Gamma", empire.getNation(Globals.nationNum).getName());
		IslandInfo home = empire.getIsland(Globals.currentIsland);
		// Sector 4,5 of the home island is expected to be drawn as the capitol.
		assertEquals(Sector.Des.CAPITOL, Gui.drawn(home.getNumber(), 4, 5).getDes());
		for (int ship : empire.getShipList().keySet()) {
			assertTrue(Globals.shipNodeList.containsKey(ship));
		}
	}
}
