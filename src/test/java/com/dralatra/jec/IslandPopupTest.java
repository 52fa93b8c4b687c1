package com.dralatra.jec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dralatra.Remote.IslandCoord;
import com.dralatra.Remote.IslandInfo;
import com.dralatra.Remote.MyShip;
import com.dralatra.Remote.RemoteEmpire;
import com.dralatra.Remote.Sector;
import com.dralatra.jec.islandmenu.AutoDesignate;
import com.dralatra.jec.islandmenu.IslandBuildPlanes;
import com.dralatra.jec.islandmenu.IslandDraftDialog;
import com.dralatra.jec.islandmenu.IslandFleetCreate;
import com.dralatra.jec.islandmenu.IslandRenameDialog;
import com.dralatra.jec.islandmenu.IslandUpdateDialog;
import com.dralatra.jec.islandmenu.SectorReport;
import com.dralatra.jec.reports.SectorDesignateDialog;
import com.dralatra.jec.utils.GTableModel;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PText;

/**
 * J15, J20 to J26: the orders of the island popup, run on a new nation's home island (Aldra),
 * right-clicked at its unowned sector 9,3.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IslandPopupTest {
	/**
	 * Set once in start and used by every test.
	 */
	private static JECFrame frame;
	private static RemoteEmpire empire;
	/**
	 * The island the new nation starts on, looked up from Globals.currentIsland once the logon has
	 * loaded the map.
	 */
	private static IslandInfo home;

	/**
	 * Runs once before any test: startNewNation logs on, answers Yes to creating the nation and
	 * waits for the loaded main window, so the empire singleton is connected by the time it is
	 * read.
	 */
	@BeforeClass
	public static void start() {
		frame = Gui.startNewNation("Islander");
		empire = RemoteEmpire.getInstance();
		home = empire.getIsland(Globals.currentIsland);
	}

	/**
	 * Every order targets cell 9,3 of the given island, turned into world coordinates, so a
	 * foreign island is addressed the same way as home.
	 */
	private static void choose(IslandInfo island, String... path) {
		Gui.choose(frame, Gui.worldX(island, 9), Gui.worldY(island, 3), path);
	}

	/**
	 * Reads the empire's data for the home island, not the drawn map nodes; Gui.drawn gives the
	 * drawn view.
	 */
	private static Sector sector(int x, int y) {
		return empire.getSectors(home.getNumber()).get(new IslandCoord(x, y));
	}

	/** The node of the island drawn last, which a reload replaces last. */
	private static PNode lastIsland() {
		// Looks the node up under the key equal to the node count, on the event thread; once
		// loaded there are 8 nodes, so this is the entry stored under 8.
		return Gui.onEdt(() -> Globals.islandNodeList.get(Globals.islandNodeList.size()));
	}

	/** Waits until the reload that an order started has redrawn every island. */
	private static void awaitReload(PNode before) {
		// Compares object identity, so it passes once that entry has been replaced by a new node,
		// whatever the new node draws. The caller must take before ahead of the order, or a fast
		// reload could already have replaced it.
		Gui.waitFor("the reload", () -> Globals.islandNodeList.get(Globals.islandNodeList.size()) != before);
	}

	/** The island's name label on the map; call on the event thread. */
	private static String label(IslandInfo island) {
		// Walks only the island node's direct children and returns the first text node's text, or
		// null when there is none.
		for (Object child : Globals.islandNodeList.get(island.getNumber()).getChildrenReference()) {
			if (child instanceof PText) {
				return ((PText) child).getText();
			}
		}
		return null;
	}

	@Test
	public void j15SectorReportDesignatesSelectedRows() {
		choose(home, "Sector report");
		SectorReport report = Gui.dialog(SectorReport.class, null);
		// With no rows selected, Designate must refuse with a message before any designate dialog
		// opens.
		Gui.press(report, "Designate");
		Dialog error = Gui.message("Selection error");
		assertEquals("No sectors selected", Gui.message(error));
		Gui.press(error, "OK");

		// Rows are picked by their coordinate, not their position, so the test does not depend on
		// row order; addRowSelectionInterval keeps both rows selected.
		Gui.onEdt(() -> {
			JTable table = Gui.find(report, JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++) {
				Object coord = table.getModel().getValueAt(row, 0);
				if (coord.equals(new IslandCoord(3, 3)) || coord.equals(new IslandCoord(3, 4))) {
					table.addRowSelectionInterval(row, row);
				}
			}
			return null;
		});
		Gui.press(report, "Designate");
		SectorDesignateDialog designate = Gui.dialog(SectorDesignateDialog.class, "Designate");
		Gui.onEdt(() -> {
			Gui.find(designate, JComboBox.class).get(0).setSelectedItem(Sector.Des.FORT);
			return null;
		});
		Gui.press(designate, "Ok");

		// Waits for both redrawn nodes, then checks the data; 3,5 staying RURAL shows that only
		// the selected rows changed.
		Gui.drawnWhen(home.getNumber(), 3, 3, drawn -> drawn.getDes() == Sector.Des.FORT);
		Gui.drawnWhen(home.getNumber(), 3, 4, drawn -> drawn.getDes() == Sector.Des.FORT);
		assertEquals(Sector.Des.FORT, sector(3, 3).getDes());
		assertEquals(Sector.Des.FORT, sector(3, 4).getDes());
		assertEquals(Sector.Des.RURAL, sector(3, 5).getDes());
		Gui.press(report, "Close");
	}

	@Test
	public void j20BuildFleetLaunchesAssignsAndLoads() {
		// Production of the 2,5 sector before the build; the two ships must take 300 off it.
		int production = sector(2, 5).getProduction();
		int ships = empire.getShipList().size();
		List<String> status = Collections.synchronizedList(new ArrayList<String>());
		Gui.onEdt(() -> {
			// Records every text the progress bar shows, added on the event thread into a
			// synchronized list that the test thread reads at the end.
			frame.getProgressStatus().addPropertyChangeListener("string", event -> status.add("" + event.getNewValue()));
			return null;
		});

		// A header click sorts a foreign island's empty dock table without editing a row.
		choose(empire.getIsland(3), "Build", "Fleet");
		IslandFleetCreate none = Gui.dialog(IslandFleetCreate.class, "Build Fleet");
		Gui.onEdt(() -> {
			((GTableModel) Gui.find(none, JTable.class).get(0).getModel()).sortByColumn(0);
			return null;
		});
		// Island 3 is foreign to this nation, so its dock table is empty; the dialog is just
		// cancelled.
		Gui.press(none, "Cancel");

		// Taken before the order so that awaitReload can tell when the build's reload has replaced
		// the nodes.
		PNode before = lastIsland();
		choose(home, "Build", "Fleet");
		IslandFleetCreate create = Gui.dialog(IslandFleetCreate.class, "Build Fleet");
		// Row 0 is the dock at 2,5; setting columns 5 and 6 picks a Destroyer and a Submarine, and
		// column 1 then shows the production left.
		int left = Gui.onEdt(() -> {
			JTable table = Gui.find(create, JTable.class).get(0);
			assertEquals(" 2, 5", table.getValueAt(0, 0));
			table.setValueAt("Destroyer", 0, 5);
			table.setValueAt("Submarine", 0, 6);
			return (Integer) table.getValueAt(0, 1);
		});
		// The two hulls cost 300 together: 1000 production would leave 700.
		assertEquals(production - 300, left);
		Gui.press(create, "Military");
		// Ok on an empty fleet number leaves the dialog open and adds nothing yet.
		Gui.type(create, 0, "");
		Gui.press(create, "Ok");
		Gui.type(create, 0, "2");
		Gui.press(create, "Ok");

		// Waits for the new ships in the empire's list and for a map node under every ship number,
		// as the data and the drawing update separately.
		Gui.waitFor("two new ships drawn", () -> empire.getShipList().size() == ships + 2
				&& Globals.shipNodeList.keySet().containsAll(empire.getShipList().keySet()));
		awaitReload(before);
		assertEquals(production - 300, sector(2, 5).getProduction());
		List<String> types = new ArrayList<String>();
		// Only ships flagged new are checked: each must be in fleet 2, docked at the island's
		// column 2 and carry military.
		for (MyShip ship : empire.getShipList().values()) {
			if (ship.isNew()) {
				types.add(ship.getType().getName());
				assertEquals(2, ship.getFleet());
				assertTrue(ship.isDocked());
				assertEquals(Gui.worldX(home, 2), ship.getLoc().x);
				assertTrue(ship.getMilitary() > 0);
			}
		}
		// The list comparison is order-sensitive, so it also checks the order in which the ship
		// list yields the two ships.
		assertEquals(List.of("Destroyer", "Submarine"), types);
		// The dialog's build list still holds both entries after Ok.
		assertEquals(2, create.getBuildList().size());
		// The status texts must include the fleet number and at least one launch report.
		assertTrue(status.toString(), status.contains("Building Fleet #2"));
		assertTrue(status.toString(), status.stream().anyMatch(s -> s.startsWith("You have launched ship #")));
	}

	@Test
	public void j21BuildFightersAtTheAirport() {
		int production = sector(5, 3).getProduction();
		PNode before = lastIsland();
		choose(home, "Build", "Fighters");
		IslandBuildPlanes build = Gui.dialog(IslandBuildPlanes.class, "Build fighters");
		// The label shows how many planes the production allows at 20 each: 150 production shows
		// max=7, as integer division drops the rest.
		assertTrue(Gui.labels(build).contains("max=" + production / 20));
		Gui.onEdt(() -> {
			Gui.find(build, JSpinner.class).get(0).setValue(3);
			return null;
		});
		Gui.press(build, "Ok");
		Dialog done = Gui.message("Message");
		assertEquals("3 planes built", Gui.message(done));
		Gui.press(done, "OK");

		assertEquals(3, sector(5, 3).getFighters());
		// Three planes at 20 each cost 60.
		assertEquals(production - 60, sector(5, 3).getProduction());
		// The data changes at once; the drawn node only after the reload.
		awaitReload(before);
		assertEquals(3, Gui.drawn(home.getNumber(), 5, 3).getFighters());
	}

	@Test
	public void j21j24j25RefusalsShowTheServersMessage() {
		// Island 3 is not this nation's, so each order there is refused, and the test checks that
		// the server's text reaches the message dialog.
		IslandInfo bessel = empire.getIsland(3);
		choose(bessel, "Build", "Fighters");
		Dialog error = Gui.message("Error");
		assertEquals("You have no airport on this island", Gui.message(error));
		Gui.press(error, "OK");

		choose(bessel, "Island rename");
		IslandRenameDialog rename = Gui.dialog(IslandRenameDialog.class, "Rename Island");
		Gui.type(rename, 0, "Mine now");
		Gui.press(rename, "Ok");
		error = Gui.message("Island Rename");
		assertEquals("You can only name an island you hold land on", Gui.message(error));
		Gui.press(error, "OK");
		// The refused rename leaves the name as it was.
		assertEquals("Bessel", empire.getIsland(3).getName());

		// Time left on the nation's capitol on home; asking for 999 units, more than that, makes
		// the update fail with both numbers in the message.
		int left = empire.getIsland(home.getNumber()).getCapitol(Globals.nationNum).getTimeLeft();
		PNode before = lastIsland();
		choose(home, "Island update");
		IslandUpdateDialog update = Gui.dialog(IslandUpdateDialog.class, "Update");
		Gui.type(update, 0, "999");
		Gui.press(update, "Ok");
		error = Gui.message("Island Update");
		assertEquals("999 time units needed, " + left + " left", Gui.message(error));
		Gui.press(error, "OK");
		// Even the refused update starts a reload; waiting for it here keeps it from replacing
		// nodes during the next test.
		awaitReload(before);
	}

	@Test
	public void j22StipulateDesignatesTheNumbersTheSpinnersShow() {
		// Rurals the nation owns on home before Stipulate.
		int rurals = count(Sector.Des.RURAL);
		choose(home, "Stipulate");
		AutoDesignate stipulate = Gui.dialog(AutoDesignate.class, "Island Stipulate");
		// A copy of the dialog's proposed docks, taken before any spinner changes; at least three
		// are needed to check that two are kept and one is dropped.
		List<Sector> docks = new ArrayList<Sector>(stipulate.getDocksList());
		assertTrue(docks.size() > 2);
		// The spinners in order: efficiency, docks, artillery, shells, mines, aircraft.
		List<JSpinner> spinners = Gui.find(stipulate, JSpinner.class);
		int planes = Gui.onEdt(() -> {
			// The first proposal shares out every rural; mines stop at the rurals there are, and
			// artillery at none.
			int proposed = 0;
			// Index 0 is skipped, so only the five counts are summed.
			for (int i = 1; i < 6; i++) {
				proposed += (Integer) spinners.get(i).getValue();
			}
			assertEquals(rurals, proposed);
			int mines = (Integer) spinners.get(4).getValue();
			// Pushing mines up to the rural count leaves no next value, so the rural count is its
			// upper bound; the old value is then put back.
			spinners.get(4).setValue(rurals);
			assertNull(spinners.get(4).getNextValue());
			spinners.get(4).setValue(mines);
			// Artillery at zero has no previous value, so zero is its lower bound.
			spinners.get(2).setValue(0);
			assertNull(spinners.get(2).getPreviousValue());

			// Two docks: of the proposed docks the first two are expected as DOCK and the third
			// not, as checked below.
			spinners.get(1).setValue(2);
			// Passing over the edge button, which changes no selection, keeps the docks entered.
			JRadioButton edge = Gui.find(stipulate, JRadioButton.class).get(2);
			edge.getModel().setRollover(true);
			edge.getModel().setRollover(false);
			assertEquals(2, spinners.get(1).getValue());
			// The aircraft count is read last, after docks were cut to 2, and used to wait for
			// that many new aircraft factories.
			return (Integer) spinners.get(5).getValue();
		});
		// Read from the dialog before Ok, to check the drawn mines afterwards.
		List<Sector> mines = stipulate.getMinesList();
		assertFalse(mines.isEmpty());
		int planesBefore = count(Sector.Des.PLANE);
		Gui.press(stipulate, "Ok");

		// Counts data, not nodes; the wait on docks.get(1) being drawn as DOCK then shows the map
		// has caught up.
		Gui.waitFor("the aircraft factories", () -> count(Sector.Des.PLANE) == planesBefore + planes);
		Gui.drawnWhen(home.getNumber(), docks.get(1).getLocation().x, docks.get(1).getLocation().y,
				drawn -> drawn.getDes() == Sector.Des.DOCK);
		assertEquals(Sector.Des.DOCK, sector(docks.get(0).getLocation().x, docks.get(0).getLocation().y).getDes());
		assertNotEquals(Sector.Des.DOCK, sector(docks.get(2).getLocation().x, docks.get(2).getLocation().y).getDes());
		for (Sector mine : mines) {
			assertEquals(Sector.Des.MINE, Gui.drawn(home.getNumber(), mine.getLocation().x, mine.getLocation().y).getDes());
		}
	}

	/** How many of the nation's sectors on the home island have the designation. */
	private static int count(Sector.Des des) {
		// Only sectors the nation owns count; the island's other sectors are skipped.
		int count = 0;
		for (Sector sector : empire.getSectors(home.getNumber()).values()) {
			if (sector.getOwner() == Globals.nationNum && sector.getDes() == des) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void j23DraftEnlistsAPercentageEverywhere() {
		// Collects the owned sectors before drafting, keyed by location, for the check on each
		// sector afterwards.
		Map<IslandCoord, Sector> before = new HashMap<IslandCoord, Sector>();
		for (Sector sector : empire.getSectors(home.getNumber()).values()) {
			if (sector.getOwner() == Globals.nationNum) {
				before.put(sector.getLocation(), sector);
			}
		}
		choose(home, "Draft");
		IslandDraftDialog draft = Gui.dialog(IslandDraftDialog.class, "Draft");
		Gui.onEdt(() -> {
			Gui.find(draft, JSpinner.class).get(0).setValue(50);
			return null;
		});
		Gui.press(draft, "Ok");

		// The capitol at 4,5; half its civilians, rounded down, go to military: 101 civilians
		// draft 50 and leave 51.
		Sector capitol = before.get(new IslandCoord(4, 5));
		int drafted = capitol.getCivilians() / 2;
		Sector drawn = Gui.drawnWhen(home.getNumber(), 4, 5,
				now -> now.getMilitary() == capitol.getMilitary() + drafted);
		assertEquals(capitol.getCivilians() - drafted, drawn.getCivilians());
		for (Sector was : before.values()) {
			Sector now = sector(was.getLocation().x, was.getLocation().y);
			// Checked for every owned sector: at 50 percent, civilians keep the rounded-up half
			// and military gains the rounded-down half.
			assertEquals(was.getCivilians() - was.getCivilians() / 2, now.getCivilians());
			assertEquals(was.getMilitary() + was.getCivilians() / 2, now.getMilitary());
		}
	}

	@Test
	public void j24IslandUpdateSpendsTimeAndGrows() {
		int left = empire.getIsland(home.getNumber()).getCapitol(Globals.nationNum).getTimeLeft();
		// Production at 2,5, which ten time units must raise by 100.
		int production = sector(2, 5).getProduction();
		PNode before = lastIsland();
		choose(home, "Island update");
		IslandUpdateDialog update = Gui.dialog(IslandUpdateDialog.class, "Update");
		Gui.type(update, 0, "10");
		Gui.press(update, "Ok");
		Dialog done = Gui.message("Island Update");
		// The message must start with the island's name and the units spent; the rest is not
		// checked.
		assertTrue(Gui.message(done), Gui.message(done).startsWith(home.getName() + " updated by 10 time units: "));
		Gui.press(done, "OK");

		assertEquals(left - 10, empire.getIsland(home.getNumber()).getCapitol(Globals.nationNum).getTimeLeft());
		assertEquals(production + 100, sector(2, 5).getProduction());
		awaitReload(before);
		// After the reload the island's label ends with the time left over 200: 150 left drops to
		// 140 and shows " 140/200".
		assertTrue(Gui.onEdt(() -> label(home)).endsWith(" " + (left - 10) + "/200"));
	}

	@Test
	public void j25IslandRenameRedrawsTheName() {
		choose(home, "Island rename");
		IslandRenameDialog rename = Gui.dialog(IslandRenameDialog.class, "Rename Island");
		Gui.type(rename, 0, "Newhaven");
		Gui.press(rename, "Ok");

		// waitFor runs the poll on the event thread, as label requires; the label starts with the
		// new name and the island number in brackets.
		Gui.waitFor("the new name drawn", () -> label(home).startsWith("Newhaven[#" + home.getNumber() + "]"));
		assertEquals("Newhaven", empire.getIsland(home.getNumber()).getName());
	}

	@Test
	public void j26ResyncRedrawsWhatChangedOnTheServer() {
		// Changes the designation through the empire and not through the map; the drawn node must
		// not show it until the resync fetches it.
		empire.setDes(home.getNumber(), new IslandCoord(6, 9), Sector.Des.URBAN.getValue());
		assertNotEquals(Sector.Des.URBAN, Gui.drawn(home.getNumber(), 6, 9).getDes());
		choose(home, "Resync this island");
		Gui.drawnWhen(home.getNumber(), 6, 9, drawn -> drawn.getDes() == Sector.Des.URBAN);
	}

	@Test
	public void workersRedrawTheirIslandAfterAClickElsewhere() {
		// Fetched before the draft; the wait below expects half its civilians added to its
		// military.
		Sector capitol = sector(4, 5);
		choose(home, "Draft");
		IslandDraftDialog draft = Gui.dialog(IslandDraftDialog.class, "Draft");
		Gui.onEdt(() -> {
			Gui.find(draft, JSpinner.class).get(0).setValue(50);
			return null;
		});
		// The click on another island comes before the draft's worker ends, yet the capitol must
		// still be redrawn with the drafted numbers.
		okThenClickElsewhere(draft);
		Gui.drawnWhen(home.getNumber(), 4, 5, now -> now.getMilitary() == capitol.getMilitary() + capitol.getCivilians() / 2);

		// Set to RURAL first so that the stipulate's change to 6,9 can be seen; the wait needs the
		// drawn designation to differ from RURAL and match the data.
		empire.setDes(home.getNumber(), new IslandCoord(6, 9), Sector.Des.RURAL.getValue());
		choose(home, "Stipulate");
		okThenClickElsewhere(Gui.dialog(AutoDesignate.class, "Island Stipulate"));
		Gui.drawnWhen(home.getNumber(), 6, 9,
				drawn -> drawn.getDes() != Sector.Des.RURAL && drawn.getDes() == sector(6, 9).getDes());
	}

	/** Presses Ok, then left-clicks another island before the worker that Ok starts can finish. */
	private static void okThenClickElsewhere(Dialog dialog) {
		// doClick runs inside one event-thread task and clickLater queues the click as the next
		// one, so the click follows Ok with no wait on the test thread in between.
		IslandInfo bessel = empire.getIsland(3);
		Gui.later(() -> {
			Gui.button(dialog, "Ok").doClick();
			Gui.clickLater(frame, Gui.worldX(bessel, 5), Gui.worldY(bessel, 5), MouseEvent.BUTTON1);
		});
	}

	@Test
	public void zoomedInEveryFortShowsItsMark() {
		// Both forts are set through the empire and pulled in by a resync; the wait is on 3,4.
		empire.setDes(home.getNumber(), new IslandCoord(3, 3), Sector.Des.FORT.getValue());
		empire.setDes(home.getNumber(), new IslandCoord(3, 4), Sector.Des.FORT.getValue());
		choose(home, "Resync this island");
		Gui.drawnWhen(home.getNumber(), 3, 4, drawn -> drawn.getDes() == Sector.Des.FORT);
		int marks = Gui.onEdt(() -> {
			MapCanvas canvas = frame.getMapCanvas();
			// Frames a view one cell wide and two high over 3,3 and 3,4, zoomed in far, and paints
			// at once so that any marks drawn while painting exist before they are counted.
			canvas.getCamera().setViewBounds(new Rectangle2D.Double(Gui.worldX(home, 3), Gui.worldY(home, 3), 1, 2));
			canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
			int shown = 0;
			for (Object child : Globals.islandNodeList.get(home.getNumber()).getChildrenReference()) {
				Sector sector = (Sector) ((PNode) child).getAttribute("SECTOR");
				// A fort counts as marked when its node's first child is an image.
				if (sector != null && sector.getDes() == Sector.Des.FORT && ((PNode) child).getChildrenCount() > 0
						&& ((PNode) child).getChild(0) instanceof PImage) {
					shown++;
				}
			}
			return shown;
		});
		assertEquals(2, marks);
	}
}
