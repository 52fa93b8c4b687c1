/*
 * Starts a new nation through the GUI, finds the number of its freighter and checks that the ship
 * table shows it as docked. It then picks Undock for that ship from the map's menu at the dock
 * sector 2,5 and waits until the server's copy of the ship is no longer docked. Finally it checks
 * that the server's location, the ship on the drawn map node and the Destination cell all agree
 * that the ship is at sea.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.WorldCoord;

/**
 * J35: Undock puts the new nation's freighter from its dock to sea.
 */
public class ShipUndockTest {

	@Test
	public void undockPutsTheFreighterToSea() {
		JECFrame frame = Gui.startNewNation("Delta");
		RemoteEmpire empire = RemoteEmpire.getInstance();
		IslandInfo home = empire.getIsland(Globals.currentIsland);
		int freighter = 0;
		for (MyShip ship : empire.getShipList().values()) {
			// Keeps the number of the last ship whose type is named Freighter; if there is none,
			// the number stays 0.
			freighter = ship.getType().getName().equals("Freighter") ? ship.getShipNum() : freighter;
		}
		assertEquals("[Docked]", Gui.shipCell(frame, freighter, "Destination"));

		Gui.choose(frame, Gui.worldX(home, 2), Gui.worldY(home, 5), "Freighter #" + freighter, "Undock");
		// freighter is reassigned inside the loop, so the lambdas need this effectively final
		// copy.
		int ship = freighter;
		Gui.waitFor("the freighter at sea", () -> !empire.getShip(ship).isDocked());

		// The first water next to the dock at 2,5 is 1,4.
		WorldCoord sea = new WorldCoord(Gui.worldX(home, 1), Gui.worldY(home, 4));
		assertEquals(sea, empire.getShip(freighter).getLoc());
		// The map node's SHIP attribute is read on the event dispatch thread, where Swing and
		// Piccolo state belongs.
		MyShip drawn = Gui.onEdt(() -> (MyShip) Globals.shipNodeList.get(ship).getAttribute("SHIP"));
		assertEquals(sea, drawn.getLoc());
		assertFalse(drawn.isDocked());
		// Once the ship is at sea, the Destination cell no longer reads "[Docked]" but is empty.
		assertEquals("", Gui.shipCell(frame, freighter, "Destination"));
	}
}
