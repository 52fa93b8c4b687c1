/*
 * Runs the orders of the own-ship popup and the fleet popup against a new nation "Delta", started
 * once for the class. Setup sorts the nation's ships by type name into four static fields, and any
 * type other than freighter, transport or destroyer goes to submarine. An order is picked by
 * right-clicking the ship's world cell and choosing from its "<type> #<number>" submenu. Results
 * are checked in the empire's ship data, in the ship's map node (drawn, label, lineTo) and in the
 * ship table (Gui.shipCell). Because all state is shared, each ship is left to its own tests, as
 * the class comment lays out.
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.WorldCoord;
import com.dralatra.Remote.YourShip;
import com.dralatra.jec.fleetmenu.FleetAssignDialog;
import com.dralatra.jec.shipmenu.AssaultResultsDialog;
import com.dralatra.jec.shipmenu.SeaAssaultDialog;
import com.dralatra.jec.shipmenu.SeaLoadUnloadDialog;
import com.dralatra.jec.shipmenu.SeaMineDialog;
import com.dralatra.jec.utils.FixedSizeLabel;
import com.dralatra.jec.utils.UiUtil;

import edu.umd.cs.piccolo.nodes.PPath;

/**
 * J33, J34, J36 to J41: the orders of the own-ship popup and the fleet popup, on a new nation's
 * ships. Each test uses ships the others leave as they were: the destroyer moves and steers, the
 * freighter loads, the transport assaults and changes fleet, the submarine dives and lays mines.
 */
public class ShipMenuTest {

	private static JECFrame frame;
	private static RemoteEmpire empire;
	private static IslandInfo home;
	/**
	 * Ship numbers, filled by type name in setup.
	 */
	private static int freighter, transport, destroyer, submarine;

	@BeforeClass
	public static void startNewNation() {
		frame = Gui.startNewNation("Delta");
		empire = RemoteEmpire.getInstance();
		home = empire.getIsland(Globals.currentIsland);
		for (MyShip ship : empire.getShipList().values()) {
			switch (ship.getType().getName()) {
			case "Freighter": freighter = ship.getShipNum(); break;
			case "Transport": transport = ship.getShipNum(); break;
			case "Destroyer": destroyer = ship.getShipNum(); break;
			// Every other type falls here, so if there is more than one such ship, the last one
			// read is kept.
			default: submarine = ship.getShipNum(); break;
			}
		}
	}

	/** Right-clicks the ship where it lies and chooses the item of its submenu. */
	private static void order(int ship, String item) {
		WorldCoord at = empire.getShip(ship).getLoc();
		// The submenu label is the type name and number, such as "Destroyer #3".
		Gui.choose(frame, at.x, at.y, empire.getShip(ship).getType().getName() + " #" + ship, item);
	}

	/** The ship as its map node holds it. */
	private static MyShip drawn(int ship) {
		// Reads the MyShip stored under the node's "SHIP" attribute, on the event thread.
		return Gui.onEdt(() -> (MyShip) Globals.shipNodeList.get(ship).getAttribute("SHIP"));
	}

	/** The label of the ship's map node. */
	private static String label(int ship) {
		return Gui.onEdt(() -> {
			// Returns the text of the first FixedSizeLabel child, or null if the node has none.
			for (Object child : Globals.shipNodeList.get(ship).getChildrenReference()) {
				if (child instanceof FixedSizeLabel) {
					return ((FixedSizeLabel) child).getText();
				}
			}
			return null;
		});
	}

	/** Whether a line of the ship's map node ends in the middle of cell x,y. */
	private static boolean lineTo(int ship, int x, int y) {
		return Gui.onEdt(() -> {
			for (Object child : Globals.shipNodeList.get(ship).getChildrenReference()) {
				// A line matches when its current point is the centre of the cell; cell 45,25
				// matches the point 45.5,25.5.
				if (child instanceof PPath && new Point2D.Double(x + 0.5, y + 0.5)
						.equals(((PPath) child).getPathReference().getCurrentPoint())) {
					return true;
				}
			}
			return false;
		});
	}

	/** Closes the dialog with its close box and waits until the order behind it has run. */
	private static void closeBox(Window dialog) {
		// The closing event is posted to run later, so a modal dialog can be closed from the test
		// thread; the test then waits until the dialog no longer shows.
		Gui.later(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		Gui.waitFor("the dialog closed", () -> !dialog.isShowing());
	}

	@Test
	public void moveSailsTheShipToTheClickedCell() {
		WorldCoord from = empire.getShip(destroyer).getLoc();
		order(destroyer, "Move");
		// Clicks five cells west of the destroyer, on its row.
		Gui.click(frame, from.x - 5, from.y, MouseEvent.BUTTON1);

		WorldCoord to = new WorldCoord(from.x - 5, from.y);
		assertEquals(to, empire.getShip(destroyer).getLoc());
		// After the five-cell move, the destroyer's time is expected to be 15, within 0.01.
		assertEquals(15, empire.getShip(destroyer).getTime(), 0.01);
		assertEquals(to, drawn(destroyer).getLoc());
		assertEquals(to, Gui.shipCell(frame, destroyer, "Loc"));
	}

	@Test
	public void moveOntoLandShowsTheRefusal() {
		WorldCoord from = empire.getShip(submarine).getLoc();
		order(submarine, "Move");
		// Home sector 4,5 is land, so the move is refused and the submarine stays where it was.
		Gui.clickLater(frame, Gui.worldX(home, 4), Gui.worldY(home, 5), MouseEvent.BUTTON1);

		Dialog error = Gui.message("Move Ship Error");
		assertTrue(Gui.message(error).startsWith("Ship #" + submarine + " would run aground at "));
		Gui.press(error, "OK");
		assertEquals(from, empire.getShip(submarine).getLoc());
	}

	@Test
	public void setCourseDrawsTheDestinationLine() {
		order(destroyer, "Set course");
		Gui.click(frame, 45, 25, MouseEvent.BUTTON1);

		// The destination is checked in the empire, as a node line ending at 45,25, and in the
		// table.
		assertEquals(new WorldCoord(45, 25), empire.getShip(destroyer).getDest());
		assertTrue(lineTo(destroyer, 45, 25));
		assertEquals(new WorldCoord(45, 25), Gui.shipCell(frame, destroyer, "Destination"));
	}

	@Test
	public void loadTakesCiviliansFromTheDock() {
		// The drawn civilians of dock sector 2,5 are read first, to compare after 50 are loaded.
		int before = Gui.drawn(home.getNumber(), 2, 5).getCivilians();
		order(freighter, "Load/Unload");
		SeaLoadUnloadDialog dialog = Gui.dialog(SeaLoadUnloadDialog.class, "Load/Unload Ship");
		// The first slider is the civilians'; below zero loads onto the ship.
		Gui.onEdt(() -> {
			// -50 loads 50 civilians onto the freighter.
			Gui.find(dialog, JSlider.class).get(0).setValue(-50);
			return null;
		});
		Gui.press(dialog, "Ok");

		Gui.waitFor("the load", () -> empire.getShip(freighter).getCivilians() == 50);
		assertEquals(before - 50, Gui.drawn(home.getNumber(), 2, 5).getCivilians());
		assertEquals(50, Gui.shipCell(frame, freighter, "Civ"));
	}

	@Test
	public void closingTheLoadDialogWithItsCloseBoxLoadsNothing() {
		int before = empire.getShip(freighter).getCivilians();
		order(freighter, "Load/Unload");
		SeaLoadUnloadDialog dialog = Gui.dialog(SeaLoadUnloadDialog.class, "Load/Unload Ship");
		Gui.onEdt(() -> {
			Gui.find(dialog, JSlider.class).get(0).setValue(-30);
			return null;
		});
		// The close box sends no load, so the freighter's civilians stay unchanged.
		closeBox(dialog);
		assertEquals(before, empire.getShip(freighter).getCivilians());
	}

	@Test
	public void assaultTakesTheSectorTheShipLiesAt() {
		// Closed with its close box, the dialog sends no assault.
		order(transport, "Assault");
		closeBox(Gui.dialog(SeaAssaultDialog.class, "Assault"));
		// All 80 military are still on the transport after the cancel.
		assertEquals(80, empire.getShip(transport).getMilitary());

		order(transport, "Assault");
		SeaAssaultDialog dialog = Gui.dialog(SeaAssaultDialog.class, "Assault");
		Gui.type(dialog, 0, "60");
		// 60 of the 80 assault, which leaves the 20 checked at the end.
		Gui.press(dialog, "Ok");
		AssaultResultsDialog results = Gui.dialog(AssaultResultsDialog.class, "Island Assault");
		assertTrue(Gui.labels(results).startsWith("You won!"));
		Gui.press(results, "Ok");

		Gui.waitFor("the sector taken", () -> empire.getIsland(home.getNumber()).getSectors()
				.get(empire.getShip(transport).getLoc().asIslandCoord(home)).getOwner() == Globals.nationNum);
		assertEquals(Globals.nationNum, Gui.drawn(home.getNumber(), 13, 5).getOwner());
		assertEquals(20, Gui.shipCell(frame, transport, "Mil"));
	}

	@Test
	public void theAssaultDialogKeepsTheTypedNumberToTheShipsMilitary() {
		MyShip ship = empire.getShip(transport);
		IslandCoord at = ship.getLoc().asIslandCoord(home);
		// Each pair is the typed number and the number the dialog is expected to keep: 999 is cut
		// to the ship's military, and 0 is raised to 1.
		for (int[] typedAndSent : new int[][] { { 999, ship.getMilitary() }, { 0, 1 } }) {
			// The dialog is built and shown directly, not through the order, so getNumAttacking
			// can be read back after Ok.
			SeaAssaultDialog dialog = Gui.onEdt(() -> new SeaAssaultDialog(null, ship, home, at, 10));
			Gui.later(() -> UiUtil.centerAndShow(dialog));
			Gui.dialog(SeaAssaultDialog.class, "Assault");
			Gui.type(dialog, 0, "" + typedAndSent[0]);
			Gui.press(dialog, "Ok");
			Gui.waitFor("the dialog closed", () -> !dialog.isShowing());
			assertEquals(typedAndSent[1], dialog.getNumAttacking());
		}
	}

	@Test
	public void submergeAndEmergeTheSubmarine() {
		order(submarine, "Submerge");
		Gui.waitFor("submerged", () -> empire.getShip(submarine).isSubmerged());
		// A submerged ship's type is shown in parentheses, as in "(Submarine) #7".
		assertEquals("(Submarine) #" + submarine, label(submarine));

		order(submarine, "Emerge");
		Gui.waitFor("on the surface", () -> !empire.getShip(submarine).isSubmerged());
		assertEquals("Submarine #" + submarine, label(submarine));
	}

	@Test
	public void mineLaysShellsAtOpenSea() {
		// The submarine first sails south off the island, then the map is re-synced.
		WorldCoord at = empire.getShip(submarine).getLoc();
		// Heading 180 with the distance from the submarine's row to one row below the island's
		// bottom edge. An island at y 20 with height 10 and a submarine at y 25 give 20+10+1-25 =
		// 6.
		empire.shipMove(submarine, 180, home.getLocation().y + home.getSize().height + 1 - at.y);
		Gui.onEdt(() -> {
			// Brings the map nodes up to date with the moved ship before the popup is used.
			frame.getMapCanvas().updateAllShips();
			return null;
		});

		order(submarine, "Mine");
		SeaMineDialog dialog = Gui.dialog(SeaMineDialog.class, "Lay Mines");
		// The dialog shows the submarine's 20 shells as the maximum.
		assertTrue(Gui.labels(dialog).contains("(max=20)"));
		// More mines than shells: the refusal is shown.
		Gui.type(dialog, 0, "30");
		Gui.press(dialog, "Ok");
		Dialog error = Gui.message("Mine Error");
		assertEquals("Ship #" + submarine + " carries 20 shells, not 30", Gui.message(error));
		Gui.press(error, "OK");

		order(submarine, "Mine");
		dialog = Gui.dialog(SeaMineDialog.class, "Lay Mines");
		Gui.type(dialog, 0, "8");
		Gui.press(dialog, "Ok");

		// Laying 8 of the 20 shells leaves 12.
		Gui.waitFor("mines laid", () -> empire.getShip(submarine).getShells() == 12);
		assertEquals(12, Gui.shipCell(frame, submarine, "Shl"));
	}

	@Test
	public void assignToFleetPutsTheShipInTheFleet() {
		order(transport, "Assign to fleet");
		FleetAssignDialog dialog = Gui.dialog(FleetAssignDialog.class, "Assign");
		Gui.type(dialog, 0, "2");
		Gui.press(dialog, "Ok");

		Gui.waitFor("fleet 2", () -> empire.getShip(transport).getFleet() == 2);
		assertEquals(2, drawn(transport).getFleet());
		assertEquals(2, Gui.shipCell(frame, transport, "Fl"));
	}

	@Test
	public void aForeignShipOnTheCellHasAnEntryWithNoOrders() {
		// A new destroyer sails from the home dock round the north coast onto the rival's
		// destroyer at 57,12, and is drawn last, on top.
		int ship = Integer.parseInt(empire.launch(home.getNumber(), new IslandCoord(2, 5), "Destroyer").errorString);
		empire.shipUndock(ship);
		for (int[] to : new int[][] { { 41, 10 }, { 53, 10 }, { 57, 12 } }) {
			WorldCoord at = empire.getShip(ship).getLoc();
			// The heading is atan2(dx, -dy) in degrees, with smaller y at 0 and larger y at 180.
			// Going from 41,10 to 53,10 gives atan2(12, 0) = 90, and the distance is the straight
			// line.
			empire.shipMove(ship, (float) Math.toDegrees(Math.atan2(to[0] - at.x, at.y - to[1])), (float) at.distance(to[0], to[1]));
		}
		int foreign = 0;
		for (YourShip seen : empire.radar().values()) {
			// Keeps the number of the radar contact at 57,12, or 0 if there is none.
			foreign = seen.getLoc().equals(new WorldCoord(57, 12)) ? seen.getShipNum() : foreign;
		}
		Gui.onEdt(() -> {
			frame.getMapCanvas().updateAllShips();
			// The new ship is updated last, so its node is drawn on top, as the comment above
			// needs.
			frame.getMapCanvas().updateShip(empire.getShip(ship));
			return null;
		});

		JPopupMenu popup = Gui.popup(frame, 57, 12);
		Map<String, Boolean> entries = Gui.onEdt(() -> {
			Map<String, Boolean> enabled = new HashMap<String, Boolean>();
			for (Component entry : popup.getComponents()) {
				// Records each popup entry's text and whether it is enabled.
				enabled.put(((JMenuItem) entry).getText(), entry.isEnabled());
			}
			return enabled;
		});
		// The own destroyer's entry must be enabled, the foreign one disabled, and there must be
		// no other entries.
		assertEquals(Map.of("Destroyer #" + ship, true, "Destroyer #" + foreign, false), entries);
	}

	@Test
	public void fleetCourseSteersEveryShipOfTheFleet() {
		// The docked freighter joins the destroyer and the submarine in fleet 1.
		empire.assignShipToFleet(freighter, 1);
		WorldCoord at = empire.getShip(destroyer).getLoc();
		// Fleet 1 is picked from the popup at the destroyer's cell.
		Gui.choose(frame, at.x, at.y, "Fleet 1", "Set course");
		Gui.clickLater(frame, 47, 30, MouseEvent.BUTTON1);

		WorldCoord dest = new WorldCoord(47, 30);
		// The submarine's destination is polled, then all three ships of fleet 1 are checked in
		// the empire, on the map and in the table.
		Gui.waitFor("the fleet's course", () -> dest.equals(empire.getShip(submarine).getDest()));
		for (int ship : new int[] { freighter, destroyer, submarine }) {
			assertEquals(dest, empire.getShip(ship).getDest());
			assertTrue(lineTo(ship, 47, 30));
			assertEquals(dest, Gui.shipCell(frame, ship, "Destination"));
		}
	}
}
