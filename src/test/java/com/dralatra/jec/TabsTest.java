/*
 * Starts one new nation once and keeps its frame, the empire and the home island in static fields
 * that all four tests share. Each test reads one tab's JTable through rows(), which copies every
 * cell on the event dispatch thread. It then compares those cells with the values RemoteEmpire
 * gives for nations, islands, sectors or ships. row() finds a table row by the number in its first
 * column. select() and shown() drive and read the Sectors tab so that it can be compared, as a set
 * of strings, with the nation's own sectors worked out from the server.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.NationInfo;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.models.IslandTableModel;
import com.dralatra.jec.models.NationTableModel;
import com.dralatra.jec.models.SectorTableModel;
import com.dralatra.jec.models.ShipsModel;

/**
 * J11 to J14: the Nations, Islands, Sectors and Ships tabs show the world.
 */
public class TabsTest {

	/**
	 * Set once by start() and shared by every test, so whatever one test changes in the GUI stays
	 * for the tests that run after it.
	 */
	private static JECFrame frame;
	private static RemoteEmpire empire;
	private static IslandInfo home;

	@BeforeClass
	public static void start() {
		frame = Gui.startNewNation("Kappa");
		empire = RemoteEmpire.getInstance();
		home = empire.getIsland(Globals.currentIsland);
	}

	@Test
	public void nationsTabListsEveryNationWithItsTotals() {
		JTable table = Gui.table(frame, NationTableModel.class);
		// The table must hold exactly one row per nation the server lists, no more and no fewer.
		assertEquals(empire.getNationList().size(), rows(table).size());
		for (NationInfo nation : empire.getNationList().values()) {
			// row() fails the test with an AssertionError when no row has this nation's number in
			// column 0.
			List<Object> row = row(table, nation.getNationNum());
			assertEquals(nation.getName(), row.get(1));
			assertEquals(nation.getHomeIsland(), row.get(2));
			assertEquals(nation.getIslandsOn(), row.get(3));
			assertEquals(nation.getTotalSectors(), row.get(4));
			assertEquals(nation.getNumShips(), row.get(6));
			assertEquals(nation.getPower(), row.get(8));
		}
		// The home column of the player's own row must hold the name of the island the nation was
		// started on.
		assertEquals(home.getName(), row(table, Globals.nationNum).get(2));
		// %8.3f pads the date to eight characters with three decimals; for example, 100.0 gives
		// "Power as of  100.000", with two spaces.
		assertTrue(Gui.labels(frame).contains(String.format("Power as of %8.3f", empire.getParams().getLastPowerDate())));
	}

	@Test
	public void islandsTabShowsEveryIslandAndOwnTotals() {
		JTable table = Gui.table(frame, IslandTableModel.class);
		assertEquals(empire.getIslandList().size(), rows(table).size());
		// Counts, from the server, the home-island sectors this nation owns and their civilians,
		// to compare with the island row's totals.
		int sectors = 0, civilians = 0;
		for (Sector sector : empire.getSectors(home.getNumber()).values()) {
			if (sector.getOwner() == Globals.nationNum) {
				sectors++;
				civilians += sector.getCivilians();
			}
		}
		Sector capitol = home.getCapitol(Globals.nationNum);
		List<Object> row = row(table, home.getNumber());
		assertEquals(home.getLocation(), row.get(1));
		assertEquals(home.getSize(), row.get(2));
		assertEquals(sectors, row.get(3));
		assertEquals(civilians, row.get(4));
		// The time column is "%2d/%3d"; for example, 5 units left of 200 reads " 5/200", and 200
		// of 200 reads "200/200".
		assertEquals(String.format("%2d/%3d", capitol.getTimeLeft(), capitol.getTimeRight()), row.get(8));
		assertEquals(home.getName(), row.get(9));
		IslandInfo tarvos = empire.getIsland(1);
		// Island 1's row is expected to show an empty sector column for this nation, while still
		// showing its name in the last column.
		assertEquals("", row(table, 1).get(3));
		assertEquals(tarvos.getName(), row(table, 1).get(9));
	}

	@Test
	public void sectorsTabShowsOwnSectorsOfAllOrOfTheSelectedIslands() {
		JTable islands = Gui.table(frame, IslandTableModel.class);
		JTable sectors = Gui.table(frame, SectorTableModel.class);
		// Island 1 is selected first; while "Selected islands" is off, the Sectors tab must still
		// list every own sector regardless of the selection.
		select(islands, 1);
		// Builds one string per own sector in the same order as shown(): island, location,
		// designation character, civilians, military. Comparing sets makes the check ignore row
		// order.
		Set<String> own = new HashSet<String>();
		for (Sector sector : empire.getSectors(home.getNumber()).values()) {
			if (sector.getOwner() == Globals.nationNum) {
				own.add(home.getNumber() + " " + sector.getLocation() + " " + sector.getDes().asChar() + " "
						+ sector.getCivilians() + " " + sector.getMilitary());
			}
		}
		assertEquals(own, shown(sectors));

		// The "Selected islands" button is looked up in the nearest JPanel that encloses the
		// sectors table.
		Container options = Gui.onEdt(() -> (Container) SwingUtilities.getAncestorOfClass(JPanel.class, sectors));
		Gui.press(options, "Selected islands");
		// With the option on and only island 1 selected, the table is expected to empty, because
		// none of the listed sectors lie there.
		Gui.waitFor("only the selected island's sectors", () -> sectors.getRowCount() == 0);
		select(islands, home.getNumber());
		assertEquals(own, shown(sectors));
		select(islands, 1);
		// The boxed row count read on the event thread is cast to int, so that assertEquals
		// compares two ints.
		assertEquals(0, (int) Gui.onEdt(sectors::getRowCount));
		// Pressing the option again turns it off, which restores the full list and also leaves the
		// shared window as the other tests expect it.
		Gui.press(options, "Selected islands");
		Gui.waitFor("all own sectors again", () -> sectors.getRowCount() == own.size());
		assertEquals(own, shown(sectors));
	}

	@Test
	public void shipsTabListsOwnShips() {
		JTable table = Gui.table(frame, ShipsModel.class);
		assertEquals(empire.getShipList().size(), rows(table).size());
		for (MyShip ship : empire.getShipList().values()) {
			List<Object> row = row(table, ship.getShipNum());
			assertEquals(ship.getFleet(), row.get(1));
			assertEquals(ship.getType().getName(), row.get(2));
			assertEquals(ship.getLoc(), row.get(3));
			assertEquals(ship.getMilitary(), row.get(5));
			assertEquals(ship.getShells(), row.get(7));
			// Column 12 reads "[Docked]" for a docked ship and is empty otherwise.
			assertEquals(ship.isDocked() ? "[Docked]" : "", row.get(12));
		}
	}

	/**
	 * Copies every cell into plain lists inside one event-thread call, so the test never reads the
	 * JTable from its own thread while the GUI may be updating it.
	 */
	private static List<List<Object>> rows(JTable table) {
		return Gui.onEdt(() -> {
			List<List<Object>> rows = new ArrayList<List<Object>>();
			for (int row = 0; row < table.getRowCount(); row++) {
				List<Object> values = new ArrayList<Object>();
				for (int column = 0; column < table.getColumnCount(); column++) {
					values.add(table.getValueAt(row, column));
				}
				rows.add(values);
			}
			return rows;
		});
	}

	/** The row whose first column holds the number. */
	private static List<Object> row(JTable table, int number) {
		for (List<Object> row : rows(table)) {
			// The boxed number only equals a cell holding an Integer of the same value; a String
			// or Long cell with the same digits would not match.
			if (Integer.valueOf(number).equals(row.get(0))) {
				return row;
			}
		}
		throw new AssertionError("no row " + number);
	}

	/** Selects the island's row only, as a click on it does. */
	private static void select(JTable islands, int number) {
		Gui.onEdt(() -> {
			for (int row = 0; row < islands.getRowCount(); row++) {
				if (Integer.valueOf(number).equals(islands.getValueAt(row, 0))) {
					// setRowSelectionInterval with the same row at both ends replaces any earlier
					// selection with that single row.
					islands.setRowSelectionInterval(row, row);
				}
			}
			return null;
		});
	}

	/** Island, sector, designation, civilians and military of each row of the sectors table. */
	private static Set<String> shown(JTable sectors) {
		Set<String> shown = new HashSet<String>();
		for (List<Object> row : rows(sectors)) {
			// Relies on each cell's toString() matching the text built in the test, for example a
			// location cell printing as "x,y".
			shown.add(row.get(0) + " " + row.get(1) + " " + row.get(2) + " " + row.get(3) + " " + row.get(4));
		}
		return shown;
	}
}
