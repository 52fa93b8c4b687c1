/*
 * Runs each order of the own-sector popup submenu against a new nation "Cee", started once for the
 * whole class and zoomed onto its home island. Every test shares the static frame, empire and
 * island, so each test works on sectors of its own and leaves the others' numbers as they were.
 * Orders are chosen through order, which puts the island's sector label first in the path. Target
 * sectors are given by left clicks, and targetLater is used where the click opens a modal dialog.
 * Results are checked both in the empire's sector data (world) and in what the map draws
 * (Gui.drawn).
 */
package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.sectormenu.SectorAttackDialog;
import com.dralatra.jec.sectormenu.SectorEnlistDialog;
import com.dralatra.jec.sectormenu.SectorMoveDialog;
import com.dralatra.jec.sectormenu.SelectSectorMenu;
import com.dralatra.jec.sectormenu.SpreadFinalizeWindow;
import com.dralatra.jec.sectormenu.SpreadStatusWindow;

import edu.umd.cs.piccolo.event.PInputEventListener;

/**
 * J27 to J32: the orders of the own-sector submenu, each on sectors of its own of a new nation's
 * island.
 */
public class SectorMenuTest {

	private static JECFrame frame;
	private static RemoteEmpire empire;
	private static IslandInfo island;
	/**
	 * The start of each own sector's submenu label; order appends "x,y" to it.
	 */
	private static String menu;

	@BeforeClass
	public static void start() {
		frame = Gui.startNewNation("Cee");
		empire = RemoteEmpire.getInstance();
		island = empire.getIsland(Globals.currentIsland);
		menu = island.getName() + " sector ";
		// Called here and again after a reload moves the view, so that clicks land on sectors at a
		// known zoom.
		zoomIn();
	}

	/** Zooms in on the island, as a player does before giving sector orders. */
	private static void zoomIn() {
		Gui.onEdt(() -> {
			frame.getMapCanvas().getCamera().setViewBounds(island.getRect());
			return null;
		});
	}

	/**
	 * Reads sector x,y from the empire's sector map of the island, keyed by island coordinates.
	 */
	private static Sector world(int x, int y) {
		return empire.getSectors(island.getNumber()).get(new IslandCoord(x, y));
	}

	/** Chooses the path from the submenu of own sector x,y. */
	private static void order(int x, int y, String... path) {
		// Puts the sector's submenu label first, so order(4, 5, "Move", "Military") gives { menu +
		// "4,5", "Move", "Military" }.
		String[] full = new String[path.length + 1];
		full[0] = menu + x + "," + y;
		System.arraycopy(path, 0, full, 1, path.length);
		// Island coordinates are turned into world coordinates for the right-click.
		Gui.choose(frame, Gui.worldX(island, x), Gui.worldY(island, y), full);
	}

	/** Left-clicks sector x,y of the island, as the orders that ask for a target sector want. */
	private static void target(int x, int y) {
		Gui.click(frame, Gui.worldX(island, x), Gui.worldY(island, y), MouseEvent.BUTTON1);
	}

	/** Left-clicks sector x,y without waiting, for a click that opens a modal dialog. */
	private static void targetLater(int x, int y) {
		Gui.clickLater(frame, Gui.worldX(island, x), Gui.worldY(island, y), MouseEvent.BUTTON1);
	}

	@Test
	public void moveCarriesMilitaryToTheClickedSector() {
		// Values are read before the order, so the assertions can check a change of 25 men and 2
		// time units.
		int from = world(4, 5).getMilitary(), to = world(4, 7).getMilitary();
		int time = island.getCapitol(Globals.nationNum).getTimeLeft();
		order(4, 5, "Move", "Military");
		targetLater(4, 7);
		SectorMoveDialog dialog = Gui.dialog(SectorMoveDialog.class, "Move");
		assertTrue(Gui.labels(dialog).contains("The move will require 2 time units."));
		Gui.type(dialog, 0, "25");
		Gui.press(dialog, "Ok");
		// The move may be applied after the dialog closes, so the target sector is polled first;
		// only then are the source, the capitol's time units and the drawn sector checked.
		Gui.waitFor("the move", () -> world(4, 7).getMilitary() == to + 25);
		assertEquals(from - 25, world(4, 5).getMilitary());
		assertEquals(time - 2, island.getCapitol(Globals.nationNum).getTimeLeft());
		assertEquals(to + 25, Gui.drawn(island.getNumber(), 4, 7).getMilitary());
	}

	@Test
	public void moveDialogMovesWhatItShowsAndItsCloseBoxCancels() {
		int guns = world(4, 5).getGuns();
		order(4, 5, "Move", "Artillery");
		targetLater(4, 6);
		SectorMoveDialog dialog = Gui.dialog(SectorMoveDialog.class, "Move");
		// The first Leave 100 puts the slider at its minimum of 1; the second finds it there.
		Gui.press(dialog, "Leave 100");
		Gui.press(dialog, "Leave 100");
		// The text field mirrors the slider, so "1" is the value Ok sends, and the move takes
		// exactly one gun from 4,5.
		assertEquals("1", Gui.onEdt(() -> Gui.find(dialog, JTextField.class).get(0).getText()));
		Gui.press(dialog, "Ok");
		Gui.waitFor("the move", () -> world(4, 5).getGuns() == guns - 1);

		order(4, 5, "Move", "Artillery");
		targetLater(4, 6);
		SectorMoveDialog closed = Gui.dialog(SectorMoveDialog.class, "Move");
		Gui.onEdt(() -> {
			// Sends the window-closing event the close box would send, without pressing any
			// button.
			closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// The order ends on the event thread once the dialog is closed.
		assertEquals(guns - 1, (int) Gui.onEdt(() -> world(4, 5).getGuns()));
	}

	@Test
	public void aKeyEndsTheMoveOrder() {
		// Records how sector 5,5 is painted before the order, to compare after the order is ended.
		Paint paint = Gui.onEdt(() -> Globals.sectorNodeList.get(new IslandCoord(5, 5)).getPaint());
		order(5, 5, "Move", "Military");
		// Nothing gives the order's handler the keyboard focus, so the key is typed to it here.
		Gui.onEdt(() -> {
			for (PInputEventListener listener : frame.getMapCanvas().getCamera().getInputEventListeners()) {
				// The key goes to each instance of the move order's click handler found among the
				// camera's listeners.
				if (listener instanceof SelectSectorMenu.GetMoveMouseClick) {
					((SelectSectorMenu.GetMoveMouseClick) listener).keyTyped(null);
				}
			}
			return null;
		});
		// The click on 5,6 comes after the key, and 5,5 is then expected to keep the paint it had
		// before the order.
		target(5, 6);
		assertEquals(paint, Gui.onEdt(() -> Globals.sectorNodeList.get(new IslandCoord(5, 5)).getPaint()));
	}

	@Test
	public void refusedOrdersShowTheStandInsMessage() {
		// 5000 is meant to be more than 3,7 holds. The refusal names the held count, so with 120
		// civilians it reads "3,7 holds 120, not 5000".
		int held = world(3, 7).getCivilians();
		order(3, 7, "Move", "Civilians");
		targetLater(3, 8);
		SectorMoveDialog move = Gui.dialog(SectorMoveDialog.class, "Move");
		Gui.type(move, 0, "5000");
		Gui.press(move, "Ok");
		Dialog refusal = Gui.message("Sector move");
		assertEquals("3,7 holds " + held + ", not 5000", Gui.message(refusal));
		Gui.press(refusal, "OK");
		// After the refusal the sector's civilians are unchanged.
		assertEquals(held, world(3, 7).getCivilians());

		int military = world(6, 7).getMilitary();
		order(6, 7, "Attack");
		targetLater(7, 6);
		SectorAttackDialog attack = Gui.dialog(SectorAttackDialog.class, "Attack");
		// An attack with 0 men is refused, and 7,6 stays with owner 0.
		Gui.type(attack, 0, "0");
		Gui.press(attack, "Ok");
		refusal = Gui.message("Error during attack");
		assertEquals("6,7 has " + military + " military, not 0", Gui.message(refusal));
		Gui.press(refusal, "OK");
		assertEquals(0, world(7, 6).getOwner());
	}

	@Test
	public void designateChangesTheSector() {
		order(5, 7, "Designate", "Fort");
		// Polls until the empire reports a fort, then requires the map to draw the same.
		Gui.waitFor("the designation", () -> world(5, 7).getDes() == Sector.Des.FORT);
		assertEquals(Sector.Des.FORT, Gui.drawn(island.getNumber(), 5, 7).getDes());
	}

	@Test
	public void launchBuildsAShipAtTheDock() {
		order(3, 4, "Designate", "Dock");
		Gui.waitFor("the new dock", () -> world(3, 4).getDes() == Sector.Des.DOCK);
		// Island update gives the new dock the production a barge costs.
		empire.islandUpdate(island.getNumber(), 6);
		order(3, 4, "Launch", "Barge");
		Dialog built = Gui.message("Launch ship");
		String text = Gui.message(built);
		Gui.press(built, "OK");
		assertTrue(text, text.startsWith("You have built ship #"));
		// The ship number is the text after the fixed prefix; "You have built ship #17" gives 17.
		int number = Integer.parseInt(text.substring("You have built ship #".length()));
		MyShip ship = empire.getShip(number);
		assertEquals("Barge", ship.getType().getName());
		// The new ship lies on the world cell of the dock.
		assertEquals(Gui.worldX(island, 3), ship.getLoc().x);
		assertEquals(Gui.worldY(island, 4), ship.getLoc().y);
		// Launching spends the dock's production and leaves 0.
		assertEquals(0, world(3, 4).getProduction());
		Gui.waitFor("the new ship drawn", () -> Globals.shipNodeList.containsKey(number));
		// The reload ends by moving the view back to the initial one.
		Gui.waitFor("the initial view", () -> frame.getMapCanvas().getRoot().getActivityScheduler()
				.getActivitiesReference().isEmpty());
		// Zooms back in after the reload reset the view, so later tests click at the same scale.
		zoomIn();
	}

	@Test
	public void attackTakesTheNeighbouringSector() {
		int military = world(6, 3).getMilitary();
		assertEquals(0, world(7, 3).getOwner());
		order(6, 3, "Attack");
		targetLater(7, 3);
		SectorAttackDialog dialog = Gui.dialog(SectorAttackDialog.class, "Attack");
		// 7,3 is unowned and has no defenders, so 5 attackers win with no casualties on either
		// side.
		assertTrue(Gui.labels(dialog).contains("0 defenders."));
		Gui.type(dialog, 0, "5");
		Gui.press(dialog, "Ok");
		Dialog result = Gui.message("Attack results");
		assertEquals("You won!  Casualties 0, enemy casualties 0", Gui.message(result));
		Gui.press(result, "OK");
		// The 5 attackers stay in the taken sector and are gone from 6,3.
		assertEquals(Globals.nationNum, world(7, 3).getOwner());
		assertEquals(5, world(7, 3).getMilitary());
		assertEquals(military - 5, world(6, 3).getMilitary());
		assertEquals(Globals.nationNum, Gui.drawn(island.getNumber(), 7, 3).getOwner());
	}

	@Test
	public void attackDialogOffersNoMoreMenThanTheSectorHolds() {
		// 40 defenders are expected to cost 20 men, more than the 12 the sector holds.
		SectorAttackDialog dialog = Gui.onEdt(() -> new SectorAttackDialog(island, new IslandCoord(6, 3),
				new IslandCoord(7, 3), 40, 12, 20));
		// The dialog is built directly from the numbers in the comment above, and the military it
		// offers is capped at the 12 held.
		assertEquals(12, (int) Gui.onEdt(dialog::getNumMilitary));
	}

	@Test
	public void spreadSettlesTheUnownedLandOfTheArea() {
		int civilians = world(4, 5).getCivilians();
		// Collects the unowned rural sectors of the 7..8 square that the two clicks span; only
		// these are expected to be settled.
		List<IslandCoord> land = new ArrayList<IslandCoord>();
		for (int x = 7; x <= 8; x++) {
			for (int y = 7; y <= 8; y++) {
				if (world(x, y).getOwner() == 0 && world(x, y).getTerrain() == Sector.Des.RURAL) {
					land.add(new IslandCoord(x, y));
				}
			}
		}
		// Without such land, the civilian arithmetic below would check nothing.
		assertTrue(!land.isEmpty());
		order(4, 5, "Spread");
		Gui.dialog(SpreadStatusWindow.class, "Spread on " + island.getName());
		target(7, 7);
		targetLater(8, 8);
		SpreadFinalizeWindow finalize = Gui.dialog(SpreadFinalizeWindow.class, "Finalize Spread");
		Gui.type(finalize, 0, "10");
		Gui.press(finalize, "Ok");
		// Each settled sector takes 10 civilians from 4,5, so three sectors take 30.
		Gui.waitFor("the spread", () -> world(4, 5).getCivilians() == civilians - 10 * land.size());
		for (IslandCoord coord : land) {
			assertEquals(10, world(coord.x, coord.y).getCivilians());
			assertEquals(Globals.nationNum, Gui.drawn(island.getNumber(), coord.x, coord.y).getOwner());
		}
	}

	@Test
	public void spreadFromTheMiddleSettlesTheMiddleFirst() {
		// More than half the capitol's civilians a sector, so the one sector nearest 8,4 is settled.
		int civilians = world(4, 5).getCivilians() / 2 + 1;
		order(4, 5, "Spread");
		SpreadStatusWindow status = Gui.dialog(SpreadStatusWindow.class, "Spread on " + island.getName());
		Gui.onEdt(() -> {
			// Mountains are allowed as well for the spread over the area from 7,2 to 10,6.
			Gui.button(status, "Spread in mountains?").setSelected(true);
			return null;
		});
		target(7, 2);
		targetLater(10, 6);
		SpreadFinalizeWindow finalize = Gui.dialog(SpreadFinalizeWindow.class, "Finalize Spread");
		Gui.onEdt(() -> {
			Gui.button(finalize, "Middle").setSelected(true);
			return null;
		});
		Gui.type(finalize, 0, "" + civilians);
		Gui.press(finalize, "Ok");
		// With 100 civilians at 4,5, each sector takes 51, so only the sector at 8,4 can be filled
		// before the rest run short.
		Gui.waitFor("the spread", () -> world(8, 4).getCivilians() == civilians);
	}

	@Test
	public void enlistTurnsCiviliansIntoMilitary() {
		// The sector read before the order supplies the baseline for civilians and military.
		Sector before = world(3, 3);
		order(3, 3, "Enlist");
		SectorEnlistDialog dialog = Gui.dialog(SectorEnlistDialog.class, "Enlist in 3,3");
		Gui.type(dialog, 0, "40");
		Gui.press(dialog, "Ok");
		// Enlisting 40 moves 40 from civilians to military.
		Gui.waitFor("the enlistment", () -> world(3, 3).getMilitary() == before.getMilitary() + 40);
		assertEquals(before.getCivilians() - 40, world(3, 3).getCivilians());
		assertEquals(before.getMilitary() + 40, Gui.drawn(island.getNumber(), 3, 3).getMilitary());
	}
}
